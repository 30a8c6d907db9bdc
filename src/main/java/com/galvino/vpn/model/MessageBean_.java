/*
 * Describes MessageBean to ObjectBox: its names, its entity id 2, its nine properties with
 * ordinals and ids, how to read an object's key, and where its cursors come from.
 * MessageBeanCursor copies the property ids from these fields, and queries use them directly, so
 * every id here must match MyObjectBox.
 */
package com.galvino.vpn.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for MessageBean, as objectbox-processor writes it. The entity id and the property
 * ids must agree with MyObjectBox.
 */
public final class MessageBean_ implements EntityInfo<MessageBean> {
    public static final String __DB_NAME = "MessageBean";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "MessageBean";

    public static final Class<MessageBean> __ENTITY_CLASS = MessageBean.class;

    /**
     * Every cursor on this entity is a MessageBeanCursor made by this factory.
     */
    public static final CursorFactory<MessageBean> __CURSOR_FACTORY = new MessageBeanCursor.Factory();

    static final MessageBeanIdGetter __ID_GETTER = new MessageBeanIdGetter();

    /**
     * Must stay above the Property fields, since each takes it as its owner and static fields run
     * in text order; moved lower, it would still be null when they are built.
     */
    public static final MessageBean_ __INSTANCE = new MessageBean_();
    /**
     * The arguments are owner, ordinal, property id, type and name; ordinals 0 to 8 follow
     * __ALL_PROPERTIES and ids 1 to 9 match MyObjectBox. Only objectID is flagged as the key.
     */
    public static final Property<MessageBean> objectID = new Property<>(__INSTANCE, 0, 1, long.class, "objectID", true, "objectID");
    public static final Property<MessageBean> id = new Property<>(__INSTANCE, 1, 2, int.class, "id");
    public static final Property<MessageBean> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");
    public static final Property<MessageBean> tip_count = new Property<>(__INSTANCE, 3, 4, int.class, "tip_count");
    /**
     * Declared as long.class, matching the long field and the long slot MessageBeanCursor writes.
     */
    public static final Property<MessageBean> updated_at = new Property<>(__INSTANCE, 4, 5, long.class, "updated_at");
    public static final Property<MessageBean> title = new Property<>(__INSTANCE, 5, 6, String.class, "title");
    public static final Property<MessageBean> desc = new Property<>(__INSTANCE, 6, 7, String.class, "desc");
    public static final Property<MessageBean> link_type = new Property<>(__INSTANCE, 7, 8, int.class, "link_type");
    public static final Property<MessageBean> link_addr = new Property<>(__INSTANCE, 8, 9, String.class, "link_addr");
    @SuppressWarnings("unchecked")
    public static final Property<MessageBean>[] __ALL_PROPERTIES = new Property[]{
            objectID,
            id,
            type,
            tip_count,
            updated_at,
            title,
            desc,
            link_type,
            link_addr
    };

    public static final Property<MessageBean> __ID_PROPERTY = objectID;

    @Override
    public Class<MessageBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MessageBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MessageBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MessageBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MessageBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Used by MessageBeanCursor.getId; it returns 0 for an object not yet stored.
     */
    static final class MessageBeanIdGetter implements IdGetter<MessageBean> {
        @Override
        public long getId(MessageBean object) {
            return object.objectID;
        }
    }
}
