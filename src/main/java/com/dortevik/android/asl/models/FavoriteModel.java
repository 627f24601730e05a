package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.FavoriteConverter;

/**
 * An address book contact marked as favorite, stored in favorite_table for the account login and
 * extension, found again by its lookup key.
 */
public class FavoriteModel implements ModelInterface {

    private int id;
    private String lookupKey;
    private long systemId;
    private String name;
    private String accountLogin;
    private String exstension;

    public void setId(int id) {
        this.id = id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    /** The contact's row id in the address book. */
    public long getSystemId() {
        return systemId;
    }

    public void setSystemId(long systemId) {
        this.systemId = systemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    /** The account's extension (the accessor keeps its stored spelling). */
    public String getExstension() {
        return exstension;
    }

    public void setExstension(String exstension) {
        this.exstension = exstension;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "favorites";
    }

    @Override
    public String getDbTable() {
        return "favorite_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new FavoriteConverter();
    }

    @Override
    public int getId() {
        return id;
    }
}
