/*
 * Holds header views that are assigned after construction. Each field is lateinit, so reading one
 * before it is set throws UninitializedPropertyAccessException.
 */
package app.panel

import android.view.View

/** Header views of the server list: filter/sort row, speed test row and expand-all row. */
class PanelBinding {
    lateinit var statusHeader: View
    lateinit var favoriteServers: View
    lateinit var groupServers: View
    lateinit var settingsIcon: View
    lateinit var progressBar: View
    lateinit var statusLabel: View
    lateinit var serverNameLabel: View
    lateinit var connectionStatusLabel: View
    lateinit var errorLabel: View
}
