/*
 * Recovers an access token stored in preferences that may be encrypted under one of the active
 * account's direct numbers. The work runs only in postponeMigrate. It reads the active account's
 * number and extension and first tries that number, in national format, as the decryption key. If
 * that fails, it tries each DIRECT number of the account in turn, and the first one that decrypts
 * the token passes the plaintext to ApiTokenStore.saveAccessToken.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.PhoneNumberModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.LoginFormatUtils
import com.dortevik.android.asl.utils.SystemUtils

private const val LOG_TAG = "NewAccessTokenEncryptMigration:"
class NewAccessTokenEncryptMigration : MigrationProcedure(), PostponedMigrationProcedure {

    override fun migrate(db: SQLiteDatabase?, oldVersion: Int) {
        //do nothing here
    }

    override fun postponeMigrate(db: SQLiteDatabase, oldVersion: Int) {
        val preferenceManager = ServiceManager.instance
            .getManager("preference") as IPreferenceManager

        var number: String? = null
        var ext: String? = null
        var cursor: Cursor? = null

        // With no stored token there is nothing to recover, so the method returns before it
        // queries the database.
        val token = preferenceManager.getString("access_token", null) ?: return

        try {
            // Only the first active account row is read. If there is none, number and ext stay
            // null and the method ends without changes.
            cursor = db.rawQuery("SELECT * FROM account_table WHERE account_active =?", arrayOf("1"))
            if (cursor != null && cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex("account_number"))
                ext = cursor.getString(cursor.getColumnIndex("account_extension"))
            }
        } finally {
            if (cursor != null)
                cursor.close()
        }
        if(number != null && ext != null){
            val key1 = LoginFormatUtils.formatToNationalNumber(number, false)
            val decryptedToken1 = SystemUtils.decryptData(token, key1)
            ASLog.d("$LOG_TAG postponeMigrate: decrypt token using SPN number = $number, token decrypted = ${decryptedToken1 != null}")
            // A token that already decrypts with the account number needs no recovery, so nothing
            // is saved.
            if(decryptedToken1 != null) return
            try {
                cursor = db.rawQuery(
                    "SELECT * FROM direct_numbers_table WHERE account_number =? AND account_extension =?",
                    arrayOf(number, ext)
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Rows of any other number type are skipped, and DIRECT numbers are tried
                        // as keys in cursor order.
                        val type = PhoneNumberModel.NumberType.fromInteger(cursor.getInt(cursor.getColumnIndex("number_type")))
                        if (type == PhoneNumberModel.NumberType.DIRECT) {
                            val did = cursor.getString(cursor.getColumnIndex("direct_number"))
                            val key2 = LoginFormatUtils.formatToNationalNumber(did, false)
                            val decryptedToken2 = SystemUtils.decryptData(token, key2)
                            ASLog.d("$LOG_TAG postponeMigrate: decrypt token using DID number = $did, token decrypted = ${decryptedToken2 != null}")
                            // The first key that works wins. The token is stored against the
                            // account number and the method returns, and the finally block still
                            // closes the cursor. If no direct number works, the stored token is
                            // left as it was.
                            if(decryptedToken2 != null){
                                ApiTokenStore.saveAccessToken(decryptedToken2, number, false)
                                return
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close()
            }
        }
    }
}
