/*
 * Takes a snapshot of notification enablement and several runtime permission states as a map keyed
 * by setting or permission name. It stores that snapshot in preferences and reports it to the
 * logger whenever anything differs from the stored copy. checkDeviceSettings drives the flow. The
 * map builder and the converter to CLDeviceSettings use the same keys and the same Android version
 * check, so they cover the same settings.
 */
package com.dortevik.android.asl.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.jcc.types.CLDeviceSettings;

import java.util.HashMap;
import java.util.Map;

public class ClPreferencesSettings {

  private static final String NOTIFICATION_SETTING = "NOTIFICATION_SETTING";

  private static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
  private static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;

  private static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
  private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  public static void checkDeviceSettings(@NonNull Context context) {
    Map<String, String> prefSettings = getDeviceSettingsMap(context);


    ServiceManager sm = ServiceManager.getInstance();
    IPreferenceManager preferenceManager = (IPreferenceManager) sm.getManager("preference");
    // Writes are grouped between startBatchMode and endBatchMode, and endBatchMode runs after the
    // loop even when nothing changed.
    preferenceManager.startBatchMode();

    boolean shouldSendLog = false;

    for (Map.Entry<String, String> setting : prefSettings.entrySet()) {
      String value = setting.getValue();
      String key = setting.getKey();

      // A key that was never stored counts as a change, so on the first run every setting is
      // written and the log is sent.
      if (!preferenceManager.contains(key)) {
        preferenceManager.putString(key, value);
        shouldSendLog = true;
        continue;
      }

      // The current value is passed as the default, so a missing value compares equal and is not
      // rewritten.
      String prevValue = preferenceManager.getString(key, value);
      if (prevValue.equals(value)) continue;

      preferenceManager.putString(key, value);
      shouldSendLog = true;
    }
    preferenceManager.endBatchMode();

    if (shouldSendLog) {
      ILoggerManager loggerManager = (ILoggerManager) sm.getManager("logger");
      // The log carries the full current snapshot, not only the entries that changed.
      loggerManager.logAppDeviceSettingsChanged(convertSettingsFromMap(prefSettings));
    }
  }

  @NonNull
  private static Map<String, String> getDeviceSettingsMap(@NonNull Context context) {
    Map<String, String> map = new HashMap<>();
    // Stored as the text "true" or "false" so that every entry has the same string type.
    map.put(NOTIFICATION_SETTING, String.valueOf(
            NotificationManagerCompat.from(context).areNotificationsEnabled()));
    map.put(READ_CONTACTS, checkPermissions(context, READ_CONTACTS));
    map.put(RECORD_AUDIO, checkPermissions(context, RECORD_AUDIO));
    map.put(READ_PHONE_STATE, checkPermissions(context, READ_PHONE_STATE));
    // WRITE_EXTERNAL_STORAGE is checked only below Android 11 (API 30, R), and
    // convertSettingsFromMap repeats the same test so it never reads the absent key.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      map.put(WRITE_EXTERNAL_STORAGE, checkPermissions(context, WRITE_EXTERNAL_STORAGE));
    }
    return map;
  }

  @NonNull
  private static CLDeviceSettings convertSettingsFromMap(@NonNull Map<String, String> settings) {
    CLDeviceSettings cl = new CLDeviceSettings();
    cl.setNotificationSetting(settings.get(NOTIFICATION_SETTING));
    cl.setReadContacts(settings.get(READ_CONTACTS));
    cl.setRecordAudio(settings.get(RECORD_AUDIO));
    cl.setReadPhoneState((settings.get(READ_PHONE_STATE)));
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      cl.setWriteExternalStorage(settings.get(WRITE_EXTERNAL_STORAGE));
    }
    return cl;
  }

  @NonNull
  private static String checkPermissions(@NonNull Context context,
      @NonNull String permissionName) {
    int permissionCheck = PermissionChecker.checkSelfPermission(context, permissionName);
    // Any result other than the three known codes is reported as PERMISSION_DENIED.
    switch (permissionCheck) {
      case PermissionChecker.PERMISSION_GRANTED:
        return "PERMISSION_GRANTED";
      case PermissionChecker.PERMISSION_DENIED:
        return "PERMISSION_DENIED";
      case PermissionChecker.PERMISSION_DENIED_APP_OP:
        return "PERMISSION_DENIED_APP_OP";
      default:
        return "PERMISSION_DENIED";
    }
  }
}
