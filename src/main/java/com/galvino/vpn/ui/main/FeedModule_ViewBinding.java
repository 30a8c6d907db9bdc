/*
 * Fills FeedModule's feed RecyclerView from the given view by id and clears it on unbind. The
 * lookup throws if the view is missing or of another type.
 */
package com.galvino.vpn.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class FeedModule_ViewBinding implements Unbinder {
  private FeedModule target;

  public FeedModule_ViewBinding(FeedModule target, View source) {
    this.target = target;

    target.feedRecyclerView = Utils.findRequiredViewAsType(source, R.id.feedRecyclerView, "field 'feedRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedModule target = this.target;
    // Target is nulled before the field, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedRecyclerView = null;
  }
}
