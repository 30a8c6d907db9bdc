/*
 * Fills a server row holder's flag image, name text and delay label from the inflated row by
 * layout id, and sets those fields and the holder reference to null on unbind.
 */
package com.galvino.vpn.ui.serverList.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.galvino.vpn.widgets.LoadingTextView;

public class ServerListAdapter$Holder_ViewBinding implements Unbinder {
  private ServerListAdapter.Holder target;

  public ServerListAdapter$Holder_ViewBinding(ServerListAdapter.Holder target, View source) {
    this.target = target;

    target.txtServerAddress = Utils.findRequiredViewAsType(source, R.id.txt_server_address, "field 'txtServerAddress'", TextView.class);
    // The delay label is cast to the app's LoadingTextView, so the element with this id must be
    // that class or a subclass.
    target.loadingServerAddress = Utils.findRequiredViewAsType(source, R.id.loading_server_address, "field 'loadingServerAddress'", LoadingTextView.class);
    target.imgServerCountry = Utils.findRequiredViewAsType(source, R.id.img_server_country, "field 'imgServerCountry'", ImageView.class);
  }

  @Override
  public void unbind() {
    ServerListAdapter.Holder target = this.target;
    // target is set to null before the fields, so this check catches a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtServerAddress = null;
    target.loadingServerAddress = null;
    target.imgServerCountry = null;
  }
}
