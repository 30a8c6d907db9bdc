/*
 * Holds one feedback message. Gson fills it from the API, and ObjectBox creates it with the
 * no-argument constructor and sets its fields. Only id, body, imagePath and status can be changed
 * after creation.
 */
package com.galvino.vpn.model;

/**
 * A message of a feedback thread, as the API sends it and as ObjectBox keeps it
 * (FeedbackMessageBean_). status: 0 sending, 1 failed, 2 sent.
 */
public class FeedbackMessageBean {
    /**
     * The local ObjectBox key, separate from the server's id; it is 0 until the first put stores
     * the object and assigns it.
     */
    public long objectID;
    private int id;
    private int tid;
    private String admin_name;
    private String admin_position;
    private String admin_avatar;
    private int type;
    private String body;
    private String imagePath;
    private int is_admin_reply;
    private int updated_at;
    private int status;

    public FeedbackMessageBean() {
    }

    /**
     * Used for a message the user writes: objectID, id and status stay 0, so it has no server id
     * yet and its status reads as sending.
     */
    public FeedbackMessageBean(int tid, int type, String body, int updated_at) {
        this.tid = tid;
        this.type = type;
        this.body = body;
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getAdmin_position() {
        return admin_position;
    }

    public String getAdmin_avatar() {
        return admin_avatar;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getIs_admin_reply() {
        return is_admin_reply;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
