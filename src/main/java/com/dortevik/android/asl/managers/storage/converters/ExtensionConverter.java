/*
 * Maps extension records between their model object and rows of extension_table. One method
 * flattens a model into ContentValues for insert or update, another rebuilds a model from the
 * cursor's current row, and the third builds the WHERE clause and arguments that locate an
 * existing row. All three must agree on column names, which match the extension_table schema
 * created in AbsMessagingMigration.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;

public class ExtensionConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface object) {
        // The cast throws ClassCastException if any other model type is passed in. table_column_id
        // is not written, so SQLite assigns it on insert.
        ExtensionsModel.Extension extension = (ExtensionsModel.Extension) object;
        ContentValues contentValues = new ContentValues();

        contentValues.put("extension_number", extension.getNumber());
        contentValues.put("extension_type", extension.getType());
        contentValues.put("extension_name", extension.getName());
        contentValues.put("extension_online", DatabaseUtils.toInt(extension.isOnline()));
        contentValues.put("extension_email", extension.getEmail());
        contentValues.put("extension_user_id", extension.getUserId());
        contentValues.put("account_number", extension.getAccountId());

        return contentValues;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        ExtensionsModel.Extension extension = new ExtensionsModel.Extension();
        // A null cursor yields a model with only its default field values rather than null.
        // Otherwise the cursor must already be positioned on a row.
        if (cursor != null) {
            extension.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            extension.setAccountId(cursor.getString(cursor.getColumnIndex("account_number")));
            extension.setNumber(cursor.getString(cursor.getColumnIndex("extension_number")));
            extension.setType(cursor.getString(cursor.getColumnIndex("extension_type")));
            extension.setName(cursor.getString(cursor.getColumnIndex("extension_name")));
            // The online flag is stored as an integer through DatabaseUtils.toInt and turned back
            // into a boolean here.
            extension.setOnline(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("extension_online"))));
            extension.setEmail(cursor.getString(cursor.getColumnIndex("extension_email")));
            extension.setUserId(cursor.getString(cursor.getColumnIndex("extension_user_id")));
        }

        return extension;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface objectToUpdate) {
        ExtensionsModel.Extension extension = (ExtensionsModel.Extension) objectToUpdate;
        // The account plus the extension number identify a row. For account "A1" and extension
        // "101" the args are {"A1", "101"}, in placeholder order.
        String[] args = new String[] {extension.getAccountId(), extension.getNumber()};

        return new Pair<>("account_number =?  AND extension_number =? ", args);
    }

}
