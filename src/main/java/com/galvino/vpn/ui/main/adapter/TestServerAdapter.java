/*
 * Shows a row of server country icons, each dimmed with an error badge when its delay is negative.
 * Every row shares one click listener taken from MainActivity, attached once when the holder is
 * created. Rows read the public list directly when they are bound.
 */
package com.galvino.vpn.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.R;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.ui.main.MainActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TestServerAdapter extends RecyclerView.Adapter<TestServerAdapter.Holder> {
    public List<MainConfig.ServerListBean> list = new ArrayList<>();
    private MainActivity mContext;

    public TestServerAdapter(MainActivity mContext) {
        this.mContext = mContext;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder1(LayoutInflater.from(mContext).inflate(R.layout.main_item_server_list_test, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    abstract class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once at creation because it does not depend on the row's
            // server. The field is read at that moment, so a later change to it does not reach
            // existing holders.
            itemView.setOnClickListener(mContext.startServerListActivityListener);
        }

        abstract void setData(MainConfig.ServerListBean serverInfo);
    }

    class Holder1 extends Holder {
        @BindView(R.id.img_server_country)
        ImageView imgServerCountry;
        @BindView(R.id.img_net_error)
        ImageView imgNetError;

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
            // A negative delay such as -1 dims the icon to 20% and shows the error badge, while 0
            // or more restores full opacity. Both views are set in each branch because recycled
            // holders keep the previous row's state.
            if (serverInfo.getDelay() < 0) {
                imgServerCountry.setAlpha(0.2f);
                imgNetError.setVisibility(View.VISIBLE);
            } else {
                imgServerCountry.setAlpha(1f);
                imgNetError.setVisibility(View.GONE);
            }
        }
    }
}
