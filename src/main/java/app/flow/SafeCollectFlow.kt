/*
 * Wraps a collector with one of three per-value behaviours chosen by mode: recording a failure,
 * running a side action first, or mapping a preference record to a StoredSetting before
 * forwarding.
 */
package app.flow

import app.preferences.PreferenceKeys
import app.preferences.StoredSetting
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

public class SafeCollectFlow(public val upstream: FlowCollector<Any?>, public val handler: Any?, public val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                try {
                    upstream.emit(value)
                } catch (e: Throwable) {
                    // remember the failure raised downstream before rethrowing it
                    (this.handler as Ref.ObjectRef<Throwable?>).element = e
                    throw e
                }
            }
            1 -> {
                (this.handler as suspend (Any?) -> Unit)(value)
                // The value is forwarded only after the handler returns, so if the handler throws,
                // this value is never emitted.
                upstream.emit(value)
            }
            else -> {
                val typed = value as Y.b_2
                // The SETTING entry is read as a nullable String, so StoredSetting receives null
                // when it is absent.
                val key = typed.a(PreferenceKeys.SETTING) as String?
                upstream.emit(StoredSetting(key))
            }
        }
    }
}
