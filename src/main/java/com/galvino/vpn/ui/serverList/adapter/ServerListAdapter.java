/*
 * Shows servers as grid cards with a flag, a name and a measured delay, and turns a tap into the
 * app-wide server choice. The owning screen fills the public list and makes the notify calls. A
 * tap logs analytics, stores the bean in the model store as the current server, then ends the host
 * activity with RESULT_OK. ItemDecoration spaces the cards for a two-column grid.
 */
package com.galvino.vpn.ui.serverList.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.App;
import com.galvino.vpn.R;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.ui.serverList.ServerListActivity;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.DisplayUtils;
import com.galvino.vpn.widgets.LoadingTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.Holder> {
    public List<MainConfig.ServerListBean> list = new ArrayList<>();
    private Context mContext;

    public ServerListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.server_list_item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Five density-independent pixels, converted once when the class is first used.
         */
        private static final int divider = DisplayUtils.dip2px(App.getContext(), 5);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Outer edges get a full divider and the shared middle gap gets half from each card,
            // so all gaps match. With a divider of 10, an even card gets left 10 and right 5, and
            // an odd card gets left 5 and right 10, which makes a middle gap of 10.
            int pos = parent.getChildAdapterPosition(view);
            int top = 0;
            int bottom = divider;
            int left;
            int right;
            // Only positions 0 and 1, the first row, get a top margin, and every card gets a
            // bottom one. A view being removed reports -1, so it takes the top margin and the odd
            // branch, because -1 % 2 is -1.
            if (pos < 2) {
                top = divider;
            }
            if (pos % 2 == 0) {
                left = divider;
                right = divider / 2;
            } else {
                left = divider / 2;
                right = divider;
            }
            outRect.set(left, top, right, bottom);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_server_country)
        ImageView imgServerCountry;
        @BindView(R.id.txt_server_address)
        TextView txtServerAddress;
        @BindView(R.id.loading_server_address)
        LoadingTextView loadingServerAddress;

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(MainConfig.ServerListBean bean) {
            String country = bean.getCountryIcon();
            // The default flag shows while the icon loads and stays if loading fails.
            Glide.with(mContext)
                    .load(country)
                    .centerCrop()
                    .placeholder(R.mipmap.ico_country_default)
                    .error(R.mipmap.ico_country_default)
                    .into(imgServerCountry);
            txtServerAddress.setText(bean.getName());
            // A delay of zero or more counts as a result and is formatted into the delay string,
            // for example 45; any negative value shows the timeout text.
            if (bean.getDelay() >= 0) {
                loadingServerAddress.setSuccessText(String.format(mContext.getString(R.string.delay), bean.getDelay()));
            } else {
                loadingServerAddress.setErrorText(mContext.getString(R.string.proxy_timeout));
            }

            itemView.setOnClickListener(v -> {

                Bundle bundle = new Bundle();

                // Joins host and port, so an address a with port 443 gives a:443.
                String serviceAddress = bean.getAddress().concat(":").concat(String.valueOf(bean.getPort()));
                bundle.putString("address", serviceAddress);

                bundle.putString("proxy", bean.getServerType());            // 代理类型
                bundle.putString("isp", bean.getIsp());                     // 运营商

                bundle.putInt("time", bean.getDelay());                       // 延迟值

                bundle.putString("name", bean.getName());

                // Only exactly -1 logs the forced-fail event; other negative delays still show as
                // timeouts but skip this log.
                if (bean.getDelay() == -1) {
                    AnalyticsUtil.logEvent("proxy_force_fail", new Bundle());
                }

                AnalyticsUtil.logEventClick("main_server_list_choose", bundle);

                // The server is saved before the activity closes, because the result intent
                // carries no server data.
                ModelStore.getInstance().setCurrentServer(bean);

                // mContext is the ServerListActivity that created this adapter, so setResult can
                // cast it to an Activity and finish it.
                ServerListActivity.setResult(mContext);
            });
        }
    }
}
