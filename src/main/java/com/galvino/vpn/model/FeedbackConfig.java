/*
 * Payload of the new-feedback-messages response: a timestamp, the feedback thread and its message
 * list, filled by Gson from the reply. fetch returns null, so nothing is restored for it from
 * preferences.
 */
package com.galvino.vpn.model;

import java.util.List;

public class FeedbackConfig extends BaseConfig {

    private int timestamp;
    private FeedbackThreadBean thread;
    private List<FeedbackMessageBean> list;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<FeedbackMessageBean> getList() {
        return list;
    }

    public void setList(List<FeedbackMessageBean> list) {
        this.list = list;
    }

    public FeedbackThreadBean getThread() {
        return thread;
    }

    public void setThread(FeedbackThreadBean thread) {
        this.thread = thread;
    }

    @Override
    public BaseConfig fetch() {
        return null;
    }
}
