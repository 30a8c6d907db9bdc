/*
 * Connects a TestServerAdapter.Holder1's country-icon and network-error fields to their child
 * views by id and type, and nulls them when unbinding.
 */
package com.galvino.vpn.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class TestServerAdapter$Holder1_ViewBinding implements Unbinder {
  private TestServerAdapter.Holder1 target;

  public TestServerAdapter$Holder1_ViewBinding(TestServerAdapter.Holder1 target, View source) {
    this.target = target;

    target.imgServerCountry = Utils.findRequiredViewAsType(source, R.id.img_server_country, "field 'imgServerCountry'", ImageView.class);
    target.imgNetError = Utils.findRequiredViewAsType(source, R.id.img_net_error, "field 'imgNetError'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestServerAdapter.Holder1 target = this.target;
    // Unbinding twice is rejected with an exception, because the first call already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgServerCountry = null;
    target.imgNetError = null;
  }
}
