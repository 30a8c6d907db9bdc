/*
 * Shows one feedback conversation: it either creates a new thread on the server from a description
 * passed in the intent, or loads an existing thread by id, then lists that thread's messages from
 * the local store and lets the user send text or picked images. initData chooses between
 * putFeedbackThread and getThreadConfig, and both end by calling refresh, which reloads
 * mAdapter.list from the store for the current tid. Outgoing messages are saved and shown at once.
 * Their status field is then rewritten from the upload or server reply, and their row is redrawn.
 * The tid field is state shared by every query, new message and request.
 */
package com.galvino.vpn.ui.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galvino.vpn.AppGlobal;
import com.galvino.vpn.R;
import com.galvino.vpn.firebase.StorageManager;
import com.galvino.vpn.http.BaseAppResponse;
import com.galvino.vpn.http.api.HttpUtil;
import com.galvino.vpn.http.api.ModelStore;
import com.galvino.vpn.model.FeedbackConfig;
import com.galvino.vpn.model.FeedbackCreate;
import com.galvino.vpn.model.FeedbackMessageBean;
import com.galvino.vpn.model.FeedbackMessageBean_;
import com.galvino.vpn.model.FeedbackThreadBean;
import com.galvino.vpn.model.FeedbackThreadBean_;
import com.galvino.vpn.ui.base.BaseActivity;
import com.galvino.vpn.ui.feedback.adapter.FeedbackListAdapter;
import com.galvino.vpn.utils.AnalyticsUtil;
import com.galvino.vpn.utils.CommonUtils;
import com.galvino.vpn.utils.DisplayUtils;
import com.galvino.vpn.utils.pick.PickImageManager;
import com.google.android.gms.tasks.Task;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import io.objectbox.query.Query;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FeedbackListActivity extends BaseActivity {
    /**
     * Thread id; it is 0 or less until a thread is known, and it takes the server's id once
     * putFeedbackThread succeeds.
     */
    private int tid;
    @BindView(R.id.edit_body)
    EditText editBody;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.btn_img)
    ImageView btnImg;
    @BindView(R.id.btn_exit)
    ImageView btnExit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tool_desc)
    TextView txtToolDesc;
    @BindView(R.id.root)
    ProgressLinearLayout root;
    private FeedbackListAdapter mAdapter;
    /**
     * Builds a type 1 message from the typed text, with the current time in seconds cast to int,
     * and clears the field before sending; the send button is hidden while the field is empty (see
     * afterTextChanged).
     */
    private View.OnClickListener sendListener = v -> {
        String input = editBody.getText().toString();
        editBody.setText("");
        FeedbackMessageBean bean = new FeedbackMessageBean(tid, 1, input,
                (int) (System.currentTimeMillis() / 1000));

        // Status 0 on creation; the reply handled in sendMessage later sets it to 2 on success or
        // 1 on failure.
        bean.setStatus(0);
        sendMessage(bean);
        DisplayUtils.hideKeyboard(recyclerView);
    };
    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            PickImageManager.getInstance().pick(FeedbackListActivity.this, path -> {
                // An empty or null path from the picker means nothing was chosen, so no message is
                // made.
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                // Image messages are type 2 with an empty body; sendImg fills the body with the
                // uploaded file's URI before the message is posted.
                FeedbackMessageBean bean = new FeedbackMessageBean(tid, 2, "",
                        (int) (System.currentTimeMillis() / 1000));
                bean.setImagePath(path);
                bean.setStatus(0);
                // Stored before the upload starts, so the message has a saved row whose status
                // sendImg later rewrites.
                ModelStore.getInstance().feedbackMessageBox.put(bean);
                sendImg(bean);
                // Appended here, so sendImg's callbacks find the bean with indexOf, and
                // sendMessage later finds it already listed and only redraws it.
                mAdapter.list.add(bean);
                mAdapter.notifyItemInserted(mAdapter.list.size() - 1);
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initViews( Bundle bundle ) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages in view, since they are appended last.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FeedbackListAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Replaces the adapter list with every stored message for tid, in the order the query returns
     * them. With isRead true, any message whose status is neither 1 nor 2 (for example a fresh 0)
     * is set to 1 and saved. refresh(false) rewrites no status and is used right after server
     * messages were stored with status 2.
     */
    private void refresh( boolean isRead ) {
        mAdapter.list.clear();
        Query<FeedbackMessageBean> query =
                ModelStore.getInstance().feedbackMessageBox.query().equal(FeedbackMessageBean_.tid, tid).build();
        mAdapter.list.addAll(query.find());
        if (isRead) {
            for (FeedbackMessageBean feedbackMessageBean : mAdapter.list) {
                if (feedbackMessageBean.getStatus() != 2
                        && feedbackMessageBean.getStatus() != 1) {
                    feedbackMessageBean.setStatus(1);
                    ModelStore.getInstance().feedbackMessageBox.put(feedbackMessageBean);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void initData() {
        // A missing extra defaults to 0, which takes the new-thread path.
        tid = getIntent().getIntExtra(AppGlobal.INTENT_TID, 0);
        if (tid <= 0) {
            String desc = getIntent().getStringExtra(AppGlobal.INTENT_DESC);
            // With neither a thread id nor a description there is nothing to show, so the screen
            // closes.
            if (TextUtils.isEmpty(desc)) {
                finish();
                return;
            }
            // The loading view stays up until the create request ends in content or an error view.
            root.showLoading();
            putFeedbackThread(desc);
            return;
        }
        getThreadConfig();
    }

    /**
     * Asks the server to create a thread from desc, sending the current time in seconds as
     * timestamp.
     */
    private void putFeedbackThread( String desc ) {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("desc", desc);
        HttpUtil.putFeedbackThread(params).subscribe(new Observer<BaseAppResponse<FeedbackCreate>>() {
            @Override
            public void onSubscribe( Disposable d ) {

            }

            @Override
            public void onNext( BaseAppResponse<FeedbackCreate> baseAppResponse ) {
                // The reply can arrive after the screen has closed, and views are not touched
                // then.
                if (CommonUtils.isActivityFinished(FeedbackListActivity.this)) {
                    return;
                }
                // A reply without a thread closes the screen instead of showing an empty
                // conversation.
                if (baseAppResponse == null || baseAppResponse.data == null
                        || baseAppResponse.data.getThread() == null) {
                    finish();
                } else {
                    // The reply's message, thread and feedback message are stored before tid
                    // switches to the new thread's id, so the refresh that follows finds the
                    // stored feedback message.
                    ModelStore.getInstance().messageBox.put(baseAppResponse.data.getMessage());
                    ModelStore.getInstance().feedbackThreadBox.put(baseAppResponse.data.getThread());
                    ModelStore.getInstance().feedbackMessageBox.put(baseAppResponse.data.getFeedback_message());
                    tid = baseAppResponse.data.getThread().getId();
                    refresh(true);
                    txtToolDesc.setText(baseAppResponse.data.getThread().getDesc());
                    root.showContent();
                    editBody.requestFocus();
                    DisplayUtils.showKeyBoard(editBody);
                }
            }

            @Override
            public void onError( Throwable e ) {
                if (CommonUtils.isActivityFinished(FeedbackListActivity.this)) {
                    return;
                }
                // On failure the error view's button opens an email intent instead of retrying the
                // request.
                root.showError(R.mipmap.ic_resend,
                        getString(R.string.feedback_error_title),
                        getString(R.string.feedback_error_content),
                        getString(R.string.feedback_error_button)
                        , v -> {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type restricts the chooser to apps that take
                            // mail; the recipient and subject come from string resources.
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title));
                            i.putExtra(Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(i, getString(R.string.invite_email)));
                        });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows the stored messages at once with refresh(true), then asks the server for the thread
     * and its messages. The stored thread's updated_at goes as timestamp, or 0 when the thread is
     * not stored yet.
     */
    private void getThreadConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        FeedbackThreadBean bean = ModelStore.getInstance().feedbackThreadBox.query().equal(FeedbackThreadBean_.id,
                tid).build().findFirst();
        if (bean != null) {
            txtToolDesc.setText(bean.getDesc());
            params.put("timestamp", bean.getUpdated_at());
        } else {
            params.put("timestamp", 0);
        }
        refresh(true);
        HttpUtil.getFeedbackMessage(params).subscribe(new Observer<BaseAppResponse<FeedbackConfig>>() {
            @Override
            public void onSubscribe( Disposable d ) {

            }

            @Override
            public void onNext( BaseAppResponse<FeedbackConfig> baseAppResponse ) {
                // Unsuccessful or empty replies leave the list from refresh(true) as it is.
                if (!baseAppResponse.isSuccess() || baseAppResponse.data == null) {
                    return;
                }
                FeedbackThreadBean thread = baseAppResponse.data.getThread();
                if (thread == null) {
                    return;
                }
                FeedbackThreadBean feedbackThreadBean = ModelStore.getInstance().feedbackThreadBox.query().equal(FeedbackThreadBean_.id, thread.getId()).build().findFirst();
                if (feedbackThreadBean != null) {
                    // Reusing the stored objectID makes put overwrite the existing row instead of
                    // adding a second copy of the same thread.
                    thread.objectID = feedbackThreadBean.objectID;
                    ModelStore.getInstance().feedbackThreadBox.put(thread);
                } else {
                    ModelStore.getInstance().feedbackThreadBox.put(thread);
                }
                // unbind sets txtToolDesc to null, so the text is only set while the views are
                // bound.
                if (txtToolDesc != null) {
                    txtToolDesc.setText(thread.getDesc());
                }
                // Each server message is matched to a stored one by server id. A match takes over
                // the stored objectID so its row is overwritten; otherwise a new row is inserted.
                // Every one of them is saved with status 2.
                for (FeedbackMessageBean feedbackMessageBean : baseAppResponse.data.getList()) {
                    FeedbackMessageBean bean = ModelStore.getInstance().feedbackMessageBox.query().equal(FeedbackMessageBean_.id,
                            feedbackMessageBean.getId()).build().findFirst();
                    feedbackMessageBean.setStatus(2);
                    if (bean != null) {
                        feedbackMessageBean.objectID = bean.objectID;
                        ModelStore.getInstance().feedbackMessageBox.put(feedbackMessageBean);
                    } else {
                        feedbackMessageBean.setStatus(2);
                        ModelStore.getInstance().feedbackMessageBox.put(feedbackMessageBean);
                    }

                }
                // No status is rewritten here, so the 2s just stored are kept.
                refresh(false);
            }

            // On error the messages already shown by refresh(true) simply stay on screen.
            @Override
            public void onError( Throwable e ) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    protected void initListeners() {
        btnExit.setOnClickListener(v -> FeedbackListActivity.this.finish());
        editBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                // The send button is visible only while the field holds text.
                if (s.length() == 0) {
                    btnSend.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.VISIBLE);
                }
            }
        });
        setOnClickListener(btnSend, sendListener);
        setOnClickListener(btnImg, imgListener);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uploads the message's image file and, once a download URI comes back, posts that URI as the
     * message body through sendMessage. A failed task, a null URI or an error each set status 1,
     * save the bean and redraw its row.
     */
    public void sendImg( FeedbackMessageBean bean ) {
        if (TextUtils.isEmpty(bean.getImagePath())) {
            return;
        }
        StorageManager.getInstance().uploadImage(new File(bean.getImagePath())).subscribe(new Observer<Task<Uri>>() {
            @Override
            public void onSubscribe( Disposable d ) {

            }

            @Override
            public void onNext( Task<Uri> uriTask ) {
                if (uriTask.isSuccessful()) {
                    Uri uri = uriTask.getResult();
                    if (uri != null) {
                        // Status 2 and the URI body are set before sendMessage, whose reply then
                        // overwrites the status with 2 or 1.
                        bean.setStatus(2);
                        bean.setBody(uri.toString());
                        sendMessage(bean);
                        ModelStore.getInstance().feedbackMessageBox.put(bean);
                        mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
                        return;
                    }
                }
                // Reached when the task failed or returned no URI.
                bean.setStatus(1);
                ModelStore.getInstance().feedbackMessageBox.put(bean);
                mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
            }

            @Override
            public void onError( Throwable e ) {
                bean.setStatus(1);
                ModelStore.getInstance().feedbackMessageBox.put(bean);
                mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves the bean, then either redraws it or appends it to the list, logs an analytics event
     * with its type and body, and posts tid, type, body and timestamp to the server. The timestamp
     * sent is the bean's getUpdated_at value. The scroll at the end runs right after subscribing,
     * not after the reply.
     */
    public void sendMessage( FeedbackMessageBean bean ) {
        ModelStore.getInstance().feedbackMessageBox.put(bean);
        Map<String, Object> params = new HashMap<>();
        params.put("tid", bean.getTid());
        params.put("type", bean.getType());
        params.put("body", bean.getBody());
        params.put("timestamp", bean.getUpdated_at());

        // Image messages were already added by imgListener, so they take the redraw branch; text
        // messages are appended as a new last row.
        if (mAdapter.list.contains(bean)) {
            mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
        } else {
            mAdapter.list.add(mAdapter.list.size(), bean);
            mAdapter.notifyItemInserted(mAdapter.list.size() - 1);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", bean.getType());
        bundle.putString("value", bean.getBody());
        AnalyticsUtil.logEventClick(AnalyticsUtil.FB_FEEDBACK_SEND, bundle);

        HttpUtil.putFeedbackMessage(params).subscribe(new Observer<BaseAppResponse<FeedbackMessageBean>>() {
            @Override
            public void onSubscribe( Disposable d ) {

            }

            @Override
            public void onNext( BaseAppResponse<FeedbackMessageBean> baseAppResponse ) {
                // A reply without data marks the message failed.
                if (baseAppResponse == null || baseAppResponse.data == null) {
                    bean.setStatus(1);
                    ModelStore.getInstance().feedbackMessageBox.put(bean);
                    mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
                    return;
                }
                bean.setStatus(2);
                // Keeping the server id lets a later getThreadConfig match this row by id instead
                // of inserting a duplicate.
                bean.setId(baseAppResponse.data.getId());
                ModelStore.getInstance().feedbackMessageBox.put(bean);
                mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
            }

            @Override
            public void onError( Throwable e ) {
                // A failed request leaves the message stored with status 1 and its row redrawn.
                bean.setStatus(1);
                ModelStore.getInstance().feedbackMessageBox.put(bean);
                mAdapter.notifyItemChanged(mAdapter.list.indexOf(bean));
            }

            @Override
            public void onComplete() {

            }
        });
        // Scrolls to the last row, where a newly sent text message was just appended.
        recyclerView.scrollToPosition(mAdapter.list.size() - 1);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PickImageManager can handle the result of the pick it started in
        // imgListener.
        PickImageManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
