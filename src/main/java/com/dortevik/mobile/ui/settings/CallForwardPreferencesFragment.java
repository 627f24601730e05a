/*
 * Shows the account's call-forwarding settings and sends edits to the account preferences manager.
 * The screen is cleared at creation while the account's direct numbers are requested. Those
 * numbers arrive through an EventBus event and feed the validation strategy. Loaded forwarding
 * data fills the screen from its first entry, or, if there is none, shows defaults with external
 * ringing disabled. A save is blocked with a toast when external ringing is on but no external
 * number is set.
 */
package com.dortevik.mobile.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.events.GetDirectNumbersEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.validationstrategy.IValidationStrategy;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.validationstrategy.CallForwardValidationStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallForwardPreferencesFragment extends AbsCallForwardPreferencesFragment implements
        AdapterView.OnItemSelectedListener {

    /**
     * Holds the account's direct numbers from the last successful event; the list stays empty
     * until one arrives.
     */
    private List<String> mAccountDirectNumbers = new ArrayList<>();

    public void onCreatePreferences(final Bundle savedInstanceState,
            final String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        // The screen starts empty; showDefaultPreferences restores mPrefScreen when there is no
        // forwarding data.
        setPreferenceScreen(null);

        // getting account's direct numbers; the result arrives in onGetDirectNumbersEvent.
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        accountManager.getDirectNumbersAsync();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.preferences_call_forward);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnRefreshListner();
    }

    @Override
    protected void handleCallForwardingData(
            final ArrayList<CallForwardingPreferencesModel> modelCallForwardList) {
        // Only the first model in the list is shown; any further entries are ignored.
        if (modelCallForwardList == null || modelCallForwardList.isEmpty()) {
            showDefaultPreferences();
        } else {
            mCurrCallForwardModel = modelCallForwardList.get(0);
            mPrefMainCategory
                    .setTitle(PhoneNumberFormatter.formatNumber(mCurrCallForwardModel.getNumber()));
            loadFromModel(mCurrCallForwardModel);
        }
    }

    @Override
    protected void updateCallForwardingPreferences(final CallForwardingPreferencesModel model) {
        // External ringing with a null or empty number is not saved. The user gets a toast
        // instead, and nothing is shown if the fragment has no activity.
        if (model.isRingExternalNumber() && (TextUtils.isEmpty(model.getExternalNumber()))) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.forwarding_empty_number, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            IAccountPreferencesManager accountPreferencesManager = (IAccountPreferencesManager) ServiceManager.getInstance()
                    .getManager("account_prefs");
            // The update runs asynchronously through AccountPreferencesJobs, so this method
            // returns before the save completes.
            AccountPreferencesJobs.updateCallForwardingPreferencesAsync(accountPreferencesManager, model);
        }
    }

    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i,
            final long l) {
    }

    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    /**
     * The event is delivered on the main thread, and priority 1 puts this subscriber ahead of
     * lower-priority ones on the same posting thread. On failure, the lists from earlier events
     * are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onGetDirectNumbersEvent(final GetDirectNumbersEvent event) {
        if (event.getStatus().isSuccess()) {
            mOwnDirectNumbers = event.getOwnDirectNumbers();
            mAccountDirectNumbers = event.getAccountDirectNumbers();
        } else {
            ASLog.d("Can't get account's direct numbers.");
        }
    }

    @Override
    protected void loadFromModel(final CallForwardingPreferencesModel model) {
        // Ring-external is re-enabled before loading, because showDefaultPreferences may have
        // disabled it earlier.
        setRingExternalEnabled(true);
        super.loadFromModel(model);
    }

    private void showDefaultPreferences() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        AccountModel mainAccount = accountManager.getCurrentAccount();
        String login = "";
        if (mainAccount != null) {
            login = mainAccount.getLogin();
        }
        // With no current account, the title is formatted from an empty login.
        mPrefMainCategory.setTitle(PhoneNumberFormatter.formatNumber(login));

        setRingExternalEnabled(false);
        setSummary(mPrefRingExternal, false);
        showExternalNumbersPrefs(false);
        setPreferenceScreen(mPrefScreen);
    }


    private void setRingExternalEnabled(final boolean enabled) {
        mPrefRingExternal.setEnabled(enabled);
    }

    /**
     * A new strategy is built on each call, so it uses whatever direct numbers have arrived by
     * then.
     */
    @Override
    protected final IValidationStrategy getCallForwadValidationStrategy() {
        return new CallForwardValidationStrategy(mOwnDirectNumbers, mAccountDirectNumbers);
    }
}
