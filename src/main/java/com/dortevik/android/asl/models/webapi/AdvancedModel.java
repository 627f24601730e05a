/*
 * Holds a user's advanced settings, whether a user mobile is allowed and the outgoing caller ID,
 * exchanged as JSON through Gson, plus a local id, extension and account ID. As a ModelInterface
 * it is stored in the SQLite table advanced_table under the namespace advanced, with an
 * AdvancedConverter mapping rows. The caller ID string doubles as a blocked flag: the value
 * "Blocked" marks a hidden number.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.AdvancedConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

public class AdvancedModel implements ModelInterface {

    private static final String ADVANCED_NAMESPACE = "advanced";
    /**
     * Sentinel value of outgoingCallerId; setBlockedCallerId writes it and isBlockedCallerIdChosen
     * tests for it.
     */
    private static final String CHOSEN_CALLER_ID_BLOCKED = "Blocked";

    @Expose
    @SerializedName("allow_user_mobile")
    private Boolean allowUserMobile;

    @Expose
    @SerializedName("outgoing_caller_id")
    private String outgoingCallerId;

    private Integer id;
    private String extension;
    private String accountID;

    @Override
    public int getId() {
        // Unboxing a null id would throw, so a model never given an id reports 0 instead.
        return id == null ? 0 : id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOutgoingCallerId() {
        return outgoingCallerId;
    }

    public void setOutgoingCallerId(String outgoingCallerId) {
        this.outgoingCallerId = outgoingCallerId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return ADVANCED_NAMESPACE;
    }

    @Override
    public String getDbTable() {
        return "advanced_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new AdvancedConverter();
    }

    /**
     * Returns true if user chose to not show his phone number to peer
     */
    public boolean isBlockedCallerIdChosen() {
        // Calls equals on the constant, so a null outgoingCallerId yields false rather than an
        // exception.
        return CHOSEN_CALLER_ID_BLOCKED.equals(outgoingCallerId);
    }

    public void setBlockedCallerId() {
        outgoingCallerId = CHOSEN_CALLER_ID_BLOCKED;
    }
}
