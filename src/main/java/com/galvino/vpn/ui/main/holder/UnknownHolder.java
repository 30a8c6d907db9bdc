/*
 * Fallback holder with no bound views that hides its item whenever refresh is called.
 */
package com.galvino.vpn.ui.main.holder;

import android.view.View;

public class UnknownHolder extends BaseHolder {

    public UnknownHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refresh() {
        itemView.setVisibility(View.GONE);
    }

    @Override
    void init() {

    }
}
