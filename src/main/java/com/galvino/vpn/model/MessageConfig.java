/*
 * Gson fills the reply's timestamp and its list of MessageBean rows, which the two getters expose
 * as they are; list may be null if the reply has none.
 */
package com.galvino.vpn.model;

import java.util.List;

/**
 * Response model for new messages. It is never kept locally, so fetch returns null.
 */
public class MessageConfig extends BaseConfig {

    private int timestamp;
    private List<MessageBean> list;

    public int getTimestamp() {
        return timestamp;
    }

    public List<MessageBean> getList() {
        return list;
    }

    @Override
    public BaseConfig fetch() {
        return null;
    }
}
