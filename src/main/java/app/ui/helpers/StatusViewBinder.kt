/*
 * Pushes app state into views. It switches visibility among sibling views for ad, config and
 * subscription states, formats bandwidth amounts and the reset time, colors status texts and
 * icons, styles the server-load badge and builds Balloon tooltips. Every function is a @JvmStatic
 * call that takes views or bindings plus one state value, so the caller decides when to run it
 * again. The only stored state is the previous bandwidth total kept in a view's tag, which lets
 * repeated calls animate only when the total changes; AnimatorLifecycleObserver starts and cancels
 * that animator on the activity's lifecycle.
 */
package app.ui.helpers

import androidx.core.content.ContextCompat as ColorLookup

import billing.SpeedTestStatus

import bindings.FragmentAppSelectorBinding
import bindings.ContentBinding

import app.settings.server.AnimatedProgressListener

import views.ConfigStatusViews

import app.main.HomeActionFunction

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.text.format.Formatter
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.galvino.core.share.data.dto.local.BandwidthInfo
import com.galvino.core.share.data.dto.local.productIdToProductName
import com.galvino.core.share.data.dto.remote.ServerStatus
import com.galvino.core.share.data.dto.remote.statusString
import com.galvino.core.share.data.extensions.AdLoadStatus
import com.galvino.core.share.data.extensions.ConfigLoadStatus
import com.galvino.core.share.data.extensions.SubscriptionStatus
import com.galvino.core.share.data.extensions.TcpTestStatus
import com.galvino.vpn.R
import com.galvino.vpn.ui.MainActivity

import styles.ServerLoadStyle

import java.util.Locale

import units.Dimensions

import com.skydoves.balloon.overlay.BalloonOverlayRoundRect as CustomOverlayShape
import com.skydoves.balloon.overlay.BalloonOverlayRect as DefaultOverlayShape
import com.skydoves.balloon.overlay.BalloonOverlayAnimation as OverlayAnimation

import com.skydoves.balloon.Balloon.Builder as PopupBuilder
import com.skydoves.balloon.Balloon as PopupController
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules as PopupAlign
import com.skydoves.balloon.BalloonAnimation as PopupShape
import com.skydoves.balloon.OnBalloonClickListener as PopupClickListener
import com.skydoves.balloon.OnBalloonDismissListener as PopupDismissListener

object StatusViewBinder {
    /**
     * While isLoading, shows the loading icon and returns. Otherwise it shows the status container
     * and animates the combined remaining bandwidth, monthly plus pool kilobytes times 1000, from
     * the last target total to the new one. The last target lives in the tag of the
     * tvWatchAdSuccess view, and a missing or non-Long tag counts as 0. Example: a first call with
     * 500 and 1500 left gives 2,000,000 and animates 0 to 2,000,000 over 1000 ms; a later call
     * with the same figures finds the tag equal and creates no animator.
     */
    @JvmStatic
    fun animateBandwidthBar(
        binding: FragmentAppSelectorBinding,
        isLoading: Boolean,
        bandwidthInfo: BandwidthInfo,
        activity: MainActivity
    ) {
        val loadingIcon = binding.tvWatchAdLoading as ImageView
        val statusContainer = binding.tvWatchAdNoFill as LinearLayout
        if (isLoading) {
            statusContainer.visibility = View.GONE
            loadingIcon.visibility = View.VISIBLE
            // Returning here leaves the tag untouched, so the next non-loading call still animates
            // from the last target.
            return
        }

        statusContainer.visibility = View.VISIBLE
        loadingIcon.visibility = View.GONE

        val totalBytes = (bandwidthInfo.monthlyBandwidthLeftKiloBytes +
                bandwidthInfo.bandwidthPoolLeftKillBytes ) * 1000
        val bandwidthText = binding.tvWatchAdSuccess as TextView
        val current = (bandwidthText.tag as? Long) ?: 0L
        if (current != totalBytes) {
            // The tag is written before the animation runs, so a repeat call with the same total
            // during the animation finds it equal and builds no second animator.
            bandwidthText.tag = totalBytes

            val animator = ValueAnimator.ofFloat(current.toFloat(), totalBytes.toFloat()).apply {
                duration = 1000
                addUpdateListener(AnimatedProgressListener(binding, 2))
            }

            // The animator is not started here. androidx Lifecycle brings a newly added observer
            // up to the current state, so onResume starts it at once if the activity is already
            // resumed, or later when it resumes. Each changed total adds another observer.
            val animatorLifecycle =
                AnimatorLifecycleObserver(animator, activity)
            activity.lifecycle.addObserver(animatorLifecycle)
        }
    }

    /**
     * Shows the root frame only for SubscriptionStatus.Active. It fills two texts: the product
     * name looked up from the verified subscription's productId, and a state string from its
     * stateCode. Any other status hides the whole frame and leaves both texts as they were.
     */
    @JvmStatic
    fun bindSubscription(
        binding: FragmentAppSelectorBinding,
        context: Context,
        status: SubscriptionStatus
    ) {
        val isVisible = status is SubscriptionStatus.Active
        val layout = binding.root as FrameLayout;
        if (isVisible) {
            layout.visibility = View.VISIBLE

            // This cast cannot fail, because isVisible came from the same type check.
            val subscriptionStatus = status as SubscriptionStatus.Active

            val productLabel =
                productIdToProductName(subscriptionStatus.googleVerifiedSubscription.productId, context)
            val tvPurchaseCompleted =
                binding.tvWatchAdNoFill as TextView
            tvPurchaseCompleted.text = productLabel

            val statusText = statusString(subscriptionStatus.googleVerifiedSubscription.stateCode, context);
            val tvPurchaseFailed = (binding.tvWatchAdLoading as TextView);
            tvPurchaseFailed.text = statusText;

        } else {
            layout.visibility = View.GONE
        }
    }

    /**
     * Makes exactly one of four sibling texts visible for Loading, Loaded, Error or NoFill. A
     * status outside those four matches no branch and leaves every visibility as it was.
     */
    @JvmStatic
    fun bindAdLoadStatus(binding: FragmentAppSelectorBinding, loadStatus: AdLoadStatus) {
        // Loading and Loaded are compared by equality, but Error is matched by type, so any Error
        // instance, whatever it carries, shows the failed text.
        val visible = loadStatus == AdLoadStatus.Loading
        val failedLayout = binding.tvWatchAdNoFill as TextView;
        val failedText = binding.tvWatchAdFailed as TextView;
        val successText = binding.tvWatchAdSuccess as TextView;
        val loadingText = binding.tvWatchAdLoading as TextView;
        if (visible) {
            loadingText.visibility = View.VISIBLE
            successText.visibility = View.GONE
            failedText.visibility = View.GONE
            failedLayout.visibility = View.GONE
        } else {
            if (loadStatus == AdLoadStatus.Loaded) {
                loadingText.visibility = View.GONE
                successText.visibility = View.VISIBLE
                failedText.visibility = View.GONE
                failedLayout.visibility = View.GONE
            } else if (loadStatus is AdLoadStatus.Error) {
                loadingText.visibility = View.GONE
                successText.visibility = View.GONE
                failedText.visibility = View.VISIBLE
                failedLayout.visibility = View.GONE
            } else if (loadStatus == AdLoadStatus.NoFill) {
                loadingText.visibility = View.GONE
                successText.visibility = View.GONE
                failedText.visibility = View.GONE
                failedLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * None hides all three views, Loading shows only the progress bar, Success only the success
     * text and Failed only the error text. Each branch sets all three views, so the result does
     * not depend on the previous state. Any other status changes nothing.
     */
    @JvmStatic
    fun bindConfigLoadStatus(binding: ConfigStatusViews, status: ConfigLoadStatus) {
        val isVisible = status == ConfigLoadStatus.None;
        val tvLoadConfigError = binding.tvLoadConfigError as TextView;
        val tvLoadConfigSuccess = binding.tvLoadConfigSuccess as TextView;
        val progressLoadConfig = binding.progressLoadConfig as ProgressBar;
        if (isVisible) {
            progressLoadConfig.visibility = View.GONE
            tvLoadConfigSuccess.visibility = View.GONE
            tvLoadConfigError.visibility = View.GONE
        } else if (status is ConfigLoadStatus.Loading) {
            progressLoadConfig.visibility = View.VISIBLE
            tvLoadConfigSuccess.visibility = View.GONE
            tvLoadConfigError.visibility = View.GONE
        } else if (status is ConfigLoadStatus.Success) {
            progressLoadConfig.visibility = View.GONE
            tvLoadConfigSuccess.visibility = View.VISIBLE
            tvLoadConfigError.visibility = View.GONE
        } else if (status is ConfigLoadStatus.Failed) {
            progressLoadConfig.visibility = View.GONE
            tvLoadConfigSuccess.visibility = View.GONE
            tvLoadConfigError.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the reset countdown and three byte amounts. Each kilobyte field is multiplied by 1000
     * to get bytes, and Formatter.formatFileSize then turns it into a readable size using the root
     * view's context.
     */
    @JvmStatic
    fun bindBandwidth(binding: ContentBinding, bandwidthInfo: BandwidthInfo) {
        val wallet = bandwidthInfo.bandwidthPoolLeftKillBytes * 1000
        val tvTimeLeft = binding.tvTimeLeft as TextView;
        val timeUntilReset = bandwidthInfo.timeUntilResetSeconds;
        val locale = Locale.getDefault()
        val format = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.SHORT)

        val timeUntilResetSeconds = timeUntilReset
        // These are whole days plus the leftover whole hours; minutes and seconds are dropped.
        // Example: 200000 s gives 200000 / 3600 / 24 = 2 days and 55 % 24 = 7 hours, shown in the
        // short width.
        val daysLong = timeUntilResetSeconds / 3600 / 24
        val hoursLong = (timeUntilResetSeconds / 3600) % 24
        val list = mutableListOf<Measure>()
        // Zero parts are skipped. So 3 hours shows only hours, and under one hour no measure is
        // passed to the formatter.
        if (daysLong > 0) list.add(Measure(daysLong, MeasureUnit.DAY))
        if (hoursLong > 0) list.add(Measure(hoursLong, MeasureUnit.HOUR))
        val parts = list.toTypedArray()
        val formatted = format.formatMeasures(*parts)
        tvTimeLeft.text = formatted



        val tvPurchaseCompleted = binding.tvMonthlyLeft as TextView;
        val tvPurchaseFailed = binding.tvMonthlyUsed as TextView;
        val tvBandwidth = binding.tvPoolLeft as TextView;

        val root = binding.root as ConstraintLayout;


        tvPurchaseCompleted.text = Formatter.formatFileSize(root.context, bandwidthInfo.monthlyBandwidthLeftKiloBytes * 1000)
        tvPurchaseFailed.text = Formatter.formatFileSize(root.context, bandwidthInfo.monthlyBandwidthUsedKilobytes * 1000)
        tvBandwidth.text = Formatter.formatFileSize(root.context,wallet)
    }

    /**
     * Shows a check icon when ok and a close icon otherwise. The tint is set on every call, so a
     * reused view never keeps the other state's color.
     */
    @JvmStatic
    fun setStatusIcon(view: ImageView, ok: Boolean) {
        if (ok) {
            view.setImageResource(R.drawable.ic_check)
            view.imageTintList =
                ColorStateList.valueOf(ColorLookup.getColor(view.context, R.color.colorConnected))
        } else {
            view.setImageResource(R.drawable.ic_close)
            view.imageTintList =
                ColorStateList.valueOf(ColorLookup.getColor(view.context, R.color.color_red))
        }
    }

    /**
     * Sets both text and color from the TCP part of the speed-test state. Testing, Skip and any
     * unmatched state use the neutral color, Success uses the success color and shows the delay,
     * and Error uses the error color.
     */
    @JvmStatic
    fun bindTcpTestStatus(textView: TextView, status: SpeedTestStatus) {
        val tcpStatus = status.tcpTestStatus
        if (tcpStatus is TcpTestStatus.Testing) {
            textView.text = textView.context.getString(R.string.loading_ip_addresses)
            textView.setTextColor(textView.context.getColor(R.color.colorText))
        } else if (tcpStatus is TcpTestStatus.Success) {
            // The shown delay is the measured delay divided by 1.5.
            val t = (tcpStatus.delay / 1.5).toInt()
            // toInt truncates, so a measured 100 becomes 66 (from 66.67) before it fills the
            // string's placeholder.
            textView.text = textView.context.getString(R.string.tcp_test_completed, t)
            textView.setTextColor(textView.context.getColor(R.color.colorTextSuccess))
        } else if (tcpStatus is TcpTestStatus.Error) {
            textView.text = textView.context.getString(R.string.tcp_connection_error)
            textView.setTextColor(textView.context.getColor(R.color.color_error))
        } else if (tcpStatus is TcpTestStatus.Skip) {
            textView.text = textView.context.getString(R.string.tcp_skipped)
            textView.setTextColor(textView.context.getColor(R.color.colorText))
        } else {
            textView.text = textView.context.getString(R.string.init_empty_info)
            textView.setTextColor(textView.context.getColor(R.color.colorText))
        }
    }

    /**
     * These three setters use the same neutral, success and error colors as bindTcpTestStatus, so
     * free text can be styled to match it.
     */
    @JvmStatic
    fun setNeutralText(textView: TextView, content: String) {
        textView.text = content
        textView.setTextColor(textView.context.getColor(R.color.colorText))
    }

    @JvmStatic
    fun setSuccessText(textView: TextView, content: String) {
        textView.text = content
        textView.setTextColor(textView.context.getColor(R.color.colorTextSuccess))
    }

    @JvmStatic
    fun setErrorText(textView: TextView, content: String) {
        textView.text = content
        textView.setTextColor(textView.context.getColor(R.color.color_error))
    }

    /**
     * None and Failed share the not-available color, and Loading and Success share the loading
     * color. Any other status leaves the text color unchanged.
     */
    @JvmStatic
    fun setConfigStatusColor(view: TextView, status: ConfigLoadStatus) {
        if (status is ConfigLoadStatus.None || status == ConfigLoadStatus.Failed) {
            view.setTextColor(view.context.getColor(R.color.colorStatusNA))
        } else if (status is ConfigLoadStatus.Loading || status == ConfigLoadStatus.Success) {
            view.setTextColor(view.context.getColor(R.color.colorStatusLoading))
        }
    }



    /**
     * Styles the server-load badge from serverLoad. "high" and "low" match without regard to case,
     * and every other non-empty value falls back to the medium style. A null status or null
     * serverLoad returns before touching any view, so the badge keeps what it showed before; an
     * empty string hides the container.
     */
    @JvmStatic
    fun bindServerLoad(
        context: Context,
        serverStatus: ServerStatus?,
        viewServerStatusContainer: View,
        viewServerStatusText: TextView
    ) {
        val serverLoad = serverStatus?.serverLoad ?: return
        if (serverLoad.isEmpty()) {
            viewServerStatusContainer.visibility = View.GONE
            return
        }
        val style = when {
            serverLoad.equals("high", ignoreCase = true) ->
                ServerLoadStyle(R.drawable.bg_status_high, R.string.status_high, R.color.colorBadgeTextHigh)
            serverLoad.equals("low", ignoreCase = true) ->
                ServerLoadStyle(R.drawable.bg_status_low, R.string.status_low, R.color.colorBadgeTextLow)
            else ->
                ServerLoadStyle(R.drawable.bg_status_medium, R.string.status_medium, R.color.colorBadgeTextMedium)
        }

        viewServerStatusContainer.apply {
            // The style fields are read as Number and narrowed to Int resource ids.
            setBackgroundResource((style.bgRes as Number).toInt())
            visibility = View.VISIBLE
        }
        viewServerStatusText.apply {
            setText(context.getString((style.textRes as Number).toInt()))
            setTextColor(ColorLookup.getColor(context, (style.textColorRes as Number).toInt()))
        }

    }
    /**
     * Shows a full-width Balloon below the anchor, with a centered top arrow and a dimmed overlay,
     * and dismisses it on a click, an outside touch or an overlay click. It is tied to
     * lifecycleOwner and is not returned, so callers get no handle to dismiss it themselves.
     */
    @JvmStatic
    fun showMessageTooltip( anchor: View,  lifecycleOwner: LifecycleOwner, text: CharSequence) {
        val builder = PopupBuilder(anchor.context).apply {
            widthRatio = 1.0f
            this.text = text
            textSize = 15f
            textColor = ColorLookup.getColor(anchor.context, R.color.colorStatusLoading)
            backgroundColor = ColorLookup.getColor(anchor.context, R.color.tooltipBackground)
            arrowPositionRules = PopupAlign.ALIGN_ANCHOR
            arrowPosition = 0.5f

            // These dp-to-pixel conversions use the system display metrics, not the anchor's
            // context.
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)

            overlayPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics)

            setMargin(10)
            arrowOrientation = ArrowOrientation.TOP
            setArrowSize(10)
            paddingLeft = Dimensions.toPixels(1, 10f)
            paddingTop = Dimensions.toPixels(1, 10f)
            paddingRight = Dimensions.toPixels(1, 10f)
            paddingBottom = Dimensions.toPixels(1, 10f)
            balloonAnimation = PopupShape.CIRCULAR
            isFocusable = false
            this.lifecycleOwner = lifecycleOwner
            isVisibleOverlay = true
            // The rounded overlay reuses cornerRadius, so that value must be set earlier in this
            // block for the two shapes to match.
            overlayShape = CustomOverlayShape(cornerRadius, cornerRadius)
            overlayColor = ColorLookup.getColor(anchor.context, R.color.color_shadow_10)

            balloonOverlayAnimation = OverlayAnimation.FADE

            dismissWhenClicked = true
            dismissWhenTouchOutside = true
            dismissWhenOverlayClicked = true
        }

        builder.build().also {
            it.showAlignBottom(anchor)
        }
    }
    /**
     * Builds and shows a Balloon below the anchor, then returns it so the caller can dismiss it
     * later. A click on the popup dismisses it and also runs action when one is given; with a null
     * action the click only dismisses. The overlay is a plain rectangle, not the rounded one used
     * by showMessageTooltip.
     */
    @JvmStatic
    fun createTooltip( anchor: TextView, lifecycleOwner: LifecycleOwner, content: String, action : HomeActionFunction?): PopupController {

        val builder = PopupBuilder(anchor.context).apply {
            widthRatio = 1f
            text = content
            textSize = 15f
            balloonAnimation = PopupShape.CIRCULAR

            textColor = ColorLookup.getColor(anchor.context, R.color.colorText2)
            backgroundColor = ColorLookup.getColor(anchor.context, R.color.color_card_background)

            arrowPosition = 0.5f
            paddingLeft = Dimensions.toPixels(1, 12f)
            paddingTop = Dimensions.toPixels(1, 12f)
            paddingRight = Dimensions.toPixels(1, 12f)
            paddingBottom = Dimensions.toPixels(1, 12f)
            overlayPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics)
            setMargin(20)
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
            arrowPositionRules = PopupAlign.ALIGN_ANCHOR
            setArrowSize(10)


            isFocusable = false
            this.lifecycleOwner = lifecycleOwner
            isVisibleOverlay = true
            overlayShape = DefaultOverlayShape
            overlayColor = ColorLookup.getColor(anchor.context, R.color.color_shadow_10)

            balloonOverlayAnimation = OverlayAnimation.FADE

            dismissWhenClicked = true
            dismissWhenTouchOutside = true
            dismissWhenOverlayClicked = true
            onBalloonClickListener = PopupClickListener { action?.invoke() }

            onBalloonDismissListener = PopupDismissListener { }

        }
        val popup = builder.build()

        popup.showAlignBottom(anchor)
        return popup
    }
    /**
     * Shows a small Balloon below the anchor that dismisses itself after 2000 ms. Unlike the other
     * two builders, it sets no overlay and no dismiss-on-click flags, and it returns nothing.
     */
    @JvmStatic
    fun showTooltip( anchor: TextView, lifecycleOwner: LifecycleOwner, text: CharSequence) {
        val builder = PopupBuilder(anchor.context).apply {
            width = Dimensions.intToPixels(1, Int.MIN_VALUE)
            this.text = text
            textSize = 15f
            textColor = ColorLookup.getColor(anchor.context, R.color.tooltipText)
            backgroundColor = ColorLookup.getColor(anchor.context, R.color.backgroundLoader)
            paddingLeft = Dimensions.toPixels(1, 20f)
            paddingRight = Dimensions.toPixels(1, 20f)
            paddingTop = Dimensions.toPixels(1, 10f)
            paddingBottom = Dimensions.toPixels(1, 10f)
            arrowPosition = 0.5f
            arrowPositionRules = PopupAlign.ALIGN_ANCHOR

            arrowOrientation = ArrowOrientation.TOP
            setArrowSize( 15)
            autoDismissDuration = 2000L
            balloonAnimation = PopupShape.CIRCULAR
            isFocusable = false
            this.lifecycleOwner = lifecycleOwner
        }
        builder.build().also { it.showAlignBottom(anchor) }
    }
}
