/*
 * Binds a feedback image-message holder to its views, matching the text holder except that body is
 * an ImageView. The constructor fills the fields and unbind nulls them.
 */
package com.galvino.vpn.ui.feedback.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class FeedbackListAdapter$Holder2_ViewBinding implements Unbinder {
  private FeedbackListAdapter.Holder2 target;

  public FeedbackListAdapter$Holder2_ViewBinding(FeedbackListAdapter.Holder2 target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", SpinKitView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackListAdapter.Holder2 target = this.target;
    // The first unbind nulls target, so any later call fails here; each binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.error = null;
    target.body = null;
  }
}
