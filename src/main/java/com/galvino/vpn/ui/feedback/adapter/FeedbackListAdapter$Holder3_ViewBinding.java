/*
 * Fills a feedback reply holder's container, body text, avatar image, name and position views from
 * the item view by id when constructed. The unbind method clears all five fields. A missing or
 * wrongly typed view makes the constructor throw, with the field named in the message.
 */
package com.galvino.vpn.ui.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class FeedbackListAdapter$Holder3_ViewBinding implements Unbinder {
  private FeedbackListAdapter.Holder3 target;

  public FeedbackListAdapter$Holder3_ViewBinding(FeedbackListAdapter.Holder3 target, View source) {
    this.target = target;

    target.con = Utils.findRequiredViewAsType(source, R.id.con, "field 'con'", LinearLayout.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackListAdapter.Holder3 target = this.target;
    // Clearing target first makes a repeated unbind throw rather than silently null the holder's
    // views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.con = null;
    target.body = null;
    target.avatar = null;
    target.name = null;
    target.position = null;
  }
}
