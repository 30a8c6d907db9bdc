/*
 * Metadata ObjectBox uses for the FeedbackMessageBean entity. It gives entity id 3, one Property
 * per stored field, objectID as the id property, an IdGetter that reads it, and the cursor
 * factory. The overridden getters just return these static values. FeedbackMessageBeanCursor reads
 * each Property's id to label the values it writes, and queries name fields through these Property
 * objects.
 */
package com.galvino.vpn.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FeedbackMessageBean_ implements EntityInfo<FeedbackMessageBean> {
    public static final String __DB_NAME = "FeedbackMessageBean";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "FeedbackMessageBean";

    public static final Class<FeedbackMessageBean> __ENTITY_CLASS = FeedbackMessageBean.class;

    public static final CursorFactory<FeedbackMessageBean> __CURSOR_FACTORY = new FeedbackMessageBeanCursor.Factory();

    static final FeedbackMessageBeanIdGetter __ID_GETTER = new FeedbackMessageBeanIdGetter();

    public static final FeedbackMessageBean_ __INSTANCE = new FeedbackMessageBean_();

    /**
     * The arguments are the owning entity info, the ordinal, the property id, the Java type and
     * the name. objectID also passes true to mark it as the id property, and repeats its database
     * name.
     */
    public static final Property<FeedbackMessageBean> objectID = new Property<>(__INSTANCE, 0, 1, long.class, "objectID", true, "objectID");

    /**
     * Property ids 2 to 12 are the values the cursor passes to collect for each field, so
     * renumbering one here changes which slot the cursor fills.
     */
    public static final Property<FeedbackMessageBean> id = new Property<>(__INSTANCE, 1, 2, int.class, "id");

    public static final Property<FeedbackMessageBean> tid = new Property<>(__INSTANCE, 2, 3, int.class, "tid");

    public static final Property<FeedbackMessageBean> admin_name = new Property<>(__INSTANCE, 3, 4, String.class, "admin_name");

    public static final Property<FeedbackMessageBean> admin_position = new Property<>(__INSTANCE, 4, 5, String.class, "admin_position");

    public static final Property<FeedbackMessageBean> admin_avatar = new Property<>(__INSTANCE, 5, 6, String.class, "admin_avatar");

    public static final Property<FeedbackMessageBean> type = new Property<>(__INSTANCE, 6, 7, int.class, "type");

    public static final Property<FeedbackMessageBean> body = new Property<>(__INSTANCE, 7, 8, String.class, "body");

    public static final Property<FeedbackMessageBean> imagePath = new Property<>(__INSTANCE, 8, 9, String.class, "imagePath");

    public static final Property<FeedbackMessageBean> is_admin_reply = new Property<>(__INSTANCE, 9, 10, int.class, "is_admin_reply");

    public static final Property<FeedbackMessageBean> updated_at = new Property<>(__INSTANCE, 10, 11, int.class, "updated_at");

    public static final Property<FeedbackMessageBean> status = new Property<>(__INSTANCE, 11, 12, int.class, "status");

    /**
     * Listed by ordinal from 0 to 11, matching the second constructor argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FeedbackMessageBean>[] __ALL_PROPERTIES = new Property[]{
            objectID,
            id,
            tid,
            admin_name,
            admin_position,
            admin_avatar,
            type,
            body,
            imagePath,
            is_admin_reply,
            updated_at,
            status
    };

    public static final Property<FeedbackMessageBean> __ID_PROPERTY = objectID;

    @Override
    public Class<FeedbackMessageBean> getEntityClass() {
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
    public Property<FeedbackMessageBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FeedbackMessageBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FeedbackMessageBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FeedbackMessageBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads objectID directly; a value of 0 means the object has not been stored yet.
     */
    static final class FeedbackMessageBeanIdGetter implements IdGetter<FeedbackMessageBean> {
        @Override
        public long getId(FeedbackMessageBean object) {
            return object.objectID;
        }
    }
}
