/*
 * Runs the main settings screen. It wraps the preference list in a pull-to-refresh layout, hides
 * rows that the configuration turns off, and lets the user pick an outgoing caller ID from numbers
 * loaded at runtime. A refresh, from onResume or a swipe, goes through getPreferences, which shows
 * the spinner and asks the account manager for direct numbers. The direct-numbers event handler
 * fills and enables the caller ID list and requests caller ID info, and the advanced-preferences
 * handler then selects the current value and stops the spinner. A user pick goes through
 * onPreferenceChange to an async update, and mCurrentOutgoingCallerId holds the last known value
 * for both paths.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevik.android.asl.events.AccPrefsAdvancedEvent;
import com.dortevik.android.asl.events.GetDirectNumbersEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.webapi.AdvancedModel;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeHolder;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OomaPreferencesFragment extends AbsOomaPreferencesFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, SwipeHolder {

    /**
     * Argument flag read in onCreate. When true, the notifications details screen is opened
     * straight away.
     */
    public static final String NEED_TO_SHOW_MSG_PREFS = "need_to_show_messaging_preferences";
    private static final String CALLER_ID_KEY = "caller_id_key";
    private static final String CATEGORY_KEY = "pref_category";
    private static final String NOTIFICATION_KEY = "notifications_key";
    private static final String LEGAL_KEY = "legal_key";

    /**
     * Resource ID of the label used both as the last list entry and as the value that means the
     * caller ID is blocked.
     */
    private static final int OUTGOING_CALLER_ID_BLOCKED = R.string.blocked_anonymous;

    /**
     * Field initializers run in order, so configManager must stay above the flag that reads it.
     * The flag is read once per fragment instance.
     */
    private final IConfigurationManager configManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
    private final boolean isIsolatedExtensionEnabled = configManager.getConfiguration().isIsolatedExtensionEnabled();
    NotificationPreference mCallingModePref;
    private SwipeStateRefreshLayout mSwipeRefreshLayout;
    /**
     * Last caller ID value known to the screen, set from the server response or a user pick.
     * saveCallerIdPreference compares against it so it does not resend an unchanged value.
     */
    private String mCurrentOutgoingCallerId;
    private ListPreference mOutgoingCallerIdPref;

    /**
     * A swipe runs the same load as onResume.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = this::getPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean needToShowPreferencesDetails = bundle.getBoolean(NEED_TO_SHOW_MSG_PREFS);
            if (needToShowPreferencesDetails) {
                startPreferecesDetailsActivity("NotificationsPreferencesFragment");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The preference view built by the parent class is placed inside a swipe-refresh layout,
        // and that wrapper becomes the fragment's root.
        View root = inflater.inflate(R.layout.layout_swipe_refresh, null, false);
        mSwipeRefreshLayout = root.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.addView(view);

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // The isRegistered check keeps a repeated onCreateView from registering twice, which
        // EventBus rejects with an exception. onDestroyView undoes the registration.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dismisses any preference dialog still shown under the tag the androidx preference
        // library uses, such as the caller ID list, before the view is torn down.
        Fragment fragment = getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        mCallingModePref = (NotificationPreference) findPreference("calling_mode_key");
        // The dot is refreshed whenever the row reports that its view was bound, as well as in
        // onResume.
        mCallingModePref.setListener(new AbsPreference.OnPreferenceStateListener() {
            @Override
            public void onViewBinded() {
                updateNotificationDot();
            }
        });

        // With cell calling mode off, the row is removed from the category and gets no click
        // listener.
        if (configManager.getConfiguration().isCellCallingModeEnabled()) {
            mCallingModePref.setOnPreferenceClickListener(this);
        } else {
            ((PreferenceCategory) findPreference(CATEGORY_KEY)).removePreference(mCallingModePref);
        }

        mOutgoingCallerIdPref = (ListPreference) findPreference(CALLER_ID_KEY);
        mOutgoingCallerIdPref.setOnPreferenceChangeListener(this);
        // Stays disabled until onGetDirectNumbers has filled its entries.
        mOutgoingCallerIdPref.setEnabled(false);
        mOutgoingCallerIdPref.setOnPreferenceClickListener(this);

        // In isolated extension mode the caller ID row is removed, and getPreferences never loads
        // numbers.
        if (isIsolatedExtensionEnabled) {
            ((PreferenceCategory) findPreference(CATEGORY_KEY)).removePreference(mOutgoingCallerIdPref);
        }

        boolean messagingEnabled = configManager.getConfiguration().isMessagingEnabled();
        PreferenceCategory parent = (PreferenceCategory) findPreference(CATEGORY_KEY);
        Preference notificationPref = findPreference(NOTIFICATION_KEY);

        // With messaging on, the notifications row opens its details screen on click. With
        // messaging off, the row is removed.
        if (messagingEnabled) {
            notificationPref.setEnabled(true);
            notificationPref.setOnPreferenceClickListener(this);
        } else {
            parent.removePreference(notificationPref);
        }

        Preference legalPref = findPreference(LEGAL_KEY);
        legalPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferences();
        updateNotificationDot();
    }

    /**
     * Does nothing before onCreatePreferences has set mCallingModePref. Otherwise it shows the dot
     * when the current account still needs the cell flow, and uses INVISIBLE rather than GONE so
     * the dot keeps its space in the row.
     */
    private void updateNotificationDot() {
        if (mCallingModePref != null) {
            IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
            AccountModel accountModel = accountManager.getCurrentAccount();
            mCallingModePref.setNotificationDotVisibility(accountModel.isNeedToShowCellFlow()
                    ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after onCreateView has created mSwipeRefreshLayout.
        setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A click on the caller ID row only logs a screen view. Handled keys return true, and any
        // other key is passed to the parent class.
        switch (key) {
            case CALLER_ID_KEY:
                ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_OUTGOING_CALLER_ID);
                break;
            case NOTIFICATION_KEY:
                startPreferecesDetailsActivity("NotificationsPreferencesFragment");
                break;
            case LEGAL_KEY:
                startActivity(new Intent(getContext(), LegalActivity.class));
                break;
            default:
                return super.onPreferenceClick(preference);
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (CALLER_ID_KEY.equals(key)) {
            return saveCallerIdPreference(preference, newValue);
        }
        // Only the caller ID key is accepted. Returning false for any other key makes that
        // preference keep its old value.
        return false;
    }

    /**
     * Sends the update only when the pick differs from mCurrentOutgoingCallerId or none is known
     * yet, but always returns true so the list stores the new value. The number is converted to
     * country format, and the second argument is true when the pick equals the blocked label.
     */
    private boolean saveCallerIdPreference(Preference preference, Object newValue) {
        if (TextUtils.isEmpty(mCurrentOutgoingCallerId) || !mCurrentOutgoingCallerId.equals(newValue)) {
            mCurrentOutgoingCallerId = (String) newValue;
            IAccountPreferencesManager accPrefs = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
            String number = PhoneNumberFormatter.getNumberInFormat(mCurrentOutgoingCallerId, AbsPhoneNumberFormatter.NumberFormat.COUNTRY);
            accPrefs.updateOutgoingCallerIdAsync(number, getString(OUTGOING_CALLER_ID_BLOCKED).equals(mCurrentOutgoingCallerId));
            setSummary(preference, newValue);
        }
        return true;
    }

    /**
     * Runs on the main thread, and priority 1 puts it ahead of lower-priority subscribers to the
     * same event. On failure the spinner stops here, and the connection error dialog appears only
     * when the failure is not an IO error.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onGetDirectNumbers(GetDirectNumbersEvent event) {
        JobResult status = event.getStatus();
        if (status.isSuccess()) {
            this.onGetDirectNumbers(event.getOwnDirectNumbers());
        } else {
            setRefreshing(false);
            if (!status.isIoError()) {
                showConnectionErrorDialog();
            }
        }
    }

    /**
     * Builds the caller ID choices from the account's direct numbers plus its own login, all in
     * national format, with the blocked label last. Example: numbers A and B with login C give the
     * entries A, B, C, blocked, and a login equal to A would not be added twice. When the account
     * or the list is null, the spinner stops and the row stays disabled. On success the spinner
     * keeps running until onAccPrefsAdvancedEvent ends it.
     */
    private void onGetDirectNumbers(List<String> ownDirectNumbers) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        if (account != null) {
            String formattedLogin = PhoneNumberFormatter.getNumberInFormat(account.getLogin(), AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
            if (ownDirectNumbers != null) {
                List<String> numbersList = PhoneNumberFormatter.getNumbersInFormat(ownDirectNumbers, AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
                if (!numbersList.isEmpty()) {
                    if (!numbersList.contains(formattedLogin)) {
                        numbersList.add(formattedLogin);
                    }
                } else {
                    numbersList.add(formattedLogin);
                }
                List<String> formattedNumbers = PhoneNumberFormatter.formatNumbers(numbersList);
                formattedNumbers.add(getString(OUTGOING_CALLER_ID_BLOCKED));
                String[] numbersArray = formattedNumbers.toArray(new String[formattedNumbers.size()]);

                // Entries and values share one array, so the stored value is the shown text.
                mOutgoingCallerIdPref.setEntries(numbersArray);
                mOutgoingCallerIdPref.setEntryValues(numbersArray);
                mOutgoingCallerIdPref.setEnabled(true);
                IAccountPreferencesManager accountPreferencesManager = (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
                // Requests the current caller ID so the list can mark the selected entry.
                accountPreferencesManager.getCallerIdInfoAsync();
            } else {
                setRefreshing(false);
            }
        } else {
            setRefreshing(false);
        }
    }

    /**
     * Always stops the spinner, on success or failure. The value is applied only when the model
     * has an outgoing caller ID. A blocked choice selects the blocked label; otherwise the number
     * goes through national format and then formatNumber, following the same steps as the entries
     * so that the value lines up with one of them.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onAccPrefsAdvancedEvent(AccPrefsAdvancedEvent event) {
        JobResult status = event.getStatus();
        if (status.isSuccess()) {
            AdvancedModel model = event.getAdvancedModel();
            if (model != null && model.getOutgoingCallerId() != null) {
                if (model.isBlockedCallerIdChosen()) {
                    setOutgoingCallerIdPrefs(getString(OUTGOING_CALLER_ID_BLOCKED));
                } else {
                    String outgoingCallerId = model.getOutgoingCallerId();
                    String formattedOutgoingCallerId = PhoneNumberFormatter.getNumberInFormat(outgoingCallerId, AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
                    setOutgoingCallerIdPrefs(formattedOutgoingCallerId);
                }
            }
        } else if (!status.isIoError()) {
            showConnectionErrorDialog();
        }
        setRefreshing(false);
    }

    /**
     * Called from onResume and from the swipe listener. In isolated extension mode it only clears
     * the spinner, since the caller ID row has been removed.
     */
    @Override
    protected void getPreferences() {
        if (isIsolatedExtensionEnabled) {
            setRefreshing(false);
        } else {
            setRefreshing(true);
            ServiceManager serviceManager = ServiceManager.getInstance();
            IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
            accountManager.getDirectNumbersAsync();
        }
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public boolean isRefreshing() {
        // Checks for null, so it can be called before the view exists.
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Empty input is ignored and the previous value stays. Storing the formatted value in
     * mCurrentOutgoingCallerId means a later pick of the same entry does not send another update.
     */
    private void setOutgoingCallerIdPrefs(String number) {
        if (!TextUtils.isEmpty(number)) {
            mCurrentOutgoingCallerId = PhoneNumberFormatter.formatNumber(number);
            mOutgoingCallerIdPref.setValue(mCurrentOutgoingCallerId);
            setSummary(mOutgoingCallerIdPref, mCurrentOutgoingCallerId);
        }
    }
}
