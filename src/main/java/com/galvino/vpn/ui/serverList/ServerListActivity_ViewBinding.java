/*
 * Binds the server list screen's exit button and grid view to its fields by layout id, and sets
 * them to null on unbind; unbinding twice throws.
 */
package com.galvino.vpn.ui.serverList;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvino.vpn.R;

public class ServerListActivity_ViewBinding implements Unbinder {
  private ServerListActivity target;

  @UiThread
  public ServerListActivity_ViewBinding(ServerListActivity target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view tree;
    // the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServerListActivity_ViewBinding(ServerListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or belongs to another view type, and the message
    // names the field.
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btnExit'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnExit = null;
    target.recyclerView = null;
  }
}
