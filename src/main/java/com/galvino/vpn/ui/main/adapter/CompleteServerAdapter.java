/*
 * Drives a horizontal list of servers on the main screen. Each row shows a Glide-loaded country
 * icon and the server name. The row equal to the store's current server is marked selected and
 * passes its icon to the ServerModule as a background. Tapping a row logs an analytics event,
 * hands the server to MainActivity and asks the ServerModule to scroll. It then either reloads a
 * running VPN or fires the activity's connect listener, and finally rebinds every row.
 * ItemDecoration pads the first and last items so they can rest centred on screen, with
 * half-divider gaps everywhere else.
 */
package com.galvino.vpn.ui.main.adapter;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.App;
import com.galvino.vpn.R;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.ui.main.MainActivity;
import com.galvino.vpn.ui.main.ServerModule;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.DisplayUtils;
import com.galvino.vpn.utils.VPNUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CompleteServerAdapter extends RecyclerView.Adapter<CompleteServerAdapter.Holder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so any change to it needs a notify call
     * before the list redraws.
     */
    public List<MainConfig.ServerListBean> list = new ArrayList<>();
    private MainActivity mContext;
    private ServerModule mServer;

    //dp为单位
    public static final float DIVIDER = 20f;
    /**
     * ItemDecoration subtracts this width from the screen width to centre the end items, so the
     * centring is only exact when it equals the laid-out item width.
     */
    public static final float ITEM_WIDTH = 140f;

    public CompleteServerAdapter(MainActivity mContext, ServerModule serverModule) {
        this.mContext = mContext;
        this.mServer = serverModule;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored and every row gets a Holder1.
        return new Holder1(LayoutInflater.from(mContext).inflate(R.layout.main_item_server_list_complete, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * ButterKnife.bind runs in this base constructor but resolves the binding for the runtime
     * class, so a Holder1's annotated fields are filled before its own constructor body runs.
     */
    abstract class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        abstract void setData(MainConfig.ServerListBean serverInfo);
    }

    class Holder1 extends Holder {
        @BindView(R.id.img_server_country)
        ImageView imgServerCountry;
        @BindView(R.id.name)
        TextView name;

        Holder1(View itemView) {
            super(itemView);
        }

        @Override
        void setData(MainConfig.ServerListBean serverInfo) {
            Glide.with(mContext)
                    .load(serverInfo.getCountryIcon())
                    .centerCrop()
                    .placeholder(R.mipmap.ico_country_default)
                    .error(R.mipmap.ico_country_default)
                    .into(imgServerCountry);
            name.setText(serverInfo.getName());
            // Selection uses equals, so it depends on how ServerListBean defines equality. Every
            // branch sets the selected state explicitly because a recycled row keeps the state
            // from its previous server.
            if (ModelStore.getInstance().getCurrentServer() != null) {
                if (ModelStore.getInstance().getCurrentServer().equals(serverInfo)) {
                    mServer.setBackground(serverInfo.getCountryIcon());
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            } else {
                itemView.setSelected(false);
            }
            // The listener is replaced on every bind and captures this bind's serverInfo, so a
            // recycled row acts on the server it currently shows.
            itemView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                // The address is logged as host and port joined by a colon; for example, host
                // "host" with port 443 gives "host:443".
                bundle.putString("address", serverInfo.getAddress().concat(":").concat(String.valueOf(serverInfo.getPort())));
                bundle.putString("proxy", serverInfo.getServerType());
                bundle.putString("isp", serverInfo.getIsp());
                bundle.putInt("time", serverInfo.getDelay());
                bundle.putString("name",serverInfo.getName());
                AnalyticsUtil.logEventClick("main_server_choose", bundle);

                mContext.setSelectServer(serverInfo);

                //滚动居中
                int position = list.indexOf(serverInfo);
                if (position == 0 || position == list.size() - 1) {
                    mServer.completeScrollToRightPosition();
                } else {
                    mServer.completeScrollToRightPosition();
                }
                // With a running VPN the tunnel is reloaded so the newly chosen server takes
                // effect. Otherwise the activity's connect listener is invoked with the clicked
                // row view.
                if (VPNUtils.getInstance().isVPNAlive) {
                    //刷新vpn
                    VPNUtils.getInstance().reloadVPN(mContext);
                } else {
                    mContext.connectListener.onClick(v);
                }
                // This rebinds every row, so the selected state and the ServerModule background
                // are recomputed from the store's current server.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * The static class reads the screen width and the adapter's count on each call, so it needs
     * the RecyclerView to already have an adapter.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return -1 for a view with no adapter position. Such a
            // view gets end padding only when the adapter is empty, and the middle gaps otherwise.
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();

            if (position == 0) {
                // Half the leftover width lets the first item start centred. For example, with a
                // 1080 px screen and dip2px giving 420 for 140 dp, left is (1080 - 420) / 2 = 330.
                int left = DisplayUtils.getDisplayWidth(App.getContext()) - DisplayUtils.dip2px(App.getContext(), ITEM_WIDTH);
                left = left / 2;
                outRect.set(left, 0, DisplayUtils.dip2px(App.getContext(), DIVIDER / 2), 0);
            } else {
                // The predecrement lowers only the local count, turning it into the last index.
                // With a single item, position 0 matches the first branch, so it gets the large
                // left inset but only a half-divider on the right.
                if (position == --count) {
                    int right = DisplayUtils.getDisplayWidth(App.getContext()) - DisplayUtils.dip2px(App.getContext(), ITEM_WIDTH);
                    right = right / 2;
                    outRect.set(DisplayUtils.dip2px(App.getContext(), DIVIDER / 2), 0, right, 0);
                } else {
                    outRect.set(DisplayUtils.dip2px(App.getContext(), DIVIDER / 2), 0, DisplayUtils.dip2px(App.getContext(), DIVIDER / 2), 0);
                }
            }
        }
    }
}
