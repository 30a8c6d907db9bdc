/*
 * Builds an observer that turns a pair of the view model's config status and the dispatcher's load
 * phase into the four connection rows of ServerConfigDialog: host server, custom DNS, preset
 * fallback and fallback proxy. The phase chooses which row is active, and the status chooses how
 * that row is drawn. Pulling or a missing status shows the row as Loading, Done shows it as
 * Success, and Error ignores the phase and fails all four rows. In the Pulling and Done branches,
 * rows before the active one are Failed and rows after it are None. Every outcome goes through
 * updateStatuses, which passes the same value to each row's text colour and to its status
 * indicator.
 */
package app.settings.server

import androidx.lifecycle.Observer
import app.proxy2.LoadPhase
import com.galvino.core.share.data.extensions.ConfigLoadStatus.Failed
import com.galvino.core.share.data.extensions.ConfigLoadStatus.Loading
import com.galvino.core.share.data.extensions.ConfigLoadStatus.None
import com.galvino.core.share.data.extensions.ConfigLoadStatus.Success
import com.galvino.core.share.data.extensions.ConfigStatus
import com.galvino.core.share.data.extensions.ConfigStatus.Done
import com.galvino.core.share.data.extensions.ConfigStatus.Error
import com.galvino.core.share.data.extensions.ConfigStatus.Pulling

/**
 * 服务器连接流程监听器
 *
 * 根据 ViewModel 的配置状态与调度器当前所处阶段，
 * 更新主机服务器、自定义 DNS、预设备用、备用代理四项的显示状态
 */
fun ServerConfigDialog.ConfigStatusHandler(): Observer<Pair<ConfigStatus?, LoadPhase?>> {
    
    // The pair is destructured on each emission. Either half can be null, because the dialog's
    // MediatorLiveData fills each half only when its own source emits, so the first updates may
    // carry only one of them.
    return Observer { (viewModelState, connectionState) ->
        when (viewModelState) {
            is Pulling, null -> {
                // A missing status is drawn exactly like Pulling, so the rows already show
                // progress for the current phase before the view model reports anything.
                when (connectionState) {
                    // The _SUCCESS and _FAILED variants of a request phase fall into the same
                    // branch as the request itself. The rows therefore move on only when the phase
                    // changes to the next request; for example, REQUESTING_IP_FAILED still leaves
                    // the host server row at Loading.
                    LoadPhase.REQUESTING_IP,
                    LoadPhase.REQUESTING_IP_SUCCESS,
                    LoadPhase.REQUESTING_IP_FAILED -> {
                            // 阶段一：第一项加载中，其余为空
                        updateStatuses(
                                hostServer = Loading,
                                hostServerStatus = Loading,
                                customDns = None,
                                customDnsStatus = None,
                                presetFallback = None,
                                presetFallbackStatus = None,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                    
                    // All three REQUESTING_PROXY variants make custom DNS the active row and
                    // produce an identical display.
                    LoadPhase.REQUESTING_PROXY,
                    LoadPhase.REQUESTING_PROXY_SUCCESS,
                    LoadPhase.REQUESTING_PROXY_FAILED -> {
                            // 阶段二：第一项失败，第二项加载中，其余为空
                        updateStatuses(
                                hostServer = Failed,
                                hostServerStatus = Failed,
                                customDns = Loading,
                                customDnsStatus = Loading,
                                presetFallback = None,
                                presetFallbackStatus = None,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                    
                    // The backup proxy phase maps to the preset fallback row, not to the row named
                    // fallbackProxy; that row becomes active only on ALL_FAILED.
                    LoadPhase.REQUESTING_BACKUP_PROXY,
                    LoadPhase.REQUESTING_BACKUP_PROXY_SUCCESS,
                    LoadPhase.REQUESTING_BACKUP_PROXY_FAILED -> {
                            // 阶段三：前两项失败，第三项加载中，第四项为空
                        updateStatuses(
                                hostServer = Failed,
                                hostServerStatus = Failed,
                                customDns = Failed,
                                customDnsStatus = Failed,
                                presetFallback = Loading,
                                presetFallbackStatus = Loading,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                    
                    // ALL_FAILED is the only phase that activates the fallback proxy row. While
                    // the status is still Pulling, the display shows a fourth attempt in progress
                    // rather than a total failure; only an Error status marks all four rows
                    // Failed.
                    LoadPhase.ALL_FAILED -> {
                        // 前三项均失败，第四项加载中
                        updateStatuses(
                            hostServer = Failed,
                            hostServerStatus = Failed,
                            customDns = Failed,
                            customDnsStatus = Failed,
                            presetFallback = Failed,
                            presetFallbackStatus = Failed,
                            fallbackProxy = Loading,
                            fallbackProxyStatus = Loading
                        )
                    }
                    
                    // No phase yet, with a Pulling or missing status, gives the same display as
                    // the IP request phase, so a dialog opened before the dispatcher has emitted
                    // starts on the host server row.
                    null -> {
                            // 尚无阶段：第一项加载中，其余为空
                        updateStatuses(
                                hostServer = Loading,
                                hostServerStatus = Loading,
                                customDns = None,
                                customDnsStatus = None,
                                presetFallback = None,
                                presetFallbackStatus = None,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                }
            }
            
            is Done -> {
                    // 请求成功：当前阶段之前的各项失败，当前阶段对应项成功
                when (connectionState) {
                    // Here null is grouped with the IP phases, so a Done that arrives before any
                    // phase is credited to the host server row.
                    LoadPhase.REQUESTING_IP,
                    LoadPhase.REQUESTING_IP_SUCCESS,
                    LoadPhase.REQUESTING_IP_FAILED,
                    null -> {
                            // 第一阶段或尚无阶段：第一项成功
                        updateStatuses(
                                hostServer = Success,
                                hostServerStatus = Success,
                                customDns = None,
                                customDnsStatus = None,
                                presetFallback = None,
                                presetFallbackStatus = None,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                    
                    // Done during the proxy phase credits the custom DNS row with the success.
                    LoadPhase.REQUESTING_PROXY,
                    LoadPhase.REQUESTING_PROXY_SUCCESS,
                    LoadPhase.REQUESTING_PROXY_FAILED -> {
                            // 第二阶段：第一项失败，第二项成功，其余为空
                        updateStatuses(
                                hostServer = Failed,
                                hostServerStatus = Failed,
                                customDns = Success,
                                customDnsStatus = Success,
                                presetFallback = None,
                                presetFallbackStatus = None,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                            )
                    }
                    
                    // Example: Done with REQUESTING_BACKUP_PROXY_FAILED still lands here, because
                    // the FAILED suffix is not consulted. It shows host server and custom DNS
                    // Failed, preset fallback Success and fallback proxy None.
                    LoadPhase.REQUESTING_BACKUP_PROXY,
                    LoadPhase.REQUESTING_BACKUP_PROXY_SUCCESS,
                    LoadPhase.REQUESTING_BACKUP_PROXY_FAILED -> {
                            // 第三阶段：前两项失败，第三项成功
                        updateStatuses(
                                hostServer = Failed,
                                hostServerStatus = Failed,
                                customDns = Failed,
                                customDnsStatus = Failed,
                                presetFallback = Success,
                            presetFallbackStatus = Success,
                                fallbackProxy = None,
                                fallbackProxyStatus = None
                        )
                    }
                    
                    // This is the only path that shows the fallback proxy row as Success: the view
                    // model finished while the dispatcher had already reported ALL_FAILED.
                    LoadPhase.ALL_FAILED -> {
                        // 前三项失败，第四项成功
                        updateStatuses(
                            hostServer = Failed,
                            hostServerStatus = Failed,
                            customDns = Failed,
                            customDnsStatus = Failed,
                            presetFallback = Failed,
                            presetFallbackStatus = Failed,
                            fallbackProxy = Success,
                            fallbackProxyStatus = Success
                        )
                    }
                }
            }
            
            is Error -> {
                    // 请求失败：四项全部失败
                updateStatuses(
                        hostServer = Failed,
                        hostServerStatus = Failed,
                        customDns = Failed,
                        customDnsStatus = Failed,
                        presetFallback = Failed,
                        presetFallbackStatus = Failed,
                        fallbackProxy = Failed,
                        fallbackProxyStatus = Failed
                )
            }
        }
    }
}
