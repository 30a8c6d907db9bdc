/*
 * Runs the main screen's feedback panel, a toggled list with one row per string in the
 * feedback_desc array. Tapping a row logs it, opens FeedbackListActivity with that string, and
 * hides the list. A separate mask overlay, shown by showMask, leads the user to the feedback
 * button.
 */
package com.galvino.vpn.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvino.vpn.AppGlobal;
import com.galvino.vpn.R;
import com.galvino.vpn.ui.feedback.FeedbackListActivity;
import com.galvino.vpn.utils.AnalyticsUtil;

public class FeedbackModule {

  @BindView(R.id.con_feedback) LinearLayout conFeedback;
  @BindView(R.id.mask_target) View maskTarget;
  @BindView(R.id.main_feedback_mask) LinearLayout mainFeedbackMask;
  @BindView(R.id.con_feedback_list) LinearLayout conFeedbackList;
  @BindView(R.id.main_feedback_list) LinearLayout mainFeedbackList;
  private MainActivity mContext;

  public FeedbackModule(MainActivity context, View view) {
    this.mContext = context;
    ButterKnife.bind(this, view);
    init();
  }

  public void init() {

    String[] descArr = mContext.getResources().getStringArray(R.array.feedback_desc);
    for (String desc : descArr) {
      // The row is inflated without attaching (false) and then added, so the list's layout params
      // still apply.
      View item = LayoutInflater.from(mContext)
          .inflate(R.layout.feedback_item_desc_choose, mainFeedbackList, false);
      mainFeedbackList.addView(item);
      TextView descTxt = item.findViewById(R.id.desc);
      descTxt.setText(desc);
      // Each lambda captures its own desc string, which is sent both as the analytics type and as
      // the activity extra.
      descTxt.setOnClickListener(v -> {

        Bundle bundle = new Bundle();
        bundle.putString("type", desc);
        AnalyticsUtil.logEventClick(AnalyticsUtil.FB_FEEDBACK_ITEM_CLICK, bundle);
        putFeedbackThread(desc);
        conFeedbackList.setVisibility(View.GONE);
      });
    }
    conFeedback.setOnClickListener(v -> {
      Bundle bundle = new Bundle();
      // The list's current visibility decides the action and the logged type: a visible list
      // closes with "close", otherwise it opens with "open".
      if (conFeedbackList.getVisibility() == View.VISIBLE) {
        bundle.putString("type", "close");
        conFeedbackList.setVisibility(View.GONE);
      } else {
        bundle.putString("type", "open");
        conFeedbackList.setVisibility(View.VISIBLE);
      }
      AnalyticsUtil.logEventClick(AnalyticsUtil.FB_FEEDBACK_CLICK, bundle);
    });
  }

  private void putFeedbackThread(String desc) {

    Intent intent = new Intent(mContext, FeedbackListActivity.class);
    intent.putExtra(AppGlobal.INTENT_DESC, desc);
    mContext.startActivity(intent);
  }

  void showMask() {
    mainFeedbackMask.setVisibility(View.VISIBLE);
    mainFeedbackMask.setOnClickListener(v -> mainFeedbackMask.setVisibility(View.GONE));
    // Tapping the target hides the mask, then reuses the feedback button's handler. The list opens
    // if it was hidden and closes if it was showing.
    maskTarget.setOnClickListener(v -> {
      AnalyticsUtil.logEventClick(AnalyticsUtil.FB_FEEDBACK_FAIL_CLICK, null);

      mainFeedbackMask.setVisibility(View.GONE);
      conFeedback.callOnClick();
    });
  }
}
