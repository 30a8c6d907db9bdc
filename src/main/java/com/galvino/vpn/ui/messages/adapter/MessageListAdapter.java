/*
 * Shows MessageBean items in a RecyclerView and picks one of two row layouts per item from the
 * bean's type. Type 1 rows show time, title, description and an unread badge; every other type
 * gets an ad banner row with nothing bound to it. Callers fill the public list and call notify
 * themselves. Tapping a type 1 row that has unread items sends a read call, zeroes the count,
 * stores the bean and redraws that row, then may open the feedback screen.
 */
package com.galvino.vpn.ui.messages.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.AppGlobal;
import com.galvino.vpn.R;
import com.galvino.vpn.ad.AdListener;
import com.galvino.vpn.ad.AdMobBannerWrapper;
import com.galvino.vpn.http.api.HttpUtil;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MessageBean;
import com.galvino.vpn.ui.feedback.FeedbackListActivity;
import com.galvino.vpn.utils.TimeUtils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    /**
     * Public and changed by callers; item count and binding read it live, so every change must be
     * followed by a notify call.
     */
    public List<MessageBean> list = new ArrayList<>();
    private Context mContext;

    public MessageListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns bean.getType(), so only type 1 gets the text row; any other
        // value, such as 0 or 2, gets the ad row.
        if (viewType == 1) {
            return new Holder1(LayoutInflater.from(mContext).inflate(R.layout.message_list_item_server_1, parent, false));
        } else {
            return new Holder0(LayoutInflater.from(mContext).inflate(R.layout.message_list_item_server_0, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.setData(list.get(position));
    }


    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    abstract class Holder extends RecyclerView.ViewHolder {


        Holder(View itemView) {
            super(itemView);
            // Binding here fills the @BindView fields before a subclass constructor body runs, and
            // Holder0 relies on this to use adView.
            ButterKnife.bind(this, itemView);
        }

        abstract void setData(MessageBean bean);
    }

    class Holder0 extends Holder {
        @BindView(R.id.adView)
        AdView adView;

        Holder0(View itemView) {
            super(itemView);
            // The wrapper is created once per holder, not on each bind, and the instance is not
            // kept in a field.
            new AdMobBannerWrapper(adView, new AdListener("admob", "main_bottom"));
        }


        @Override
        void setData(MessageBean bean) {

        }
    }


    class Holder1 extends Holder {
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.tip)
        TextView tip;

        Holder1(View itemView) {
            super(itemView);
        }

        @Override
        void setData(MessageBean bean) {
            int tip_count = bean.getTip_count();
            // A zero or negative count hides the badge with GONE, so it takes no space in the row.
            if (tip_count > 0) {
                tip.setText(String.valueOf(bean.getTip_count()));
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }

            long updated_at = bean.getUpdated_at();
            // updated_at is read as seconds and scaled to milliseconds before formatting; for
            // example, 90 becomes 90000.
            long mills = updated_at * 1000;
            String date = TimeUtils.milliseconds2String(mills);

            time.setText(date);
            title.setText(bean.getTitle());
            desc.setText(bean.getDesc());
            // A new listener is set on each bind and captures this bean, so a recycled row acts on
            // the item it now shows.
            itemView.setOnClickListener(v -> {
                if (bean.getTip_count() > 0) {
                    HttpUtil.readMessage(String.valueOf(bean.getId()));
                    bean.setTip_count(0);
                    ModelStore.getInstance().messageBox.put(bean);
                    // The row index is found in the list when the click happens, because the bound
                    // position may have shifted since binding.
                    notifyItemChanged(list.indexOf(bean));
                }
                // Link type 1 with a non-empty address opens the feedback list; for other link
                // types a tap does nothing beyond the read step.
                if (bean.getLink_type() == 1) {//1工单
                    if (!TextUtils.isEmpty(bean.getLink_addr())) {
                        Intent intent = new Intent(mContext, FeedbackListActivity.class);
                        // The address must be a decimal integer string, because parseInt throws
                        // NumberFormatException for anything else, such as "12a".
                        intent.putExtra(AppGlobal.INTENT_TID, Integer.parseInt(bean.getLink_addr()));
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

}
