/*
 * Packs several flow collectors into one class, choosing behaviour by mode. Mode 0 drops values
 * until the predicate first returns false and forwards all later values. Mode 1 bumps a shared
 * counter and forwards directly only while it stays below 1. Mode 2 passes each value on with a
 * stored coroutine context. The same four fields mean different things per mode, so the casts in
 * emit only hold when each constructor is used with its matching mode.
 */
package app.flow

import S5.X_2
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

public class FilterFlow : FlowCollector<Any?> {
    public val mode: Int
    public val last: Any?
    public val downstream: Any?
    public val predicate: Any?

    public constructor(last: Serializable, downstream: FlowCollector<Any?>, predicate: Any?, mode: Int) {
        this.mode = mode
        this.last = last
        this.downstream = downstream
        this.predicate = predicate
    }

    // Mode 2: downstream holds the context's thread elements and predicate the emitting block
    public constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
        this.mode = 2
        this.last = context
        this.downstream = U5.u_2.b(context)
        this.predicate = T5.E_2(downstream, null)
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // The flag sits in a Ref shared with the creator, so once set it stays set. With
                // values 1, 2, 5, 1 and a predicate of "less than 3", only 5 and the final 1 are
                // forwarded.
                val matched = this.last as Ref.BooleanRef
                if (matched.element) {
                    (this.downstream as FlowCollector<Any?>).emit(value)
                } else if (!((this.predicate as V.t_2).invoke(value) as Boolean)) {
                    matched.element = true
                    (this.downstream as FlowCollector<Any?>).emit(value)
                }
            }
            1 -> {
                val idx = this.last as Ref.IntRef
                idx.element += 1
                val collector = this.downstream as FlowCollector<Any?>
                // With a counter starting at -1, the first value raises it to 0 and is emitted
                // directly. The second raises it to 1 and goes to X_2.d along with the predicate.
                if (idx.element < 1) {
                    collector.emit(value)
                } else {
                    X_2.d(collector, value, predicate)
                }
            }
            else -> T5.b_2.a(last as CoroutineContext, value, downstream, predicate as T5.E_2)
        }
    }
}
