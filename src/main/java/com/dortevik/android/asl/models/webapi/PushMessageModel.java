/*
 * Holds values taken from a push payload. The string constants are the payload's key names, and
 * the fields store the parsed results. The timestamp starts at UNDEFINED so an unset time differs
 * from 0.
 */
package com.dortevik.android.asl.models.webapi;

public class PushMessageModel extends BasePushMessageModel {
    public static final String DATA = "data";
    public static final String REMOTE_NAME = "remote_name";
    public static final String REMOTE_NUMBER = "remote_number";
    public static final String TIMESTAMP = "time_stamp";
    public static final String LOG_LEVEL = "log_level";
    public static final String SAVED_MSGS = "saved_msgs";
    /**
     * The new-message count can arrive under two keys differing only in the capital N, so a reader
     * has to check both spellings.
     */
    public static final String NEW_MSGS_NEW_FORMAT = "New_msgs";
    public static final String NEW_MSGS_OLD_FORMAT = "new_msgs";
    public static final String PUSH_ID = "push_id";
    public static final String CALL_RATING_MODE = "call_quality_rating_mode";
    public static final String INCEPTION_NUMBER = "inception_number";

    /**
     * Sentinel for an unset timestamp; real times are compared against -1, not 0.
     */
    public static final int UNDEFINED = -1;

    private String remoteName;
    private String remoteNumber;
    private long timestamp = UNDEFINED;
    private String logLevel;
    /**
     * These primitives default to false and 0, so a missing key cannot be told apart from a real
     * zero or false.
     */
    private boolean callRatingMode;
    private int savedMsgs;
    private int newMsgs;
    private String pushId;
    private String inceptionNumber;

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
     * Setter for the flag returned by isCallRatingModeEnabled; callers must use this exact method
     * name.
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
}
