/*
 * Maps a CallForwardingPreferencesModel to and from a row tied to an account by number and
 * extension. The row holds the forwarding number, conditional forward, external number, nest
 * status and four flags. Flags are written through DatabaseUtils.toInt and read through
 * DatabaseUtils.toBoolean. convert(cursor) also reads table_column_id, which convert(model) does
 * not write. createWhereAndArgs selects by account, forwarding number and extension.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;

public class CallforwardingConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        // The cast assumes the caller passes a CallForwardingPreferencesModel; anything else
        // throws ClassCastException.
        CallForwardingPreferencesModel callforwardingModel = (CallForwardingPreferencesModel) model;

        ContentValues values = new ContentValues();
        values.put("callforwarding_number", callforwardingModel.getNumber());
        values.put("callforwarding_conditional_forward", callforwardingModel.getConditionalForward());
        values.put("callforwarding_extended_prompt", DatabaseUtils.toInt(callforwardingModel.isExtendedPrompt()));
        values.put("callforwarding_external_number", callforwardingModel.getExternalNumber());
        // The nest state is kept as a plain string and read back with getString, without any enum
        // mapping.
        values.put("callforwarding_nest_status", callforwardingModel.getNestState());
        values.put("callforwarding_ring_external_number", DatabaseUtils.toInt(callforwardingModel.isRingExternalNumber()));
        values.put("callforwarding_ring_home_phone", DatabaseUtils.toInt(callforwardingModel.isRingHomePhone()));
        values.put("callforwarding_ring_mobile_app", DatabaseUtils.toInt(callforwardingModel.isRingMobileApp()));
        values.put("account_number", callforwardingModel.getAccountID());
        values.put("account_extension", callforwardingModel.getExtension());

        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        // A null cursor gives an empty model; otherwise the cursor must be positioned on a row
        // whose projection has every column named below.
        CallForwardingPreferencesModel callforwardingModel = new CallForwardingPreferencesModel();

        if (cursor != null) {
            callforwardingModel.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            callforwardingModel.setNumber(cursor.getString(cursor.getColumnIndex("callforwarding_number")));
            callforwardingModel.setConditionalForward(cursor.getString(cursor.getColumnIndex("callforwarding_conditional_forward")));
            callforwardingModel.setExtendedPrompt(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("callforwarding_extended_prompt"))));
            callforwardingModel.setExternalNumber(cursor.getString(cursor.getColumnIndex("callforwarding_external_number")));
            callforwardingModel.setNestState(cursor.getString(cursor.getColumnIndex("callforwarding_nest_status")));
            callforwardingModel.setRingExternalNumber(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("callforwarding_ring_external_number"))));
            callforwardingModel.setRingHomePhone(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("callforwarding_ring_home_phone"))));
            callforwardingModel.setRingMobileApp(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("callforwarding_ring_mobile_app"))));
            callforwardingModel.setAccountID(cursor.getString(cursor.getColumnIndex("account_number")));
            callforwardingModel.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
        }

        return callforwardingModel;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        CallForwardingPreferencesModel callforwardingModel = (CallForwardingPreferencesModel) model;

        // Unlike the other converters, this selection also matches the forwarding number, so rows
        // for the same account and extension with different numbers are told apart. The missing
        // space after each placeholder is harmless, because " AND " carries its own spaces.
        String where =
                "account_number" + " =?" +
                        " AND " +
                        "callforwarding_number" + " =?" +
                        " AND " +
                        "account_extension" + " =? ";

        // The args follow the placeholder order: account, number, extension. Here the extension
        // comes third, not second as in the other converters. For account "100", number "N1" and
        // extension "2", the args are {"100", "N1", "2"}.
        String[] args = new String[]{
                callforwardingModel.getAccountID(),
                callforwardingModel.getNumber(),
                callforwardingModel.getExtension()
        };

        return new Pair<>(where, args);
    }
}
