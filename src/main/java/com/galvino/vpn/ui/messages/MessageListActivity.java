/*
 * Lists stored messages newest first in a vertical RecyclerView with 500 ms add and remove
 * animations. Rows come from the local ObjectBox message box. They are loaded during initData and
 * again whenever a message-config request returns a non-empty list. The exit button closes the
 * screen.
 */
package com.galvino.vpn.ui.messages;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galvino.vpn.R;
import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.http.api.HttpUtil;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MessageBean;
import com.galvino.vpn.model.MessageBean_;
import com.galvino.vpn.model.MessageConfig;
import com.galvino.vpn.ui.base.BaseActivity;
import com.galvino.vpn.ui.messages.adapter.MessageListAdapter;

import io.objectbox.query.Query;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MessageListActivity extends BaseActivity {
    @BindView(R.id.btn_exit)
    ImageView btnExit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MessageListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500);         //加一个item动画时长
        defaultItemAnimator.setRemoveDuration(500);      //移除一个item动画时长
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageListAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Subscription, error and completion callbacks do nothing, so a failed request leaves the
        // list unchanged.
        HttpUtil.getMessageConfig(new Observer<BaseAppResponse<MessageConfig>>() {
            @Override
            public void onSubscribe(final Disposable disposable) {

            }

            @Override
            public void onNext(final BaseAppResponse<MessageConfig> messageConfirBaseAppResponse) {
                // The response list only decides whether to refresh; the rows shown are re-read
                // from the message box, not taken from the response.
                if (messageConfirBaseAppResponse.data.getList() != null && messageConfirBaseAppResponse.data.getList().size() > 0) {
                    refresh();
                }
            }

            @Override
            public void onError(final Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Clearing before refilling stops rows from earlier loads from piling up. notifyDataSetChanged
     * redraws the whole list, so the 500 ms add and remove animations set in initViews are not
     * played for it.
     */
    private void refresh() {
        mAdapter.list.clear();
        Query<MessageBean> msgQuery = ModelStore.getInstance().messageBox.query().orderDesc(MessageBean_.updated_at).build();
        mAdapter.list.addAll(msgQuery.find());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // This uses mAdapter, so initViews must have run before it.
        refresh();
    }

    @Override
    protected void initListeners() {
        btnExit.setOnClickListener((view) -> {
            finish();
        });
    }
}
