/*
 * Describes FeedbackThreadBean to ObjectBox: its names, its entity id 1, its four properties with
 * their ordinals and ids, how to read an object's key, and where its cursors come from. Queries
 * use the static Property fields, while the BoxStore reads the rest through the EntityInfo getters
 * below. Changing a property here without the same change in MyObjectBox leaves the metadata and
 * the stored model out of step.
 */
package com.galvino.vpn.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for FeedbackThreadBean, as objectbox-processor writes it. The entity id and the property
 * ids must agree with MyObjectBox.
 */
public final class FeedbackThreadBean_ implements EntityInfo<FeedbackThreadBean> {
    public static final String __DB_NAME = "FeedbackThreadBean";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "FeedbackThreadBean";

    public static final Class<FeedbackThreadBean> __ENTITY_CLASS = FeedbackThreadBean.class;

    public static final CursorFactory<FeedbackThreadBean> __CURSOR_FACTORY = new FeedbackThreadBeanCursor.Factory();

    static final FeedbackThreadBeanIdGetter __ID_GETTER = new FeedbackThreadBeanIdGetter();

    /**
     * Must stay above the Property fields, since each one takes it as its owner; static fields run
     * in text order, so moving it lower would hand them null.
     */
    public static final FeedbackThreadBean_ __INSTANCE = new FeedbackThreadBean_();
    /**
     * The arguments are owner, ordinal, property id, type and name, and objectID's true marks it
     * as the key. Ordinals 0 to 3 follow __ALL_PROPERTIES, and ids 1 to 4 match MyObjectBox.
     */
    public static final Property<FeedbackThreadBean> objectID = new Property<>(__INSTANCE, 0, 1, long.class, "objectID", true, "objectID");
    public static final Property<FeedbackThreadBean> id = new Property<>(__INSTANCE, 1, 2, int.class, "id");
    public static final Property<FeedbackThreadBean> desc = new Property<>(__INSTANCE, 2, 3, String.class, "desc");
    public static final Property<FeedbackThreadBean> updated_at = new Property<>(__INSTANCE, 3, 4, int.class, "updated_at");
    @SuppressWarnings("unchecked")
    public static final Property<FeedbackThreadBean>[] __ALL_PROPERTIES = new Property[]{
            objectID,
            id,
            desc,
            updated_at
    };

    public static final Property<FeedbackThreadBean> __ID_PROPERTY = objectID;

    @Override
    public Class<FeedbackThreadBean> getEntityClass() {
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
    public Property<FeedbackThreadBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FeedbackThreadBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FeedbackThreadBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FeedbackThreadBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the local key, which is 0 for an object that was never put.
     */
    static final class FeedbackThreadBeanIdGetter implements IdGetter<FeedbackThreadBean> {
        @Override
        public long getId(FeedbackThreadBean object) {
            return object.objectID;
        }
    }
}
