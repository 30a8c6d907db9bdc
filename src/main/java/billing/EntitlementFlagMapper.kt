/*
 * Combines a boolean flag with other flags read from owner and writes the OR to target. index
 * chooses which other flags join in; for example, index 3 with base false and tertiaryActive true
 * sets true.
 */
package billing

import androidx.lifecycle.MediatorLiveData

internal class EntitlementFlagMapper(
    private val target: MediatorLiveData<Boolean>,
    private val owner: GooglePremiumRepository,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(base: Any?) {
        // A null or non-Boolean argument throws ClassCastException.
        val booleanValue = base as Boolean
        val any = when (index) {
            0 -> booleanValue ||
                owner.tertiaryActive.value == true ||
                owner.secondaryActive.value == true
            1 -> booleanValue ||
                owner.secondaryActive.value == true ||
                owner.primaryActive.value == true
            2 -> booleanValue ||
                owner.tertiaryActive.value == true ||
                owner.primaryActive.value == true
            3 -> booleanValue ||
                owner.tertiaryActive.value == true
            else -> booleanValue ||
                owner.secondaryActive.value == true
        }
        // Setting value rather than posting it means invoke must run on the main thread.
        target.value = any
    }
}
