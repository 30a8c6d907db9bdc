/*
 * Connects a CompleteServerAdapter.Holder1's country-icon and name fields to the matching child
 * views of its item layout, and later clears them. The constructor looks up each required view by
 * id and type, and unbind releases both references.
 */
package com.galvino.vpn.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class CompleteServerAdapter$Holder1_ViewBinding implements Unbinder {
  private CompleteServerAdapter.Holder1 target;

  public CompleteServerAdapter$Holder1_ViewBinding(CompleteServerAdapter.Holder1 target,
      View source) {
    this.target = target;

    target.imgServerCountry = Utils.findRequiredViewAsType(source, R.id.img_server_country, "field 'imgServerCountry'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    CompleteServerAdapter.Holder1 target = this.target;
    // A second unbind finds the target already nulled and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgServerCountry = null;
    target.name = null;
  }
}
