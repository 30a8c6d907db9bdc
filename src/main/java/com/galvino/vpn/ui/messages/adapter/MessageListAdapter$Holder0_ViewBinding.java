/*
 * Binds the ad banner view of a message-list ad row into its holder by layout id, and clears that
 * field and the holder reference on unbind.
 */
package com.galvino.vpn.ui.messages.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.google.android.gms.ads.AdView;

public class MessageListAdapter$Holder0_ViewBinding implements Unbinder {
  private MessageListAdapter.Holder0 target;

  public MessageListAdapter$Holder0_ViewBinding(MessageListAdapter.Holder0 target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.Holder0 target = this.target;
    // A second unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
