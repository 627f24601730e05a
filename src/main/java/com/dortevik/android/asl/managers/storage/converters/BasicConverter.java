/*
 * Maps a BasicModel's type, names, email and password to and from a row tied to an account by
 * number and extension. On write, a non-empty password goes through SystemUtils.encryptData with
 * the account ID as the second argument. On read, it goes through decryptData with the account ID
 * taken from the same row. createWhereAndArgs selects the row by the same two account columns.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.webapi.BasicModel;
import com.dortevik.android.asl.utils.SystemUtils;

public class BasicConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        BasicModel basicModel = (BasicModel) model;

        ContentValues values = new ContentValues();
        values.put("basic_type", basicModel.getType());
        values.put("basic_first_name", basicModel.getFirstName());
        values.put("basic_last_name", basicModel.getLastName());
        values.put("basic_email", basicModel.getEmail());
        String password = basicModel.getPassword();
        // Null and empty passwords skip encryptData and are stored as they are, so they also skip
        // decryption on the way back.
        if (!TextUtils.isEmpty(password)) {
            password = SystemUtils.encryptData(password, basicModel.getAccountID());
        }
        values.put("basic_password", password);
        values.put("account_number", basicModel.getAccountID());
        values.put("account_extension", basicModel.getExtension());

        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        BasicModel basicModel = new BasicModel();

        if (cursor != null) {
            basicModel.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            // The account ID is set before the password step below, which passes it to
            // decryptData.
            basicModel.setAccountID(cursor.getString(cursor.getColumnIndex("account_number")));
            basicModel.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            basicModel.setType(cursor.getString(cursor.getColumnIndex("basic_type")));
            basicModel.setFirstName(cursor.getString(cursor.getColumnIndex("basic_first_name")));
            basicModel.setLastName(cursor.getString(cursor.getColumnIndex("basic_last_name")));
            basicModel.setEmail(cursor.getString(cursor.getColumnIndex("basic_email")));
            String password = cursor.getString(cursor.getColumnIndex("basic_password"));
            // A null or empty stored password is set on the model unchanged.
            if (!TextUtils.isEmpty(password)) {
                String decrypted = SystemUtils.decryptData(password, basicModel.getAccountID());
                // When decryptData returns null, the raw stored text is kept as the password and
                // no exception is thrown. This differs from the account credentials converter,
                // which throws in that case.
                if (decrypted != null) {
                    password = decrypted;
                }
            }
            basicModel.setPassword(password);
        }

        return basicModel;
    }

    /**
     * The selection ignores every other column. For account ID "100" and extension "2", it gives
     * account_number =? AND account_extension =? with args {"100", "2"}.
     */
    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        BasicModel basicModel = (BasicModel) model;

        String where =
                "account_number" + " =? " +
                        " AND " +
                        "account_extension" + " =? ";

        String[] args = new String[]{
                basicModel.getAccountID(),
                basicModel.getExtension()
        };

        return new Pair<>(where, args);
    }
}
