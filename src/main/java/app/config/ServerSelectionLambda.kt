/*
 * Packs two behaviors over a shared Ref holder into one function object, chosen by mode. Mode 0 is
 * a predicate that returns true when the argument's proxyServer differs from the held item's. Any
 * other mode stores the argument in the holder and returns Unit. Casts throw ClassCastException if
 * the values are not AutoSelectServerItem.
 */
package app.config

import app.server.select.AutoSelectServerItem
import kotlin.jvm.internal.Ref

class ServerSelectionLambda(
    private val holder: Ref.ObjectRef<Any?>,
    private val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                val arg = this.holder.element as AutoSelectServerItem
                val server = (value as AutoSelectServerItem).proxyServer
                server != arg.proxyServer
            }
            else -> {
                this.holder.element = value
            }
        }
    }
}
