package com.dortevik.jcc.types;

/**
 * Snapshot of the device permission and notification settings. Handed to
 * JniCLWrapper.logSystemDeviceSettingsChanged; native code reads the fields by name, so their
 * names and types must stay as they are. A setting that was not set stays null.
 */
public class CLDeviceSettings {

    private String notificationSetting;
    private String readContacts;
    private String recordAudio;
    private String readPhoneState;
    private String writeExternalStorage;

    public void setNotificationSetting(String notificationSetting) {
        this.notificationSetting = notificationSetting;
    }
    public void setReadContacts(String readContacts) {
        this.readContacts = readContacts;
    }
    public void setRecordAudio(String recordAudio) {
        this.recordAudio = recordAudio;
    }
    public void setReadPhoneState(String readPhoneState) {
        this.readPhoneState = readPhoneState;
    }
    public void setWriteExternalStorage(String writeExternalStorage) {
        this.writeExternalStorage = writeExternalStorage;
    }
}
