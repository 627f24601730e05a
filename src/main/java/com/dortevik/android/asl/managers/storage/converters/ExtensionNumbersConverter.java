/*
 * Converts extension phone-number models to and from rows of extension_phone_number_table, using
 * the column list created in AbsMessagingMigration. Writing and reading use the same four data
 * columns. The update key is the account, extension and phone number together, so one extension
 * can have several rows, one per number.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ExtensionNumbersModel;
import com.dortevik.android.asl.models.ModelInterface;

public class ExtensionNumbersConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface object) {
        ExtensionNumbersModel numberModel = (ExtensionNumbersModel) object;
        ContentValues values = new ContentValues();

        values.put("account_number", numberModel.getAccountLogin());
        values.put("account_extension", numberModel.getExtension());
        values.put("phone_number", numberModel.getNumber());
        // The fax flag is stored as an integer through DatabaseUtils and turned back into a
        // boolean by DatabaseUtils.toBoolean when read.
        values.put("is_fax_number", DatabaseUtils.toInt(numberModel.getIsFaxNumber()));

        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        ExtensionNumbersModel numberModel = new ExtensionNumbersModel();
        // With a null cursor the new model is returned unfilled instead of null.
        if (cursor != null) {
            numberModel.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            numberModel.setAccountLogin(cursor.getString(cursor.getColumnIndex("account_number")));
            numberModel.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            numberModel.setNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
            numberModel.setIsFaxNumber(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("is_fax_number"))));
        }

        return numberModel;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface objectToUpdate) {
        ExtensionNumbersModel numberModel = (ExtensionNumbersModel) objectToUpdate;
        // Argument order must follow the placeholders: account login, then extension, then number,
        // e.g. {"A1", "101", "N1"}.
        String[] args = new String[] {
                numberModel.getAccountLogin(),
                numberModel.getExtension(),
                numberModel.getNumber()
        };

        return new Pair<>("account_number =?  AND account_extension =?  AND phone_number =? ", args);
    }
}
