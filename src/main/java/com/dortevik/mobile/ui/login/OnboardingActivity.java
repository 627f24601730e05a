/*
 * Collects the user's cellular phone number during login onboarding, checks it as it is typed, and
 * sends it to a verification screen. A confirmed number is saved with a cellular calling
 * preference; skipping saves a VoIP preference instead. Both saves are asynchronous, and the
 * result comes back through an EventBus event that either shows a connection error or moves on to
 * the next login screen. A small state machine (showNextScreen and changeViewsState) decides the
 * flow. If the account has already finished onboarding, the screen is passed straight through;
 * otherwise the account's direct numbers are fetched so the user cannot enter one of them.
 */
package com.dortevik.mobile.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.events.CellularConfigUpdatedEvent;
import com.dortevik.android.asl.events.GetDirectNumbersEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.AppNavigator;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.extensions.TextInputLayoutExtKt;
import com.dortevik.mobile.ui.settings.VerificationCodeActivity;
import com.dortevik.mobile.utilities.ContextExtKt;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnboardingActivity extends BaseActivity implements View.OnClickListener, KeyboardStateLayout.OnKeyboardStateListener {

    /**
     * Request code for VerificationCodeActivity, used to match its result in onActivityResult.
     */
    public final static int VERIFICATION_REQUEST_CODE = 125;

    /**
     * Starts empty and is replaced only when a GetDirectNumbersEvent succeeds. Until then the
     * own-number check in the text watcher has nothing to compare against.
     */
    private List<String> mDirectNumbers = new ArrayList<>();
    private EditText mNumberEditText;
    private BottomSheetDialog mBottomSheetDialog;
    private ScrollView mCellContainer;
    private TextInputLayout mCellularNumberInput;
    private MaterialDialogFragment mProgressDialog;
    private CellularConfig mCellularConfig;
    private ProgressMaterialButton mContinueBtn;
    private View mWhyVerifyPhoneNumber;
    private ViewGroup mCellularNumberArea;
    /**
     * Set only by changeViewsState. The continue button and the keyboard listener read it to
     * decide whether they act.
     */
    private ScreenState mScreenState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellular_phone);
        // Built once and reused for every show and dismiss; onDestroy dismisses it if it is still
        // showing.
        mBottomSheetDialog = new BottomSheetDialog(OnboardingActivity.this, R.style.BottomSheetTheme);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_input_why_give_cellular_phone_number);
        // The sheet's OK button shares the activity's onClick, which closes the sheet.
        mBottomSheetDialog.findViewById(R.id.ok_buton).setOnClickListener(this);
        ((TextView)mBottomSheetDialog.findViewById(R.id.cellular_bottomsheet_text)).setText(ContextExtKt.getStringWithAppName(this, R.string.PhoneVerificationPopupInfoAndroid));

        KeyboardStateLayout cellLayout = findViewById(R.id.cellular_phone_layout);
        cellLayout.setOnKeyboardStateListener(this);
        // A touch on the background hides the keyboard, and returning true consumes the touch.
        cellLayout.setOnTouchListener(
                (v, event) -> {
                    hideKeyboard();
                    return true;
                }
        );

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.BetterCallQuality);
        }

        mCellContainer = findViewById(R.id.cell_container);
        mWhyVerifyPhoneNumber = findViewById(R.id.why_verify_phone_number);
        mWhyVerifyPhoneNumber.setOnClickListener(this);

        mCellularNumberArea = findViewById(R.id.cellular_number_area);
        mContinueBtn = findViewById(R.id.continue_button);
        mContinueBtn.setOnClickListener(v -> onContinueClicked());
        // Stays disabled until the text watcher accepts a number.
        mContinueBtn.setEnabled(false);

        mCellularNumberInput = findViewById(R.id.cellular_number_setting);
        mCellularNumberInput.setErrorEnabled(true);

        mNumberEditText = mCellularNumberInput.findViewById(R.id.cellular_number_setting_edit_text);
        ServiceManager serviceManager = ServiceManager.getInstance();
        final AppConfig appConfig = ((AppConfigManager) serviceManager.getManagerV2("app_config_manager")).getAppConfig();
        // An empty country key is passed to the formatting watcher when no app config is loaded.
        String countryKey = appConfig != null ? appConfig.getCountry().getCountryKey() : "";

        mNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(countryKey) {
            @Override
            public void afterTextChanged(Editable s) {
                // The base watcher formats the text first; validation below works on a filtered
                // copy.
                super.afterTextChanged(s);

                // Keeps only digits, '#' and '*'. For example, "(555) 123-4567" becomes
                // "5551234567", which has length 10.
                String cellularNumber =  s.toString().replaceAll("[^#*0-9]", "");
                int textSize = cellularNumber.length();
                // Rejects input longer than 11 characters, input that ContactUtils does not
                // accept, or input containing '*'. So "123456789012" (12 digits) fails on length
                // alone.
                if ((textSize > 11) || (!ContactUtils.isValidNumber(cellularNumber)) || (cellularNumber.contains("*"))) {

                    final CharSequence phoneNumberError = mCellularNumberInput.getError();

                    // An empty field shows no error message, but the button still ends up disabled
                    // by the statement after this block.
                    if (textSize != 0) {
                        final String errorText = getString(R.string.CheckThatYourPhoneNumberIsValid);

                        // The error is set only when it differs from the text already shown, so
                        // typing does not keep resetting the same message.
                        if (phoneNumberError == null || !phoneNumberError.toString().equals(errorText)) {
                            mCellularNumberInput.setError(errorText);
                        }
                    } else {
                        mCellularNumberInput.setError(null);
                        mContinueBtn.setEnabled(true);
                    }
                    // Runs on every rejected path, including the empty field, so any rejected
                    // input leaves the button disabled.
                    mContinueBtn.setEnabled(false);
                } else {
                    // A valid number that matches one of the account's direct numbers is refused
                    // with an app-specific message.
                    if (SystemUtils.isOwnNumber(cellularNumber, mDirectNumbers)) {
                        mCellularNumberInput.setError(ContextExtKt.getStringWithAppName(getBaseContext(), R.string.PhoneNumberOwnNumber));
                        mContinueBtn.setEnabled(false);
                    } else {
                        mCellularNumberInput.setError(null);
                        mContinueBtn.setEnabled(true);
                    }
                }
                mCellularNumberInput.invalidate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }
        });

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mNumberEditText, InputMethodManager.SHOW_IMPLICIT);

        EventBus eventBus = serviceManager.getEventBus();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // Local copy of the cellular settings. Both the confirm path and the skip path change it
        // in place and then save it.
        mCellularConfig = ((IAccountPreferencesManager) serviceManager.getManager("account_prefs")).getCellularConfigLocal();
        // Starts the flow: it either skips ahead or fetches the direct numbers and shows the input
        // area.
        showNextScreen(ScreenState.NONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CELLPHONE_NUMBER);
        // Clears focus from the field each time the activity starts.
        TextInputLayoutExtKt.dropFocus(mCellularNumberInput);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is destroyed, so the dialog window is not left attached to
        // a dead activity.
        dismissBottomSheetDialog();
        super.onDestroy();
        // Mirrors the guarded registration in onCreate, so unregistering never throws on a
        // subscriber that is not registered.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only verification results are handled here; any other result code from that screen is
        // ignored.
        if (requestCode == VERIFICATION_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    onCellularNumberConfirmed(data);
                    break;
                // the verification screen reports a skipped cellular setup with result code 2
                case 2: {
                    onSkipClicked();
                    break;
                }
                default:
                    break;
            }
        }
        // Called for every request code, so results meant for fragments or the base class still
        // reach them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cellular_phone_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the skip item has an action.
        if (item.getItemId() == R.id.action_skip) {
            onSkipClicked();
        }
        return true;
    }

    public void showBottomSheetDialog() {
        // Expanding right after show makes the full explanation text visible without the user
        // dragging the sheet.
        if (!mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.show();
            mBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void dismissBottomSheetDialog() {
        if (mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Uses the same extra key that showNextScreen puts on the verification intent. A missing
     * intent or an empty number leaves the config unchanged and shows no progress dialog.
     */
    private void onCellularNumberConfirmed(Intent intent) {
        if (intent == null) {
            return;
        }
        String phoneNumber = intent.getStringExtra("extra_cell_number");
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // The progress dialog stays up until onCellularConfigUpdated dismisses it.
        showProgressDialog();
        IAccountPreferencesManager accPrefsMgr = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        mCellularConfig.setCellularNumber(phoneNumber);
        mCellularConfig.setCallingPreference(CellularConfig.CallingPreference.CELLULAR);
        accPrefsMgr.updateCellularConfigAsync(mCellularConfig);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here hides the keyboard first, whichever view was tapped.
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.ok_buton) {
            dismissBottomSheetDialog();
        } else if (id == R.id.why_verify_phone_number) {
            showBottomSheetDialog();
        }
    }

    /**
     * Skipping logs a declined event and switches to VoIP. Any cellular number already in the
     * config is left as is, and the save result arrives in onCellularConfigUpdated.
     */
    private void onSkipClicked() {
        hideKeyboard();
        ServiceManager serviceManager = ServiceManager.getInstance();
        ((ILoggerManager) serviceManager.getManager("logger")).logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN, CLTypes.GaAction.GA_CALLING_MODE_SKIP,
                CLTypes.GaLabel.EVENT_USER_DECLINED);
        mCellularConfig.setCallingPreference(CellularConfig.CallingPreference.VOIP);
        showProgressDialog();
        ((IAccountPreferencesManager) serviceManager.getManager("account_prefs"))
                .updateCellularConfigAsync(mCellularConfig);
    }

    /**
     * Runs on the main thread and closes the progress dialog that the NONE state opened. On
     * failure, mDirectNumbers keeps its previous contents.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onGetDirectNumbersEvent(GetDirectNumbersEvent event) {
        dismissProgressDialog();
        if (event.getStatus().isSuccess()) {
            mDirectNumbers = event.getAccountDirectNumbers();
        } else {
            ASLog.d("Can't get account's direct numbers.");
        }

        // The message is always empty here, so processErrorEvent shows no dialog for this event.
        String errorMessage = "";
        processErrorEvent(errorMessage);
    }

    /**
     * Handles the result of both the confirm save and the skip save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCellularConfigUpdated(CellularConfigUpdatedEvent e) {
        hideKeyboard();
        dismissProgressDialog();
        String errorMessage = "";
        if (!e.getStatus().isSuccess()) {
            // Non-IO failures show a "unable to connect" dialog. IO failures get an empty message,
            // so no dialog appears.
            errorMessage = !e.getStatus().isIoError() ? getString(R.string.ErrorUnableToConnect) : "";
        } else {
            // INPUT_ACTIVE in showNextScreen launches the next login screen.
            showNextScreen(ScreenState.INPUT_ACTIVE);
        }
        processErrorEvent(errorMessage);
    }

    private void showProgressDialog() {
        // Each call makes a new fragment and overwrites the field. dismissProgressDialog can only
        // reach the most recently created one.
        mProgressDialog = MaterialDialogFragment.createProgressDialog(this, null,
                getString(R.string.Loading), getColor(R.color.cellular_verification_progress));
        mProgressDialog.show(getSupportFragmentManager());
    }

    private void dismissProgressDialog() {
        // The isAdded check skips dialogs that were never shown or are already gone. Dismissing
        // with state loss allowed lets event callbacks close the dialog even after the activity
        // has saved its state.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * An empty message is the signal for "no error"; only a non-empty message opens an error
     * dialog.
     */
    private void processErrorEvent(String errorMessage) {
        if (!errorMessage.isEmpty()) {
            MaterialDialogFragment.createDialog(
                    getString(R.string.ErrorDlgTitleConnectionError),
                    errorMessage,
                    getString(R.string.Ok),
                    null,
                    null).show(getSupportFragmentManager());
        }
    }

    private void onContinueClicked() {
        // Continue does nothing unless the input area is in one of its two states.
        switch (mScreenState) {
            case NUMBER_INPUT:
            case INPUT_ACTIVE:
                onContinueCellular();
                break;
            default:
                break;
        }
    }

    private void onContinueCellular() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_CALLING_MODE_CONTINUE, CLTypes.GaLabel.EVENT_USER_ACCEPTED);
        // Logs an accepted event, then opens the verification screen with the number entered.
        showNextScreen(ScreenState.VERIFICATION);
    }

    private void showNextScreen(ScreenState state) {
        switch (state) {
            // An account that has already passed onboarding goes straight on to the next login
            // screen. Otherwise the direct numbers are requested, and their event closes the
            // progress dialog.
            case NONE:
                if (isOnBoardingPassed()) {
                    showNextScreen(ScreenState.NUMBER_INPUT);
                } else {
                    showProgressDialog();
                    ((IAccountManager) ServiceManager.getInstance().getManager("account")).getDirectNumbersAsync();
                    // Switches the view state without going through showNextScreen, so the input
                    // area appears instead of the app leaving the screen.
                    changeViewsState(ScreenState.NUMBER_INPUT);
                }

                break;
            case NUMBER_INPUT:
            // Both input states lead to the next login screen here. The view-state changes happen
            // in changeViewsState instead.
            case INPUT_ACTIVE:
                AppNavigator.INSTANCE.launchNextLoginScreen(this);
                break;
            case VERIFICATION:
                // Removes formatting characters from the displayed text. For example, "(555)
                // 123-4567" becomes "5551234567" before PhoneNumberFormatter shortens it if
                // needed.
                final String phoneNumberStr = PhoneNumberUtils.stripSeparators(mNumberEditText.getText().toString());
                String strippedNumber = PhoneNumberFormatter.cutNumberIfNeeded(phoneNumberStr);
                Intent intent = new Intent(this, VerificationCodeActivity.class);
                intent.putExtra("extra_cell_number", strippedNumber);
                // The result comes back in onActivityResult under VERIFICATION_REQUEST_CODE.
                startActivityForResult(intent, VERIFICATION_REQUEST_CODE);
                break;
        }
    }

    private boolean isOnBoardingPassed() {
        // A missing account counts as not onboarded, which sends the flow through the
        // direct-number fetch.
        AccountModel account = ((IAccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
        return (account != null) && account.isOnboardingPassed();
    }

    /**
     * NUMBER_INPUT and INPUT_ACTIVE differ only in whether the keyboard is open. VERIFICATION is
     * passed only to showNextScreen and is never stored in mScreenState.
     */
    private enum ScreenState {
        NONE,
        NUMBER_INPUT,
        INPUT_ACTIVE,
        VERIFICATION
    }

    private void changeViewsState(ScreenState screenState) {
        mScreenState = screenState;
        // The number area and the "why verify" link show only in the two input states and are
        // hidden otherwise.
        final boolean visible = mScreenState == ScreenState.NUMBER_INPUT || mScreenState == ScreenState.INPUT_ACTIVE;
        mCellularNumberArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        mWhyVerifyPhoneNumber.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (screenState == ScreenState.INPUT_ACTIVE) {
            // Posting the scroll makes it run after the pending layout pass, once the visibility
            // changes have been applied. With the keyboard open it scrolls to the bottom.
            mCellContainer.post(new Runnable() {
                @Override
                public void run() {
                    mCellContainer.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else {
            // Every other state scrolls the container back to the top.
            mCellContainer.post(new Runnable() {
                @Override
                public void run() {
                    mCellContainer.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean opened) {
        // Keyboard changes switch between the two input states only; in other states they are
        // ignored.
        if (mScreenState == ScreenState.INPUT_ACTIVE || mScreenState == ScreenState.NUMBER_INPUT) {
            changeViewsState(opened ? ScreenState.INPUT_ACTIVE : ScreenState.NUMBER_INPUT);
            if (opened) {
                // Field focus follows the keyboard: it is gained when the keyboard opens and
                // dropped when it closes.
                TextInputLayoutExtKt.acquireFocus(mCellularNumberInput);
            } else {
                TextInputLayoutExtKt.dropFocus(mCellularNumberInput);
            }
        }
    }

    private void hideKeyboard(){
        // The keyboard is hidden using the focused view's window token. Nothing happens if no view
        // has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            SystemUtils.hideKeyboard(view.getWindowToken(), getApplicationContext());
        }
    }

    @Override
    public boolean showDndEnabledHeader() {
        // Returns false, so this screen never shows the do-not-disturb header.
        return false;
    }

}
