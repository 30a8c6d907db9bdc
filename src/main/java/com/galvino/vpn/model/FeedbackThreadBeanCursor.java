/*
 * An ObjectBox cursor for FeedbackThreadBean. put writes the desc string and the int fields id and
 * updated_at, then writes back the id ObjectBox assigns. The Factory creates one cursor per
 * transaction.
 */
package com.galvino.vpn.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FeedbackThreadBeanCursor extends Cursor<FeedbackThreadBean> {
    private static final FeedbackThreadBean_.FeedbackThreadBeanIdGetter ID_GETTER = FeedbackThreadBean_.__ID_GETTER;
    private static final int __ID_id = FeedbackThreadBean_.id.id;
    private static final int __ID_desc = FeedbackThreadBean_.desc.id;
    private static final int __ID_updated_at = FeedbackThreadBean_.updated_at.id;

    public FeedbackThreadBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FeedbackThreadBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FeedbackThreadBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FeedbackThreadBean entity) {
        String desc = entity.getDesc();
        int __id3 = desc != null ? __ID_desc : 0;
        // A single call carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE, so it starts and
        // finishes the row. A null desc gets property id 0 and is skipped. An objectID of 0 yields
        // a newly assigned id.
        long __assignedId = collect313311(cursor, entity.objectID, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id3, desc, 0, null, 0, null, 0, null, __ID_id, entity.getId(), __ID_updated_at, entity.getUpdated_at(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.objectID = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<FeedbackThreadBean> {
        @Override
        public Cursor<FeedbackThreadBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FeedbackThreadBeanCursor(tx, cursor, boxStore);
        }
    }
}
