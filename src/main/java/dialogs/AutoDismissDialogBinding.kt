package dialogs

import android.view.View

/** Views of an app row: the check box, the app icon, its name and its package. */
class AutoDismissDialogBinding(val checkBox: View, val iconView: View, val nameText: View, val packageText: View)
