/*
 * Fills ConnectModule's IP and speed labels, loading spinner, button icon and button frame from
 * the given view by id. The unbind method releases all five. Each lookup throws if its view is
 * missing or has another type.
 */
package com.galvino.vpn.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class ConnectModule_ViewBinding implements Unbinder {
  private ConnectModule target;

  public ConnectModule_ViewBinding(ConnectModule target, View source) {
    this.target = target;

    target.txtIp = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIp'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txt_speed, "field 'txtSpeed'", TextView.class);
    target.btnConnectLoading = Utils.findRequiredViewAsType(source, R.id.btn_connect_loading, "field 'btnConnectLoading'", SpinKitView.class);
    target.btnConnectIco = Utils.findRequiredViewAsType(source, R.id.btn_connect_ico, "field 'btnConnectIco'", ImageView.class);
    target.btnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'btnConnect'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ConnectModule target = this.target;
    // Because target is cleared before the fields, calling unbind a second time throws rather than
    // nulling the module's views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtIp = null;
    target.txtSpeed = null;
    target.btnConnectLoading = null;
    target.btnConnectIco = null;
    target.btnConnect = null;
  }
}
