package styleable

import com.galvino.vpn.R

/** Attribute sets of the app's custom views. */
object Styleables {
    /** BoarderLoadingView: 0 corner radius, 1 stroke width. */
    @JvmField
    val boarderLoadingView: IntArray = R.styleable.BoarderLoadingView
}
