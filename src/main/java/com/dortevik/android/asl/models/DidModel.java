/*
 * Describes one DID entry, a number string tied to an extension and an account login, stored as a
 * row in the SQLite table "dids_table" and converted by a DidsConverter. Each getDbModelConverter
 * call builds a new converter. id starts at 0 and accountLogin at an empty string until they are
 * set; extension and did stay null until their setters run.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.DidsConverter;

public class DidModel implements ModelInterface {
    private int id = 0;

    private String extension;
    private String did;
    private String accountLogin = "";

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "dids";
    }

    @Override
    public String getDbTable() {
        return "dids_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new DidsConverter();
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

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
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
