package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.DirectNumbersConverter;

/**
 * A direct number of the account assigned to an extension, stored in direct_numbers_table for the
 * account login.
 */
public class DirectNumberModel implements ModelInterface {

    private int id;
    private String directNumber;
    private String accountLogin;
    private String extension;

    public void setId(int id) {
        this.id = id;
    }

    public String getDirectNumber() {
        return directNumber;
    }

    public void setDirectNumber(String directNumber) {
        this.directNumber = directNumber;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    /** The extension the number rings. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "direct_numbers";
    }

    @Override
    public String getDbTable() {
        return "direct_numbers_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new DirectNumbersConverter();
    }

    @Override
    public int getId() {
        return id;
    }
}
