/*
 * Builds an observer that fills the server config section of ServerConfigDialog from each
 * ServerConfig emission: a source label, the server count and the formatted server timestamp.
 */
package app.settings.server

import androidx.lifecycle.Observer
import com.galvino.core.share.data.dto.local.ServerConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 服务器配置监听器
 * 显示服务器配置的来源、服务器数量与更新时间
 */
fun ServerConfigDialog.ServerConfigHandler(): Observer<ServerConfig> {
    return Observer { config ->
        // 按 ConfigSource 的声明顺序选择来源文字
        val sourceText = when (config.source.ordinal) {
            0 -> getString(2131886585)
            1 -> getString(2131886587)
            5 -> getString(2131886588)
            // Ordinals 2 to 4 share one label; any other ordinal throws
            // NoWhenBranchMatchedException.
            2, 3, 4 -> getString(2131886586)
            else -> throw NoWhenBranchMatchedException()
        }
        
        binding!!.tvServerConfigSource.text = sourceText
        binding!!.tvServerConfigUpdateTime.text = config.serverList.size.toString()
        
        val updateTime = config.serverTimestamp
        // Date takes serverTimestamp as epoch milliseconds; the format omits the year and uses the
        // device's default locale and time zone.
        val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
        binding!!.tvServerConfigLastUpdate.text = dateFormat.format(Date(updateTime))
    }
}
