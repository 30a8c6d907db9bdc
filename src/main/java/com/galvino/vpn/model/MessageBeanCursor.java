/*
 * Each put becomes one native collect call that carries every field of the entity, read through
 * its getter. Property ids are copied from MessageBean_ once, when the class loads. The BoxStore
 * creates instances through Factory, one for each transaction cursor.
 */
package com.galvino.vpn.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes MessageBean rows using the property ids from MessageBean_.
 */
public final class MessageBeanCursor extends Cursor<MessageBean> {
    private static final MessageBean_.MessageBeanIdGetter ID_GETTER = MessageBean_.__ID_GETTER;
    private static final int __ID_id = MessageBean_.id.id;
    private static final int __ID_type = MessageBean_.type.id;
    private static final int __ID_tip_count = MessageBean_.tip_count.id;
    private static final int __ID_updated_at = MessageBean_.updated_at.id;
    private static final int __ID_title = MessageBean_.title.id;
    private static final int __ID_desc = MessageBean_.desc.id;
    private static final int __ID_link_type = MessageBean_.link_type.id;
    private static final int __ID_link_addr = MessageBean_.link_addr.id;

    public MessageBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MessageBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MessageBean entity) {
        String title = entity.getTitle();
        // A null string gets id 0 in place of its property id, so that slot is skipped and no
        // value is written for it.
        int __id6 = title != null ? __ID_title : 0;
        String desc = entity.getDesc();
        int __id7 = desc != null ? __ID_desc : 0;
        String link_addr = entity.getLink_addr();
        int __id9 = link_addr != null ? __ID_link_addr : 0;

        // The arguments are three string slots, each with its id, one unused slot, then updated_at
        // as the long and id, type, tip_count and link_type as ints, each after its id, with zero
        // pairs for the rest. FIRST together with COMPLETE makes this one call the whole put.
        long __assignedId = collect313311(cursor, entity.objectID, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id6, title, __id7, desc, __id9, link_addr, 0, null, __ID_updated_at, entity.getUpdated_at(), __ID_id, entity.getId(), __ID_type, entity.getType(), __ID_tip_count, entity.getTip_count(), __ID_link_type, entity.getLink_type(), 0, 0, 0, 0, 0, 0);
        // Writing the assigned key back means a later put of the same object updates its row and
        // does not insert a second one.
        entity.objectID = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<MessageBean> {
        @Override
        public Cursor<MessageBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageBeanCursor(tx, cursor, boxStore);
        }
    }
}
