package app.server.select;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import common.ConfigStatusViews;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

/**
 * Shows one server item as an icon loaded from a URL next to its title.
 */
public final class ImageItemHolder extends BindableHolder {

    public final ConfigStatusViews views;

    public ImageItemHolder(View view) {
        super(view);
        // Child views are looked up once here, so bind only reuses them for each new item.
        this.views = ConfigStatusViews.bind(view);
    }

    @Override
    public final void bind(AutoSelectServerItem item) {
        ConfigStatusViews configStatusViews = this.views;

        AppCompatImageView appCompatImageView = (AppCompatImageView) configStatusViews.iconView;
        ImageLoader imageLoader = Coil.imageLoader(appCompatImageView.getContext());
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(appCompatImageView.getContext());
        // The icon URL is the request data and the image view is the target; the request is built
        // only after the target and the crossfade are set.
        requestBuilder.data(item.getIconUrl());
        requestBuilder.target(appCompatImageView);
        requestBuilder.crossfade(true);
        // Loading is asynchronous; the title below is set at once, before the icon arrives.
        imageLoader.enqueue(requestBuilder.build());

        ((AppCompatTextView) configStatusViews.titleView).setText(item.getTitle());
    }
}
