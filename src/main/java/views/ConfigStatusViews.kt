/*
 * Binds one config-source row's status views by id, so the caller can show error, success or
 * progress for that row. bind throws NullPointerException if any of the three ids is missing.
 */
package views

import android.view.View
import com.galvino.vpn.R

/** The three status views of one config-source row: error text, success text and progress. */
class ConfigStatusViews(
    val root: View,
    val tvLoadConfigError: View,
    val tvLoadConfigSuccess: View,
    val progressLoadConfig: View
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ConfigStatusViews(
            view,
            view.findViewById<View>(R.id.tv_load_config_error)!!,
            view.findViewById<View>(R.id.tv_load_config_success)!!,
            view.findViewById<View>(R.id.progress_load_config)!!
        )
    }
}
