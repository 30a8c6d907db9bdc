/*
 * Builds the ObjectBox store. getModel encodes all three entities into model bytes, and builder
 * registers each entity's metadata so the store can map classes to stored entities. Callers take
 * builder(), add their own options, then build the store. Each entity's id, uid and last property
 * id here must equal those in its _ class, or the model and the metadata disagree about the same
 * rows.
 */
package com.galvino.vpn.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox model of the three entities, as objectbox-processor writes it: ids and property ids
 * as in the _ classes, with fixed uids. The entities have no all-properties constructor, so ObjectBox
 * builds them with the no-argument one and sets their fields.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model comes first because the BoxStoreBuilder constructor needs its bytes.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registered in entity-id order: 1, 2, then 3.
        builder.entity(FeedbackThreadBean_.__INSTANCE);
        builder.entity(MessageBean_.__INSTANCE);
        builder.entity(FeedbackMessageBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity is id 3 with uid 3000. No indexes or relations exist, so those
        // markers are all zero.
        modelBuilder.lastEntityId(3, 3000L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityFeedbackThreadBean(modelBuilder);
        buildEntityMessageBean(modelBuilder);
        buildEntityFeedbackMessageBean(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityFeedbackThreadBean(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FeedbackThreadBean");
        // lastPropertyId names the highest property, updated_at (4, 1004); each property has both
        // an id and a uid.
        entityBuilder.id(1, 1000L).lastPropertyId(4, 1004L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // Only objectID carries the ID flag; the primitive ints carry NOT_NULL, while String
        // properties may be null.
        entityBuilder.property("objectID", PropertyType.Long).id(1, 1001L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.Int).id(2, 1002L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("desc", PropertyType.String).id(3, 1003L);
        entityBuilder.property("updated_at", PropertyType.Int).id(4, 1004L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }

    private static void buildEntityMessageBean(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("MessageBean");
        // Nine properties; the last is link_addr, id 9 with uid 2009.
        entityBuilder.id(2, 2000L).lastPropertyId(9, 2009L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objectID", PropertyType.Long).id(1, 2001L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.Int).id(2, 2002L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.Int).id(3, 2003L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("tip_count", PropertyType.Int).id(4, 2004L).flags(PropertyFlags.NOT_NULL);
        // Long here, while the feedback entities store updated_at as Int.
        entityBuilder.property("updated_at", PropertyType.Long).id(5, 2005L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("title", PropertyType.String).id(6, 2006L);
        entityBuilder.property("desc", PropertyType.String).id(7, 2007L);
        entityBuilder.property("link_type", PropertyType.Int).id(8, 2008L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("link_addr", PropertyType.String).id(9, 2009L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFeedbackMessageBean(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FeedbackMessageBean");
        // Twelve properties. The four-argument constructor of FeedbackMessageBean is never used by
        // the store, which takes the no-argument one as this flag says.
        entityBuilder.id(3, 3000L).lastPropertyId(12, 3012L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objectID", PropertyType.Long).id(1, 3001L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.Int).id(2, 3002L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("tid", PropertyType.Int).id(3, 3003L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("admin_name", PropertyType.String).id(4, 3004L);
        entityBuilder.property("admin_position", PropertyType.String).id(5, 3005L);
        entityBuilder.property("admin_avatar", PropertyType.String).id(6, 3006L);
        entityBuilder.property("type", PropertyType.Int).id(7, 3007L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("body", PropertyType.String).id(8, 3008L);
        entityBuilder.property("imagePath", PropertyType.String).id(9, 3009L);
        entityBuilder.property("is_admin_reply", PropertyType.Int).id(10, 3010L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("updated_at", PropertyType.Int).id(11, 3011L).flags(PropertyFlags.NOT_NULL);
        // Stored with the message, so its sending, failed or sent state survives a restart.
        entityBuilder.property("status", PropertyType.Int).id(12, 3012L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }
}
