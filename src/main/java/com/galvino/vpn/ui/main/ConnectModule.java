/*
 * Drives the main screen's connect button and the labels beside it through a connect or disconnect
 * cycle. A click goes to the activity's connectListener. The activity then calls startConnect or
 * startDisconnect to show the spinner, and onConnected or onDisconnected to swap the icon,
 * selected state and IP/speed labels.
 */
package com.galvino.vpn.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.R;
import com.galvino.vpn.http.api.ModelStore;
import com.github.ybq.android.spinkit.SpinKitView;

public class ConnectModule {

  @BindView(R.id.txt_ip) TextView txtIp;

  @BindView(R.id.txt_speed) TextView txtSpeed;

  @BindView(R.id.btn_connect_loading) SpinKitView btnConnectLoading;

  @BindView(R.id.btn_connect_ico) ImageView btnConnectIco;

  @BindView(R.id.btn_connect) FrameLayout btnConnect;

  private MainActivity mContext;

  public ConnectModule(MainActivity context, View view) {
    this.mContext = context;
    ButterKnife.bind(this, view);

    init();
  }

  public void init() {

    // The listener field is read at click time, so the activity may assign connectListener after
    // this module is built.
    btnConnect.setOnClickListener(view -> mContext.connectListener.onClick(view));
  }

  void setSpeedText(String speedString) {
    txtSpeed.setVisibility(View.VISIBLE);
    txtSpeed.setText(speedString);
  }

  void startConnect() {
    showLoading();
  }

  void onConnected() {
    btnConnectIco.setImageResource(R.mipmap.ic_connected);
    hideLoading();

    btnConnect.setSelected(true);
    txtIp.setVisibility(View.VISIBLE);
    txtIp.setText(String.format(mContext.getString(R.string.ip_virtual),
        ModelStore.getInstance().getCurrentServer().getAddress()));
    txtSpeed.setVisibility(View.VISIBLE);
  }

  void startDisconnect() {

    showLoading();
  }

  void onDisconnected() {

    btnConnectIco.setImageResource(R.mipmap.ic_connect_black);
    hideLoading();

    btnConnect.setSelected(false);
    txtIp.setVisibility(View.GONE);
    txtSpeed.setVisibility(View.GONE);
  }

  private void showLoading() {

    // Disabling the button blocks repeated taps until onConnected or onDisconnected calls
    // hideLoading.
    btnConnect.setEnabled(false);

    btnConnectIco.setVisibility(View.GONE);

    btnConnectLoading.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {

    btnConnect.setEnabled(true);
    btnConnectIco.setVisibility(View.VISIBLE);
    btnConnectLoading.setVisibility(View.GONE);
  }
}
