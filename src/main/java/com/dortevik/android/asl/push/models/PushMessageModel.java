/*
 * Mutable holder of push fields: remote party name and number, an inception number, a distinctive
 * ringtone URL, log level, a call rating flag, saved and new message counts, a push id and a token
 * proxy. It also overrides the base timestamp with its own field, which starts as UNDEFINED rather
 * than 0. Every field is set and read through plain accessors with no checks or conversions.
 */
package com.dortevik.android.asl.push.models;

public class PushMessageModel extends BasePushMessageModel {
    /**
     * Marks a timestamp that was never set.
     */
    public static final int UNDEFINED = -1;

    private String ringtoneUrl;
    private String inceptionNumber;
    private String remoteName;
    private String remoteNumber;
    /**
     * A getTimestamp result of -1 therefore means no timestamp was assigned, unless -1 was set
     * explicitly.
     */
    private long timestamp = UNDEFINED;
    private String logLevel;
    private boolean callRatingMode;
    /**
     * Both message counts default to 0 when the push does not set them.
     */
    private int savedMsgs;
    private int newMsgs;
    private String pushId;
    private String tokenProxy;

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isCallRatingModeEnabled() {
        return callRatingMode;
    }

    /**
     * Sets the flag read back by isCallRatingModeEnabled.
     */
    public void setCallRaingModeEnabled(boolean callRatingMode) {
        this.callRatingMode = callRatingMode;
    }

    public int getSavedMsgs() {
        return savedMsgs;
    }

    public void setSavedMsgs(int savedMsgs) {
        this.savedMsgs = savedMsgs;
    }

    public int getNewMsgs() {
        return newMsgs;
    }

    public void setNewMsgs(int newMsgs) {
        this.newMsgs = newMsgs;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getInceptionNumber() {
        return inceptionNumber;
    }

    public void setInceptionNumber(String inceptionNumber) {
        this.inceptionNumber = inceptionNumber;
    }

    /**
     * Backed by the ringtoneUrl field, which is shared with setDistinctiveRingtoneUrl.
     */
    public String getDistinctiveRingtoneUrl() {
        return ringtoneUrl;
    }

    public void setDistinctiveRingtoneUrl(String ringtoneUrl) {
        this.ringtoneUrl = ringtoneUrl;
    }

    public String getTokenProxy() {
        return tokenProxy;
    }

    public void setTokenProxy(String tokenProxy) {
        this.tokenProxy = tokenProxy;
    }
}
