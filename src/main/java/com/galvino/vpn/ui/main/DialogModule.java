/*
 * Builds the main screen's dialogs with the lovelydialog library, using the activity as the
 * context. The forbid, network and all-fail dialogs also log an analytics show event. Only the
 * update dialog keeps state: it appears once per module instance unless forced.
 */
package com.galvino.vpn.ui.main;

import android.content.Context;
import android.view.View;

import com.galvino.vpn.R;
import com.galvino.vpn.ad.AdListener;
import com.galvino.vpn.ad.AdMobBannerWrapper;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.PackageUtils;
import com.google.android.gms.ads.AdView;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class DialogModule {

  private Context mContext;

  /**
   * Built by createDisconnectDialog but not shown there. Callers show it later and must create it
   * first.
   */
  public LovelyCustomDialog dialogDisconnect;

  private boolean updateShown = false;

  public DialogModule(MainActivity context) {
    this.mContext = context;
  }

  /**
   * The first listener runs on the yes button and the second on the no button. Both pass true, so
   * either click also closes the dialog.
   */
  void createDisconnectDialog(View.OnClickListener listener, View.OnClickListener listener1) {

    dialogDisconnect = new LovelyCustomDialog(mContext).setView(R.layout.dialog_disconnect)
        .setTopColorRes(R.color.colorAccent)
        .setMessage(R.string.confirm_disconnect)
        .configureView(v -> {

          AdView adView = v.findViewById(R.id.adView);

          // Each time the view is configured, an AdMob banner is attached to the layout's adView.
          new AdMobBannerWrapper(adView, new AdListener("admob", "disconnect"));
        })
        .setIcon(R.mipmap.ico_warning)
        .setListener(R.id.ld_btn_yes, true, listener)
        .setListener(R.id.ld_btn_no, true, listener1);
  }

  void showForbidDialog(String msg) {
    AnalyticsUtil.logEventShow("main_dialog_china_forbid", null);
    // The dialog cannot be cancelled and has no buttons, so it stays up until code elsewhere
    // dismisses it.
    new LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL).setCancelable(
        false)
        .setTopColorRes(R.color.colorAccent)
        .setIcon(R.mipmap.main_btn_connected)
        .setTitle(R.string.forbid)
        .setMessage(msg)
        .show();
  }

  void showNetWorkDialog() {

    AnalyticsUtil.logEventShow("main_dialog_network_unable", null);
    new LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(
        R.color.colorAccent)
        .setButtonsColorRes(R.color.colorPrimaryDark)
        .setIcon(R.mipmap.ico_net_error)
        .setMessage(R.string.net_unable)
        .setNegativeButton(android.R.string.no, null)
        .show();
  }

  void showAllFailDialog() {

    AnalyticsUtil.logEventShow("main_dialog_proxy_all_fail", null);
    new LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(
        R.color.colorAccent)
        .setButtonsColorRes(R.color.colorPrimaryDark)
        .setIcon(R.mipmap.ico_net_error)
        .setMessage(R.string.proxy_all_failed)
        .setNegativeButton(android.R.string.no, null)
        .show();
  }

  /**
   * Only the positive button runs the given listener. The negative button just closes the dialog.
   */
  void showForceDialog(View.OnClickListener listener) {

    new LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(
        R.color.colorAccent)
        .setButtonsColorRes(R.color.colorPrimaryDark)
        .setIcon(R.mipmap.ico_warning)
        .setMessage(R.string.server_timeout)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.no, null)
        .show();
  }

  void showUpdateDialog(String desc, boolean force) {
    // Example: a first call with force false shows the dialog and sets updateShown, so a second
    // non-forced call does nothing. A forced call always shows.
    if (force || !updateShown) {

      new LovelyCustomDialog(mContext).setView(R.layout.dialog_update)
          .setCancelable(false)
          .setTitle(mContext.getResources().getString(R.string.update_tips))
          .setTopColorRes(R.color.colorAccent)
          .setMessage(desc)
          .configureView(v -> {
            View btnNo = v.findViewById(R.id.ld_btn_no);
            // A forced update hides the no button, leaving no way to skip it.
            if (force) {

              btnNo.setVisibility(View.GONE);
            } else {
              btnNo.setVisibility(View.VISIBLE);
            }
          })

          .setIcon(R.mipmap.ic_update)
          .setListener(R.id.ld_btn_yes, !force, btn -> PackageUtils.goToGooogleStore(mContext))
          .setListener(R.id.ld_btn_no, !force, null)
          .show();

      updateShown = true;
    }
  }
}
