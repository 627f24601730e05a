/*
 * Holds one phone number assigned to an extension, with a fax flag and an account login, and
 * stores it as a row in the SQLite table "extension_phone_number_table". getDbModelConverter
 * builds a new ExtensionNumbersConverter on each call. id starts at 0 and accountLogin at an empty
 * string, while extension and number stay null until set.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.ExtensionNumbersConverter;

public class ExtensionNumbersModel implements ModelInterface {
    private int id = 0;

    private String extension;
    /**
     * Boxed and starting false, but setIsFaxNumber accepts null, so getIsFaxNumber can return null
     * and callers that unbox it must check first.
     */
    private Boolean isFaxNumber = false;

    private String number;
    private String accountLogin = "";

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "extension_phone_number";
    }

    @Override
    public String getDbTable() {
        return "extension_phone_number_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new ExtensionNumbersConverter();
    }

    @Override
    public int getId() {
        return id;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Boolean getIsFaxNumber() {
        return isFaxNumber;
    }

    public void setIsFaxNumber(Boolean faxNumber) {
        isFaxNumber = faxNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public void setId(int id) {
        this.id = id;
    }
}
