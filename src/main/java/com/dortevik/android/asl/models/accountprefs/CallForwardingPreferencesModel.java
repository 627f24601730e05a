/*
 * Holds one account's call-forwarding settings as a mutable bean. It tells the storage layer to
 * keep the settings in SQLite, converted by CallforwardingConverter, under the
 * callforwarding_table table and the callforwarding_preferences namespace. A copy constructor
 * duplicates every field, so a caller can edit a copy and leave the original as it was.
 */
package com.dortevik.android.asl.models.accountprefs;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.CallforwardingConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

public class CallForwardingPreferencesModel implements ModelInterface {

    public final static String NEST_AUTO_AWAY = "auto_away";
    public final static String NEST_AWAY = "away";
    public final static String NEST_BOTH = "both";

    public static final String MODE_NET_OUTAGE = "network_outage";
    public static final String MODE_ALWAYS = "multi_ring";
    public static final String MODE_DISABLED = "disabled";

    /**
     * Row key returned by getId; the no-argument constructor leaves it at Java's default 0 until
     * setId is called, and only the copy constructor sets it otherwise.
     */
    private int id;

    private String number;
    private boolean ringHomePhone;
    private boolean ringMobileApp;
    private boolean ringExternalNumber;
    private String externalNumber;
    private boolean extendedPrompt;
    private String conditionalForward;
    /**
     * accountID and extension start as empty strings, while number, externalNumber,
     * conditionalForward and nestState start as null, so code reading those four on a freshly
     * built model must allow for null.
     */
    private String accountID = "";

    private String extension = "";
    private String nestState;

    /**
     * Leaves every field at its default; callers fill the model through the setters.
     */
    public CallForwardingPreferencesModel() {
    }

    /**
     * Copies all eleven fields one by one, including id, so the copy is interchangeable with the
     * source for storage. Strings are shared by reference, and since String is immutable, later
     * setter calls on either object never affect the other. Any field added to the class must also
     * be added here, or copies will silently lose it. Passing null throws NullPointerException on
     * the first field read.
     */
    public CallForwardingPreferencesModel(CallForwardingPreferencesModel model) {
        this.id = model.id;
        this.number = model.number;
        this.ringHomePhone = model.ringHomePhone;
        this.ringMobileApp = model.ringMobileApp;
        this.ringExternalNumber = model.ringExternalNumber;
        this.externalNumber = model.externalNumber;
        this.extendedPrompt = model.extendedPrompt;
        this.conditionalForward = model.conditionalForward;
        this.accountID = model.accountID;
        this.nestState = model.nestState;
        this.extension = model.extension;
    }


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isRingHomePhone() {
        return ringHomePhone;
    }

    public void setRingHomePhone(boolean ringHomePhone) {
        this.ringHomePhone = ringHomePhone;
    }

    public boolean isRingMobileApp() {
        return ringMobileApp;
    }

    public void setRingMobileApp(boolean ringMobileApp) {
        this.ringMobileApp = ringMobileApp;
    }

    public boolean isRingExternalNumber() {
        return ringExternalNumber;
    }

    public void setRingExternalNumber(boolean ringExternalNumber) {
        this.ringExternalNumber = ringExternalNumber;
    }

    public String getExternalNumber() {
        return externalNumber;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public boolean isExtendedPrompt() {
        return extendedPrompt;
    }

    public void setExtendedPrompt(boolean extendedPrompt) {
        this.extendedPrompt = extendedPrompt;
    }

    public String getConditionalForward() {
        return conditionalForward;
    }

    public void setConditionalForward(String conditionalForward) {
        this.conditionalForward = conditionalForward;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getNestState() {
        return nestState;
    }

    public void setNestState(String nestState) {
        this.nestState = nestState;
    }

    /**
     * Fixed answer: this model is always persisted through the SQLite storage type, never another
     * ModelStorageType.
     */
    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    /**
     * Returns a fresh CallforwardingConverter on every call rather than a shared instance.
     */
    @Override
    public IDbModelConverter getDbModelConverter() {
        return new CallforwardingConverter();
    }

    /**
     * Table and namespace are constant strings, so every instance of this model maps to the same
     * table and namespace.
     */
    @Override
    public String getDbTable() {
        return "callforwarding_table";
    }

    @Override
    public String getNamespace() {
        return "callforwarding_preferences";
    }
}
