/*
 * Inflates the promo code screen and looks up every view once, in property initialisers that run
 * when the private constructor does.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import bindings.FragmentAppSelectorBinding
import com.galvino.vpn.R

/** Views of res/layout/verify_promo.xml (VerifyPromoFragment). */
class VerifyPromoBinding private constructor(val root: View) {
    /**
     * Initialisers run top to bottom at construction, so a missing id throws before inflate
     * returns.
     */
    val statusText: TextView = root.findViewById<TextView>(R.id.statusText)!!
    val hintText: TextView = root.findViewById<TextView>(R.id.hintText)!!
    val clearButton: View = root.findViewById<View>(R.id.clearButton)!!
    val infoText: TextView = root.findViewById<TextView>(R.id.infoText)!!
    val loadingBar: ProgressBar = root.findViewById<ProgressBar>(R.id.loadingBar)!!
    val verifyingBar: ProgressBar = root.findViewById<ProgressBar>(R.id.verifyingBar)!!
    val codeInput: EditText = root.findViewById<EditText>(R.id.codeInput)!!
    val pasteButton: View = root.findViewById<View>(R.id.pasteButton)!!
    val scanIcon: View = root.findViewById<View>(R.id.scanIcon)!!
    val verifyButton: View = root.findViewById<View>(R.id.verifyButton)!!
    /**
     * The watch-ad block gets a binding of its own, built from the root of the included view.
     */
    val layoutWatchAd: FragmentAppSelectorBinding = FragmentAppSelectorBinding.bind(root.findViewById<View>(R.id.layoutWatchAd)!!)
    val layoutBandwidthInfo: View = root.findViewById<View>(R.id.layoutBandwidthInfo)!!

    companion object {
        /**
         * The constructor is private, so this is the only way to make the binding; with attach
         * true and a parent, root becomes the parent view.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            VerifyPromoBinding(inflater.inflate(R.layout.verify_promo, parent, attach))
    }
}
