/*
 * Shows the configured servers in a two-column grid and adds each server only when an RxJava
 * observer reports it from the proxy helper. loadData copies the server list from the shared model
 * store, empties the adapter and hands the copy to the helper; onNext then appends each server as
 * it is reported. initViews must run before loadData, because loadData uses mAdapter. Choosing a
 * server closes the screen with RESULT_OK through setResult, and the exit button just finishes it.
 */
package com.galvino.vpn.ui.serverList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galvino.vpn.R;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MainConfig;
import com.galvino.vpn.ui.base.BaseActivity;
import com.galvino.vpn.ui.serverList.adapter.ServerListAdapter;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ServerListActivity extends BaseActivity {

    @BindView(R.id.btn_exit)
    ImageView btnExit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Holds every configured server passed to measurement; the adapter's own list holds only the
     * servers reported so far, so the two can differ in size and order.
     */
    private List<MainConfig.ServerListBean> mList = new ArrayList<>();

    private ServerListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_list_activity;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The decoration's spacing assumes two columns, which matches the span count set below.
        recyclerView.addItemDecoration(new ServerListAdapter.ItemDecoration());
        mAdapter = new ServerListAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Both lists are cleared before the refill so that loading again shows no stale or
        // duplicate rows.
        mList.clear();
        mList.addAll(ModelStore.getInstance().getMainConfig().getServer_list());
        mAdapter.list.clear();
        mAdapter.notifyDataSetChanged();

        //测速
        new NetUtils.ProxyAllHelper(mList, proxyAbleObserver);
    }

    /**
     * onNext changes the adapter directly, so its calls must reach it on the UI thread; errors and
     * completion are ignored.
     */
    Observer<MainConfig.ServerListBean> proxyAbleObserver = new Observer<MainConfig.ServerListBean>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(MainConfig.ServerListBean bean) {
            mAdapter.list.add(bean);
            // Inserts one item at the last index: if three rows were present, the add makes four
            // and the new row goes in at position 3.
            mAdapter.notifyItemRangeInserted(mAdapter.list.size() - 1, 1);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    @Override
    protected void initListeners() {
        setOnClickListener(btnExit, v -> {
            AnalyticsUtil.logEventClick("main_server_list_exit", null);
            finish();
        });
    }

    /**
     * The result intent carries no server data, so the chosen server is read from the model store,
     * where the adapter saves it before calling this.
     */
    public static void setResult(Context context) {
        try {
            Intent intent = new Intent(context, ServerListActivity.class);
            // If context is not an Activity the cast throws, the catch swallows the exception and
            // the screen stays open.
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {

        }
    }

}
