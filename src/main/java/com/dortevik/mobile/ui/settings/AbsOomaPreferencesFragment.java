/*
 * Sets up the top-level settings menu from R.xml.preferences: each clickable entry is routed by
 * key to a detail screen, to another activity, or to a push-notification action. The push console
 * entry is hidden in release builds, and the version entry's title is refreshed every time the
 * fragment starts.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.dortevik.android.asl.managers.IPushTokenManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.ui.HelpActivity;
import com.dortevik.mobile.ui.fragments.PreferencesFragmentFactory;

public abstract class AbsOomaPreferencesFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceClickListener {

    private static final String VOICEMAIL_KEY = "voicemail_key";
    private static final String HELP_KEY = "help_key";
    private static final String APP_SETTINGS_KEY = "app_settings_key";
    private static final String CALL_FORWARD_KEY = "call_forward_key";

    /**
     * Public and given no listener in onCreatePreferences, so this key only reaches
     * onPreferenceClick if other code registers this fragment as the listener for that preference.
     */
    public static final String CALLING_MODE_KEY = "calling_mode_key";
    private static final String VERSION_KEY = "version";

    private static final String PUSH_NOTIFICATIONS_VERIFY = "push_notifications_verify";
    private static final String PUSH_NOTIFICATIONS_CONSOLE = "push_notifications_console";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        Preference prefVoiceMail = findPreference(VOICEMAIL_KEY);
        prefVoiceMail.setOnPreferenceClickListener(this);
        Preference prefForward = findPreference(CALL_FORWARD_KEY);
        prefForward.setOnPreferenceClickListener(this);
        Preference prefAppSettings = findPreference(APP_SETTINGS_KEY);
        prefAppSettings.setOnPreferenceClickListener(this);
        Preference prefHelp = findPreference(HELP_KEY);
        prefHelp.setOnPreferenceClickListener(this);
        // findPreference is chained directly, so the layout must contain this key or the call
        // throws.
        findPreference(PUSH_NOTIFICATIONS_VERIFY).setOnPreferenceClickListener(this);

        Preference prefConsolePushNotifications = findPreference(PUSH_NOTIFICATIONS_CONSOLE);
        prefConsolePushNotifications.setOnPreferenceClickListener(this);
        // The console is only reachable in non-release builds, although its listener is attached
        // in every build.
        prefConsolePushNotifications.setVisible(!SystemUtils.isRelease());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.preferences);
        // Set in onStart rather than once at creation, so the title is rebuilt from the app label
        // and the current version on each start.
        Preference prefVersion = findPreference(VERSION_KEY);
        String text = getString(R.string.ooma_app_label) +
                " "
                + SystemUtils.getVersion(getActivity());
        prefVersion.setTitle(text);
    }

    /**
     * The voicemail, call forward and calling mode keys all open the same details activity and
     * differ only by the factory tag passed on; every click is reported as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        String key = preference.getKey();
        switch (key) {
            case VOICEMAIL_KEY:
                startPreferecesDetailsActivity(PreferencesFragmentFactory.VOICEMAIL_TAG);
                break;

            case CALL_FORWARD_KEY:
                startPreferecesDetailsActivity(PreferencesFragmentFactory.CALL_FORWARD_TAG);
                break;

            case CALLING_MODE_KEY:
                startPreferecesDetailsActivity(PreferencesFragmentFactory.CALLING_MODE_TAG);
                break;

            case APP_SETTINGS_KEY:
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case HELP_KEY:
                Intent helpIntent = new Intent(context, HelpActivity.class);
                startActivity(helpIntent);
                break;
            case PUSH_NOTIFICATIONS_VERIFY:
                verifyingPushNotifications();
                break;
            case PUSH_NOTIFICATIONS_CONSOLE:
                showPushConsole();
                break;
        }
        return true;
    }

    /**
     * The push token manager comes from getManagerV2, not getManager, under the push_token_v2 key.
     */
    private void verifyingPushNotifications() {
        IPushTokenManager pushManager = (IPushTokenManager) ServiceManager.getInstance()
                .getManagerV2("push_token_v2");
        pushManager.verifyTokenRegistration();
    }

    private void showPushConsole() {
        PushConsoleActivity.start(getContext());
    }

    /**
     * Protected so subclasses can open other detail screens; the tag travels in the
     * preferences_fragment extra of the intent.
     */
    protected void startPreferecesDetailsActivity(String settingsItem) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, PreferencesDetailsActivity.class);
        intent.putExtra("preferences_fragment", settingsItem);
        startActivity(intent);
    }
}
