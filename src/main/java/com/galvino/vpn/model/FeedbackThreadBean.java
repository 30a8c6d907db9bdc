/*
 * Read-only holder for a feedback thread. Gson or ObjectBox set its fields, and objectID is the
 * local key, not the server's id.
 */
package com.galvino.vpn.model;

/**
 * A feedback thread, as the API sends it and as ObjectBox keeps it (FeedbackThreadBean_).
 */
public class FeedbackThreadBean {
    public long objectID;
    private int id;
    private String desc;
    private int updated_at;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getUpdated_at() {
        return updated_at;
    }
}
