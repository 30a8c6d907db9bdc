/*
 * Fills the main screen's feed list from locally stored messages and refreshes it again after a
 * remote config request returns a non-empty list. Each refresh rebuilds the adapter list from an
 * ObjectBox query and inserts a type-0 placeholder bean at a fixed spot.
 */
package com.galvino.vpn.ui.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.R;
import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.http.api.HttpUtil;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.MessageBean;
import com.galvino.vpn.model.MessageBean_;
import com.galvino.vpn.model.MessageConfig;
import com.galvino.vpn.ui.messages.adapter.MessageListAdapter;

import io.objectbox.query.Query;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedModule {

  private MessageListAdapter mAdapter;
  @BindView(R.id.feedRecyclerView) RecyclerView feedRecyclerView;
  private MainActivity mContext;

  public FeedModule(MainActivity context, View view) {
    this.mContext = context;
    ButterKnife.bind(this, view);
    init();
  }

  private void init() {
    feedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    feedRecyclerView.setAdapter(mAdapter = new MessageListAdapter(mContext));
  }

  /**
   * Clears and rebuilds the list on every call, so repeated refreshes never duplicate entries.
   */
  void refresh() {
    // type-1 messages that still have tips, newest first
    mAdapter.list.clear();
    Query<MessageBean> q = ModelStore.getInstance()
        .messageBox
        .query()
        .equal(MessageBean_.type, 1L)
        .greater(MessageBean_.tip_count, 0L)

        .orderDesc(MessageBean_.updated_at)
        .build();
    mAdapter.list.addAll(q.find());


    // a type-0 entry goes first when empty, otherwise after the first message
    if (mAdapter.list.size() <= 0) {

      mAdapter.list.add(new MessageBean(0));
    } else {

      mAdapter.list.add(1, new MessageBean(0));
    }

    mAdapter.notifyDataSetChanged();
  }

  void loadData() {
    // The local data appears right away, before the network reply arrives.
    refresh();

    HttpUtil.getMessageConfig(new Observer<BaseAppResponse<MessageConfig>>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(BaseAppResponse<MessageConfig> response) {

        // Only a reply with at least one config entry triggers a second refresh. An empty or null
        // list leaves the first result in place.
        if (response.data.getList() != null && response.data.getList().size() > 0) {
          refresh();
        }
      }

      @Override public void onError(Throwable e) {

      }

      @Override public void onComplete() {
      }
    });
  }
}
