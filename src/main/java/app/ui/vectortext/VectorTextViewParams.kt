package app.ui.vectortext

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/**
 * View model that can be supplied to [VectorTextView].
 *
 * @param drawableStartRes The vector resource id to be shown on the left of the view.
 * @param drawableEndRes The vector resource id to be shown on the right side of the view.
 * @param drawableBottomRes The vector resource id to be shown below the view.
 * @param drawableTopRes The vector resource id to be shown above the view.
 * @param contentDescription The description of the icon for accessibility.
 *
 */
data class VectorTextViewParams(
    val drawableStartRes: Int? = null,
    val drawableEndRes: Int? = null,
    val drawableBottomRes: Int? = null,
    val drawableTopRes: Int? = null,
    val drawableStart: Drawable? = null,
    val drawableEnd: Drawable? = null,
    val drawableBottom: Drawable? = null,
    val drawableTop: Drawable? = null,
    var isRtlLayout: Boolean = false,
    val contentDescription: CharSequence = "",
    @DimenRes val compoundDrawablePadding: Int? = null,
    @DimenRes val iconWidth: Int? = null,
    @DimenRes val iconHeight: Int? = null,
    val compoundDrawablePaddingRes: Int? = null,
    @ColorRes val tintColor: Int?,
    @DimenRes val widthRes: Int? = null,
    @DimenRes val heightRes: Int? = null,
    @DimenRes val squareSizeRes: Int? = null,
)
