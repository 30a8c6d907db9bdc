/*
 * Holds one server message. Only tip_count can change after loading, through setTip_count.
 * objectID is the ObjectBox key, while id is the server's.
 */
package com.galvino.vpn.model;

/**
 * A server message, as the API sends it and as ObjectBox keeps it (MessageBean_). type 1 is a
 * message row; link_type 1 links to the feedback thread whose id is link_addr.
 */
public class MessageBean {
    public long objectID;
    private int id;
    private int type;
    private int tip_count;
    /**
     * A long here, unlike the int updated_at of the feedback beans, matching the Long property in
     * MyObjectBox.
     */
    private long updated_at;
    private String title;
    private String desc;
    private int link_type;
    private String link_addr;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTip_count() {
        return tip_count;
    }

    public void setTip_count(int tip_count) {
        this.tip_count = tip_count;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLink_addr() {
        return link_addr;
    }
}
