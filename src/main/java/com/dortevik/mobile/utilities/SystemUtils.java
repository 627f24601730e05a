/*
 * Static helpers for the soft keyboard, tinted drawables, string validation, opening the store
 * page, package checks, process exit and matching a number against the user's own numbers. They
 * keep no state and read system services or app managers on each call.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;

import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * Returns false without touching the keyboard when context is null; otherwise returns what the
     * input method manager reports.
     */
    public static boolean hideKeyboard(IBinder windowToken, Context context) {
        boolean result = false;
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            result = inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
        return result;
    }

    /**
     * Focus is requested before showSoftInput because the input method attaches to the focused
     * view.
     */
    public static boolean showKeyboard(final View view, final Context context) {
        boolean result = false;
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            result = inputMethodManager.showSoftInput(view, 0);
        }
        return result;
    }

    public static Drawable getColorizedDrawable(@NonNull final Context context, @DrawableRes final int drawableId, @ColorRes final int colorId) {

        return getColorizedDrawableByColorInt(context, drawableId, ContextCompat.getColor(context,colorId));
    }

    public static Drawable getColorizedDrawableByColorInt(@NonNull final Context context, @DrawableRes final int drawableId, @ColorInt final int color) {

        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        final Drawable drawableIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId));

        DrawableCompat.setTint(drawableIcon.mutate(), color);

        return drawableIcon;
    }

    public static boolean isValidEmail(CharSequence target) {
        return validateString(target, false, Patterns.EMAIL_ADDRESS);
    }

    /**
     * Empty or null input returns checkEmpty without matching. Otherwise the result is true when
     * any pattern matches the whole value, and false when no patterns are given. isValidEmail
     * passes false, so an empty email counts as invalid.
     */
    public static boolean validateString(CharSequence value, boolean checkEmpty, Pattern... patterns) {
        if (TextUtils.isEmpty(value)) return checkEmpty;

        boolean result = false;
        for (Pattern pattern : patterns) {
            result |= pattern.matcher(value).matches();
        }
        return result;
    }

    /**
     * Tries the market scheme first, then the web store page, and shows a toast if neither can be
     * opened. NEW_TASK lets this start from a context that is not an activity.
     */
    public static void openGooglePlayDetails(Context context) {
        if (context != null) {
            String packageName = "com.dortevik.office2";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!com.dortevik.android.asl.utils.SystemUtils.startExternalActivity(context, intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

                if (!com.dortevik.android.asl.utils.SystemUtils.startExternalActivity(context, intent)) {
                    Toast.makeText(context, R.string.ErrorNoAppsToViewMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * True when the package manager knows the package; a NameNotFoundException means it is not
     * installed.
     */
    public static boolean isOldAppInstalled(Context context, String packageUri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageUri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Ends the process with exit status 0.
     */
    public static void restartApp() {
        Runtime.getRuntime().exit(0);
    }

    /**
     * True when number matches the current account login or any entry in numberLabels, compared
     * through ContactUtils.compareNumbers. With no current account, only the labels are checked,
     * and the loop checks every label even after a match.
     */
    public static boolean isOwnNumber(String number, List<String> numberLabels) {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        boolean result = false;

        if (account != null) {
            result = ContactUtils.compareNumbers(number, account.getLogin());
        }

        for (String phoneNumber : numberLabels) {
            if (ContactUtils.compareNumbers(number, phoneNumber)) result = true;
        }

        return result;
    }
}
