/*
 * An ObjectBox cursor that writes FeedbackMessageBean rows. The static fields cache the property
 * ids from FeedbackMessageBean_. put packs the entity's values into native collect calls that are
 * keyed by those ids. FeedbackMessageBean_ gives ObjectBox the Factory, which creates one cursor
 * for each transaction.
 */
package com.galvino.vpn.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FeedbackMessageBeanCursor extends Cursor<FeedbackMessageBean> {
    private static final FeedbackMessageBean_.FeedbackMessageBeanIdGetter ID_GETTER = FeedbackMessageBean_.__ID_GETTER;
    private static final int __ID_id = FeedbackMessageBean_.id.id;
    private static final int __ID_tid = FeedbackMessageBean_.tid.id;
    private static final int __ID_admin_name = FeedbackMessageBean_.admin_name.id;
    private static final int __ID_admin_position = FeedbackMessageBean_.admin_position.id;
    private static final int __ID_admin_avatar = FeedbackMessageBean_.admin_avatar.id;
    private static final int __ID_type = FeedbackMessageBean_.type.id;
    private static final int __ID_body = FeedbackMessageBean_.body.id;
    private static final int __ID_imagePath = FeedbackMessageBean_.imagePath.id;
    private static final int __ID_is_admin_reply = FeedbackMessageBean_.is_admin_reply.id;
    private static final int __ID_updated_at = FeedbackMessageBean_.updated_at.id;
    private static final int __ID_status = FeedbackMessageBean_.status.id;

    public FeedbackMessageBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FeedbackMessageBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FeedbackMessageBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FeedbackMessageBean entity) {
        String admin_name = entity.getAdmin_name();
        // A property id of 0 tells ObjectBox to skip that slot, so a null string is left unwritten
        // rather than stored.
        int __id3 = admin_name != null ? __ID_admin_name : 0;
        String admin_position = entity.getAdmin_position();
        int __id4 = admin_position != null ? __ID_admin_position : 0;
        String admin_avatar = entity.getAdmin_avatar();
        int __id5 = admin_avatar != null ? __ID_admin_avatar : 0;
        String body = entity.getBody();
        int __id7 = body != null ? __ID_body : 0;

        // The first call, flagged PUT_FLAG_FIRST, writes the four string slots. The second call,
        // flagged PUT_FLAG_COMPLETE, writes imagePath and the six int fields, then finishes the
        // row.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, admin_name, __id4, admin_position, __id5, admin_avatar, __id7, body);

        String imagePath = entity.getImagePath();
        int __id8 = imagePath != null ? __ID_imagePath : 0;

        // If objectID is 0, ObjectBox assigns a new id; if it is nonzero, the write overwrites
        // that row. The assigned id is written back, so a later put of the same object updates the
        // row instead of inserting a new one.
        long __assignedId = collect313311(cursor, entity.objectID, PUT_FLAG_COMPLETE, __id8, imagePath, 0, null, 0, null, 0, null, __ID_id, entity.getId(), __ID_tid, entity.getTid(), __ID_type, entity.getType(), __ID_is_admin_reply, entity.getIs_admin_reply(), __ID_updated_at, entity.getUpdated_at(), __ID_status, entity.getStatus(), 0, 0, 0, 0);
        entity.objectID = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<FeedbackMessageBean> {
        @Override
        public Cursor<FeedbackMessageBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FeedbackMessageBeanCursor(tx, cursor, boxStore);
        }
    }
}
