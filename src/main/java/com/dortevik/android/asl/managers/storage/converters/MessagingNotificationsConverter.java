/*
 * Converts messaging notification models to and from rows of messaging_notifications_table. The
 * model's thread identifier is stored in the phone_number column. Rows are matched by thread,
 * notification type and box. Message id, text, sender and media flag are not part of that key, so
 * a write through this clause overwrites them on the matched row.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.MessagingNotificationModel;
import com.dortevik.android.asl.models.ModelInterface;

public class MessagingNotificationsConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface object) {
        MessagingNotificationModel model = (MessagingNotificationModel) object;
        ContentValues values = new ContentValues();

        // phone_number holds the thread identifier, and the read side maps it back through
        // setThreadIdentifier, so both directions must keep using the same column.
        values.put("phone_number", model.getThreadIdentifier());
        values.put("notification_type", model.getType());
        values.put("msg_id", model.getMsgId());
        values.put("box_id", model.getBoxId());
        values.put("text", model.getText());
        values.put("from_number", model.getFromNumber());
        values.put("is_media", DatabaseUtils.toInt(model.isMedia()));

        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        MessagingNotificationModel model = new MessagingNotificationModel();
        // Only a non-null cursor is read, and each getter reads the cursor's current row. A null
        // cursor gives a model with default fields.
        if (cursor != null) {
            model.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            model.setThreadIdentifier(cursor.getString(cursor.getColumnIndex("phone_number")));
            model.setType(cursor.getString(cursor.getColumnIndex("notification_type")));
            model.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            model.setBoxId(cursor.getString(cursor.getColumnIndex("box_id")));
            model.setText(cursor.getString(cursor.getColumnIndex("text")));
            model.setFromNumber(cursor.getString(cursor.getColumnIndex("from_number")));
            // The media flag is stored as an integer through DatabaseUtils.toInt and restored to a
            // boolean here.
            model.setMedia(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("is_media"))));
        }

        return model;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface objectToUpdate) {
        MessagingNotificationModel model = (MessagingNotificationModel) objectToUpdate;
        // For thread "T1", type "sms" and box "B1" the args are {"T1", "sms", "B1"}, matching the
        // three placeholders in order.
        String[] args = new String[] {
                model.getThreadIdentifier(),
                model.getType(),
                model.getBoxId()
        };

        return new Pair<>("phone_number =?  AND notification_type =?  AND box_id =? ", args);
    }
}
