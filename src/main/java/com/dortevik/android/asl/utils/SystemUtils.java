package com.dortevik.android.asl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.dortevik.android.asl.BuildConfig;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.managers.EncryptionManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DialplanModel;
import com.dortevik.android.asl.v2.framework.AndroidContextUtils;
import com.dortevik.android.asl.v2.network.Environment;
import com.dortevik.android.asl.v2.utils.NoAndroidContextUtils;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Helpers of the app library: build type, versions and device ids, locales, keyboard, drawables,
 * receivers, external activities, data encryption and OkHttp clients.
 */
public final class SystemUtils {

    /** Locale strings are "language-COUNTRY", e.g. "en-US". */
    private static final String LOCALE_SEPARATOR = "-";
    private static final String DEFAULT_LOCALE = "en-US";
    private static final long HTTP_TIMEOUT_SECONDS = 30;

    private SystemUtils() {
    }

    // ------------------------------------------------------------------ build

    public static boolean isDebugOrAlpha() {
        return Environment.INSTANCE.isDebugOrAlpha();
    }

    public static boolean isAlpha() {
        return "alpha".equals(BuildConfig.BUILD_TYPE);
    }

    public static boolean isRelease() {
        return "release".equals(BuildConfig.BUILD_TYPE);
    }

    /** @return the app's version name, or "" when it can't be read */
    public static String getVersion(Context context) {
        return getVersion(context, false);
    }

    /**
     * @param withBuildNumber append the version code: "1.2.3 (456)"
     */
    @SuppressWarnings("deprecation")
    public static String getVersion(Context context, boolean withBuildNumber) {
        if (context == null) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName != null ? info.versionName : "";
            if (withBuildNumber) {
                long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
                version = version + " (" + code + ")";
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            ASLog.e("SystemUtils: can't read the app version", e);
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new AndroidContextUtils(() -> appContext).getUserAgent();
    }

    /** @return the device's Android id */
    @SuppressLint("HardwareIds")
    public static String getHardwareId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** @return "Manufacturer Model", or only the model when it starts with the manufacturer */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** @return the app's external files directory, or its internal files directory without one */
    public static String getExternalAppDirectoryPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    // ------------------------------------------------------------------ locales

    /** Locale to "language-COUNTRY" ("en-US"); a locale without country gives the language only. */
    public static String convertLocaleToString(Locale locale) {
        if (locale == null) return DEFAULT_LOCALE;
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + LOCALE_SEPARATOR + country;
    }

    /** "language-COUNTRY" (or "language_COUNTRY", or "language") to a Locale; null when empty or malformed. */
    @Nullable
    public static Locale convertStringToLocale(String value) {
        if (TextUtils.isEmpty(value)) return null;
        String[] parts = value.trim().split("[-_]");
        if (parts.length == 1 && !parts[0].isEmpty()) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
            return new Locale(parts[0], parts[1]);
        }
        return null;
    }

    /** @return the app locale if the current dialplan supports it, else the dialplan's first, else "en-US" */
    public static String getSupportedLocale() {
        return new NoAndroidContextUtils().getSupportedLocale();
    }

    /**
     * Locale parameter for the terms and conditions pages: the app locale, the dialplan's first
     * locale, or the default locale.
     */
    public static String getTncLocaleParam(DialplanModel.LocaleType type) {
        ILocalizationManager manager = getLocalizationManager();
        switch (type) {
            case APP:
                return manager != null ? convertLocaleToString(manager.getCurrentLocale()) : DEFAULT_LOCALE;
            case DIALPLAN:
                if (manager != null) {
                    DialplanModel dialplan = manager.getCurrentDialplan();
                    if (dialplan != null && dialplan.getSupportedLocales() != null && !dialplan.getSupportedLocales().isEmpty()) {
                        return dialplan.getSupportedLocales().get(0);
                    }
                }
                return DEFAULT_LOCALE;
            case DEFAULT:
            default:
                return DEFAULT_LOCALE;
        }
    }

    /**
     * Makes the app locale the given (system) locale if the app supports it, else US English.
     */
    public static void applySystemLocale(Locale locale) {
        Object manager = ServiceManager.getInstance().getManager("localization");
        if (manager instanceof com.dortevik.android.asl.localization.manager.ILocalizationManager) {
            ((com.dortevik.android.asl.localization.manager.ILocalizationManager) manager).applySystemLocale(locale);
        } else if (manager instanceof ILocalizationManager) {
            ILocalizationManager localizationManager = (ILocalizationManager) manager;
            Locale result = Locale.US;
            List<String> languages = localizationManager.getSupportedAppLanguages();
            if (languages != null) {
                for (String language : languages) {
                    Locale supported = convertStringToLocale(language);
                    if (supported != null && supported.equals(locale)) {
                        result = locale;
                        break;
                    }
                }
            }
            localizationManager.setCurrentLocale(result);
        }
    }

    /** Sets up the app parameters that follow the configuration: the app locale from the system locale. */
    public static void initiateAppParams(Context context) {
        applySystemLocale(Locale.getDefault());
    }

    @Nullable
    private static ILocalizationManager getLocalizationManager() {
        Object manager = ServiceManager.getInstance().getManager("localization");
        return manager instanceof ILocalizationManager ? (ILocalizationManager) manager : null;
    }

    /** @return the string resource in US English, whatever the app language */
    public static String getStringUsLocale(Context context, int resId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.US);
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    // ------------------------------------------------------------------ UI

    public static boolean hideKeyboard(IBinder windowToken, Context context) {
        if (context == null) return false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static boolean showKeyboard(View view, Context context) {
        if (context == null || view == null) return false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        return imm != null && imm.showSoftInput(view, 0);
    }

    public static Drawable getColorizedDrawable(@NonNull Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    /** @return the drawable drawn into a bitmap of its size (1x1 when it has none); null for null */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** @return false when no app can handle the intent */
    public static boolean startExternalActivity(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ASLog.w("SystemUtils: no activity for " + intent);
            return false;
        }
    }

    /**
     * Like the Activity form below, but started from a fragment so that its own onActivityResult
     * receives the result.
     */
    public static boolean startExternalActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) return false;
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ASLog.w("SystemUtils: no activity for " + intent);
            return false;
        }
    }

    /** @return false when no app can handle the intent */
    public static boolean startExternalActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) return false;
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ASLog.w("SystemUtils: no activity for " + intent);
            return false;
        }
    }

    // ------------------------------------------------------------------ receivers

    /**
     * @param exported true for broadcasts sent by the system or other apps, false for the app's own
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Unregisters the receiver; a receiver that is not registered is ignored. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            ASLog.w("SystemUtils: receiver was not registered");
        }
    }

    // ------------------------------------------------------------------ validation

    public static boolean isValidEmail(CharSequence target) {
        return validateString(target, false, Patterns.EMAIL_ADDRESS);
    }

    /**
     * @param isEmptyAllowed result for an empty value
     * @return true when the value matches one of the patterns
     */
    public static boolean validateString(CharSequence value, boolean isEmptyAllowed, Pattern... patterns) {
        if (TextUtils.isEmpty(value)) return isEmptyAllowed;
        for (Pattern pattern : patterns) {
            if (pattern.matcher(value).matches()) return true;
        }
        return false;
    }

    /** @return true when the number is the account's login or one of the given numbers */
    public static boolean isOwnNumber(String number, List<String> ownNumbers) {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel account = accountManager != null ? accountManager.getCurrentAccount() : null;
        if (account != null && ContactUtils.compareNumbers(number, account.getLogin())) {
            return true;
        }
        if (ownNumbers != null) {
            for (String ownNumber : ownNumbers) {
                if (ContactUtils.compareNumbers(number, ownNumber)) return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ encryption

    /** Encrypts data with the current encryption type and key; null when it fails. */
    public static String encryptData(String data, String key) {
        if (data == null) return null;
        EncryptionManager encryptionManager = (EncryptionManager) ServiceManager.getInstance().getManager("key_store");
        return encryptionManager.encrypt(data, key);
    }

    /** Decrypts what encryptData made with the same key; null when it fails. */
    public static String decryptData(String data, String key) {
        if (data == null) return null;
        EncryptionManager encryptionManager = (EncryptionManager) ServiceManager.getInstance().getManager("key_store");
        return encryptionManager.decrypt(data, key);
    }

    // ------------------------------------------------------------------ http

    public static OkHttpClient.Builder createOkHttpBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * A builder whose client accepts any server certificate. Only for debug and alpha builds
     * (callers check isDebugOrAlpha), to reach test servers with self-signed certificates.
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        if (!isDebugOrAlpha()) {
            return createOkHttpBuilder();
        }
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            HostnameVerifier anyHost = (hostname, session) -> true;
            return createOkHttpBuilder().sslSocketFactory(socketFactory, trustAll).hostnameVerifier(anyHost);
        } catch (Exception e) {
            ASLog.e("SystemUtils: can't create the unsafe client", e);
            return createOkHttpBuilder();
        }
    }
}
