/*
 * Holds one account's credentials, server settings and feature flags in memory, and names the
 * SQLite table and converter used to persist them. Several settings (transport, media, HD state,
 * call mode, tenant) are kept as ints or strings, and their getters and setters convert them to
 * and from enums. equals and hashCode cover the same subset of fields. toString hides the
 * password.
 */
package com.dortevik.android.asl.models;

import android.text.TextUtils;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.AccountConverterFullCredentials;
import com.dortevik.android.asl.sip.SipWrapper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class AccountModel implements ModelInterface {


    /**
     * This is the default level. setLevel also uses it in place of null, so level is never null.
     */
    private static final String BASIC_LEVEL = "Basic";
    /**
     * isPremier compares against this without regard to case and as a substring, not as a whole
     * value.
     */
    public static final String PREMIER_LEVEL = "Premier";

    public static final String CORE_LEVEL = "Core";

    /**
     * getId returns -1 until setId is called.
     */
    private static final int INVALID_ACCOUNT_ID = -1;

    public static final String INVALID_CUSTOMER_PK = "Tmp customer_pk";

    /**
     * This is the starting value of roamingCheckTs.
     */
    public static final long NOT_INITIALIZED_TS =0l;

    private int id = INVALID_ACCOUNT_ID;
    private String displayName = "";
    private boolean active = false;
    private boolean isSso = false;
    /**
     * This is a boxed Long with no default, so getRoleId can return null.
     */
    private Long roleId = null;

    private int transport = 0; // see SipWrapper.Transport
    /**
     * 0 matches no MEDIA constant, so getMedia returns null until setMedia stores 1, 2 or 3.
     */
    private int media = 0; // see enum MEDIA below
    private String login = "";
    private String password = "";
    private String host = "";
    private int port = 0;
    private String oomaUrl = "";
    /**
     * The state is stored as the HDState int, so the default is 1. getUseHdState turns it back
     * into the enum.
     */
    private int hdState = HDState.ENABLED.getValue();
    private boolean isOutboundAccepted = false;
    private boolean isInboundAccepted = false;
    private boolean is911Accepted = false;
    /**
     * The mode is stored as the CallMode int, 3 by default. getCallingMode maps it back.
     */
    private int callMode = CallMode.DISABLED.getValue();
    private String level = BASIC_LEVEL;
    private String extension = "";
    private String customerPk = "";
    private String sipLogin = "";
    private String sipPassword = "";
    private String iamLogin = "";
    private String iamPassword = "";
    private String sipRealm = "";
    private String accountId = "";
    private String ownerId = "";
    private String deviceId = "";

    private boolean isOnboardingPassed = false;
    private boolean isNeedToShowCellFlow = false;
    private int ratingsCounter = 0;

    private boolean isPickUpTimeDefined = false;
    private boolean isNeedToShowCellDialog = true;
    /**
     * The tenant is stored as its lowercase string. getTenant parses it on each call.
     */
    private String tenant = Tenant.UNKNOWN.getValue();
    private long roamingCheckTs = NOT_INITIALIZED_TS;

    private String messagingDID = "";
    private DidsWithStatus.DidStatus messagingDidStatus = DidsWithStatus.DidStatus.NOT_INITIALIZED;

    /**
     * setDids replaces this reference without copying. getDidList returns the same list, so
     * changes made through it change this model.
     */
    private List<String> didList = new ArrayList<>();

    private CallRecordingAvailability callRecordingAvailability = CallRecordingAvailability.NOT_AVAILABLE;

    private boolean isFaxesEnabled = false;

    private CellularAvailability cellularAvailability = CellularAvailability.UNDEFINED;

    private boolean isCallScreeningEnabled = false;
    private boolean isRingDevicesInSpecificOrderEnabled = false;
    private DndState dndState = new DndState();

    private boolean useAppRingtone = false;

    private boolean isPreregistrationDone = false;

    /**
     * There is no setter. getCallPark hands out this same instance.
     */
    private CallPark callPark = new CallPark();

    /**
     * Together with getNamespace, getDbTable and getDbModelConverter, this is what ModelInterface
     * asks of the model. This model goes to SQLite table "account_table".
     */
    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "accounts";
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String tel) {
        this.extension = tel;
    }

    public final String getCustomerPk() {
        return customerPk;
    }
    
    /**
     * Null becomes "", so getCustomerPk never returns null after this setter runs.
     */
    public final void setCustomerPk(final String pk) {
        customerPk = pk == null ? "" : pk;
    }

    public boolean isNeedToShowCellDialog() {
        return isNeedToShowCellDialog;
    }

    public void setNeedToShowCellDialog(boolean needToShowCellDialog) {
        this.isNeedToShowCellDialog = needToShowCellDialog;
    }

    public boolean isOnboardingPassed() {
        return isOnboardingPassed;
    }

    public void setOnboardingPassed(boolean onboardingPassed) {
        this.isOnboardingPassed = onboardingPassed;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Null is stored as "", the same way setCustomerPk handles it.
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    /**
     * This returns the messaging DID status, which is kept apart from the DID string in
     * messagingDID.
     */
    public DidsWithStatus.DidStatus getDidStatus() {
        return messagingDidStatus;
    }

    public void setDidStatus(DidsWithStatus.DidStatus state) {
        this.messagingDidStatus = state;
    }

    public CallRecordingAvailability getCallRecordingStatus() {
        return callRecordingAvailability;
    }

    public void setCallRecordingStatus(CallRecordingAvailability status) {
        this.callRecordingAvailability = status;
    }

    public boolean isFaxesEnabled() {
        return isFaxesEnabled;
    }

    public void setFaxesEnabled(boolean faxesEnabled) {
        this.isFaxesEnabled = faxesEnabled;
    }

    public boolean isCallScreeningEnabled() {
        return isCallScreeningEnabled;
    }

    public void setCallScreeningEnabled(Boolean callScreeningEnabled) {
        this.isCallScreeningEnabled = callScreeningEnabled;
    }

    public boolean isRingDevicesInSpecificOrderEnabled() {
        return isRingDevicesInSpecificOrderEnabled;
    }

    public void setRingDevicesInSpecificOrderEnabled(Boolean ringDevicesInSpecificOrderEnabled) {
        this.isRingDevicesInSpecificOrderEnabled = ringDevicesInSpecificOrderEnabled;
    }

    public DndState getDndState() {
        return dndState;
    }

    public void setDndState(DndState dndState) {
        this.dndState = dndState;
    }

    /**
     * This replaces the whole DndState with a new one. The int period is first mapped to a period
     * value by DndPeriodKt.intToDndPeriod.
     */
    public void setDndTimeAndPeriod(long dndTime, int dndPeriod) {
        this.dndState = new DndState(dndTime, DndPeriodKt.intToDndPeriod(dndPeriod));
    }

    public boolean isUseAppRingtone() {
        return useAppRingtone;
    }

    public void setUseAppRingtone(boolean useAppRingtone) {
        this.useAppRingtone = useAppRingtone;
    }

    public List<String> getDidList() {
        return didList;
    }

    public void setDids(List<String> dids) {
        this.didList = dids;
    }

    public CallPark getCallPark() {
        return callPark;
    }

    public CellularAvailability getCellularAvailability() {
        return cellularAvailability;
    }

    public void setCellularAvailability(CellularAvailability cellularAvailability) {
        this.cellularAvailability = cellularAvailability;
    }
    /**
     * This overload only ever sets AVAILABLE or UNAVAILABLE. UNDEFINED comes only from the field
     * default or the enum overload above.
     */
    public void setCellularAvailability(Boolean cellularAvailable) {
        if (cellularAvailable) {
            this.cellularAvailability = CellularAvailability.AVAILABLE;
        } else {
            this.cellularAvailability = CellularAvailability.UNAVAILABLE;
        }
    }

    public boolean isSso() {
        return isSso;
    }

    public void setSso(boolean sso) {
        isSso = sso;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * Each constant carries the lowercase string that is written to the tenant field.
     */
    public enum Tenant{
        UNKNOWN("unknown"),
        OOMA("ooma"),
        WE_WORK("wework"),
        REGUS("regus");

        private final String value;

        Tenant(String tenant) {
            this.value = tenant;
        }

        public String getValue(){
            return value;
        }

        /**
         * equals is called on the constant's string, so a null name falls through to UNKNOWN.
         * Matching is exact and case-sensitive: "ooma" gives OOMA, while "Ooma" gives UNKNOWN.
         */
        public static Tenant fromString(String tenantName) {
            Tenant tenant = Tenant.UNKNOWN;
            if(Tenant.OOMA.getValue().equals(tenantName)) {
                tenant = Tenant.OOMA;
            } else if(Tenant.WE_WORK.getValue().equals(tenantName)) {
                tenant = Tenant.WE_WORK;
            } else if(Tenant.REGUS.getValue().equals(tenantName)) {
                tenant = Tenant.REGUS;
            }

            return tenant;
        }
    }

    @Override
    public String getDbTable() {
        return "account_table";
    }

    /**
     * Each call builds a new converter instance.
     */
    @Override
    public IDbModelConverter getDbModelConverter() {
        return new AccountConverterFullCredentials();
    }

    @Override
    public int getId() {
        return id;
    }
    public void setId(final int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * The stored int is passed to SipWrapper.Transport.fromValue to get the enum back.
     */
    public SipWrapper.Transport getTransport() {
        return SipWrapper.Transport.fromValue(transport);
    }
    /**
     * A null argument is ignored and the previous transport is kept. The ordinal is stored, so the
     * saved number follows the order in which the Transport constants are declared.
     */
    public void setTransport(final SipWrapper.Transport transport) {
        if (transport == null) {
            return;
        }
        this.transport = transport.ordinal();
    }

    public String getLogin() {
        return login;
    }
    public void setLogin(final String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(final String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }
    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * This returns null for any stored value other than 1 to 3, including the default 0.
     */
    public MEDIA getMedia() {
        return MEDIA.fromInteger(media);
    }
    /**
     * A null argument is ignored. The stored value is MEDIA's own number (1 to 3), not its
     * ordinal.
     */
    public void setMedia(final MEDIA media) {
        if (media == null) {
            return;
        }
        this.media = media.getValue();
    }

    public int getPort() {
        return port;
    }
    public void setPort(final int port) {
        this.port = port;
    }

    public String getOomaUrl() {
        return oomaUrl;
    }
    public void setOomaUrl(String oomaUrl) {
        this.oomaUrl = oomaUrl;
    }

    /**
     * With the default value 1 this returns ENABLED. Any stored value outside 0 to 2 gives null.
     */
    public HDState getUseHdState() {
        return HDState.fromInteger(hdState);
    }
    /**
     * A null argument is ignored, so the previous HD state stays.
     */
    public void setUseHdState(final HDState isHdEnabled) {
        if (isHdEnabled == null) {
            return;
        }
        this.hdState = isHdEnabled.getValue();
    }

    public boolean isOutboundAccepted() {
        return isOutboundAccepted;
    }
    public void setOutboundAccepted(final boolean isOutboundAccepted) {
        this.isOutboundAccepted = isOutboundAccepted;
    }

    public boolean isInboundAccepted() {
        return isInboundAccepted;
    }
    public void setInboundAccepted(final boolean isInboundAccepted) {
        this.isInboundAccepted = isInboundAccepted;
    }

    public String getSipLogin() {
        return sipLogin;
    }
    public void setSipLogin(final String sipLogin) {
        this.sipLogin = sipLogin;
    }

    public String getSipPassword() {
        return sipPassword;
    }
    public void setSipPassword(final String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getIamLogin() {
        return iamLogin;
    }
    public void setIamLogin(final String iamLogin) {
        this.iamLogin = iamLogin;
    }

    public String getIamPassword() {
        return iamPassword;
    }
    public void setIamPassword(final String iamPassword) {
        this.iamPassword = iamPassword;
    }

    public String getSipRealm() {
        return sipRealm;
    }
    public void setSipRealm(final String sipRealm) {
        this.sipRealm = sipRealm;
    }

    public boolean is911Accepted() {
        return is911Accepted;
    }
    public void set911Accepted(final boolean is911Accepted) {
        this.is911Accepted = is911Accepted;
    }

    public CallMode getCallingMode() {
        return CallMode.fromInteger(callMode);
    }
    /**
     * The enum's value (0 to 3) is stored, and getCallingMode maps it back.
     */
    public void setCallingMode(CallMode callMode) {
        this.callMode = callMode.getValue();
    }

    public String getLevel() {
        return level;
    }
    /**
     * Null becomes "Basic". This keeps level non-null for isPremier's toLowerCase call.
     */
    public void setLevel(String level) {
        this.level = (level == null) ? BASIC_LEVEL : level;
    }

    /**
     * This is a case-insensitive substring test. For example, "premier plus" gives true, while
     * "Core" and "Basic" give false.
     */
    public boolean isPremier() {
        return level.toLowerCase().contains(
                PREMIER_LEVEL.toLowerCase());
    }

    public int getRatingsCounter() {
        return ratingsCounter;
    }

    public void setRatingsCounter(int ratingsCounter) {
        this.ratingsCounter = ratingsCounter;
    }

    public boolean isPickUpTimeDefined() {
        return isPickUpTimeDefined;
    }

    public void setPickUpTimeDefined(boolean pickUpTimeDefined) {
        this.isPickUpTimeDefined = pickUpTimeDefined;
    }

    public String getMessagingDID() {
        return messagingDID;
    }
    public void setMessagingDID(final String did) {
        this.messagingDID = did;
    }

    /**
     * Any stored string that matches no tenant, for example one saved as "Ooma", gives UNKNOWN.
     */
    public Tenant getTenant() {
        return Tenant.fromString(tenant);
    }

    /**
     * The string value is stored, and getTenant parses it back with fromString.
     */
    public void setTenant(Tenant tenant) {
        this.tenant = tenant.getValue();
    }

    public long getRoamingCheckTs() {
        return roamingCheckTs;
    }

    public void setRoamingCheckTs(long ts) {
        this.roamingCheckTs = ts;
    }

    public boolean isNeedToShowCellFlow() {
        return isNeedToShowCellFlow;
    }

    public void setShowCellFlow(boolean showCellFlow) {
        this.isNeedToShowCellFlow = showCellFlow;
    }

    public void setAccountId(String accountId) {this.accountId = accountId;}
    public String getAccountId() {return this.accountId;}
    /**
     * The numbers start at 1, so 0 (the field default) has no constant.
     */
    public enum MEDIA {
        RTP(1),
        SRTP(2),
        ZRTP(3);

        private final int value;
        MEDIA(final int media) {
            this.value = media;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown numbers give null rather than a default constant. Callers of getMedia must allow
         * for this.
         */
        public static MEDIA fromInteger(int value) {
            switch (value) {
                case 1:
                    return RTP;
                case 2:
                    return SRTP;
                case 3:
                    return ZRTP;
                default:
                    return null;
            }
        }
    }
    /**
     * The numbers 0 to 2 are what the hdState field stores.
     */
    @SuppressWarnings("unused")
    public enum HDState {
        DISABLED(0),
        ENABLED(1),
        WIFI_ONLY(2);

        private final int value;
        HDState(final int state) {
            this.value = state;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown numbers give null. Values 0 to 2 map back one to one.
         */
        public static HDState fromInteger(int value) {
            switch (value) {
                case 0:
                    return DISABLED;
                case 1:
                    return ENABLED;
                case 2:
                    return WIFI_ONLY;
                default:
                    return null;
            }
        }
    }

    /**
     * The numbers 0 to 3 are what the callMode field stores. DISABLED (3) is the field default.
     */
    public enum CallMode {
        OUTBOUND(0),
        INBOUND(1),
        INBOUND_AND_OUTBOUND(2),
        DISABLED(3);

        private final int value;
        CallMode(final int mode) {
            this.value = mode;
        }

        public int getValue() {
            return value;
        }

        /**
         * 3 and every unknown number fall to DISABLED, so the result is never null. For example, 9
         * gives DISABLED.
         */
        public static CallMode fromInteger(int value) {
            switch (value) {
                case 0:
                    return OUTBOUND;
                case 1:
                    return INBOUND;
                case 2:
                    return INBOUND_AND_OUTBOUND;
                case 3:
                default:
                    return DISABLED;
            }
        }
    }

    public boolean isPreregistrationDone() {
        return isPreregistrationDone;
    }

    public void setPreregistrationDone(boolean preRegRegisterRes) {
        this.isPreregistrationDone = preRegRegisterRes;
    }

    /**
     * Exact class equality is required, so an instance of a subclass is never equal to an
     * AccountModel. Strings are compared with TextUtils.equals, which counts two nulls as equal.
     * Fields such as customerPk, iamLogin, iamPassword, accountId, ownerId, deviceId, isSso,
     * roleId, didList, dndState, callPark and the feature flags are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {return false;}

        if(obj == this){
            return true;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }
        AccountModel other = (AccountModel)obj;
        // Cheap primitive checks are interleaved with string checks, and the first difference
        // returns false.
        if (this.id != other.id) {
            return false;
        }

        if (!TextUtils.equals(this.displayName, other.displayName)) {
            return false;
        }

        if (this.active != other.active) {
            return false;
        }

        if (this.transport != other.transport) {
            return false;
        }

        if (this.media != other.media) {
            return false;
        }

        if (!TextUtils.equals(this.login, other.login)) {
            return false;
        }

        if (!TextUtils.equals(this.password, other.password)) {
            return false;
        }

        if (!TextUtils.equals(this.host, other.host)) {
            return false;
        }

        if (!TextUtils.equals(this.oomaUrl, other.oomaUrl)) {
            return false;
        }

        if (this.hdState != other.hdState) {
            return false;
        }

        if (this.isOutboundAccepted != other.isOutboundAccepted) {
            return false;
        }

        if (this.isInboundAccepted != other.isInboundAccepted) {
            return false;
        }

        if (this.is911Accepted != other.is911Accepted) {
            return false;
        }

        if (this.callMode != other.callMode) {
            return false;
        }

        if (!TextUtils.equals(this.level, other.level)) {
            return false;
        }

        if (!TextUtils.equals(this.extension, other.extension)) {
            return false;
        }

        if (!TextUtils.equals(this.sipRealm, other.sipRealm)) {
            return false;
        }

        if (!TextUtils.equals(this.sipLogin, other.sipLogin)) {
            return false;
        }

        if (!TextUtils.equals(this.sipPassword, other.sipPassword)) {
            return false;
        }

        if (!TextUtils.equals(this.tenant, other.tenant)) {
            return false;
        }

        if (this.ratingsCounter != other.ratingsCounter) {
            return false;
        }

        if (this.isOnboardingPassed != other.isOnboardingPassed) {
            return false;
        }

        if (!TextUtils.equals(this.messagingDID, other.messagingDID)) {
            return false;
        }

        if(this.roamingCheckTs != other.roamingCheckTs) {
            return false;
        }

        if (this.useAppRingtone != other.useAppRingtone) {
            return false;
        }

        if (this.isPickUpTimeDefined != other.isPickUpTimeDefined) {
            return false;
        }

        // port is the last of the 27 fields compared. hashCode uses the same 27 fields.
        return this.port == other.port;
    }

    /**
     * This mixes the same fields that equals compares, so equal models hash equal. A field added
     * to one method must be added to the other. Null strings count as 0, which matches
     * TextUtils.equals treating two nulls as equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + (active ? 1 : 0);
        result = prime * result + transport;
        result = prime * result + media;
        result = prime * result + ((login == null) ? 0 : login.hashCode());
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + ((oomaUrl == null) ? 0 : oomaUrl.hashCode());
        result = prime * result + port;
        result = prime * result + hdState;
        result = prime * result + (isOutboundAccepted ? 1 : 0);
        result = prime * result + (isInboundAccepted ? 1 : 0);
        result = prime * result + (is911Accepted ? 1 : 0);
        result = prime * result + callMode;
        result = prime * result + ((level == null) ? 0 : level.hashCode());
        result = prime * result + ((extension == null) ? 0 : extension.hashCode());
        result = prime * result + ((sipLogin == null) ? 0 : sipLogin.hashCode());
        result = prime * result + ((sipRealm == null) ? 0 : sipRealm.hashCode());
        result = prime * result + ((sipPassword == null) ? 0 : sipPassword.hashCode());
        result = prime * result + ratingsCounter;
        result = prime * result + (isPickUpTimeDefined ? 1 : 0);
        result = prime * result + (isOnboardingPassed ? 1 : 0);
        result = prime * result + ((tenant == null) ? 0 : tenant.hashCode());
        // The high and low 32 bits of the long are folded with XOR, the same result as
        // Long.hashCode. For example, a value of 2^32 + 5 contributes 1 XOR 5 = 4.
        result = prime * result + (int) (roamingCheckTs ^ (roamingCheckTs >>> 32));
        result = prime * result + (useAppRingtone ? 1 : 0);
        result = prime * result + ((messagingDID == null) ? 0 : messagingDID.hashCode());
        return result;
    }

    /**
     * The password is replaced by "***". The output is Object's class@hash text, then "; ", then
     * id:login:***:oomaUrl. For example, id 5 and login "user" give "...; 5:user:***:" plus the
     * URL.
     */
    @Override
    public String toString() {
        return super.toString() + "; "
                + this.id + ":" + this.login + ":" + "***" + ":" + this.oomaUrl;
    }
}
