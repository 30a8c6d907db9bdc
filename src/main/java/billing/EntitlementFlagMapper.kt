package billing

import androidx.lifecycle.N_2

internal class EntitlementFlagMapper(
    private val target: N_2,
    private val owner: GooglePremiumRepository,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(base: Any?) {
        val booleanValue = base as Boolean
        val any = when (index) {
            0 -> booleanValue ||
                owner.tertiaryActive.d() == true ||
                owner.secondaryActive.d() == true
            1 -> booleanValue ||
                owner.secondaryActive.d() == true ||
                owner.primaryActive.d() == true
            2 -> booleanValue ||
                owner.tertiaryActive.d() == true ||
                owner.primaryActive.d() == true
            3 -> booleanValue ||
                owner.tertiaryActive.d() == true
            else -> booleanValue ||
                owner.secondaryActive.d() == true
        }
        target.j(any)
    }
}
