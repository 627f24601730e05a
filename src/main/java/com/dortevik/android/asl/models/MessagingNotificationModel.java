/*
 * Holds one messaging notification, identified by thread identifier, type, message id and box id,
 * with its text, sender number and a media flag. It is stored as a row in the SQLite table
 * "messaging_notifications_table", and each getDbModelConverter call builds a new
 * MessagingNotificationsConverter. Setters store values as given, except the text setter and the
 * boxed media setter, which replace null.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.MessagingNotificationsConverter;

public class MessagingNotificationModel implements ModelInterface {
    private int id;

    private String threadIdentifier;
    private String type;
    private String msgId;

    private String boxId;
    private boolean isMedia;
    private String text;
    private String fromNumber;

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "messaging_notifications";
    }

    @Override
    public String getDbTable() {
        return "messaging_notifications_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new MessagingNotificationsConverter();
    }

    @Override
    public int getId() {
        return id;
    }

    public String getThreadIdentifier() {
        return threadIdentifier;
    }

    public String getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setThreadIdentifier(final String threadIdentifier) {
        this.threadIdentifier = threadIdentifier;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setMsgId(final String msgId) {
        this.msgId = msgId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes an empty string, so getText never returns null after any setText call;
        // before such a call it still returns null.
        this.text = text == null ? "" : text;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean media) {
        this.isMedia = media;
    }

    /**
     * Overload for a nullable Boolean that maps null to false. A primitive or literal boolean
     * argument resolves to the primitive overload, while a null literal can only match this one.
     */
    public void setMedia(Boolean media) {
        this.isMedia = media != null ? media : false;
    }
}
