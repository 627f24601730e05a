/*
 * Maps a DidModel, one DID per row, to and from a row tied to an account login and extension.
 * convert(cursor) also reads table_column_id, which convert(model) does not write.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.DidModel;
import com.dortevik.android.asl.models.ModelInterface;

public class DidsConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        DidModel didModel = (DidModel) model;

        ContentValues values = new ContentValues();
        values.put("account_number", didModel.getAccountLogin());
        values.put("account_extension", didModel.getExtension());
        values.put("did", didModel.getDid());

        return values;
    }

    /**
     * A null cursor gives an empty DidModel; otherwise the cursor must already be on a row.
     */
    @Override
    public ModelInterface convert(Cursor cursor) {
        DidModel didModel = new DidModel();

        if (cursor != null) {
            didModel.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            didModel.setAccountLogin(cursor.getString(cursor.getColumnIndex("account_number")));
            didModel.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            didModel.setDid(cursor.getString(cursor.getColumnIndex("did")));
        }

        return didModel;
    }

    /**
     * The selection ignores the DID itself, so an update or delete through it applies to all DID
     * rows of that login and extension.
     */
    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        DidModel didModel = (DidModel) model;

        String where =
                "account_number" + " =? " +
                        " AND " +
                        "account_extension" + " =? ";

        String[] args = new String[]{
                didModel.getAccountLogin(),
                didModel.getExtension()
        };

        return new Pair<>(where, args);
    }
}
