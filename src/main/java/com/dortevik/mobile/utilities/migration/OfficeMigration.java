/*
 * Imports an account and its favorites from a legacy installation. Credentials come from the
 * default shared preferences; favorites come from a read-only SQLite database in the app's
 * database directory. importAccount stores the account it builds in a field that getOldAccount
 * returns afterwards, so it must run first for that value to be set.
 */
package com.dortevik.mobile.utilities.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OfficeMigration implements IMigration {

    /**
     * Legacy file name, also matched by MigrationHelper when it chooses this migration.
     */
    static final String OLD_DATABASE_NAME = "database.db";
    private static final String KEY_OLD_USERNAME = "username";
    private static final String KEY_OLD_EXTENSION = "extension";
    private static final String KEY_OLD_PASSWORD = "currentpwd";
    private static final String FAV_TABLE = "favorites";
    private static final String FAV_ID_COLUMN = "contact_id";
    private static final String FAV_LOOKUP_COLUMN = "lookup";
    private static final String FAV_ACC_ID_COLUMN = "account_id";
    private final Context mContext;
    private AccountModel mOldAccount;


    OfficeMigration(Context context) {
        mContext = context;
    }

    @Override
    public boolean importAccount() {
        final AccountModel account = new AccountModel();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        final String username = prefs.getString(KEY_OLD_USERNAME, "");
        final String extension = prefs.getString(KEY_OLD_EXTENSION, "");
        final String password = prefs.getString(KEY_OLD_PASSWORD, "");
        // All three values are required; if any is missing or empty, nothing is written and false
        // is returned.
        if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(extension) || TextUtils.isEmpty(password))) {
            // The stored username is normalised to the COUNTRY number format before it becomes the
            // login.
            account.setLogin(PhoneNumberFormatter.getNumberInFormat(username, AbsPhoneNumberFormatter.NumberFormat.COUNTRY));
            account.setExtension(extension);
            account.setPassword(password);
            ServiceManager manager = ServiceManager.getInstance();
            IAccountManager accountManager = (IAccountManager) manager.getManager("account");
            final boolean result =  accountManager.updateAccount(account);
            // Kept even when updateAccount returns false, so getOldAccount can be non-null after a
            // failed import.
            mOldAccount = account;
            return result;
        }
        return false;
    }

    @Override
    public List<TmpFavoriteModel> getOldFavorites() {
        final List<TmpFavoriteModel> result = new ArrayList<>();
        final String oldDatabasePath = getOldDatabasePath(mContext);
        // With no legacy file, the result is an empty list.
        if (TextUtils.isEmpty(oldDatabasePath)) {
            return result;
        }
        Cursor cursor = null;
        // openDatabase throws SQLiteException if the file cannot be opened.
        SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(oldDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
        if (oldDatabase != null) {
            try {
                cursor = oldDatabase.rawQuery("select * from " + FAV_TABLE, null);
                String accountId;
                // The account id of the last row decides whose favorites are read; an empty table
                // or an empty id returns an empty list. For example, rows with account ids 1, 1, 2
                // select only the row whose id is 2.
                if (cursor != null && cursor.moveToLast()) {
                    accountId = cursor.getString(cursor.getColumnIndex(FAV_ACC_ID_COLUMN));
                    if (!TextUtils.isEmpty(accountId)) {
                        // The first cursor is closed before the filtered query replaces it.
                        cursor.close();
                        cursor = oldDatabase.rawQuery("select * from " + FAV_TABLE + " where " + FAV_ACC_ID_COLUMN + "= ?",
                                new String[]{accountId});
                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final String lookupKey = cursor.getString(cursor.getColumnIndex(FAV_LOOKUP_COLUMN));
                        // Rows without a lookup key are skipped.
                        if (lookupKey != null) {
                            final long contactId = cursor.getLong(cursor.getColumnIndex(FAV_ID_COLUMN));
                            result.add(new TmpFavoriteModel(lookupKey, contactId));
                        }
                    } while (cursor.moveToNext());

                }
            } finally {
                // Also runs on the early returns, closing the database and whichever cursor is
                // current.
                oldDatabase.close();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    public AccountModel getOldAccount() {
        return mOldAccount;
    }


    /**
     * Same existence check as AbsMigrationHelper.getOldDatabasePath, applied to the fixed legacy
     * name.
     */
    private static String getOldDatabasePath(Context context) {
        final File dbFile = context.getDatabasePath(OLD_DATABASE_NAME);
        if ((dbFile != null) && (dbFile.exists())) {
            return dbFile.getAbsolutePath();
        } else {
            return null;
        }
    }


}
