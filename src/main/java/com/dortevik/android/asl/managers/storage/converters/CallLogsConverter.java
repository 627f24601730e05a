/*
 * Maps a CallLogItemModel to and from a call-log row tied to an account by login and extension.
 * convert(model) writes the call log id, call id, both numbers, start and end times and type.
 * convert(cursor) reads those columns back, plus table_column_id. createWhereAndArgs adds the call
 * log id to the account columns so that it selects a single entry.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.ModelInterface;

public class CallLogsConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        CallLogItemModel callLog = (CallLogItemModel) model;

        ContentValues values = new ContentValues();
        values.put("calllogs_id", callLog.getCallLogId());
        values.put("calllogs_call_id", callLog.getCallId());
        // The local number always goes to the caller column and the remote number to the callee
        // column, whatever the type. convert(cursor) maps them back the same way, so the round
        // trip keeps local and remote intact.
        values.put("calllogs_call_caller", callLog.getLocalNumber());
        values.put("calllogs_call_callee", callLog.getRemoteNumber());
        // Start and end are read back with getLong, so timestamps larger than an int are kept.
        values.put("calllogs_call_start", callLog.getCallStart());
        values.put("calllogs_call_end", callLog.getCallEnd());
        values.put("calllogs_call_type", callLog.getType());
        values.put("account_number", callLog.getLoginName());
        values.put("account_extension", callLog.getExtension());

        return values;
    }

    /**
     * A null cursor gives an empty CallLogItemModel; otherwise the cursor must already sit on a
     * row.
     */
    @Override
    public ModelInterface convert(Cursor cursor) {
        CallLogItemModel callLog = new CallLogItemModel();

        if (cursor != null) {
            // table_column_id is read here but never written by convert(model).
            callLog.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            callLog.setCallLogId(cursor.getString(cursor.getColumnIndex("calllogs_id")));
            callLog.setCallId(cursor.getString(cursor.getColumnIndex("calllogs_call_id")));
            callLog.setRemoteNumber(cursor.getString(cursor.getColumnIndex("calllogs_call_callee")));
            callLog.setLocalNumber(cursor.getString(cursor.getColumnIndex("calllogs_call_caller")));
            callLog.setCallStart(cursor.getLong(cursor.getColumnIndex("calllogs_call_start")));
            callLog.setCallEnd(cursor.getLong(cursor.getColumnIndex("calllogs_call_end")));
            callLog.setType(cursor.getString(cursor.getColumnIndex("calllogs_call_type")));
            callLog.setLoginName(cursor.getString(cursor.getColumnIndex("account_number")));
            callLog.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
        }

        return callLog;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        CallLogItemModel callLog = (CallLogItemModel) model;

        // The selection covers login, extension and call log id. It therefore matches a single
        // call log of that account, and any update or delete using it applies to that entry only.
        String where =
                "account_number" + " =? " +
                        " AND " +
                        "account_extension" + " =? " +
                        " AND " +
                        "calllogs_id" + " =? ";

        // The order must match the three placeholders. For example, login "100", extension "2" and
        // call log id "abc" give args {"100", "2", "abc"}.
        String[] args = new String[]{
                callLog.getLoginName(),
                callLog.getExtension(),
                callLog.getCallLogId()
        };

        return new Pair<>(where, args);
    }
}
