/*
 * Shows a feedback conversation as a RecyclerView list of FeedbackMessageBean items, picking one
 * of three row layouts from each bean's type. Text and image rows show a sending spinner or error
 * icon from the bean's status, and tapping the error icon calls back into FeedbackListActivity to
 * send the message again. Reply rows render the admin avatar, name, position and an HTML body. The
 * public list is read directly by every callback, so whoever changes it must also call a notify
 * method.
 */
package com.galvino.vpn.ui.feedback.adapter;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.R;
import com.galvino.vpn.model.FeedbackMessageBean;
import com.galvino.vpn.ui.feedback.FeedbackListActivity;
import com.galvino.vpn.utils.ImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback List Adapter
 */
public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.Holder> {

  /**
   * Serves as the layout inflater context and the Glide context, and receives sendMessage and
   * sendImg calls when a row is retried.
   */
  private FeedbackListActivity mContext;

  /**
   * Public and mutable: callers add or remove beans directly, then notify the adapter themselves.
   */
  public List<FeedbackMessageBean> list = new ArrayList<>();

  public FeedbackListAdapter(FeedbackListActivity context) {
    this.mContext = context;
  }

  /**
   * The viewType comes from getItemViewType. 1 inflates a text row, 2 an image row, and any other
   * value (for example 0 or 3) falls through to the reply row.
   */
  @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {


    if (viewType == 1) {
      return new Holder1(
          LayoutInflater.from(mContext).inflate(R.layout.feedback_item_1_text, parent, false));
    }
    if (viewType == 2) {
      return new Holder2(
          LayoutInflater.from(mContext).inflate(R.layout.feedback_item_2_image, parent, false));
    }

    return new Holder3(
        LayoutInflater.from(mContext).inflate(R.layout.feedback_item_3_webview, parent, false));
  }

  @Override public void onBindViewHolder(Holder holder, int position) {

    holder.setData(list.get(position));
  }

  @Override public int getItemCount() {
    return list.size();
  }

  /**
   * The bean's own type is used unchanged as the view type, so it must match the numbers checked
   * in onCreateViewHolder.
   */
  @Override public int getItemViewType(int position) {
    return this.list.get(position).getType();
  }

  abstract class Holder extends RecyclerView.ViewHolder {
    abstract void setData(FeedbackMessageBean data);

    Holder(View itemView) {
      super(itemView);
      // Binding in the base constructor fills the subclass's @BindView fields before setData can
      // ever run on this holder.
      ButterKnife.bind(this, itemView);
    }
  }

  class Holder1 extends Holder {

    @BindView(R.id.loading) SpinKitView loading;
    @BindView(R.id.error) ImageView error;
    @BindView(R.id.body) TextView body;

    Holder1(View itemView) {
      super(itemView);
    }

    @Override void setData(final FeedbackMessageBean data) {
      // Status 0 shows only the spinner, 1 shows only the error icon, and any other value hides
      // both.
      if (data.getStatus() == 0) {
        loading.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
      } else if (data.getStatus() == 1) {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
      } else {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
      }

      // Holders are recycled, so the listener is set again on every bind to capture the current
      // bean. A retry resets its status to 0 before resending.
      error.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          data.setStatus(0);

          mContext.sendMessage(data);
        }
      });
      body.setText(data.getBody());
    }
  }

  class Holder2 extends Holder {

    @BindView(R.id.loading) SpinKitView loading;
    @BindView(R.id.error) ImageView error;
    @BindView(R.id.body) ImageView body;

    Holder2(View itemView) {
      super(itemView);
    }

    @Override void setData(final FeedbackMessageBean data) {
      if (data.getStatus() == 0) {
        loading.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
      } else if (data.getStatus() == 1) {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
      } else {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
      }
      // A non-empty body is loaded as the image. Otherwise the local image path is used.
      if (!TextUtils.isEmpty(data.getBody())) {
        Glide.with(mContext).load(data.getBody()).into(body);
      } else {

        Glide.with(mContext).load(data.getImagePath()).into(body);
      }
      body.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          // Tapping opens the image path, or the body when there is no image path.
          ImageActivity.launch(mContext,
              !TextUtils.isEmpty(data.getImagePath()) ? data.getImagePath() : data.getBody());
        }
      });

      // Retry sends through sendMessage when the body is set. When only an image path is set, it
      // refreshes this row to show the spinner and uploads through sendImg. With both empty, only
      // the status changes.
      error.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          data.setStatus(0);

          if (!TextUtils.isEmpty(data.getBody())) {
            mContext.sendMessage(data);
          } else if (!TextUtils.isEmpty(data.getImagePath())) {
            data.setStatus(0);
            notifyItemChanged(list.indexOf(data));
            mContext.sendImg(data);
          }
        }
      });
    }
  }

  class Holder3 extends Holder {

    @BindView(R.id.con) LinearLayout con;
    @BindView(R.id.body) TextView body;
    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.position) TextView position;

    Holder3(View itemView) {
      super(itemView);
    }

    @Override void setData(FeedbackMessageBean data) {

      // The avatar is circle-cropped by Glide before it is shown.
      Glide.with(mContext)
          .load(data.getAdmin_avatar())
          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
          .into(avatar);
      name.setText(data.getAdmin_name());
      position.setText(data.getAdmin_position());

      // The flagged fromHtml overload exists from API 24 (N). Older devices use the
      // single-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        body.setText(Html.fromHtml(data.getBody(), Html.FROM_HTML_MODE_LEGACY));
      } else {
        body.setText(Html.fromHtml(data.getBody()));
      }
    }
  }
}
