/*
 * Base ViewHolder that stores the item view's context, binds the annotated subclass fields and
 * then calls init. Because of that order, subclasses can already use their bound views inside
 * init.
 */
package com.galvino.vpn.ui.main.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** Base: BaseHolder
 *      自定义ViewHolder基础抽象类 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    Context mContext;

    BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
        init();
    }

    public abstract void refresh();

    abstract void init();

    /**
     * Ignores viewType and parent, and always returns an UnknownHolder wrapping a new empty View.
     */
    public static BaseHolder builder(int viewType, Context context, ViewGroup parent) {
        return new UnknownHolder(new View(context));
    }
}
