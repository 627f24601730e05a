/*
 * Builds the help settings screen: it attaches click handling to three preferences, fills a list
 * of support phone numbers from the current dialplan, and routes each click to an email report, a
 * log upload or a support call. The screen is detached in onCreatePreferences and only attached
 * again in onActivityCreated, after the call entry has been dropped on devices without a phone
 * radio. A nested subscriber is registered with the shared event bus between onStart and onStop,
 * so the outcome of a log upload started by a click is shown as a toast. Subclasses can append
 * account text to the report email by overriding getLoginInfo.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dortevik.android.asl.events.CSLLogsUploadedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.AccountModel.Tenant;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.DialplanModel;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes.GaAction;
import com.dortevik.jcc.types.CLTypes.GaCategory;
import com.dortevik.jcc.types.CLTypes.OomaScreen;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.utilities.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so onPreferenceClick must dispatch on the preference
 * key; a key not handled there is still reported as consumed.
 */
public class AbsHelpPreferencesFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    private static final String REPORT_KEY = "pref_report_issue";
    private static final String SEND_CSL_KEY = "pref_send_csl";
    private static final String CALL_OOMA_KEY = "pref_call_ooma";
    private static final String SCREEN_KEY = "pref_help_screen";
    private static final String CATEGORY_KEY = "pref_help_category";
    /**
     * Held so the screen detached in onCreatePreferences can be attached again in
     * onActivityCreated.
     */
    private PreferenceScreen mPrefScreen;
    private PreferenceCategory mPrefCategory;
    private Preference mPrefCall;
    /**
     * Parallel arrays: the label at index i in the entries describes the number at index i in the
     * values, and the number dialog depends on that pairing.
     */
    private String[] mSupportNumbersEntries;
    private String[] mSupportNumbersValues;

    private static final String LEFT_BRACKET_SYMBOL = " (";
    private static final String RIGHT_BRACKET_SYMBOL = ")";

    /**
     * HTML pieces for the report email body; the bracket strings are numeric character references
     * that fromHtml turns into characters.
     */
    protected static final String COLON = ": ";
    protected static final String LEFT_BRACKET = "&#12296;";
    protected static final String RIGHT_BRACKET = "&#12297;";
    protected static final String BREAK = "<br/>";

    /**
     * A single instance is kept so the isRegistered checks in onStart and onStop refer to the same
     * subscriber.
     */
    private final ForegroundSubscriber mForegroundSubscriber = new ForegroundSubscriber();
    private final ConfigurationModel configurationModel;

    {
        // Runs when the fragment is constructed; the model fetched here is held for the instance's
        // lifetime and decides the call title, the report address and the call action.
        configurationModel = ((IConfigurationManager) ServiceManager.getInstance().getManager("configuration")).getConfiguration();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_help);

        mPrefScreen = findPreference(SCREEN_KEY);
        mPrefCategory = findPreference(CATEGORY_KEY);
        Preference prefReport = findPreference(REPORT_KEY);
        prefReport.setOnPreferenceClickListener(this);
        Preference prefSend = findPreference(SEND_CSL_KEY);
        prefSend.setOnPreferenceClickListener(this);
        mPrefCall = findPreference(CALL_OOMA_KEY);
        mPrefCall.setOnPreferenceClickListener(this);

        // With isolated extensions on, the entry is titled customer support and a click opens a
        // bottom sheet instead of the number dialog.
        int titleId = configurationModel.isIsolatedExtensionEnabled() ? R.string.customer_support: R.string.call_support;
        mPrefCall.setTitle(titleId);

        fillSupportNumbers();

        // Detaches the screen until onActivityCreated, which needs the activity's TelephonyManager
        // to decide whether the call entry stays.
        setPreferenceScreen(null);
    }

    /**
     * Builds the dialog's label and number arrays from the dialplan's per-tenant support numbers.
     * With no active account the tenant is UNKNOWN and every entry is kept; an active tenant that
     * is neither UNKNOWN nor OOMA keeps only its own entries. For example, number 555 under a
     * tenant labelled L becomes the label "555 (L)" and the value "555", while a tenant with no
     * label shows the bare number.
     */
    private void fillSupportNumbers() {
        ArrayList<String> labelsList = new ArrayList<>();
        ArrayList<String> numbersList = new ArrayList<>();
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILocalizationManager localizationManager = (ILocalizationManager) serviceManager.getManager("localization");
        DialplanModel dialplan = localizationManager.getCurrentDialplan();
        if (dialplan != null) {
            IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
            AccountModel accountModel = accountManager.getCurrentAccount();
            AccountModel.Tenant tenant = Tenant.UNKNOWN;
            if (accountModel != null && accountModel.isActive()) {
                tenant = accountModel.getTenant();
            }
            HashMap<Tenant, ArrayList<String>> supportNumbers = dialplan.getSupportNumbers();
            if (!supportNumbers.isEmpty()) {
                // HashMap iteration order is unspecified, so numbers from different tenants may
                // appear in any order, but each label stays paired with its number.
                for (Entry<Tenant, ArrayList<String>> entry : supportNumbers.entrySet()) {
                    Tenant key = entry.getKey();
                    ArrayList<String> numbers = entry.getValue();
                    // Active non-Ooma tenants only see their own support numbers
                    if (tenant != Tenant.UNKNOWN && tenant != key && tenant != Tenant.OOMA) {
                        continue;
                    }
                    final String label = getTenantLabel(key);
                    for (String number : numbers) {
                        String entryText = TextUtils.isEmpty(label) ? number :
                                number + LEFT_BRACKET_SYMBOL + label + RIGHT_BRACKET_SYMBOL;
                        labelsList.add(entryText);
                        numbersList.add(number);
                    }
                }
            }
        }

        // Reached when there is no dialplan, its map is empty, or the tenant filter removed every
        // entry; the bundled resource arrays are used in all those cases.
        if (labelsList.isEmpty()) {
            Resources resources = getResources();
            mSupportNumbersEntries = resources.getStringArray(R.array.support_numbers_entries);
            mSupportNumbersValues = resources.getStringArray(R.array.support_numbers_values);
        } else {
            mSupportNumbersEntries = labelsList.toArray(new String[0]);
            mSupportNumbersValues = numbersList.toArray(new String[0]);
        }
    }

    /**
     * Returns null for any tenant without a dedicated string, which makes fillSupportNumbers omit
     * the bracketed suffix.
     */
    private String getTenantLabel(AccountModel.Tenant tenant) {
        final String label;
        switch (tenant) {
            case OOMA:
                label = getString(R.string.ooma);
                break;
            case WE_WORK:
                label = getString(R.string.wework);
                break;
            default:
                label = null;
        }
        return label;
    }

    /**
     * Logs a help screen view each time the fragment starts; the isRegistered guard stops a second
     * registration from throwing.
     */
    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.preferences_help);

        ServiceManager serviceManager = ServiceManager.getInstance();
        final ILoggerManager loggerManager = (ILoggerManager) serviceManager
                .getManager("logger");
        loggerManager.logCSLEventUIView(OomaScreen.OOMA_SCREEN_HELP);

        EventBus eventBus = serviceManager.getEventBus();
        if (!eventBus.isRegistered(mForegroundSubscriber)) {
            eventBus.register(mForegroundSubscriber);
        }
    }

    /**
     * Unregisters before calling super, so no upload result toast is shown once the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        EventBus eventBus = serviceManager.getEventBus();
        if (eventBus.isRegistered(mForegroundSubscriber)) {
            eventBus.unregister(mForegroundSubscriber);
        }
        super.onStop();
    }

    /**
     * PHONE_TYPE_NONE means the device has no telephony radio, so the call entry is removed before
     * the screen is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneManager != null && phoneManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            mPrefCategory.removePreference(mPrefCall);
        }
        setPreferenceScreen(mPrefScreen);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case REPORT_KEY:
                onReportClick();
                break;
            case SEND_CSL_KEY:
                onSendLogs();
                break;
            case CALL_OOMA_KEY:
                onCallOomaClick();
                break;
        }
        return true;
    }

    /**
     * Opens an email composer addressed to the support address chosen by the isolated-extension
     * flag, with the HTML body converted to styled text. A toast is shown when no app handles the
     * intent, and the two logging calls run whether or not a composer opened.
     */
    private void onReportClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(configurationModel.isIsolatedExtensionEnabled() ?
                R.string.email_support_regus : R.string.email_support)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sbj_support));
        intent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(createEmailMessage(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        FragmentActivity activity = getActivity();
        if (!SystemUtils.startExternalActivity(activity, intent)) {
            Toast.makeText(activity, R.string.no_email_apps_message, Toast.LENGTH_SHORT).show();
        }

        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager logger = (ILoggerManager) serviceManager
                .getManager("logger");

        logger.logCSLEventUIView(OomaScreen.OOMA_SCREEN_REPORT_ISSUE);
        logger.logCSLEventUIEvent(GaCategory.GA_CAT_REPORT_ISSUE, GaAction.GA_REPORT_ISSUE_USER_SUBMITS_REPORT);
    }

    private void onCallOomaClick() {
        if (configurationModel.isIsolatedExtensionEnabled()) {
            showCustomerSupportBottomSheet();
        } else {
            showChooseNumberDialog();
        }
        ((ILoggerManager) ServiceManager.getInstance()
                .getManager("logger")).logCSLEventUIView(OomaScreen.OOMA_SCREEN_REPORT_ISSUE);
    }

    /**
     * Inflated with no parent, so the sheet's layout parameters come from the dialog; the got_it
     * button is the way the layout offers to close it.
     */
    private void showCustomerSupportBottomSheet() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_customer_support, null);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetTheme);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.create();
        view.findViewById(R.id.got_it).setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.show();
    }

    /**
     * The toast here only confirms the request; the success or failure toast comes from
     * ForegroundSubscriber, and only if the result event arrives while the fragment is started.
     */
    private void onSendLogs() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager loggerManager = (ILoggerManager) serviceManager
                .getManager("logger");
        loggerManager.uploadLogs();
        Toast.makeText(getActivity(), R.string.sending_csl, Toast.LENGTH_SHORT).show();
    }

    /**
     * Assembles the email body as lines of "label: value" separated by <br/>. When a session is
     * active the phone line shows the account login, otherwise a bracketed prompt asking the user
     * to enter their number; getLoginInfo is appended to that line, and two trailing breaks leave
     * room for the problem description.
     */
    private String createEmailMessage() {

        final StringBuilder builder = new StringBuilder();
        final Date date = new Date();
        final DateFormat format = new DateUtils(getContext())
                .getDateFormatForReportIssue();

        String timestamp = format.format(date);
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoginManager loginManager = (ILoginManager) serviceManager
                .getManager("login");

        IAccountManager accountManager = (IAccountManager)serviceManager
                .getManager("account");
        AccountModel account = accountManager.getCurrentAccount();

        boolean isLoginIn = loginManager.isUserSessionActive();
        builder.append(getString(R.string.app_version_number)).append(COLON)
                .append(getString(R.string.ooma_app_label)).append(" ")
                .append(SystemUtils.getVersion(getActivity(), true)).append(BREAK)

                .append(getString(R.string.device_model)).append(COLON)
                .append(SystemUtils.getDeviceName()).append(BREAK)

                .append(getString(R.string.os_version)).append(COLON)
                .append(Build.VERSION.RELEASE).append(BREAK)

                .append(getString(R.string.gmt_timestamp)).append(COLON)
                .append(timestamp).append(BREAK)

                .append(getString(R.string.user_phone)).append(COLON)
                .append(isLoginIn ? account.getLogin() : LEFT_BRACKET +
                        getString(R.string.enter_your_ooma_phone) + RIGHT_BRACKET)
                .append(getLoginInfo(isLoginIn, account)).append(BREAK)
                .append(getString(R.string.prompt_to_describe_the_problem)).append(COLON).append(BREAK).append(BREAK);

        return builder.toString();
    }

    /**
     * Item 0 starts checked, but nothing is dialled until an item is tapped; the tapped position
     * indexes mSupportNumbersValues, which relies on the arrays being built in the same order.
     */
    private void showChooseNumberDialog() {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.choose_ooma_number_title)
                .setNegativeButton(R.string.cancel, null)
                .setSingleChoiceItems(mSupportNumbersEntries, 0,
                        (DialogInterface d,int position) -> callToNumber(mSupportNumbersValues[position]))
                .create()
                .show();
    }

    /**
     * ACTION_DIAL only fills the dialer with the number; the user still has to place the call.
     */
    private void callToNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Hook for subclasses to add account details to the phone line of the email; the base version
     * adds nothing.
     */
    protected String getLoginInfo(boolean isLoginIn, AccountModel account) {
        return "";
    }

    private final class ForegroundSubscriber {

        /**
         * MAIN thread mode delivers the event on the UI thread, which the Toast call requires.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCSLLogsUploaded(final CSLLogsUploadedEvent evt) {
            final boolean isSuccess = evt.isSuccess();
            int resId = isSuccess ? R.string.csl_upload_success : R.string.csl_upload_fail;
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
