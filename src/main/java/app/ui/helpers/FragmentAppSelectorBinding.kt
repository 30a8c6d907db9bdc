/*
 * Inflates fragment_invite and resolves every view while constructing, so a missing id fails at
 * inflate time. The constructor is private, so inflate is the only way to build one. The header,
 * banner and free servers views are wrapped in small holder classes. premiumActiveLayout is built
 * by bindAdSection of bindings.FragmentAppSelectorBinding, a different class with the same simple
 * name.
 */
package app.ui.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvino.vpn.R

/** Views of res/layout/fragment_invite.xml (InviteFragment). */
class FragmentAppSelectorBinding private constructor(val root: View) {
    /**
     * Properties initialize in declaration order from root, each with !!, so an absent id throws a
     * NullPointerException during construction.
     */
    val tvDescription: TextView = root.findViewById<TextView>(R.id.tvDescription)!!
    val layoutInviteCode: View = root.findViewById<View>(R.id.layoutInviteCode)!!
    val tvInviteCode: TextView = root.findViewById<TextView>(R.id.tvInviteCode)!!
    val layoutNet: View = root.findViewById<View>(R.id.layoutNet)!!
    val layoutAdmin: View = root.findViewById<View>(R.id.layoutAdmin)!!
    val layoutGame: View = root.findViewById<View>(R.id.layoutGame)!!
    val layoutLink: View = root.findViewById<View>(R.id.layoutLink)!!
    val layoutData: View = root.findViewById<View>(R.id.layoutData)!!
    val layoutConn: View = root.findViewById<View>(R.id.layoutConn)!!
    val header = Row(root.findViewById<View>(R.id.header)!!)
    val banner = Banner(root.findViewById<View>(R.id.banner)!!)
    /**
     * Written fully qualified because this class's own name shadows
     * bindings.FragmentAppSelectorBinding inside this file.
     */
    val premiumActiveLayout = bindings.FragmentAppSelectorBinding.bindAdSection(root.findViewById<View>(R.id.premiumActiveLayout)!!)
    val freeServersLayout = Section(root.findViewById<View>(R.id.freeServersLayout)!!)

    /** The Telegram group row. */
    class Row(val containerView: View)

    /** The Telegram channel row. */
    class Banner(val itemView: View)

    /** The free users' layout (SubscriptionObserver). */
    class Section(val root: View)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentAppSelectorBinding(inflater.inflate(R.layout.fragment_invite, parent, attach))
    }
}
