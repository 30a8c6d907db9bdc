package billing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards every change to a function and compares equal by that function.
class ObserverAdapter(
    val kind: Int,
    private val target: (Any?) -> Any?
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return target
    }

    override fun onChanged(value: Any?) {
        target(value)
    }

    /**
     * Two adapters compare equal when they wrap the same function, so registering the same
     * function twice counts as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (!(other is Observer<*>)) return false
        if (other !is FunctionAdapter) return false
        return target == other.functionDelegate
    }

    /**
     * Hashes by the wrapped function to stay consistent with equals.
     */
    override fun hashCode(): Int = target.hashCode()
}
