/*
 * Shows and edits two voicemail account settings, a pick-up time list and a forward-to-email
 * checkbox, backed by one VoicemailAccountPreferencesModel kept in mPreferencesModel. Each resume
 * starts an asynchronous fetch, and the fragment listens on the shared EventBus from creation
 * until destruction. When a voicemail event arrives, onAccPrefsVoicemailEvent takes in the model
 * it carries, reports failures in a dialog and copies the values into the widgets. When the user
 * changes a widget, the new value is written into that same model and the whole model is sent back
 * through the account preferences manager.
 */
package com.dortevik.mobile.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dortevik.android.asl.events.AccPrefsVoicemailEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.ui.MaterialDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoicemailPreferencesFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * These keys must match the keys in the voicemail preference XML, because they are used both
     * to look up the widgets and to route changes in onPreferenceChange.
     */
    private static final String PICK_UP_KEY = "voicemail_pickup_time";
    private static final String FORWARD_TO_EMAIL_KEY = "voicemail_forward_to_my_email";

    private ListPreference mPickUpTime;
    private CheckBoxPreference mForwardToMyEmail;

    /**
     * Starts as a fresh model and is replaced by any non-null model carried by a voicemail event;
     * both save methods change it and send it whole, so unedited fields come from the last model
     * received.
     */
    private VoicemailAccountPreferencesModel mPreferencesModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_voicemail);
        // The casts assume the XML declares these keys with these widget types; a missing key
        // gives null, and the listener call below then throws.
        mPickUpTime = (ListPreference) findPreference(PICK_UP_KEY);
        mForwardToMyEmail = (CheckBoxPreference) findPreference(FORWARD_TO_EMAIL_KEY);
        mPickUpTime.setOnPreferenceChangeListener(this);
        mForwardToMyEmail.setOnPreferenceChangeListener(this);

        mPreferencesModel = new VoicemailAccountPreferencesModel();

        // Must come after the checkbox lookup, since it may disable that widget.
        checkAccountLevel();

        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // EventBus throws if one subscriber registers twice, so the check covers
        // onCreatePreferences running again on the same instance.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnRefreshListner();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title and the screen-view log are repeated on every start, not only on first
        // creation.
        setTitle(R.string.preferences_voicemail);

        final ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_VOICEMAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the values each time the screen returns to the
        // foreground.
        getPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        // Returning false makes the preference library drop the new value, so the widget keeps its
        // old one until a model with an account ID is held.
        if (mPreferencesModel == null || TextUtils.isEmpty(mPreferencesModel.getAccountID())) {
            return false;
        }

        boolean result = false;
        // Any other key falls through with result false, which also rejects the change.
        switch (preference.getKey()) {
            case PICK_UP_KEY:
                result = savePickUpTimePreference(preference, newValue);
                break;

            case FORWARD_TO_EMAIL_KEY:
                result = saveForwardToEmailPreference(preference, newValue);
                break;
        }
        return result;
    }

    /**
     * Triggered when {@link AccPrefsVoicemailEvent} is fired
     *
     * @param event received event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onAccPrefsVoicemailEvent(@NonNull AccPrefsVoicemailEvent event) {
        // A success and an I/O error both give an empty message, so neither shows a dialog; any
        // other status shows the connection error text. MAIN mode delivers the event on the UI
        // thread, which the widget updates need.
        final String errorMessage = event.getStatus().isSuccess() || event.getStatus().isIoError() ? "" :
                getString(R.string.error_dlg_unable_to_connect_to_server);

        processErrorEvent(errorMessage, event.getVoicemailModel());
    }

    private void processErrorEvent(@NonNull String errorMessage, @Nullable VoicemailAccountPreferencesModel voicemailModel) {
        // getActivity() is null once the fragment is detached, so a late event skips the dialog.
        // The refresh indicator is still stopped and the values are still applied.
        if (!errorMessage.isEmpty() && getActivity() != null) {
            final MaterialDialogFragment dialogFragment = MaterialDialogFragment.createDialog(getString(R.string.error_dlg_title_connection_error), errorMessage, getString(R.string.ok), null, null);
            dialogFragment.show(getActivity().getSupportFragmentManager());
        }

        setParentSwipeHolderRefreshing(false);

        // A null model in the event keeps the previous one, so a failed fetch redisplays the last
        // known values.
        retrievePrefs(voicemailModel);
        if (mPreferencesModel != null) {
            setPrefValues();
        }
    }

    @Override
    protected void getPreferences() {
        super.getPreferences();
        final IAccountPreferencesManager manager = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        // The fetch runs asynchronously; this method does not touch the widgets itself.
        AccountPreferencesJobs.getVoicemailPreferencesAsync(manager);
    }

    private void checkAccountLevel() {//disable forward to email pref for non-premier accounts
        final IAccountManager manager = (IAccountManager) ServiceManager.getInstance().getManager("account");

        if (!manager.getCurrentAccount().isPremier()) {
            mForwardToMyEmail.setEnabled(false);
        }
    }

    private void setPrefValues() {
        final String pickUpTime = getPickUpTime();
        // The list is selected by entry-value string, which getPickUpTime derives from the stored
        // number.
        mPickUpTime.setValue(pickUpTime);
        setSummary(mPickUpTime, pickUpTime);
        setSummary(mForwardToMyEmail, mPreferencesModel.isVoicemailMonitoring());
    }

    private void retrievePrefs(@Nullable VoicemailAccountPreferencesModel voicemailModel) {
        if (voicemailModel != null) {
            mPreferencesModel = voicemailModel;
        }
    }

    private boolean savePickUpTimePreference(@NonNull Preference preference, @Nullable Object newValue) {
        final IAccountPreferencesManager manager = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        // ListPreference passes the chosen entry value as a String, so it is parsed to the int the
        // model stores; a non-numeric entry value would throw NumberFormatException here.
        mPreferencesModel.setPickupTime(Integer.parseInt((String) newValue));
        // The model is changed before the request and the summary right after it, so the screen
        // shows the new value without waiting for a reply.
        manager.updateVoicemailPreferencesAsync(mPreferencesModel, true);
        setSummary(preference, newValue);
        // Returning true lets the preference library keep and display the new value.
        return true;
    }

    private boolean saveForwardToEmailPreference(@NonNull Preference preference, @Nullable Object newValue) {
        final IAccountPreferencesManager manager = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        // CheckBoxPreference passes its new checked state as a Boolean.
        mPreferencesModel.setVoicemailMonitoring((Boolean) newValue);
        manager.updateVoicemailPreferencesAsync(mPreferencesModel, false);
        setSummary(preference, newValue);
        return true;
    }

    private String getPickUpTime() {
        // Integer division maps the stored number to a list position. 18 gives 18/6 - 2 = 1, and
        // 23 also gives 1. 6 gives -1, which is moved to the first entry. Anything below 6, such
        // as 0, gives -2 or less and returns null. A position past the last entry throws
        // ArrayIndexOutOfBoundsException.
        int index = mPreferencesModel.getPickupTime() / 6 - 2; //to retrieve the position of the value in list
        if (index == -1) {
            index = 0;
        } else if (index < -1) {
            return null;
        }
        return mPickUpTime.getEntryValues()[index].toString();
    }
}
