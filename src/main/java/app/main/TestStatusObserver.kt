/*
 * Renders each RealTestStatus into MainFragment's title text. Failure and success go through
 * StatusViewBinder with formatted strings, while the idle and testing states set the text and the
 * webConnection color directly.
 */
package app.main

import app.ui.helpers.StatusViewBinder
import com.galvino.core.share.data.extensions.RealTestStatus
import com.galvino.vpn.R

class TestStatusObserver(private val fragment: MainFragment) : (RealTestStatus) -> Unit {

    override fun invoke(status: RealTestStatus) {
        status.let { mainTestStatus ->
            when (mainTestStatus) {
                is RealTestStatus.Fail -> {
                    StatusViewBinder.setErrorText(fragment.titleText,fragment.getString(R.string.main_error_conn_fail, mainTestStatus.exception.message))
                }

                RealTestStatus.NotTested -> {
                    fragment.titleText.text = fragment.getString(R.string.main_not_tested)
                    // NotTested and Testing use the same webConnection color and differ only in
                    // their text.
                    fragment.titleText.setTextColor(fragment.titleText.context.getColor(R.color.webConnection))
                }

                is RealTestStatus.Success -> {
                    // Ads load and the banner shows only after a successful test, never on failure
                    // or while testing.
                    fragment.adManager.loadAllAds(fragment.requireActivity())
                    // Needs the fragment's view lifecycle, so a Success delivered while the view
                    // is gone makes viewLifecycleOwner throw.
                    fragment.adBannerHelper.showConnectedAd(fragment.requireActivity(), fragment.viewLifecycleOwner, fragment.overlayContainer)
                    // The measured delay is the format argument for main_conn_success.
                    StatusViewBinder.setSuccessText(fragment.titleText,fragment.getString(R.string.main_conn_success, mainTestStatus.delay))
                }

                RealTestStatus.Testing -> {
                    fragment.titleText.text = fragment.getString(R.string.main_testing)
                    fragment.titleText.setTextColor(fragment.titleText.context.getColor(R.color.webConnection))
                }
            }
        }
    }
}
