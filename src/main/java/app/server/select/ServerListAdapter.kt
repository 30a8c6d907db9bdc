/*
 * Drives one RecyclerView in one of two fixed kinds chosen by the constructor: an app list with
 * checkboxes, or a grouped server list with header, group-server and single-server rows.
 * getItemViewType maps each item to a view type, onCreateViewHolder inflates the matching layout
 * and checks its required children, and the bind methods either redraw a whole row or apply a
 * single change payload. The mode and callbacks stored at construction are read back later by
 * holders and click listeners through clickCallback and listener.
 */
package app.server.select

import app.main.AppProxyMode
import app.main.SystemProxyMode
import app.main.HomeUpdateHandler
import content.ContentBinding
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as e0_2
import androidx.viewbinding.ViewBindings
import app.main.BaseParcelable as AppMode
import app.server.select.AppSelectionItem as AppListItem
import databinding.ItemServerListBinding as ConnectingDialogBinding

class ServerListAdapter : ListAdapter<Any, e0_2> {
    // 0: app list with checkboxes, 1: grouped server list
    val kind: Int
    /**
     * Holds the AppMode in kind 0 and the item-click HomeUpdateHandler in kind 1; readers cast it
     * to the type their kind expects.
     */
    val clickCallback: Any
    /**
     * Holds the item-click lambda in kind 0, which ItemClickListener invokes with the tapped app
     * item, and the server-status HomeUpdateHandler in kind 1.
     */
    val listener: Any

    /**
     * App-list mode: items are compared with the APPS diff callback.
     */
    constructor(mode: AppMode, onClickItemListener: (Any?) -> Any?) : super(ServerListDiffCallback.APPS) {
        kind = 0
        this.clickCallback = mode
        this.listener = onClickItemListener
    }

    /**
     * Server-list mode: items are compared with the SERVERS diff callback.
     */
    constructor(onClickItemListener: HomeUpdateHandler, onServerStatusClickListener: HomeUpdateHandler) : super(ServerListDiffCallback.SERVERS) {
        kind = 1
        clickCallback = onClickItemListener
        listener = onServerStatusClickListener
    }

    /**
     * In kind 0 the default type from super is returned for every row, so onCreateViewHolder never
     * looks at it for that kind.
     */
    override fun getItemViewType(position: Int): Int {
        when (kind) {
            1 -> {
                // The when has no else branch, so these three subtypes cover every ListItem;
                // header rows get type 1, group-server rows 2 and single-server rows 3.
                return when (getItem(position) as ListItem) {
                    is GroupHeaderItem -> 1

                    is GroupServerItem -> 2

                    is ServerListItem -> 3
                }
            }

            else -> return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): e0_2 {
        when (kind) {
            // Kind 0 ignores viewType and always inflates the checkbox row.
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131492957, parent, false)
                return CheckboxHolder(this, view)
            }
        }
        val inflater = LayoutInflater.from(parent.context)

        when (viewType) {
            1 -> {
                val view = inflater.inflate(2131492959, parent, false)
                // missingId is set before each lookup, so when a lookup returns null and leaves
                // the run block, it names the child that was not found in the exception below. For
                // example, if the count text cannot be found, the first three lookups have passed
                // and missingId holds the count text's ID.
                var missingId = 2131296558
                run {
                    val indicatorView = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
                    missingId = 2131296601
                    val iconView = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatImageView? ?: return@run
                    missingId = 2131296602
                    val iconFrame = ViewBindings.findChildViewById<View>(view, missingId) as FrameLayout? ?: return@run
                    missingId = 2131296927
                    val countText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296970
                    val titleText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    // All five children were found, so the header row's binding is built around
                    // the inflated root.
                    val root = view as ConstraintLayout
                    return ServerViewHolder(
                        this,
                        ContentBinding(root, indicatorView, iconView, iconFrame, countText, titleText)
                    )
                }
                // Reached only when one of the lookups above was null; getResourceName turns the
                // recorded ID into its resource name for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            2 -> {
                val view = inflater.inflate(2131492960, parent, false)
                var missingId = 2131296453
                run {
                    // This child is only required to exist; the lookup result is not passed to the
                    // binding, and the same holds for the scroll view and the text at the next two
                    // such checks.
                    ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout? ?: return@run
                    missingId = 2131296456
                    val tagList = ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@run
                    missingId = 2131296465
                    ViewBindings.findChildViewById<View>(view, missingId) as HorizontalScrollView? ?: return@run
                    missingId = 2131296532
                    // The separator is accepted as any View type, unlike the other children, which
                    // must match their casts.
                    val separator = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
                    missingId = 2131296612
                    val labelText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296879
                    val statusIcon = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
                    missingId = 2131296927
                    ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296941
                    val firstInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296944
                    val secondInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296949
                    val thirdInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296970
                    val titleText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131297084
                    val fourthInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    val root = view as ConstraintLayout
                    // For group-server rows the binding's third and fourth slots receive the
                    // separator and label text; the single-server branch below passes its icon and
                    // icon frame there instead.
                    val binding = ConnectingDialogBinding(
                        root, tagList, separator, labelText, statusIcon,
                        firstInfoText, secondInfoText, thirdInfoText, titleText, fourthInfoText
                    )
                    return ServerItemViewHolder(this, binding)
                }
                // Same failure path as the header branch, naming the last ID looked up.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            3 -> {
                // Uses the same required-child checks as the group-server layout, except that the
                // separator and label are replaced by the icon and icon frame.
                val view = inflater.inflate(2131492961, parent, false)
                var missingId = 2131296453
                run {
                    ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout? ?: return@run
                    missingId = 2131296456
                    val tagList = ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@run
                    missingId = 2131296465
                    ViewBindings.findChildViewById<View>(view, missingId) as HorizontalScrollView? ?: return@run
                    missingId = 2131296601
                    val iconView = ViewBindings.findChildViewById<View>(view, missingId) as AppCompatImageView? ?: return@run
                    missingId = 2131296602
                    val iconFrame = ViewBindings.findChildViewById<View>(view, missingId) as FrameLayout? ?: return@run
                    missingId = 2131296879
                    val statusIcon = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
                    missingId = 2131296927
                    ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296941
                    val firstInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296944
                    val secondInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296949
                    val thirdInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131296970
                    val titleText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    missingId = 2131297084
                    val fourthInfoText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
                    val root = view as ConstraintLayout
                    val binding = ConnectingDialogBinding(
                        root, tagList, iconView, iconFrame, statusIcon,
                        firstInfoText, secondInfoText, thirdInfoText, titleText, fourthInfoText
                    )
                    // the byte marks the single-server layout
                    return ServerItemViewHolder(this, binding, 0.toByte())
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * Full bind: kind 0 fills the app row directly, kind 1 lets the holder for the row's view type
     * redraw it from its item.
     */
    override fun onBindViewHolder(holder: e0_2, position: Int) {
        when (kind) {
            0 -> bindServerItem(holder as CheckboxHolder, position)

            else -> {
                val serverHolder = holder as BaseServerViewHolder
                val item = getItem(position)
                serverHolder.bind(item as ListItem)
            }
        }
    }

    /**
     * Partial bind used when the diff produced payloads; only the first payload in the list is
     * applied.
     */
    override fun onBindViewHolder(holder: e0_2, position: Int, payloads: MutableList<Any>) {
        when (kind) {
            0 -> {
                val checkboxHolder = holder as CheckboxHolder
                // No payload means a full rebind of the app row.
                if (payloads.isEmpty()) {
                    bindServerItem(checkboxHolder, position)
                } else {
                    val payload = payloads.first()
                    // Only a CheckStatusChange payload is handled here, and it updates just the
                    // checkbox, leaving the icon and text as they were; any other payload changes
                    // nothing.
                    if (payload is CheckStatusChange) {
                        (checkboxHolder.binding.checkBox as AppCompatCheckBox).isChecked = payload.isSelected
                    }
                }
            }

            else -> {
                val serverHolder = holder as BaseServerViewHolder
                val payload = payloads.firstOrNull()
                // A payload goes to the holder's bindPayload; without one the holder rebinds the
                // whole item.
                if (payload != null) {
                    serverHolder.bindPayload(payload)
                } else {
                    val item = getItem(position)
                    serverHolder.bind(item as ListItem)
                }
            }
        }
    }

    /**
     * Binds an app row for kind 0: icon, name and package come from the item's app, then the
     * checkbox tint follows the mode, and the checked state comes from isSelected.
     */
    fun bindServerItem(holder: CheckboxHolder, position: Int) {
        val item = getItem(position) as AppListItem
        val binding = holder.binding
        (binding.iconView as AppCompatImageView).setImageDrawable(item.app.appIcon)
        (binding.nameText as AppCompatTextView).text = item.app.appName
        (binding.packageText as AppCompatTextView).text = item.app.packageName

        // The mode is read through the holder's parent adapter; any mode other than app-proxy and
        // system-proxy leaves whatever tint the recycled checkbox already had.
        val mode = holder.parentAdapter.clickCallback as AppMode
        val checkBox = binding.checkBox as AppCompatCheckBox
        if (mode == AppProxyMode) {
            val color = holder.itemView.context.getColor(2131100385)
            checkBox.buttonTintList = ColorStateList.valueOf(color)
        } else if (mode == SystemProxyMode) {
            val color = holder.itemView.context.getColor(2131100387)
            checkBox.buttonTintList = ColorStateList.valueOf(color)
        }

        (binding.checkBox as AppCompatCheckBox).isChecked = item.isSelected
    }
}
