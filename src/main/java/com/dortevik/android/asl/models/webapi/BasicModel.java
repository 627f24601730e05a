/*
 * Carries an extension's basic preferences both as a Gson JSON body and as a SQLite row. Gson
 * skips the transient fields (id, accountID, extension), so they never appear in the JSON and must
 * be set by the caller after parsing. The other fields map to JSON keys through @SerializedName.
 * The ModelInterface methods name the "basic" namespace, the basic_table table and a new
 * BasicConverter on each call for the row mapping.
 */
package com.dortevik.android.asl.models.webapi;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.BasicConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The basic preferences of an extension: the user's name, e-mail, password and fax numbers. Read
 * from the extension preferences and kept in basic_table (password encrypted) for the account
 * login and extension.
 */
public class BasicModel implements ModelInterface {

    /**
     * Transient, so a freshly parsed answer has 0 here until setId runs.
     */
    private transient int id;

    private transient String accountID;

    private transient String extension;

    /**
     * Kept as the raw string from the JSON; no value is checked here.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Gson leaves this null when the key is absent, and the getter returns that null, so callers
     * must check for it.
     */
    @SerializedName("fax_numbers")
    private List<String> faxNumbers;

    public void setId(int id) {
        this.id = id;
    }

    /** Login of the account the preferences belong to. */
    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the held list itself rather than a copy, so changes made through it reach this
     * model.
     */
    public List<String> getFaxNumbers() {
        return faxNumbers;
    }

    public void setFaxNumbers(List<String> faxNumbers) {
        this.faxNumbers = faxNumbers;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "basic";
    }

    @Override
    public String getDbTable() {
        return "basic_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new BasicConverter();
    }

    @Override
    public int getId() {
        return id;
    }
}
