/*
 * Fills a feedback text-message holder's loading spinner, error icon and body text from the item
 * view when constructed, and clears those fields again in unbind. Each lookup throws if no view
 * with that id exists or it has another type, and the message names the field.
 */
package com.galvino.vpn.ui.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class FeedbackListAdapter$Holder1_ViewBinding implements Unbinder {
  private FeedbackListAdapter.Holder1 target;

  public FeedbackListAdapter$Holder1_ViewBinding(FeedbackListAdapter.Holder1 target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", SpinKitView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackListAdapter.Holder1 target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.error = null;
    target.body = null;
  }
}
