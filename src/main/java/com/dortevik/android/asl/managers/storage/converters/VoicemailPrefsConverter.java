/*
 * Converts between VoicemailAccountPreferencesModel and rows of the voicemail preferences table.
 * Writing builds ContentValues from the account id, extension, pickup time and monitoring flag.
 * Reading fills a new model from the current cursor row. The where clause picks the row by account
 * id and extension.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;

/**
 * Maps VoicemailAccountPreferencesModel to rows of voicemail_prefs_table and back. A row is
 * selected by account login and extension.
 */
public class VoicemailPrefsConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface model) {
        // Passing any other model type makes this cast throw.
        VoicemailAccountPreferencesModel prefs = (VoicemailAccountPreferencesModel) model;
        // The row id is not written, so inserts get a database-assigned id and updates keep the
        // existing one.
        ContentValues values = new ContentValues();
        values.put("account_number", prefs.getAccountID());
        values.put("account_extension", prefs.getExtension());
        values.put("voicemail_prefs_pickup_time", prefs.getPickupTime());
        // The monitoring flag is stored as 1 or 0.
        values.put("voicemail_prefs_voicemail_monitoring", DatabaseUtils.toInt(prefs.isVoicemailMonitoring()));
        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        VoicemailAccountPreferencesModel prefs = new VoicemailAccountPreferencesModel();
        // With no cursor, a model with default values comes back, never null.
        if (cursor != null) {
            prefs.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            prefs.setAccountID(cursor.getString(cursor.getColumnIndex("account_number")));
            prefs.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            // The pickup time is read as an int, so it must have been stored as a whole number.
            prefs.setPickupTime(cursor.getInt(cursor.getColumnIndex("voicemail_prefs_pickup_time")));
            prefs.setVoicemailMonitoring(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("voicemail_prefs_voicemail_monitoring"))));
        }
        return prefs;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        VoicemailAccountPreferencesModel prefs = (VoicemailAccountPreferencesModel) model;
        // The account id fills the first placeholder and the extension the second, matching the
        // clause order.
        return new Pair<>("account_number =?  AND account_extension =? ",
                new String[]{prefs.getAccountID(), prefs.getExtension()});
    }
}
