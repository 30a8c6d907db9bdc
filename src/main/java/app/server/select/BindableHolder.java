/*
 * Base view holder whose subclasses fill their views from an AutoSelectServerItem through bind.
 */
package app.server.select;

import android.view.View;

import recycler.BaseViewHolder;

public abstract class BindableHolder extends BaseViewHolder {
    public abstract void bind(AutoSelectServerItem item);

    public BindableHolder(View view) {
        super(view);
    }
}
