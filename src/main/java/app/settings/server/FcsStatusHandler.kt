/*
 * Builds an observer that mirrors the view model's FCS config status onto the FCS label colour and
 * its status indicator, mapping Pulling to Loading, Done to Success and Error to Failed.
 */
package app.settings.server

import androidx.lifecycle.Observer
import app.ui.helpers.bindConfigLoadStatus
import app.ui.helpers.setConfigStatusColor
import com.galvino.core.share.data.extensions.ConfigLoadStatus
import com.galvino.core.share.data.extensions.ConfigStatus

/**
 * FCS 状态监听器
 * 更新 FCS 文字颜色与状态显示
 */
fun ServerConfigDialog.FcsStatusHandler(): Observer<ConfigStatus> {
    // Colour and indicator always receive the same value. binding!! throws if the view binding is
    // not set, so this observer is registered only in onViewCreated, after onCreateView has set
    // it.
    return Observer { status ->
        when (status) {
            is ConfigStatus.Pulling -> {
                    // 正在加载：显示为加载中状态
                binding!!.tvFcs.setConfigStatusColor(ConfigLoadStatus.Loading)
                binding!!.fcsStatus.bindConfigLoadStatus(ConfigLoadStatus.Loading)
            }
            is ConfigStatus.Done -> {
                    // 加载成功：显示为成功状态
                binding!!.tvFcs.setConfigStatusColor(ConfigLoadStatus.Success)
                binding!!.fcsStatus.bindConfigLoadStatus(ConfigLoadStatus.Success)
            }
            is ConfigStatus.Error -> {
                    // 加载失败：显示为失败状态
                binding!!.tvFcs.setConfigStatusColor(ConfigLoadStatus.Failed)
                binding!!.fcsStatus.bindConfigLoadStatus(ConfigLoadStatus.Failed)
            }
        }
    }
}
