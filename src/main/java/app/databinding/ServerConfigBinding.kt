/*
 * Gives typed access to the server config dialog. inflate builds the layout and hands it to bind,
 * and bind finds every view and wraps each status row in ConfigStatusViews. The label views and
 * status rows come in pairs, one pair per config source, in the order of the constructor's
 * parameters.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galvino.vpn.R
import views.ConfigStatusViews

/** Binding of dialog_server_config: close and manual buttons, config source and times, and one label plus status row per config source. */
class ServerConfigBinding(
    val root: LinearLayout,
    val btnClose: TextView,
    val tvServerConfigSource: TextView,
    val tvServerConfigUpdateTime: TextView,
    val tvServerConfigLastUpdate: TextView,
    val tvLatest: TextView,
    val tvHostServer: TextView,
    val hostServerStatus: ConfigStatusViews,
    val tvCustomDns: TextView,
    val customDnsStatus: ConfigStatusViews,
    val tvPresetFallback: TextView,
    val presetFallbackStatus: ConfigStatusViews,
    val tvFallbackProxy: TextView,
    val fallbackProxyStatus: ConfigStatusViews,
    val tvFcs: TextView,
    val fcsStatus: ConfigStatusViews,
    val btnManualConfig: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ServerConfigBinding =
            bind(inflater.inflate(R.layout.dialog_server_config, parent, attach))

        /**
         * bind also accepts a view inflated elsewhere. Its root must be a LinearLayout or the cast
         * throws, and each !! throws NullPointerException for a missing id, so any layout change
         * must keep every id listed here.
         */
        @JvmStatic
        fun bind(view: View) = ServerConfigBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.btn_close)!!,
            view.findViewById<TextView>(R.id.tv_server_config_source)!!,
            view.findViewById<TextView>(R.id.tv_server_config_update_time)!!,
            view.findViewById<TextView>(R.id.tv_server_config_last_update)!!,
            view.findViewById<TextView>(R.id.tv_latest)!!,
            view.findViewById<TextView>(R.id.tv_host_server)!!,
            ConfigStatusViews.bind(view.findViewById<View>(R.id.host_server_status)!!),
            view.findViewById<TextView>(R.id.tv_custom_dns)!!,
            ConfigStatusViews.bind(view.findViewById<View>(R.id.custom_dns_status)!!),
            view.findViewById<TextView>(R.id.tv_preset_fallback)!!,
            ConfigStatusViews.bind(view.findViewById<View>(R.id.preset_fallback_status)!!),
            view.findViewById<TextView>(R.id.tv_fallback_proxy)!!,
            ConfigStatusViews.bind(view.findViewById<View>(R.id.fallback_proxy_status)!!),
            view.findViewById<TextView>(R.id.tv_fcs)!!,
            ConfigStatusViews.bind(view.findViewById<View>(R.id.fcs_status)!!),
            view.findViewById<Button>(R.id.btn_manual_config)!!
        )
    }
}
