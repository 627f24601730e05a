/*
 * Holds one account's voicemail preferences: a pickup time, a monitoring flag, and the account ID
 * and extension they belong to. As a ModelInterface it tells the storage layer where it lives: an
 * SQLite database, table voicemail_prefs_table, namespace voicemail_preferences, with a
 * VoicemailPrefsConverter mapping rows to fields. The copy constructor gives callers a separate
 * instance whose fields can be changed without touching the source.
 */
package com.dortevik.android.asl.models.accountprefs;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.VoicemailPrefsConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

public class VoicemailAccountPreferencesModel implements ModelInterface {
    private int id;
    private int pickupTime;
    private boolean voicemailMonitoring;
    /**
     * Both start as empty strings rather than null, so their getters return "" until a setter
     * runs, and the copy constructor carries them over as they are.
     */
    private String accountID = "";
    private String extension = "";

    public VoicemailAccountPreferencesModel(){}

    /**
     * Sets only the two preference values; id stays 0 and accountID and extension stay empty until
     * their setters run.
     */
    public VoicemailAccountPreferencesModel(int pickupTime,boolean voicemailMonitoring) {
        this.pickupTime = pickupTime;
        this.voicemailMonitoring = voicemailMonitoring;
    }

    /**
     * Copies all five fields one by one, so a field added to the class must be added here too or
     * copies will silently lose it; the annotation only quiets the inspection that checks for
     * this.
     */
    @SuppressWarnings("CopyConstructorMissesField")
    public VoicemailAccountPreferencesModel(VoicemailAccountPreferencesModel model){
        id = model.id;
        pickupTime = model.pickupTime;
        voicemailMonitoring = model.voicemailMonitoring;
        accountID = model.accountID;
        extension = model.extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(int pickupTime) {
        this.pickupTime = pickupTime;
    }

    public boolean isVoicemailMonitoring() {
        return voicemailMonitoring;
    }

    public void setVoicemailMonitoring(boolean voicemailMonitoring) {
        this.voicemailMonitoring = voicemailMonitoring;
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
        return "voicemail_preferences";
    }

    @Override
    public String getDbTable() {
        return "voicemail_prefs_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        // Builds a new converter on every call rather than handing out a shared one.
        return new VoicemailPrefsConverter();
    }
}
