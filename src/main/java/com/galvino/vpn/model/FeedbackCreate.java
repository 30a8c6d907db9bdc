/*
 * Payload returned when a feedback thread is created: the thread, a message and the feedback
 * messages, filled by Gson. Its fetch returns null, so no saved copy is ever restored, although
 * store is inherited from BaseConfig.
 */
package com.galvino.vpn.model;

import java.util.List;

public class FeedbackCreate extends BaseConfig {

    private FeedbackThreadBean thread;
    private MessageBean message;
    private List<FeedbackMessageBean> feedback_message;

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public FeedbackThreadBean getThread() {
        return thread;
    }

    public void setThread(FeedbackThreadBean thread) {
        this.thread = thread;
    }

    public List<FeedbackMessageBean> getFeedback_message() {
        return feedback_message;
    }

    public void setFeedback_message(List<FeedbackMessageBean> feedback_message) {
        this.feedback_message = feedback_message;
    }

    @Override
    public BaseConfig fetch() {
        return null;
    }
}
