/*
 * Converts between CellularConfig and rows of the cellular table. convert(model) builds the values
 * to write, convert(cursor) rebuilds a model from the current row, and createWhereAndArgs selects
 * the row of a config. The column names match those NewCellular2Migration creates for the cellular
 * table.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ModelInterface;

/**
 * Maps CellularConfig to rows of the cellular table and back. A row is selected by account login
 * and extension.
 */
public class CellularConfigConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface model) {
        // The cast throws for any other model type, so this converter may only be handed
        // CellularConfig.
        CellularConfig config = (CellularConfig) model;
        // table_column_id is left out, so the database assigns it on insert and an update does not
        // change it.
        ContentValues values = new ContentValues();
        values.put("account_number", config.getAccountLogin());
        values.put("account_extension", config.getExtension());
        values.put("bridge_number", config.getBridgeNumber());
        values.put("cellular_number", config.getCellularNumber());
        // A null preference is stored as SQL NULL; otherwise its string value is stored, which
        // CallingPreference.fromString reads back.
        values.put("calling_preference", config.getCallingPreference() != null ? config.getCallingPreference().getValue() : null);
        // The boolean goes in as 1 or 0 and comes back through toBoolean, where any non-zero value
        // is true.
        values.put("cellular_require_keypress", DatabaseUtils.toInt(config.getRequireKeypress()));
        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        CellularConfig config = new CellularConfig();
        // A null cursor yields a blank config with default fields instead of null.
        if (cursor != null) {
            // The cursor must sit on a row and must include every column read here.
            config.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            config.setAccountLogin(cursor.getString(cursor.getColumnIndex("account_number")));
            config.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            config.setBridgeNumber(cursor.getString(cursor.getColumnIndex("bridge_number")));
            config.setCellularNumber(cursor.getString(cursor.getColumnIndex("cellular_number")));
            config.setCallingPreference(CellularConfig.CallingPreference.fromString(cursor.getString(cursor.getColumnIndex("calling_preference"))));
            config.setRequireKeypress(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("cellular_require_keypress"))));
        }
        return config;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        CellularConfig config = (CellularConfig) model;
        // The placeholders are filled in order, login first and then extension, so the argument
        // order must follow the clause.
        return new Pair<>("account_number =?  AND account_extension =? ",
                new String[]{config.getAccountLogin(), config.getExtension()});
    }
}
