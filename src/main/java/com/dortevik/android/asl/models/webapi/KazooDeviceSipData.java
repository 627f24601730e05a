/*
 * Models a SIP device record that travels to and from a web API through Gson, with each JSON key
 * mapped to a field by @SerializedName. The constructor builds the nested objects a new device
 * needs: media with audio and encryption, push with a token proxy, and sip. It adds call-forward
 * and custom SIP header blocks only when their feature toggles are on at that moment. Flags are
 * held as BooleanInt and exposed as plain booleans, and the DND helpers create their nested models
 * on first write. isValid checks that a record carries the identity, credentials and revision a
 * stored device should have.
 */
package com.dortevik.android.asl.models.webapi;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.models.BooleanInt;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class KazooDeviceSipData {

    /**
     * Candidate values for setDeviceType; nothing in this class checks that deviceType holds one
     * of them.
     */
    public static final String DEVICE_TYPE_DESKTOP = "softphone";
    public static final String DEVICE_TYPE_MOBILE = "sip_device";
    /**
     * Shared formatter for the API's date strings; T and Z sit inside quotes, so they are printed
     * and matched as fixed characters rather than read as pattern letters.
     */
    public static final SimpleDateFormat WEB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");


    /**
     * Revision token of the stored record; it has a getter but no setter, so inside this class it
     * is only filled from parsed JSON.
     */
    @Expose
    @SerializedName("rev")
    private String revision;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    @Expose
    @SerializedName("client_type")
    private String clientType;
    @Expose
    @SerializedName("hero_mobile_platform")
    private String heroMobilePlatform;
    /**
     * This flag starts null, and so do exclude-from-queues, the 911 terms flag,
     * register-overwrite, jitter-buffer, unregister-suppression and Opus FEC. Their getters unbox
     * with booleanValue(), so each needs a prior setter call or a parsed value before it is read,
     * or a NullPointerException follows.
     */
    @Expose
    @SerializedName("enabled")
    private BooleanInt enabled;
    @Expose
    @SerializedName("exclude_from_queues")
    private BooleanInt excludeFromQueues;
    /**
     * The four inbound/outbound flags start as no-argument BooleanInt instances, so their getters
     * can be called on a freshly constructed object.
     */
    @Expose
    @SerializedName("outbound_enabled")
    private BooleanInt outboundEnabled = new BooleanInt();
    @Expose
    @SerializedName("inbound_enabled")
    private BooleanInt inboundEnabled = new BooleanInt();
    @Expose
    @SerializedName("inbound_tc_accepted")
    private BooleanInt inboundTcAccepted = new BooleanInt();
    @Expose
    @SerializedName("outbound_tc_accepted")
    private BooleanInt outboundTcAccepted = new BooleanInt();
    @Expose
    @SerializedName("911_tc_accepted")
    private BooleanInt tc911Accepted;
    /**
     * Created on demand by setDndMode; while null, getDndMode reports false.
     */
    @Expose
    @SerializedName("do_not_disturb")
    private DndModeWebModel dndMode;
    /**
     * Stays null unless the custom call-forward toggle was on at construction or setCallForward is
     * called; Gson omits null fields unless serializeNulls is enabled, so the call_forward key is
     * then absent.
     */
    @Expose
    @SerializedName("call_forward")
    private CallForward callForward = null;
    /**
     * Created on demand by setDndTime, which stores a timeout given in milliseconds.
     */
    @Expose
    @SerializedName("ooma_dnd")
    private DndTimeWebModel dndTime;
    @Expose
    @SerializedName("owner_id")
    private String ownerId;
    @Expose
    @SerializedName("push")
    private Push push;
    @Expose
    @SerializedName("sip")
    private Sip sip;
    @Expose
    @SerializedName("hw_id")
    private String hwId;
    @Expose
    @SerializedName("media")
    private Media media;
    /**
     * Boxed so it can stay null and be left out of the output; the setter takes a primitive, so
     * once set it can no longer go back to null.
     */
    @Expose
    @SerializedName("follow_me")
    private Boolean followMe = null;
    @SerializedName("extra_info")
    private ExtraInfo extraInfo;
    @Expose
    @SerializedName("register_overwrite_notify")
    private BooleanInt registerOverwriteNotify;
    @Expose
    @SerializedName("ooma_enable_jitter_buffer")
    private BooleanInt oomaEnableJitterBuffer;
    @Expose
    @SerializedName("suppress_unregister_notifications")
    private BooleanInt suppressUnregisterNotifications;

    @Expose
    @SerializedName("opus_fec_supported")
    private BooleanInt opusFecSupported;

    /**
     * Order matters: media and sip are created before their children are attached to them. Feature
     * toggles are read only here, so changing them later does not alter an existing instance. With
     * both toggles off, callForward stays null and sip has no custom headers, so neither block is
     * written by default. With the header toggle on, sip carries In and Out objects holding their
     * field defaults.
     */
    public KazooDeviceSipData(String tokenProxy) {
        this.media = new Media();
        this.media.setAudio(new Audio());
        this.media.setEncryption(new Encryption());
        this.push = new Push();
        this.push.setTokenProxy(tokenProxy);
        if (Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled()) {
            callForward = new CallForward();
        }
        this.sip = new Sip();
        if (Feature.DEVICE_CUSTOM_OOMA_HEADERS.isEnabled()) {
            CustomSipHeaders customSipHeaders = new CustomSipHeaders();
            customSipHeaders.setIn(new In());
            customSipHeaders.setOut(new Out());
            sip.setCustomSipHeaders(customSipHeaders);
        }
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public boolean get911TcAccepted() {
        return tc911Accepted.booleanValue();
    }

    /**
     * Like every BooleanInt setter here, this replaces the field with a new BooleanInt built from
     * the argument instead of changing the existing one, which also fills a field that started
     * null.
     */
    public void set911TcAccepted(boolean enabled) {
        this.tc911Accepted = new BooleanInt(enabled);
    }

    public CallForward getCallForward() {
        return callForward;
    }

    public void setCallForward(CallForward callForward) {
        this.callForward = callForward;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Null-safe: a record with no do_not_disturb block reads as disabled.
     */
    public boolean getDndMode() {
        if (dndMode == null) {
            return false;
        }
        return dndMode.getEnabled();
    }

    /**
     * Creates the nested model if missing, so enabling or disabling DND on a record that lacked
     * the block still writes one.
     */
    public void setDndMode(boolean dnd) {
        if (dndMode == null) {
            dndMode = new DndModeWebModel();
        }
        dndMode.setEnabled(dnd);
    }

    public boolean getEnabled() {
        return enabled.booleanValue();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = new BooleanInt(enabled);
    }

    public boolean getExcludeFromQueues() {
        return excludeFromQueues.booleanValue();
    }

    public void setExcludeFromQueues(boolean excludeFromQueues) {
        this.excludeFromQueues = new BooleanInt(excludeFromQueues);
    }

    public boolean getInboundEnabled() {
        return inboundEnabled.booleanValue();
    }

    public void setInboundEnabled(boolean inboundEnabled) {
        this.inboundEnabled = new BooleanInt(inboundEnabled);
    }

    public boolean getInboundTcAccepted() {
        return inboundTcAccepted.booleanValue();
    }

    public void setInboundTcAccepted(boolean inboundTcAccepted) {
        this.inboundTcAccepted = new BooleanInt(inboundTcAccepted);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getOutboundEnabled() {
        return outboundEnabled.booleanValue();
    }

    public void setOutboundEnabled(boolean enabled) {
        this.outboundEnabled = new BooleanInt(enabled);
    }

    public boolean getOutboundTcAccepted() {
        return outboundTcAccepted.booleanValue();
    }

    public void setOutboundTcAccepted(boolean outboundTcAccepted) {
        this.outboundTcAccepted = new BooleanInt(outboundTcAccepted);
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Push getPush() {
        return push;
    }

    public void setPush(Push push) {
        this.push = push;
    }

    public boolean getRegisterOverwriteNotify() {
        return registerOverwriteNotify.booleanValue();
    }

    public void setRegisterOverwriteNotify(boolean registerOverwriteNotify) {
        this.registerOverwriteNotify = new BooleanInt(registerOverwriteNotify);
    }

    public boolean getOomaEnableJitterBuffer() {
        return oomaEnableJitterBuffer.booleanValue();
    }

    public void setOomaEnableJitterBuffer(boolean enabled) {
        this.oomaEnableJitterBuffer = new BooleanInt(enabled);
    }

    public boolean getOpusFecSupported() {
        return opusFecSupported.booleanValue();
    }

    public void setOpusFecSupported(boolean opusFecSupported) {
        this.opusFecSupported = new BooleanInt(opusFecSupported);
    }

    public Sip getSip() {
        return sip;
    }

    public void setSip(Sip sip) {
        this.sip = sip;
    }

    public boolean getSuppressUnregisterNotifications() {
        return suppressUnregisterNotifications.booleanValue();
    }

    public void setSuppressUnregisterNotifications(boolean enabled) {
        this.suppressUnregisterNotifications = new BooleanInt(enabled);
    }

    public String getHwId() {
        return hwId;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Declared among the methods but serialized like the other exposed fields; it has a setter and
     * no getter.
     */
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    public void setHeroMobilePlatform(String platform) {
        this.heroMobilePlatform = platform;
    }

    public String getRevision() {
        return revision;
    }

    /**
     * Returns null when the flag was never set or was absent from the parsed JSON.
     */
    public Boolean getFollowMe() {
        return followMe;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    /**
     * Creates the DND-time model on the first call, then overwrites its timeout; later calls reuse
     * the same object.
     */
    public void setDndTime(long milliseconds) {
        if (dndTime == null) {
            dndTime = new DndTimeWebModel();
        }
        dndTime.setTimeout(milliseconds);
    }

    public DndTimeWebModel getDndTime() {
        return dndTime;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so each string must be present and non-empty.
     * sip is checked for null before its private username and password are read, which the
     * enclosing class may access directly. Because revision has no setter, an instance built by
     * the constructor fails here until revision comes from parsed JSON. A record complete except
     * for an empty password returns false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(ownerId)
                && !TextUtils.isEmpty(id)
                && sip != null
                && !TextUtils.isEmpty(sip.username)
                && !TextUtils.isEmpty(sip.password)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(revision);
    }

    /**
     * Static nested class, so it can be created without a device object. The constructor fills
     * only the token proxy; type, id and app are set separately, and TOKEN_TYPE_FIREBASE is one
     * value for tokenType.
     */
    public static class Push {
        public static final String TOKEN_TYPE_FIREBASE = "firebase";

        @Expose
        @SerializedName("Token-App")
        private String tokenApp;
        @Expose
        @SerializedName("Token-ID")
        private String tokenId;
        @Expose
        @SerializedName("Token-Proxy")
        private String tokenProxy;
        @Expose
        @SerializedName("Token-Type")
        private String tokenType;

        public String getTokenProxy() {
            return tokenProxy;
        }

        public void setTokenProxy(String tokenProxy) {
            this.tokenProxy = tokenProxy;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getTokenApp() {
            return tokenApp;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public void setTokenApp(String tokenApp) {
            this.tokenApp = tokenApp;
        }
    }

    /**
     * Non-static inner class: inside the device a plain new Sip() works, as in the constructor,
     * while other code needs device.new Sip(). expireSeconds is a primitive, so it is written as 0
     * when never set.
     */
    public class Sip {
        @Expose
        @SerializedName("expire_seconds")
        private int expireSeconds;
        @Expose
        @SerializedName("invite_format")
        private String inviteFormat;
        @Expose
        @SerializedName("method")
        private String method;
        @Expose
        @SerializedName("password")
        private String password;
        @Expose
        @SerializedName("realm")
        private String realm;

        @Expose
        @SerializedName("username")
        private String username;
        /**
         * Null unless the header toggle was on at construction or setCustomSipHeaders is called,
         * and then left out of the output by default.
         */
        @Expose
        @SerializedName("custom_sip_headers")
        private CustomSipHeaders customSipHeaders = null;


        public String getRealm() {
            return realm;
        }

        public void setRealm(String realm) {
            this.realm = realm;
        }

        public CustomSipHeaders getCustomSipHeaders() {
            return customSipHeaders;
        }

        public void setCustomSipHeaders(CustomSipHeaders customSipHeaders) {
            this.customSipHeaders = customSipHeaders;
        }

        public int getExpireSeconds() {
            return expireSeconds;
        }

        public void setExpireSeconds(int expireSeconds) {
            this.expireSeconds = expireSeconds;
        }

        public String getInviteFormat() {
            return inviteFormat;
        }

        public void setInviteFormat(String inviteFormat) {
            this.inviteFormat = inviteFormat;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    /**
     * Incoming-direction header values, held as the string "false" rather than booleans, so they
     * serialize as JSON strings.
     */
    public class In {
        @Expose
        @SerializedName("X-ooma-cellular-mode")
        private String xOomaCellularMode = "false";
        @Expose
        @SerializedName("X-ooma-push")
        private String xOomaPush = "false";

        public String getXOomaCellularMode() {
            return xOomaCellularMode;
        }

        public void setXOomaCellularMode(String xOomaCellularMode) {
            this.xOomaCellularMode = xOomaCellularMode;
        }

        public String getXOomaPush() {
            return xOomaPush;
        }

        public void setXOomaPush(String xOomaPush) {
            this.xOomaPush = xOomaPush;
        }

    }


    /**
     * Outgoing-direction header values, also strings: the 911 header defaults to "1" and the
     * cellular-mode header to "false".
     */
    public class Out {
        @Expose
        @SerializedName("X-ooma-911-ecrc")
        private String xOoma911Ecrc = "1";
        @Expose
        @SerializedName("X-ooma-cellular-mode")
        private String xOomaCellularMode = "false";

        public String getXOoma911Ecrc() {
            return xOoma911Ecrc;
        }

        public void setXOoma911Ecrc(String xOoma911Ecrc) {
            this.xOoma911Ecrc = xOoma911Ecrc;
        }

        public String getXOomaCellularMode() {
            return xOomaCellularMode;
        }

        public void setXOomaCellularMode(String xOomaCellularMode) {
            this.xOomaCellularMode = xOomaCellularMode;
        }

    }

    /**
     * The outer constructor fills both parts with empty objects, so getAudio and getEncryption are
     * non-null on a freshly built device.
     */
    public class Media {
        @Expose
        @SerializedName("audio")
        private Audio audio;
        @Expose
        @SerializedName("encryption")
        private Encryption encryption;

        public Audio getAudio() {
            return audio;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public Encryption getEncryption() {
            return encryption;
        }

        public void setEncryption(Encryption encryption) {
            this.encryption = encryption;
        }
    }

    /**
     * codecs is null until set; a null list is omitted by default, while an empty list is written
     * as [].
     */
    public class Audio {
        @Expose
        @SerializedName("codecs")
        private List<String> codecs;

        public List<String> getCodecs() {
            return codecs;
        }

        public void setCodecs(List<String> codecs) {
            this.codecs = codecs;
        }
    }

    /**
     * Static nested class; a new instance has enforcement off and a null methods list until
     * updateDefaultParameters or the setters fill them.
     */
    public static class Encryption {
        @Expose
        @SerializedName("enforce_security")
        private boolean enforceSecurity;
        @Expose
        @SerializedName("methods")
        private List<String> methods;

        public boolean getEnforceSecurity() {
            return enforceSecurity;
        }

        public void setEnforceSecurity(boolean enforceSecurity) {
            this.enforceSecurity = enforceSecurity;
        }

        public List<String> getMethods() {
            return methods;
        }

        public void setMethods(List<String> methods) {
            this.methods = methods;
        }

        /**
         * Turns enforcement on and sets methods to the single entry "srtp".
         * Collections.singletonList is immutable, so adding to getMethods() afterwards throws
         * UnsupportedOperationException; pass a new list to setMethods instead.
         */
        public void updateDefaultParameters() {
            enforceSecurity = true;
            methods = Collections.singletonList("srtp");
        }
    }

    /**
     * Device name and last-login value, both kept as raw strings with no parsing or formatting
     * here.
     */
    public class ExtraInfo {
        @Expose
        @SerializedName("dev_name")
        private String devName;
        @Expose
        @SerializedName("last_login_date")
        private String lastLoginDate;

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getLastLoginDate() {
            return lastLoginDate;
        }

        public void setLastLoginDate(String lastLoginDate) {
            this.lastLoginDate = lastLoginDate;
        }
    }

    /**
     * Groups the header sets for each direction; both stay null unless set, as the outer
     * constructor does when the header toggle is on.
     */
    public class CustomSipHeaders {
        @Expose
        @SerializedName("in")
        private In in;
        @Expose
        @SerializedName("out")
        private Out out;

        public In getIn() {
            return in;
        }

        public void setIn(In in) {
            this.in = in;
        }

        public Out getOut() {
            return out;
        }

        public void setOut(Out out) {
            this.out = out;
        }

    }

    /**
     * All flags are primitives, so a new block writes every flag as false and leaves out number
     * until it is set; the outer constructor creates this block only when the call-forward toggle
     * is on.
     */
    public class CallForward {
        @Expose
        @SerializedName("direct_calls_only")
        private boolean directCallsOnly;
        @Expose
        @SerializedName("enabled")
        private boolean enabled;
        @Expose
        @SerializedName("failover")
        private boolean failover;
        @Expose
        @SerializedName("ignore_early_media")
        private boolean ignoreEarlyMedia;
        @Expose
        @SerializedName("keep_caller_id")
        private boolean keepCallerId;
        @Expose
        @SerializedName("number")
        private String number;
        @Expose
        @SerializedName("require_keypress")
        private boolean requireKeypress;
        @Expose
        @SerializedName("substitute")
        private boolean substitute;

        public boolean getDirectCallsOnly() {
            return directCallsOnly;
        }

        public void setDirectCallsOnly(boolean directCallsOnly) {
            this.directCallsOnly = directCallsOnly;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getFailover() {
            return failover;
        }

        public void setFailover(boolean failover) {
            this.failover = failover;
        }

        public boolean getIgnoreEarlyMedia() {
            return ignoreEarlyMedia;
        }

        public void setIgnoreEarlyMedia(boolean ignoreEarlyMedia) {
            this.ignoreEarlyMedia = ignoreEarlyMedia;
        }

        public boolean getKeepCallerId() {
            return keepCallerId;
        }

        public void setKeepCallerId(boolean keepCallerId) {
            this.keepCallerId = keepCallerId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public boolean getRequireKeypress() {
            return requireKeypress;
        }

        public void setRequireKeypress(boolean requireKeypress) {
            this.requireKeypress = requireKeypress;
        }

        public boolean getSubstitute() {
            return substitute;
        }

        public void setSubstitute(boolean substitute) {
            this.substitute = substitute;
        }
    }
}
