/*
 * Wraps the Kochava attribution SDK. A lazily created singleton configures the SDK once and
 * forwards named events, sending the open event only once. getUri tags a URL with the app version
 * code, the SDK app id, device identifiers and a stored install referrer. Device identifiers come
 * from the install.meta object of the SDK's attribution JSON when it is present, and otherwise
 * from the Google advertising id.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kochava.base.AttributionListener;
import com.kochava.base.Tracker;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;

public class KochavaTracker {
    private static final String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_GUID";

    private static final String KEY_INSTALL = "install";
    private static final String KEY_META = "meta";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_ID_TYPE = "device_id_type";
    private static final String KEY_DEVICE_VER = "device_ver";
    private static final String KEY_ORIGINATION_IP = "origination_ip";
    private static final String KEY_KOCHAVA_APP_ID = "kochava_app_id";
    private static final String VERSION_ID = "version_id";
    private static final String DEVICE_UA = "device_ua";
    private static final String REFERRER = "referrer";

    private static final String DEVICE_TYPE_ADID = "adid";

    /**
     * Created on the first getInstance call; context arguments on later calls are ignored.
     */
    private static KochavaTracker sInstance;
    /**
     * Lives on the singleton, so the open event goes out at most once per process.
     */
    private boolean mIsEventOpenSent;

    public static KochavaTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KochavaTracker(context);
        }

        return sInstance;
    }

    /**
     * The isConfigured guard skips setup when the SDK is already configured, so only the first
     * configuration in a process applies the app id and listener.
     */
    private KochavaTracker(Context context) {
        if (!Tracker.isConfigured()) {
            Tracker.Configuration configuration = new Tracker.Configuration(context)
                    .setAppGuid(KOCHAVA_APP_ID).setAttributionListener(new KochavaAttributionListener())
                    .setLogLevel(3);
            Tracker.configure(configuration);

            ASLog.d("Kochava data: " + Tracker.getAttribution());
        }
    }

    /**
     * Only the OPEN title is deduplicated: two event("Open", ...) calls send once, and the second
     * returns early. Any other title is sent every time.
     */
    public void event(String eventTitle, String eventData) {
        if (Event.OPEN.equals(eventTitle)) {
            if (mIsEventOpenSent) {
                return;
            } else {
                mIsEventOpenSent = true;
            }
        }
        Tracker.sendEvent(eventTitle, eventData);
    }

    /**
     * Copies scheme, authority, path and encoded query from the input, so any fragment is dropped,
     * then appends the query fields. If the package lookup fails, version_id is still appended,
     * with an empty value.
     */
    public static Uri getUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme()).authority(uri.getAuthority())
                .path(uri.getPath()).encodedQuery(uri.getEncodedQuery());
        String versionId = "";
        boolean valid = true;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionId = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            ASLog.e("Cannot get versionId: " + e.getMessage());
        }

        builder.appendQueryParameter(VERSION_ID, versionId);
        builder.appendQueryParameter(KEY_KOCHAVA_APP_ID, KOCHAVA_APP_ID);

        String attribution = Tracker.getAttribution();

        // An empty attribution or the literal false JSON counts as no install data, so the
        // advertising id is sent with type "adid".
        if (TextUtils.isEmpty(attribution) || attribution.equals("{\"attribution\":\"false\"}")) {
            builder.appendQueryParameter(KEY_DEVICE_ID, getADID(context));
            builder.appendQueryParameter(KEY_DEVICE_ID_TYPE, DEVICE_TYPE_ADID);
        } else {
            Gson gson = new Gson();
            JsonObject echoWrapper = gson.fromJson(attribution, JsonObject.class);

            // Each assignment clears valid when a level is missing. For example, JSON with install
            // but no meta leaves valid false and appends no device fields. The fields inside meta
            // are each optional.
            if (valid = (echoWrapper != null)) {
                JsonObject echo = echoWrapper.getAsJsonObject(KEY_INSTALL);

                if (valid = (echo != null)) {
                    JsonObject meta = echo.getAsJsonObject(KEY_META);

                    if (valid = (meta != null)) {
                        JsonElement deviceId = meta.get(KEY_DEVICE_ID);

                        if (deviceId != null) {
                            builder.appendQueryParameter(KEY_DEVICE_ID, deviceId.getAsString());
                        }

                        JsonElement deviceIdType = meta.get(KEY_DEVICE_ID_TYPE);

                        if (deviceIdType != null) {
                            builder.appendQueryParameter(KEY_DEVICE_ID_TYPE, deviceIdType.getAsString());
                        }

                        JsonElement deviceVer = meta.get(KEY_DEVICE_VER);

                        if (deviceVer != null) {
                            builder.appendQueryParameter(KEY_DEVICE_VER, deviceVer.getAsString());
                        }

                        JsonElement originationIp = meta.get(KEY_ORIGINATION_IP);

                        if (originationIp != null) {
                            builder.appendQueryParameter(KEY_ORIGINATION_IP, originationIp.getAsString());
                        }

                        JsonElement deviceUA = meta.get(DEVICE_UA);

                        if (deviceUA != null) {
                            builder.appendQueryParameter(DEVICE_UA, deviceUA.getAsString());
                        }
                    }
                }
            }
        }

        // Reached only from the attribution branch; the raw attribution string is logged at
        // mandatory level.
        if (!valid) {
            ILoggerManager manager = (ILoggerManager) ServiceManager.getInstance()
                    .getManager("logger");
            manager.logMessage(CLTypes.LogLevel.LOG_LEVEL_MANDATORY, attribution);
        }

        IPreferenceManager pm = (IPreferenceManager) ServiceManager.getInstance()
                .getManager("preference");
        // The referrer is appended only when a non-empty value is stored under key_referrer.
        String referrer = pm.getString("key_referrer", "");

        if (!TextUtils.isEmpty(referrer)) {
            builder.appendQueryParameter(REFERRER, referrer);
        }

        return builder.build();
    }

    /**
     * Returns an empty string when Play services are not available or the lookup throws.
     * getAdvertisingIdInfo is a blocking call that the library forbids on the main thread, so
     * getUri must run off it whenever this fallback is reached.
     */
    private static String getADID(Context context) {
        String adid = "";

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (status == ConnectionResult.SUCCESS) {
            AdvertisingIdClient.Info info = null;

            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                adid = info.getId();
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }

        ASLog.d("Kochava ADID " + adid);

        return adid;
    }

    /**
     * Only logs the attribution data it receives; getUri reads attribution separately through
     * Tracker.getAttribution.
     */
    private class KochavaAttributionListener implements AttributionListener {
        @Override
        public void onAttributionReceived(String data) {
            ASLog.d("Kochava attribution received " + data);
        }
    }

    /**
     * Event titles passed to event; only OPEN gets special handling there.
     */
    public class Event {
        public static final String SIGNUP = "Click on Signup Button";
        public static final String OPEN = "Open";
        public static final String LOGIN_SUCCESS = "Successful Login";
    }
}
