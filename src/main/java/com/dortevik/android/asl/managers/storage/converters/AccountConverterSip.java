package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.storage.DataCorruptedException;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.SystemUtils;

/**
 * Adds the SIP password on top of what AccountConverter stores. It is encrypted with the account
 * login as key, and restored only for the active account.
 */
public class AccountConverterSip extends AccountConverter {

    @Override
    public ContentValues convert(ModelInterface model) {
        ContentValues values = super.convert(model);
        AccountModel account = (AccountModel) model;

        // An empty SIP password is not written, so an update keeps the stored one.
        if (!TextUtils.isEmpty(account.getSipPassword())) {
            values.put("account_sip_password", SystemUtils.encryptData(account.getSipPassword(), account.getLogin()));
        }
        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) throws DataCorruptedException, EncryptionFailException {
        AccountModel account = (AccountModel) super.convert(cursor);

        if (cursor != null && account.isActive()) {
            String sipPassword = cursor.getString(cursor.getColumnIndex("account_sip_password"));
            // No stored SIP password leaves it unset; one that can't be decrypted is a failure.
            if (!TextUtils.isEmpty(sipPassword)) {
                sipPassword = SystemUtils.decryptData(sipPassword, account.getLogin());
                if (sipPassword == null) {
                    throw new EncryptionFailException();
                }
                account.setSipPassword(sipPassword);
            }
        }
        return account;
    }
}
