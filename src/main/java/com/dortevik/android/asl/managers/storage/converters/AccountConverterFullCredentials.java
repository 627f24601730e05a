/*
 * Adds stored passwords on top of the columns handled by AccountConverterSip. For SSO accounts it
 * handles the IAM password, passed to SystemUtils together with the IAM login; for other accounts
 * it handles the regular password, passed together with the login. Reading restores a password
 * only for active accounts and throws when a stored value cannot be restored.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.storage.DataCorruptedException;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.SystemUtils;

public class AccountConverterFullCredentials extends AccountConverterSip {
    @Override
    public ContentValues convert(ModelInterface model) {
        ContentValues values = super.convert(model);

        AccountModel account = (AccountModel) model;

        // An empty IAM password adds no column at all, so an update with these values leaves any
        // IAM password already stored unchanged.
        if (account.isSso()) {
            if (!TextUtils.isEmpty(account.getIamPassword())) {
                values.put("account_iam_password", SystemUtils.encryptData(account.getIamPassword(), account.getIamLogin()));
            }
        } else {
            String password = account.getPassword();
            String encryptedPassword = SystemUtils.encryptData(password, account.getLogin());
            values.put("account_password", encryptedPassword);
        }

        return values;
    }

    @Override
    public ModelInterface convert(Cursor cursor) throws DataCorruptedException, EncryptionFailException {
        // The parent converter runs first so that the active flag, SSO flag, login and IAM login
        // are filled from the row before the code below relies on them.
        AccountModel account = (AccountModel) super.convert(cursor);

        // Inactive accounts come back with no password set.
        if (cursor != null && account.isActive()) {
            if (account.isSso()) {
                String iamPassword = cursor.getString(cursor.getColumnIndex("account_iam_password"));
                if (!TextUtils.isEmpty(iamPassword)) {
                    iamPassword = SystemUtils.decryptData(iamPassword, account.getIamLogin());

                    if (iamPassword == null) {
                        throw new EncryptionFailException();
                    }

                    account.setIamPassword(iamPassword);
                }
            } else {
                String password = cursor.getString(cursor.getColumnIndex("account_password"));
                // A null password column on an active non-SSO account is reported as
                // DataCorruptedException. A value that decryptData turns into null is reported as
                // EncryptionFailException.
                if (password == null)
                    throw new DataCorruptedException("Account password corrupted");

                password = SystemUtils.decryptData(password, account.getLogin());

                if (password == null) {
                    throw new EncryptionFailException();
                }

                account.setPassword(password);
            }
        }

        return account;
    }
}
