/*
 * Converts an AdvancedModel holding an outgoing caller ID to and from a row tied to an account by
 * number and extension. convert(cursor) reads the three columns written by convert(model), plus
 * table_column_id, which convert(model) never writes. createWhereAndArgs selects by the same two
 * account columns.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.webapi.AdvancedModel;

public class AdvancedConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        AdvancedModel advancedModel = (AdvancedModel) model;

        ContentValues values = new ContentValues();
        values.put("advanced_outgoingcallerid", advancedModel.getOutgoingCallerId());
        values.put("account_number", advancedModel.getAccountID());
        values.put("account_extension", advancedModel.getExtension());

        return values;
    }

    /**
     * A null cursor yields an empty AdvancedModel; otherwise the cursor must already be positioned
     * on a row, and every column named below must be in the projection.
     */
    @Override
    public ModelInterface convert(Cursor cursor) {
        AdvancedModel advancedModel = new AdvancedModel();

        if (cursor != null) {
            advancedModel.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            advancedModel.setAccountID(cursor.getString(cursor.getColumnIndex("account_number")));
            advancedModel.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            advancedModel.setOutgoingCallerId(cursor.getString(cursor.getColumnIndex("advanced_outgoingcallerid")));
        }

        return advancedModel;
    }

    /**
     * The caller ID is not part of the selection, so an update or delete using it applies to every
     * row sharing that account ID and extension. The args are in the same order as the two
     * placeholders.
     */
    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        AdvancedModel advancedModel = (AdvancedModel) model;

        String where =
                "account_number" + " =? " +
                        " AND " +
                        "account_extension" + " =? ";

        String[] args = new String[]{
                advancedModel.getAccountID(),
                advancedModel.getExtension()
        };

        return new Pair<>(where, args);
    }
}
