/*
 * Re-encrypts the passwords stored in account_table from the stored encryption type to AES. When
 * migrating from version 3 or later, it also prepends 1 to logins that lack it. postponeMigrate
 * records the source version and runs the whole job, while the migrate override does nothing.
 * Every account row is first read and re-encrypted in memory. The results are then written in one
 * transaction, together with the login rename across the related tables. The web token of the
 * first active account is re-encrypted only if that transaction commits.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.EncryptionManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.crypto.EncryptionType;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.utils.ASLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Rsa2AesMigration extends AbsRsa2AesMigration {

    /**
     * Preference key read to decide whether the user is new; a missing or empty value skips the
     * per-account cleanup of obsolete rows.
     */
    private static final String KEY_LOGIN_MANAGER_CLIENT_VERSION = "com.dortevik.android.asl.managers.LoginManager.KEY_LOGIN_CLIENT_VERSION";

    /**
     * Tables keyed by account_number whose rows get renamed or cleared per account; the update and
     * delete calls filter on that column in each listed table.
     */
    private static final String[] ALL_TABLES = {
            "advanced_table",
            "basic_table",
            "cellular",
            "device_table",
            "direct_numbers_table",
            "extension_table",
            "blacklist_entries_table",
            "blacklist_table",
            "callforwarding_table",
            "calllogs_table",
            "favorite_table",
            "privacy_table",
            "system_table",
            "voicemail_prefs_table",
            "voicemail_table"
    };

    @Override
    public void postponeMigrate(SQLiteDatabase database, int migratingFromVersion) throws EncryptionFailException {
        // Must be set before executeMigration runs, because getNewLogin and the cleanup check in
        // storeReencryptedAccounts read it.
        mMigratingFromVersion = migratingFromVersion;
        executeMigration(database);
    }

    @Override
    void migrate(SQLiteDatabase database, int olderVersion) {}

    /**
     * All rows are re-encrypted before any write, so an EncryptionFailException from any row
     * escapes before the database is touched.
     */
    private void executeMigration(SQLiteDatabase database) throws EncryptionFailException {
        EncryptionManager encryptionManager = (EncryptionManager) ServiceManager.getInstance().getManager("key_store");
        EncryptionType fromEncryptionType = encryptionManager.getStoredEncryptionType();
        if (fromEncryptionType == null) {
            fromEncryptionType = EncryptionType.RSA; // No stored encryption type means the data was stored with RSA.
        }

        List<ReencryptedAccount> accountList;
        Cursor cursor = null;
        try {
            String[] columns = {
                    "account_number",
                    "account_extension",
                    "account_password",
                    "account_sip_password",
                    "account_url",
                    "account_active"
            };
            // No selection, so every account row is migrated; the finally block closes the cursor
            // even when re-encryption throws.
            cursor = database.query("account_table", columns, null, null, null, null, null);
            accountList = reencryptPasswordDataInCursor(cursor, encryptionManager, fromEncryptionType);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A rolled-back write returns false, so the token is left as it was along with the
        // database.
        if (storeReencryptedAccounts(accountList, database)) {
            reencryptAccessTokenForActiveAccount(accountList, encryptionManager, fromEncryptionType);
        }
    }

    /**
     * Builds one ReencryptedAccount per row; a null cursor yields an empty list. Each password is
     * passed with the old type and old login and comes back under AES and the new login.
     */
    private List<ReencryptedAccount> reencryptPasswordDataInCursor(Cursor cursor, EncryptionManager encryptionManager, EncryptionType fromEncryptionType) throws EncryptionFailException {
        List<ReencryptedAccount> accountList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String oldLogin = cursor.getString(cursor.getColumnIndex("account_number"));
                String extension = cursor.getString(cursor.getColumnIndex("account_extension"));
                String passwordInDb = cursor.getString(cursor.getColumnIndex("account_password"));
                String sipPasswordInDb = cursor.getString(cursor.getColumnIndex("account_sip_password"));
                String oomaUrl = cursor.getString(cursor.getColumnIndex("account_url"));
                boolean isActive = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_active")));
                ASLog.d(String.format("Migration: Take stored account with login and extension: %s:%s", oldLogin, extension));
                // Example: when migrating from version 3 with stored login 5551234, the new login
                // is 15551234, and it is the login handed to the AES encryption below.
                String newLogin = getNewLogin(oldLogin);
                ASLog.d(String.format("Migration: New login: %s; Encrypting from %s to AES.", newLogin, fromEncryptionType.name()));
                String password = encryptionManager.reencryptDataWithNewType(passwordInDb, fromEncryptionType, oldLogin, EncryptionType.AES, newLogin);
                String sipPassword = encryptionManager.reencryptDataWithNewType(sipPasswordInDb, fromEncryptionType, oldLogin, EncryptionType.AES, newLogin);
                accountList.add(new ReencryptedAccount(newLogin, oldLogin, extension, password, sipPassword, oomaUrl, isActive));
            }
        }
        return accountList;
    }

    /**
     * Returns true only when every account update matched exactly one row. A single miss leaves
     * the transaction unmarked, so endTransaction rolls back all updates, deletes and renames. An
     * empty list commits nothing and returns true.
     */
    private boolean storeReencryptedAccounts(List<ReencryptedAccount> accountList, SQLiteDatabase database) {
        boolean newUser = TextUtils.isEmpty(((IPreferenceManager)ServiceManager.getInstance().getManager("preference"))
                .getString(KEY_LOGIN_MANAGER_CLIENT_VERSION, null)); // True when no client version is saved in preferences.
        boolean success = true;
        // Old logins already cleaned. Two accounts sharing a login under different extensions
        // trigger the delete only once. A second delete would remove the rows the first iteration
        // had already moved to the new login.
        Set<String> cleanedLogins = new HashSet<>();
        try {
            database.beginTransaction();
            for (ReencryptedAccount reencryptedAccount : accountList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("account_password", reencryptedAccount.password);
                contentValues.put("account_sip_password", reencryptedAccount.sipPassword);
                contentValues.put("account_number", reencryptedAccount.login);
                ASLog.d(String.format("Migration: Update passwords for account. Replace old login (%s) with new one (%s)", reencryptedAccount.oldLogin, reencryptedAccount.login));
                // Matches the old login plus the extension, so each account row is updated on its
                // own; zero or several affected rows count as failure.
                int updatedRowsCount = database.update("account_table", contentValues, "account_number" + "=? AND " + "account_extension" + "=?", new String[] {reencryptedAccount.oldLogin, reencryptedAccount.extension});
                success &= (updatedRowsCount == 1);

                // Cleanup needs a changed login, a source version of 3 or later and an existing
                // user. It must run before updateLoginForAllTables, or it would delete the rows
                // just moved to the new login.
                if (mMigratingFromVersion >= 3 && !newUser && !reencryptedAccount.login.equals(reencryptedAccount.oldLogin)
                        && cleanedLogins.add(reencryptedAccount.oldLogin)) {
                    deleteObsoleteDataForAllTables(database, reencryptedAccount);
                } else {
                    ASLog.d("Migration: Nothing to clean up. Old account is stored with country code as expected.");
                }
                // Move the rows of all related tables to the new login.
                updateLoginForAllTables(database, reencryptedAccount);
            }
            if (success) {
                database.setTransactionSuccessful();
            }
        } finally {
            database.endTransaction();
        }
        return success;
    }

    /**
     * Only the first active account in the list has its web token moved from the old login to the
     * new one. That account is returned, or null when none is active.
     */
    private ReencryptedAccount reencryptAccessTokenForActiveAccount(List<ReencryptedAccount> accountList, EncryptionManager encryptionManager, EncryptionType fromEncryptionType) throws EncryptionFailException {
        for (ReencryptedAccount reencryptedAccount : accountList) {
            // Update token for active account.
            if (reencryptedAccount.isActive) {
                ASLog.d(String.format("Migration: Reencrypting token from %s to AES. Old login: %s. New login: %s", fromEncryptionType.name(), reencryptedAccount.oldLogin, reencryptedAccount.login));
                encryptionManager.reencryptWebToken(fromEncryptionType, EncryptionType.AES, reencryptedAccount.oldLogin, reencryptedAccount.login);
                return reencryptedAccount;
            }
        }
        return null;
    }

    /**
     * Matches on account_number alone, so the rows of every extension under the old login move in
     * one pass.
     */
    private void updateLoginForAllTables(SQLiteDatabase database, ReencryptedAccount account) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_number", account.login);
        String[] args = new String[] {account.oldLogin};
        for (String table : ALL_TABLES) {
            int updated = database.update(table, contentValues, "account_number" + "=?", args);
            ASLog.d("Migration: " + table + " updated: " + updated);
        }
    }

    /**
     * Deletes the rows already stored under the new login (the login field, not oldLogin), which
     * empties the target before the old rows are renamed onto it.
     */
    private void deleteObsoleteDataForAllTables(SQLiteDatabase database, ReencryptedAccount oldReencryptedAccount) {
        ASLog.d("Migration: Deleting all data for old account...");
        String[] args = new String[] {oldReencryptedAccount.login};
        for (String table : ALL_TABLES) {
            int deleted = database.delete(table, "account_number" + " = ?", args);
            ASLog.d("Migration: " + table + " rows deleted: " + deleted);
        }
    }

    /**
     * Migrations from versions below 3 keep the login unchanged, so no rename or cleanup follows;
     * 15551234 stays as it is at any version.
     */
    private String getNewLogin(String oldLogin) {
        if (mMigratingFromVersion >= 3 && !oldLogin.startsWith("1")) { // Prepend the country code 1 unless the login already starts with it.
            return "1" + oldLogin;
        }
        return oldLogin;
    }

    /**
     * Carries one account from the re-encryption phase to the write phase: login is the new value,
     * oldLogin the stored one, and both passwords are already AES output.
     */
    private class ReencryptedAccount {
        private String login;
        private String oldLogin;
        private String extension;
        private String password;
        private String sipPassword;
        private String oomaUrl;
        private boolean isActive;

        private ReencryptedAccount(String login, String oldLogin, String extension, String password, String sipPassword, String oomaUrl, boolean isActive) {
            this.login = login;
            this.oldLogin = oldLogin;
            this.extension = extension;
            this.password = password;
            this.sipPassword = sipPassword;
            this.oomaUrl = oomaUrl;
            this.isActive = isActive;
        }
    }
}
