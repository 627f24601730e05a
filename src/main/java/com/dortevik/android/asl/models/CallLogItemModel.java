package com.dortevik.android.asl.models;

import android.text.TextUtils;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.CallLogsConverter;
import com.dortevik.android.asl.utils.ContactUtils;

import java.util.Date;
import java.util.List;

/**
 * One call of the call history (a Kazoo CDR), stored in calllogs_table for the account login and
 * extension. The contact is found for the remote number when the list is shown.
 */
public class CallLogItemModel implements CallItemModel {

    /** What the remote party of the call is known as. */
    public enum LabelType {
        /** A contact of the phone's address book (or a shared or business contact). */
        SYSTEM,
        /** An extension of the company. */
        EXTENSION,
        /** The caller hid the number. */
        ANONYMOUS,
        /** An extension shown as a plain number (isolated extensions). */
        ISOLATED,
        /** No contact for the number. */
        UNKNOWN
    }

    private int id;
    private String callLogId;
    private String callId;
    private String localNumber;
    private String remoteNumber;
    private String remoteName;
    private long callStart;
    private long callEnd;
    /** "incoming", "outgoing", "missed", ... */
    private String type;
    private String loginName;
    private String extension;
    private List<String> mediaRecordings;
    private Contact contact;

    public void setId(int id) {
        this.id = id;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getLocalNumber() {
        return localNumber;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

    @Override
    public String getRemoteNumber() {
        return remoteNumber;
    }

    @Override
    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    @Override
    public String getRemoteName() {
        return remoteName;
    }

    @Override
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /** Start of the call, epoch milliseconds. */
    public long getCallStart() {
        return callStart;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    /** End of the call, epoch milliseconds. */
    public long getCallEnd() {
        return callEnd;
    }

    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }

    /** Length of the call in milliseconds. */
    public long getCallDuration() {
        return Math.max(0, callEnd - callStart);
    }

    @Override
    public Date getCallStartDate() {
        return new Date(callStart);
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Login of the account the call belongs to. */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** Ids of the call's recordings; null or empty when it has none. */
    public List<String> getMediaRecordings() {
        return mediaRecordings;
    }

    public void setMediaRecordings(List<String> mediaRecordings) {
        this.mediaRecordings = mediaRecordings;
    }

    @Override
    public Contact getContact() {
        return contact;
    }

    @Override
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public LabelType getLabelType() {
        if (contact instanceof Contact.Extension) {
            return LabelType.EXTENSION;
        }
        if (contact instanceof Contact.Anonymous || ContactUtils.isAnonymousNumber(remoteNumber)) {
            return LabelType.ANONYMOUS;
        }
        if (contact == null || contact instanceof Contact.Unknown) {
            return LabelType.UNKNOWN;
        }
        return LabelType.SYSTEM;
    }

    /** @return the contact's name, else the remote name, else the remote number */
    public String getLabel() {
        if (contact != null && !(contact instanceof Contact.Unknown)) {
            return contact.getSortName();
        }
        return !TextUtils.isEmpty(remoteName) ? remoteName : remoteNumber;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "calllogs";
    }

    @Override
    public String getDbTable() {
        return "calllogs_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new CallLogsConverter();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CallLogItemModel{" + callLogId + ", " + type + ", " + remoteNumber + ", " + callStart + "}";
    }
}
