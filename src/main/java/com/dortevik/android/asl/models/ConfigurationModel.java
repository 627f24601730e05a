/*
 * Holds the app's configuration flags and values as one object kept in shared preferences under
 * the "configuration" namespace, so it supplies no database table or row converter. Most fields
 * are plain booleans with a getter and setter that store the value without checks, and the field
 * initializers give the defaults until a setter or fillWith changes them. fillWith copies the
 * dialing-plan name and cellular-call flag from a DialplanModel. Two one-way methods clear the
 * onboarding-permission and MMS-announcement prompts. Constants give a default push proxy address,
 * a fallback DNS server, log-level bounds and version numbers.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;

import javax.annotation.Nullable;

public class ConfigurationModel implements ModelInterface {
    /**
     * Default SIP address for the push token proxy; the trailing dot marks the host as a fully
     * qualified DNS name.
     */
    public static final String DEFAULT_PUSH_TOKEN_PROXY = "sip:pushsmb.ooma.internal.";

    /**
     * Fallback DNS server, given as a literal IPv4 address so that reaching it needs no name
     * lookup of its own.
     */
    public static final String DNS_SERVER_FALLBACK_GOOGLE = "8.8.8.8";

    public static final int APP_CONFIG_MIGRATION_VERSION = 23;

    /**
     * Bounds for logLevel: 0 turns logging off and 6 logs everything; setLogLevel stores any int
     * without checking it against them.
     */
    public static final int LOGGER_DISABLED = 0;
    public static final int LOGGER_LOG_EVERYTHING = 6;
    public static final int VERSION = 25;

    private int id;
    private int logLevel;

    private boolean needShowPush = false;
    private boolean needShowServiceStatus = false;

    private boolean callRating = true;
    private boolean callRatingQuality = false;

    private boolean callRec = false;

    /**
     * Starts true; setOnboardingPermissionsShown clears it, while setNeedShowOnboardingPermissions
     * can set it either way, so the prompt can be turned back on.
     */
    private boolean needShowOnboardingPermissions = true;
    private boolean isMessagingEnabled = false;
    private boolean isTeamChatEnabled = true;
    private boolean isIsolatedExtensionEnabled = false;

    /**
     * No method in this class writes this field, so isEapEnabled reports its initial true.
     */
    private boolean isEapEnabled = true;

    private boolean isBlockListsEnabled = false;
    private boolean isCanEditBlockLists = false;
    private boolean isCanEditSharedLists = false;
    
    private boolean isMessagingTemplatesEnabled = false;
    private boolean isMessagingTemplatesCanEdit = false;
    private boolean isMessagingTemplatesCanDelete = false;
    private boolean isMessagingTemplatesCanCreate = false;

    /**
     * Boxed so that null can mean the value was never set; setMfaEnabled takes a primitive, so
     * once set it cannot return to null through this class.
     */
    private Boolean isMfaEnabled = null;

    /**
     * Country key of the dialing plan that formats and validates numbers. US until a country is
     * chosen at login or taken from a migrated account.
     */
    private String dialplan = "US";

    /**
     * Name of the server node the dialing plans are read for; null until one is set.
     */
    private String node = null;

    private boolean debug = false;

    /**
     * Starts true so the announcement is pending on a fresh configuration; no method here sets it
     * back to true once setMmsAnnouncementShown has cleared it.
     */
    private boolean needShowMmsAnnouncement = true;

    /**
     * Taken from the dialplan's cellular-call feature flag on each fill.
     */
    private boolean isCellCallingModeEnabled = false;

    @Override
    public IDbModelConverter getDbModelConverter() {
        // Returns null, as getDbTable does, because getStorageType reports SHARED_PREFERENCES and
        // the model has no SQLite table or row converter.
        return null;
    }

    @Override
    public String getDbTable() {
        return null;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SHARED_PREFERENCES;
    }

    @Override
    public String getNamespace() {
        return "configuration";
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isCallRatingEnabled() {
        return callRating;
    }

    public void setCallRating(boolean callRating) {
        this.callRating = callRating;
    }

    public boolean isCallRatingQualityEnabled() {
        return callRatingQuality;
    }

    public void setCallRatingQuality(boolean callRatingQuality) {
        this.callRatingQuality = callRatingQuality;
    }

    public boolean isCallRecEnabled() {
        return callRec;
    }

    public void setCallRec(boolean callRec) {
        this.callRec = callRec;
    }

    public boolean isNeedShowPush() {
        return needShowPush;
    }

    public void setNeedShowPush(boolean needShowPush) {
        this.needShowPush = needShowPush;
    }

    public boolean isNeedShowServiceStatus() {
        return needShowServiceStatus;
    }

    public void setNeedShowServiceStatus(boolean needShowServiceStatus) {
        this.needShowServiceStatus = needShowServiceStatus;
    }

    public boolean isMessagingEnabled() {
        return isMessagingEnabled;
    }

    public void setMessagingEnabled(boolean isMessagingEnabled) {
        this.isMessagingEnabled = isMessagingEnabled;
    }

    public boolean isIsolatedExtensionEnabled() {
        return isIsolatedExtensionEnabled;
    }

    public void setIsolatedExtensionEnabled(boolean isIsolatedExtensionEnabled) {
        this.isIsolatedExtensionEnabled = isIsolatedExtensionEnabled;
    }

    public boolean isBlockListsEnabled() {
        return isBlockListsEnabled;
    }

    public void setBlockListsEnabled(boolean blockListsEnabled) {
        isBlockListsEnabled = blockListsEnabled;
    }

    public boolean isCanEditSharedLists() {
        return isCanEditSharedLists;
    }

    public void setCanEditSharedLists(boolean canEditSharedLists) {
        isCanEditSharedLists = canEditSharedLists;
    }

    public boolean isEapEnabled() {
        return isEapEnabled;
    }

    public boolean isNeedShowOnboardingPermissions() {
        return needShowOnboardingPermissions;
    }

    public void setOnboardingPermissionsShown() {
        needShowOnboardingPermissions = false;
    }

    public void setNeedShowOnboardingPermissions(boolean needShowOnboardingPermissions) {
        this.needShowOnboardingPermissions = needShowOnboardingPermissions;
    }

    public boolean isMessagingTemplatesEnabled() {
        return isMessagingTemplatesEnabled;
    }

    public void setMessagingTemplatesEnabled(boolean isMessagingTemplatesEnabled) {
        this.isMessagingTemplatesEnabled = isMessagingTemplatesEnabled;
    }

    public boolean isMessagingTemplatesCanEdit() {
        return isMessagingTemplatesCanEdit;
    }

    public void setMessagingTemplatesCanEdit(boolean isMessagingTemplatesCanEdit) {
        this.isMessagingTemplatesCanEdit = isMessagingTemplatesCanEdit;
    }

    public boolean isMessagingTemplatesCanDelete() {
        return isMessagingTemplatesCanDelete;
    }

    public void setMessagingTemplatesCanDelete(boolean isMessagingTemplatesCanDelete) {
        this.isMessagingTemplatesCanDelete = isMessagingTemplatesCanDelete;
    }

    public boolean isMessagingTemplatesCanCreate() {
        return isMessagingTemplatesCanCreate;
    }

    public void setMessagingTemplatesCanCreate(boolean isMessagingTemplatesCanCreate) {
        this.isMessagingTemplatesCanCreate = isMessagingTemplatesCanCreate;
    }

    public boolean isCanEditBlockLists() {
        return isCanEditBlockLists;
    }

    public void setCanEditBlockLists(boolean canEditBlockLists) {
        isCanEditBlockLists = canEditBlockLists;
    }

    /**
     * Returns null until setMfaEnabled has been called, so callers must check for null before
     * unboxing, or the unboxing throws a NullPointerException.
     */
    @Nullable
    public Boolean isMfaEnabled() {
        return isMfaEnabled;
    }

    public void setMfaEnabled(boolean mfaEnabled) {
        isMfaEnabled = mfaEnabled;
    }

    public boolean isTeamChatEnabled() {
        return isTeamChatEnabled;
    }

    public void setTeamChatEnabled(boolean teamChatEnabled) {
        isTeamChatEnabled = teamChatEnabled;
    }

    public String getDialplan() {
        return dialplan;
    }

    /**
     * Accepts any string, including null; fillWith also overwrites this value with the dialplan's
     * name.
     */
    public void setDialplan(String dialplan) {
        this.dialplan = dialplan;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isNeedShowMmsAnnouncement() {
        return needShowMmsAnnouncement;
    }

    /**
     * Same effect as clearing the flag: the announcement is not shown again.
     */
    public void setMmsAnnouncementShown() {
        needShowMmsAnnouncement = false;
    }

    public boolean isCellCallingModeEnabled() {
        return isCellCallingModeEnabled;
    }

    /**
     * Copies the dialplan's name and cellular-call flag into this configuration. A null dialplan
     * leaves it unchanged.
     */
    public void fillWith(DialplanModel dialplanModel) {
        if (dialplanModel == null) {
            return;
        }
        // Both fields are overwritten together, so a dialplan whose cellular-call feature is off
        // turns the mode off even if an earlier fill had turned it on.
        dialplan = dialplanModel.getName();
        isCellCallingModeEnabled = dialplanModel.isCellularCallFeatureEnabled();
    }
}
