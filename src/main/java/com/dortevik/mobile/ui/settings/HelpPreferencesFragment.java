/*
 * Builds the help settings screen from an XML preference resource and wires its rows to support
 * actions: opening a support ticket page, composing a problem-report email, dialing a support
 * number and uploading logs. While the fragment is being created, it reads the app config and the
 * current account to fill in the support-ticket URL and two parallel arrays of number labels and
 * dial values. A row whose data is missing is hidden instead of getting a click listener. Clicks
 * go through onPreferenceClick to one handler per key. A nested subscriber is registered on the
 * shared event bus only between onStart and onStop, and it shows a toast with the result of a log
 * upload.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.events.CSLLogsUploadedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.utilities.ContextExtKt;
import com.dortevik.mobile.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpPreferencesFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    private static final String REPORT_KEY = "pref_report_issue";
    private static final String CALL_OOMA_KEY = "pref_call_ooma";
    private static final String SEND_CSL_KEY = "pref_send_csl";
    private static final String SUPPORT_TICKET_KEY = "pref_support_ticket";
    private static final String SCREEN_KEY = "pref_help_screen";
    private static final String LEFT_BRACKET_SYMBOL = " (";
    private static final String RIGHT_BRACKET_SYMBOL = ")";

    protected static final String BREAK = "<br/>";
    protected static final String COLON = ": ";
    protected static final String LEFT_BRACKET = "&#12296;";
    protected static final String RIGHT_BRACKET = "&#12297;";

    private final ForegroundSubscriber mForegroundSubscriber = new ForegroundSubscriber();

    private Preference mPrefCall;
    private PreferenceScreen mPrefScreen;

    private String[] mSupportNumbersEntries;
    private String[] mSupportNumbersValues;
    private String mSupportTicketUrl;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_help);

        // Both init calls must run before the setup calls below. Those setup calls hide the ticket
        // row when mSupportTicketUrl is empty, and hide the call row when mSupportNumbersValues is
        // null or empty.
        initSupportTicketUrl();
        initSupportNumbers();

        mPrefScreen = findPreference(SCREEN_KEY);

        setupSupportTicketPreference();
        setupCallSupportPreference();
        setupPreference(REPORT_KEY, true);
        setupPreference(SEND_CSL_KEY, true);

        mPrefCall = findPreference(CALL_OOMA_KEY);

        // Isolated-extension configurations get the customer support title. The call row gets a
        // title even when setupCallSupportPreference has already hidden it.
        final int title = getConfigurationModel().isIsolatedExtensionEnabled() ? R.string.CustomerSupport : R.string.CallAppSupport;

        mPrefCall.setTitle(title);

        // The screen is detached here and reattached from mPrefScreen in onActivityCreated, so the
        // preferences appear only once the host activity has been created.
        setPreferenceScreen(null);
        showBackButton();
    }

    /**
     * An enabled row gets this fragment as its click listener. A disabled row is hidden, not
     * removed, so findPreference still returns it. The key must exist in preferences_help; if it
     * does not, the null preference throws.
     */
    private void setupPreference(String key, boolean enabled) {
        final Preference pref = findPreference(key);

        if (enabled) {
            pref.setOnPreferenceClickListener(this);
        } else {
            pref.setVisible(false);
        }
    }

    private void setupSupportTicketPreference() {
        setupPreference(SUPPORT_TICKET_KEY, !TextUtils.isEmpty(mSupportTicketUrl));
    }

    private void setupCallSupportPreference() {
        setupPreference(CALL_OOMA_KEY, !CollectionUtils.isNullOrEmpty(mSupportNumbersValues));
    }

    private void initSupportTicketUrl() {
        final AppConfig config = getAppConfig();
        // When the config is null the URL stays null, and the ticket row is hidden.
        mSupportTicketUrl = config != null ? config.getCountry().getSupportTicketAddress() : null;
    }

    /**
     * Fills mSupportNumbersEntries (display labels) and mSupportNumbersValues (dial strings) as
     * parallel arrays, with each number at the same index in both. The account's tenant is used
     * only when an account exists and is active; otherwise the tenant stays UNKNOWN and every list
     * is included. When nothing is collected, both arrays keep their previous value, which is null
     * on first creation.
     */
    private void initSupportNumbers() {
        final AppConfig config = getAppConfig();
        final List<String> entries = new ArrayList<>();
        final List<String> values = new ArrayList<>();

        if (config != null) {
            final ServiceManager serviceManager = ServiceManager.getInstance();

            final IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
            AccountModel accountModel = accountManager.getCurrentAccount();

            AccountModel.Tenant tenant = AccountModel.Tenant.UNKNOWN;
            if (accountModel != null && accountModel.isActive()) {
                tenant = accountModel.getTenant();
            }

            final Map<String, List<String>> supportPhoneNumbersMap = getSupportPhoneNumbersMap(config.getCountry());
            if (!supportPhoneNumbersMap.isEmpty()) {
                for (Map.Entry<String, List<String>> pair : supportPhoneNumbersMap.entrySet()) {
                    final String currentTenantName = pair.getKey();
                    final List<String> currentPhoneNumbers = pair.getValue();

                    // A list is kept when the tenant is UNKNOWN, when the map key equals the
                    // tenant's value, or when the tenant is the one constant in this condition
                    // that sees every list. For example, an active account whose tenant value
                    // matches one key, with two numbers under that key and one number under
                    // another key, gives two entries.
                    if ((tenant == AccountModel.Tenant.UNKNOWN || currentTenantName.equals(tenant.getValue()) || tenant == AccountModel.Tenant.OOMA)) {
                        String tenantName = getTenantLabel(currentTenantName);
                        for (String currentNumber : currentPhoneNumbers) {
                            String number = PhoneNumberFormatter.formatNumber(currentNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS);

                            // When the formatter returns an empty string, the raw configured
                            // number is used for both the label and the dial value.
                            if (number.isEmpty()) {
                                number = currentNumber;
                            }
                            // A formatted number N with the label " (L)" gives the entry "N (L)",
                            // while the dial value stays N.
                            entries.add(TextUtils.isEmpty(tenantName) ? number : number + tenantName);
                            values.add(number);
                        }
                    }
                }
            }
        }

        if (!entries.isEmpty()) {
            mSupportNumbersEntries = entries.toArray(new String[0]);
            mSupportNumbersValues = values.toArray(new String[0]);
        }
    }

    /**
     * A key is added only when its list is non-empty, so an empty map tells the caller that no
     * country list has numbers. HashMap iteration order is unspecified, so the order of entries in
     * the chooser does not follow the order of these put calls.
     */
    private Map<String, List<String>> getSupportPhoneNumbersMap(AppConfig.Country country) {
        List<String> ooma = country.getSupportPhoneNumbers();
        List<String> wework = country.getWeWorkSupportPhoneNumbers();
        List<String> us = country.getUsSupportPhoneNumbers();
        List<String> overseas = country.getOverseasSupportPhoneNumbers();
        Map<String, List<String>> map = new HashMap<>();

        if (!CollectionUtils.isNullOrEmpty(ooma)) map.put("ooma", ooma);
        if (!CollectionUtils.isNullOrEmpty(wework)) map.put("wework", wework);
        if (!CollectionUtils.isNullOrEmpty(us)) map.put("enterpriseus", us);
        if (!CollectionUtils.isNullOrEmpty(overseas))
            map.put("entrpriseoverseas", overseas);

        return map;
    }

    /**
     * Every known key except the overseas one is wrapped in " (" and ")"; the overseas label is
     * returned without brackets. The case strings must match the keys written by
     * getSupportPhoneNumbersMap.
     */
    private String getTenantLabel(String tenant) {
        String tenantName = null;
        switch (tenant) {
            case "ooma":
                tenantName = getString(R.string.Ooma);
                break;
            case "wework":
                tenantName = getString(R.string.WeWork);
                break;
            case "enterpriseus":
                tenantName = getString(R.string.SupportUs);
                break;
            case "entrpriseoverseas":
                tenantName = getString(R.string.SupportOverseas);
                break;
        }

        return !"entrpriseoverseas".equals(tenant) ? LEFT_BRACKET_SYMBOL + tenantName + RIGHT_BRACKET_SYMBOL : tenantName;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.Help);

        ((ILoggerManager)ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_HELP);

        // Registration is guarded because EventBus throws when the same subscriber is registered
        // twice. It pairs with the unregister in onStop, so upload toasts appear only while the
        // fragment is started.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(mForegroundSubscriber)) {
            eventBus.register(mForegroundSubscriber);
        }
    }

    @Override
    public void onStop() {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // Unregistering before super.onStop keeps further upload-result events from reaching a
        // stopped fragment.
        if (eventBus.isRegistered(mForegroundSubscriber)) {
            eventBus.unregister(mForegroundSubscriber);
        }
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPreferenceScreen(mPrefScreen);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true for every key, so the click counts as handled and no default preference
        // handling follows.
        switch (preference.getKey()) {
            case SUPPORT_TICKET_KEY:
                onSupportTicketClick();
                break;
            case REPORT_KEY:
                onReportClick();
                break;
            case CALL_OOMA_KEY:
                onCallOomaClick();
                break;
            case SEND_CSL_KEY:
                onSendLogs();
                break;
        }
        return true;
    }

    /**
     * Re-checks the URL before opening it through PreferencesMoreActivity, passing
     * "support_ticket" as the third argument.
     */
    private void onSupportTicketClick() {
        final String url = mSupportTicketUrl;

        if (!TextUtils.isEmpty(url)) {
            PreferencesMoreActivity.Companion.loadUrl(getContext(), url, "support_ticket");
        }
    }

    /**
     * Sends a mailto SENDTO intent, so only email apps resolve it. The body is the HTML from
     * createEmailMessage, turned into styled text. A toast appears when no app can handle the
     * intent, but the report-issue view and submit events are logged either way.
     */
    private void onReportClick() {
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getSupportEmail()});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ContextExtKt.getStringWithAppName(this, R.string.OomaMobileAppProblemReportAndroid));
        sendIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(createEmailMessage(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        final FragmentActivity activity = getActivity();
        if (!SystemUtils.startExternalActivity(activity, sendIntent)) {
            Toast.makeText(activity, R.string.NoEmailAppsMessage, Toast.LENGTH_SHORT).show();
        }

        final ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_REPORT_ISSUE);
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_REPORT_ISSUE, CLTypes.GaAction.GA_REPORT_ISSUE_USER_SUBMITS_REPORT);
    }

    /**
     * Picks the recipient in this order: a fixed resource address for isolated extensions;
     * otherwise the country's configured address; otherwise the default resource address when the
     * config is null or its address is empty.
     */
    private String getSupportEmail() {
        final String email;

        if (getConfigurationModel().isIsolatedExtensionEnabled()) {
            email = getString(R.string.email_support_regus);
        } else {
            final AppConfig appConfig = getAppConfig();
            final String countryEmail = appConfig != null ? appConfig.getCountry().getSupportEmailAddress() : null;

            if (TextUtils.isEmpty(countryEmail)) {
                email = getString(R.string.email_support);
            } else {
                email = countryEmail;
            }
        }
        return email;
    }

    /**
     * Returns without acting or logging when no numbers were collected. Isolated-extension setups
     * get an informational bottom sheet instead of dialing. Otherwise a single number goes
     * straight to the dialer, and two or more numbers open a chooser.
     */
    private void onCallOomaClick() {
        final String[] values = mSupportNumbersValues;

        if (CollectionUtils.isNullOrEmpty(values)) {
            return;
        }

        if (getConfigurationModel().isIsolatedExtensionEnabled()) {
            showCustomerSupportBottomSheet();
        } else {
            if (values.length == 1) {
                callToNumber(values[0]);
            } else {
                showChooseNumberDialog();
            }
        }

        final ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_REPORT_ISSUE);
    }

    private void showCustomerSupportBottomSheet() {
        // The layout is inflated with a null parent because the bottom sheet supplies the
        // container. The got_it button only dismisses the sheet.
        final View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_customer_support, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.create();
        view.findViewById(R.id.got_it).setOnClickListener(v -> bottomSheetDialog.dismiss());

        final String message = ContextExtKt.getStringWithAppName(this, R.string.CustomerSupportMessageAndroid);
        ((TextView) view.findViewById(R.id.support_text)).setText(message);

        bottomSheetDialog.show();
    }

    /**
     * This toast only confirms that the upload was requested. ForegroundSubscriber shows a
     * separate toast when a CSLLogsUploadedEvent arrives.
     */
    private void onSendLogs() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).uploadLogs();
        Toast.makeText(getActivity(), R.string.SendingCsl, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an HTML report body whose lines are joined by BREAK. It contains the app version,
     * device model, OS release, a timestamp formatted by DateUtils, the login and extension, and a
     * prompt to describe the problem. accountModel is dereferenced only when a user session is
     * active; without one, both the phone and extension fields show the enter-extension prompt.
     * The trailing double break leaves an empty line for the user's text.
     */
    private String createEmailMessage() {
        final String date = new DateUtils(getContext()).getDateFormatForReportIssue().format(new Date());
        final ServiceManager sm = ServiceManager.getInstance();
        final ILoginManager loginManager = (ILoginManager) sm.getManager("login");
        final IAccountManager accountManager = (IAccountManager) sm.getManager("account");
        final AccountModel accountModel = accountManager.getCurrentAccount();
        final boolean isUserSessionActive = loginManager.isUserSessionActive();
        return getString(R.string.AppVersionNumber) + COLON + getString(R.string.preferences_ooma_app_label) + " " + SystemUtils.getVersion(getActivity(), true) + BREAK
                + getString(R.string.DeviceModel) + COLON + SystemUtils.getDeviceName() + BREAK
                + getString(R.string.OsVersion) + COLON + Build.VERSION.RELEASE + BREAK
                + getString(R.string.GmtTimestamp) + COLON + date + BREAK
                + getString(R.string.PhoneNumber) + COLON
                + (isUserSessionActive ? accountModel.getLogin() : getString(R.string.PleaseEnterYourOomaExtension))
                + getLoginInfo(isUserSessionActive, accountModel) + BREAK
                + getString(R.string.PromptToDescribeTheProblem) + COLON + BREAK
                + BREAK;
    }

    /**
     * Starts with BREAK so the extension appears on its own line after the phone number.
     */
    private String getLoginInfo(boolean isUserSessionActive, AccountModel accountModel) {
        return BREAK
                + getString(R.string.ExtensionNumber) + COLON
                + (isUserSessionActive ? accountModel.getExtension() : getString(R.string.PleaseEnterYourOomaExtension));
    }

    /**
     * Item 0 is preselected, but dialing happens only when an item is tapped. The index "which"
     * also indexes mSupportNumbersValues, because that array is parallel to
     * mSupportNumbersEntries.
     */
    private void showChooseNumberDialog() {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.ChooseOneOfTheOptionsBelow)
                .setNegativeButton(R.string.Cancel, null)
                .setSingleChoiceItems(mSupportNumbersEntries, 0, (dialog, which) -> callToNumber(mSupportNumbersValues[which]))
                .create()
                .show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is needed.
     */
    private void callToNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Fetches the configuration from ServiceManager on every call instead of caching it.
     */
    private ConfigurationModel getConfigurationModel() {
        return ((IConfigurationManager) ServiceManager.getInstance().getManager("configuration")).getConfiguration();
    }

    /**
     * May return null; every caller in this class checks for that before reading the country.
     */
    private AppConfig getAppConfig() {
        return ((AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager")).getAppConfig();
    }

    /**
     * A separate object, so EventBus registration can follow onStart/onStop. MAIN thread mode is
     * required for Toast. Public, as the JVM lets EventBus call methods of public classes only.
     */
    public final class ForegroundSubscriber {

        /**
         * Runs on the main thread, and only while the fragment is between onStart and onStop.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCSLLogsUploaded(CSLLogsUploadedEvent event) {
            int messageId = event.isSuccess() ? R.string.CslUploadSuccess : R.string.UnableToUploadCSL;

            Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
