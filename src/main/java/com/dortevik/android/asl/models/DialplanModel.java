/*
 * Carries the settings tied to one dialplan: server and SIP addresses, dialing prefixes, feature
 * switches, STUN and DNS server lists, emergency numbers, extension ranges, locales and languages,
 * per-tenant support numbers, terms-of-service texts and codec settings. It does no validation.
 * Each setter stores the value it is given, and each getter returns that stored object itself, so
 * a caller that changes a returned list changes the model too. Until they are set, object fields
 * read as null and feature flags as false.
 */
package com.dortevik.android.asl.models;

import android.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class DialplanModel {

    /**
     * Dialplan identifiers. "CA" and "US" are the same strings that MigrationUtils writes into the
     * stored configuration.
     */
    public static final String CA = "CA";
    public static final String FR = "FR";
    public static final String DE = "DE";
    public static final String AU = "AU";
    public static final String IT = "IT";
    public static final String PT = "PT";
    public static final String ES = "ES";
    public static final String NL = "NL";
    public static final String IL = "IL";
    public static final String LU = "LU";
    public static final String CO = "CO";
    public static final String BE = "BE";
    public static final String SE = "SE";
    public static final String GB = "GB";
    public static final String DK = "DK";
    public static final String MX = "MX";
    public static final String US = "US";
    public static final String CH = "CH";
    public static final String SK = "SK";
    public static final String EE = "EE";
    public static final String PL = "PL";
    public static final String HU = "HU";
    public static final String AT = "AT";
    public static final String IE = "IE";

    public static final String US_COUNTRY = "United States";
    public static final String LOCALE_PARAM = "%@";

    public enum LocaleType {
        APP,
        DIALPLAN,
        DEFAULT
    }

    /**
     * Object fields have no defaults, so the getters for strings, lists, the map and codec
     * settings return null until a setter runs.
     */
    private String name;
    private String apiServerAddress;
    private String blockCallerIdPrefix;
    private String internationalPrefix;
    private String sipDomain;
    private String sipServer;
    private String tokenProxy;
    /**
     * The flags are primitives and can never be null. Their setters take a Boolean and store false
     * for null.
     */
    private boolean isCellularCallFeatureEnabled;
    private boolean isPureVoiceEnabled;
    private boolean isInternationalCallingEnabled;
    private boolean isMessagingEnabled;
    private ArrayList<String> stunServerAddresses;
    private ArrayList<String> dnsServerAddresses;
    private ArrayList<String> emergencyNumbers;
    /**
     * Each android.util.Range includes both its lower and upper bound, so a range of 100 to 199
     * covers 100 extensions.
     */
    private ArrayList<Range<Long>> extensionRanges;
    private ArrayList<String> supportedLocales;
    private ArrayList<String> supportedAppLanguages;
    /**
     * Support numbers are grouped per AccountModel.Tenant, with a list of numbers for each key.
     */
    private HashMap<AccountModel.Tenant, ArrayList<String>> supportNumbers;
    private String emergencyTos;
    private String inboundTos;
    private String outboundTos;
    private String legalTos;
    private String eulaTos;
    private String privacyTos;
    private CodecsSettings codecsSettings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiServerAddress() {
        return apiServerAddress;
    }

    /**
     * Stored exactly as given; this model does not check the address format.
     */
    public void setApiServerAddress(String apiServerAddress) {
        this.apiServerAddress = apiServerAddress;
    }

    public String getBlockCallerIdPrefix() {
        return blockCallerIdPrefix;
    }

    public void setBlockCallerIdPrefix(String blockCallerIdPrefix) {
        this.blockCallerIdPrefix = blockCallerIdPrefix;
    }

    public String getInternationalPrefix() {
        return internationalPrefix;
    }

    public void setInternationalPrefix(String internationalPrefix) {
        this.internationalPrefix = internationalPrefix;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }

    public String getSipServer() {
        return sipServer;
    }

    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
    }

    public String getTokenProxy() {
        return tokenProxy;
    }

    public void setTokenProxy(final String tokenProxy) {
        this.tokenProxy = tokenProxy;
    }

    public boolean isCellularCallFeatureEnabled() {
        return isCellularCallFeatureEnabled;
    }

    /**
     * Unboxing a null Boolean directly into the primitive field would throw NullPointerException.
     * The ternary stores false instead, so null and Boolean.FALSE end up the same.
     */
    public void setCellularCallFeatureEnabled(Boolean cellularCallFeatureEnabled) {
        this.isCellularCallFeatureEnabled = cellularCallFeatureEnabled == null ? false : cellularCallFeatureEnabled;
    }

    public boolean isPureVoiceEnabled() {
        return isPureVoiceEnabled;
    }

    /**
     * Follows the same null-to-false rule as the cellular flag.
     */
    public void setPureVoiceEnabled(Boolean pureVoiceEnabled) {
        this.isPureVoiceEnabled = pureVoiceEnabled == null ? false : pureVoiceEnabled;
    }

    public boolean isInternationalCallingEnabled() {
        return isInternationalCallingEnabled;
    }

    /**
     * Follows the same null-to-false rule as the cellular flag.
     */
    public void setInternationalCallingEnabled(Boolean internationalCallingEnabled) {
        this.isInternationalCallingEnabled = internationalCallingEnabled == null ? false : internationalCallingEnabled;
    }

    public ArrayList<String> getStunServerAddresses() {
        return stunServerAddresses;
    }

    /**
     * Stores the caller's list without copying it, so later edits by the caller show through
     * getStunServerAddresses.
     */
    public void setStunServerAddresses(ArrayList<String> stunServerAddresses) {
        this.stunServerAddresses = stunServerAddresses;
    }

    public ArrayList<String> getDnsServerAddresses() {
        return dnsServerAddresses;
    }

    public void setDnsServerAddresses(ArrayList<String> dnsServerAddresses) {
        this.dnsServerAddresses = dnsServerAddresses;
    }

    public ArrayList<String> getEmergencyNumbers() {
        return emergencyNumbers;
    }

    public void setEmergencyNumbers(ArrayList<String> emergencyNumbers) {
        this.emergencyNumbers = emergencyNumbers;
    }

    public ArrayList<Range<Long>> getExtensionRanges() {
        return extensionRanges;
    }

    /**
     * Stored as given; nothing here sorts the ranges or checks them for overlap.
     */
    public void setExtensionRanges(ArrayList<Range<Long>> extensionRanges) {
        this.extensionRanges = extensionRanges;
    }

    public ArrayList<String> getSupportedLocales() {
        return supportedLocales;
    }

    /**
     * The locale list and the app language list are independent, and nothing here keeps one inside
     * the other.
     */
    public void setSupportedLocales(ArrayList<String> supportedLocales) {
        this.supportedLocales = supportedLocales;
    }

    /**
     * Each terms-of-service field is a separate string set on its own, and none falls back to
     * another when null.
     */
    public String getEmergencyTos() {
        return emergencyTos;
    }

    public void setEmergencyTos(String emergencyTos) {
        this.emergencyTos = emergencyTos;
    }

    public String getInboundTos() {
        return inboundTos;
    }

    public void setInboundTos(String inboundTos) {
        this.inboundTos = inboundTos;
    }

    public String getOutboundTos() {
        return outboundTos;
    }

    public void setOutboundTos(String outboundTos) {
        this.outboundTos = outboundTos;
    }

    public String getLegalTos() {
        return legalTos;
    }

    public void setLegalTos(String legalTos) {
        this.legalTos = legalTos;
    }

    public String getEulaTos() {
        return eulaTos;
    }

    public void setEulaTos(String eulaTos) {
        this.eulaTos = eulaTos;
    }

    public String getPrivacyTos() {
        return privacyTos;
    }

    public void setPrivacyTos(String privacyTos) {
        this.privacyTos = privacyTos;
    }

    /**
     * Returns the live map, so HashMap.get for a tenant with no entry yields null.
     */
    public HashMap<AccountModel.Tenant, ArrayList<String>> getSupportNumbers() {
        return supportNumbers;
    }

    public void setSupportNumbers(HashMap<AccountModel.Tenant, ArrayList<String>> supportNumbers) {
        this.supportNumbers = supportNumbers;
    }

    public ArrayList<String> getSupportedAppLanguages() {
        return supportedAppLanguages;
    }

    public void setSupportedAppLanguages(ArrayList<String> supportedAppLanguages) {
        this.supportedAppLanguages = supportedAppLanguages;
    }

    public CodecsSettings getCodecsSettings() {
        return codecsSettings;
    }

    /**
     * Codec settings are kept as a single object reference, and null is accepted.
     */
    public void setCodecsSettings(CodecsSettings codecsSettings) {
        this.codecsSettings = codecsSettings;
    }

    public boolean isMessagingEnabled() {
        return isMessagingEnabled;
    }

    /**
     * Follows the same null-to-false rule as the other feature flags.
     */
    public void setMessagingEnabled(Boolean messagingEnabled) {
        this.isMessagingEnabled = messagingEnabled == null ? false : messagingEnabled;
    }
}
