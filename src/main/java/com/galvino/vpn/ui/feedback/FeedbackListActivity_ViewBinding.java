/*
 * Binds the activity's view fields to views found by id in a source view, and each lookup fails if
 * a view is missing or has the wrong type. unbind sets those fields back to null.
 */
package com.galvino.vpn.ui.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  public FeedbackListActivity_ViewBinding(FeedbackListActivity target) {
    // Without a source view, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackListActivity_ViewBinding(FeedbackListActivity target, View source) {
    this.target = target;

    target.editBody = Utils.findRequiredViewAsType(source, R.id.edit_body, "field 'editBody'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", TextView.class);
    target.btnImg = Utils.findRequiredViewAsType(source, R.id.btn_img, "field 'btnImg'", ImageView.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btnExit'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtToolDesc = Utils.findRequiredViewAsType(source, R.id.tool_desc, "field 'txtToolDesc'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ProgressLinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackListActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, later callbacks can test for unbound views, as getThreadConfig
    // does with txtToolDesc.
    target.editBody = null;
    target.btnSend = null;
    target.btnImg = null;
    target.btnExit = null;
    target.recyclerView = null;
    target.txtToolDesc = null;
    target.root = null;
  }
}
