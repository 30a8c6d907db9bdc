/*
 * Shows SelectedApp icons in a RecyclerView. The ListAdapter compares lists with the supplied
 * DiffUtil callback, and onCreateViewHolder inflates one row per holder. onBindViewHolder has Coil
 * load each item's iconUrl into that row's icon view.
 */
package app.proxy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import app.server.select.SelectedApp
import coil.Coil
import coil.request.ImageRequest
import com.galvino.vpn.R

class ImageListAdapter(diffCallback: DiffUtil.ItemCallback<SelectedApp>) :
    androidx.recyclerview.widget.ListAdapter<app.server.select.SelectedApp, app.proxy.ImageViewHolder>(
        diffCallback
    ) {

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = getItem(position)
        val imageView = holder.binding!!.icon as AppCompatImageView
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .apply {
                data(item.iconUrl)
                target(imageView)
                crossfade(true)
            }
            .build()
        // Enqueueing returns at once, and the image arrives later with a crossfade. A recycled row
        // simply gets a new request for its new item.
        imageLoader.enqueue(request)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_check_box_icon,
                parent,
                false
            )
        )
    }
}
