/*
 * Looks up the four text views of a message row by layout id, casts each to TextView and stores it
 * in the holder's fields; unbind drops them and the holder reference.
 */
package com.galvino.vpn.ui.messages.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class MessageListAdapter$Holder1_ViewBinding implements Unbinder {
  private MessageListAdapter.Holder1 target;

  public MessageListAdapter$Holder1_ViewBinding(MessageListAdapter.Holder1 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated row or belongs to another view
    // type, so the row layout must hold all four ids.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.Holder1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw at the check above.
    this.target = null;

    target.time = null;
    target.title = null;
    target.desc = null;
    target.tip = null;
  }
}
