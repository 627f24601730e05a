/*
 * Runs a phone-number verification screen. On creation it asks the account preferences manager to
 * send a code by SMS, and it starts a countdown that hides the resend options until it finishes.
 * The user enters digits with the dialpad, or pastes them from the clipboard after a long press.
 * Each change to the shared SixDigitsModel is checked, and once six digits are present they are
 * compared with the code delivered by a VerificationCodeSentEvent on the event bus. A match
 * finishes the activity with RESULT_OK and the number, and a mismatch shows the error indicator.
 */
package com.dortevik.mobile.ui.settings;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.android.asl.events.VerificationCodeSentEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.accountprefs.VerificationType;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.AppConfigStore;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.views.DialpadViewV2;
import com.dortevik.mobile.ui.views.SixDigits;
import com.dortevik.mobile.ui.views.common.ErrorSnackbar;
import com.dortevik.mobile.utilities.ScreenUtils;
import com.dortevik.mobile.utilities.SixDigitsModel;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_CELL_NUMBER = "extra_cell_number";
    /**
     * Evaluates to 2, since RESULT_FIRST_USER is 1, so it stays apart from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_SKIP = RESULT_FIRST_USER + 1;
    /**
     * Unanchored, so find() also matches inside longer text and takes the first six digits of a
     * longer run.
     */
    private static final String SIX_DIGITS_PATTERN = "([0-9]{6})";
    private static final int PASTE_WINDOW_WIDTH = 100;
    private static final int PASTE_WINDOW_ELEVATION = 16;
    /**
     * Used only in the instruction text; the countdown length comes from the resend_timeout
     * resource.
     */
    private static final int RETRY_AFTER_SEC = 60;

    private final String LOG_TAG = "VerificationCodeActivity:";
    /**
     * Stays null until a successful VerificationCodeSentEvent arrives, so any entry made before
     * then counts as incorrect.
     */
    private String mVerificationCode;
    private String mNumber;
    private SixDigits mSixDigitsView;
    private View mResendSmsContainer;
    private ProgressBar mProgressBar;
    private CountDownTimer mCountDownTimer;
    /**
     * Given in seconds. It sets both the countdown length and the progress bar maximum, so the two
     * always agree.
     */
    private int resendCodeTimeout;

    private final SixDigitsModel mVerificationCodeInputData = new SixDigitsModel();
    private View mErrorIndicator;
    private DialpadViewV2 dialpadView;
    private ClipboardManager clipBoardManager;

    @Override
    public void onStart() {
        super.onStart();
        // mNumber is read from the launch intent in onCreate, which runs before onStart.
        setTitle(PhoneNumberFormatter.formatNumber(mNumber));
        logScreenShown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification_code);
        resendCodeTimeout = getResources().getInteger(R.integer.resend_timeout);

        final Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        mNumber = intent.getStringExtra(EXTRA_CELL_NUMBER);

        mErrorIndicator = findViewById(R.id.view_code_error);
        mResendSmsContainer = findViewById(R.id.resend_code_container);
        findViewById(R.id.resend_code_button).setOnClickListener(this);
        findViewById(R.id.resend_verify_by_phone_button).setOnClickListener(this);

        final TextView instructions = findViewById(R.id.verification_explaination);
        instructions.setText(getString(R.string.SmsVerificationInfoResendCode, RETRY_AFTER_SEC));

        mSixDigitsView = findViewById(R.id.six_digits_indicator);
        mProgressBar = findViewById(R.id.progress_bar);
        // The maximum is in seconds, the same unit updateProgress uses for elapsed time.
        mProgressBar.setMax(resendCodeTimeout);
        dialpadView = findViewById(R.id.code_verification_dialpad_view);
        dialpadView.setLisener(this::onDialpadKeyPressed);
        dialpadView.setHapticEnabled(AppConfigStore.INSTANCE.isHapticEnabled());

        mSixDigitsView.setData(mVerificationCodeInputData);
        mVerificationCodeInputData.addListener(this::onVerificationCodeInputUpdated);

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated onCreate
        // path from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Sends the first SMS request right away; this also starts the countdown that keeps resend
        // hidden.
        requestVerificationCodeFromWeb(VerificationType.SMS);
        // Inflated once and reused by every popup a long press creates, so its click listener is
        // replaced on each long press.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_paste_window, null);
        clipBoardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mSixDigitsView.setOnLongClickListener(v -> {
            PopupWindow popWindow = new PopupWindow(view,
                    ScreenUtils.dpToPx(PASTE_WINDOW_WIDTH),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popWindow.setElevation(PASTE_WINDOW_ELEVATION);

            view.setOnClickListener(v1 -> {
                verifyCodeAndPaste();
                popWindow.dismiss();
            });
            popWindow.showAsDropDown(v);
            return true;
        });
    }

    private void verifyCodeAndPaste() {
        ClipDescription primaryClipDescription = clipBoardManager
                .getPrimaryClipDescription();
        // Only plain-text clips are considered, so rich or URI clips are ignored.
        if (clipBoardManager.hasPrimaryClip()
                && primaryClipDescription != null
                && primaryClipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData primaryClip = clipBoardManager.getPrimaryClip();
            if (primaryClip != null) {
                // Only the first clip item is read.
                ClipData.Item item = primaryClip.getItemAt(0);
                CharSequence clipboardString = item.getText().toString();
                Pattern pattern = Pattern.compile(SIX_DIGITS_PATTERN);
                Matcher matcher = pattern.matcher(clipboardString);
                // For the clipboard text "Code: 1234567", find() matches "123456". Text with no
                // six-digit run leaves the input as it was.
                if (matcher.find()) {
                    String numbers = matcher.group(1);
                    // Setting the model triggers onVerificationCodeInputUpdated through its
                    // listener, so a full paste is checked straight away.
                    mVerificationCodeInputData.set(numbers);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the timer so that onTick and onFinish do not touch views after the activity is
        // destroyed.
        cancelTimer();
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The timer is cancelled before navigating back. The method then falls through to the
            // superclass handler.
            cancelTimer();
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestVerificationCodeFromWeb(final VerificationType type) {
        // The timer starts before the request is sent, so the resend controls are hidden while the
        // request is in flight.
        startTimer();
        ((IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs"))
                .getCellularVerificationCode(mNumber, type);
    }

    private void onVerificationCodeCorrect() {
        logAction(CLTypes.GaAction.GA_SMS_CORRECT_VERIFICATION_CODE);
        returnResultToCallerActivity(RESULT_OK);
    }

    private void onVerificationCodeIncorrect() {
        logAction(CLTypes.GaAction.GA_SMS_INVALID_VERIFICATION_CODE);
        mErrorIndicator.setVisibility(View.VISIBLE);
    }

    private void returnResultToCallerActivity(final int result) {
        Intent intent = new Intent();
        // The verified number is sent back only on success, under the same key the caller used to
        // pass it in.
        if (result == RESULT_OK) {
            intent.putExtra(EXTRA_CELL_NUMBER, mNumber);
        }

        setResult(result, intent);
        cancelTimer();
        finish();
    }

    private void logScreenShown() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_SMS_VERIFICATION);
    }

    private void logAction(final CLTypes.GaAction action) {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_SMS_VERIFICATION, action);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.resend_code_button) {
            onVerifyOptionSelected(VerificationType.SMS);
        } else if (id == R.id.resend_verify_by_phone_button) {
            onVerifyOptionSelected(VerificationType.CALL);
        }
    }

    private void onVerifyOptionSelected(final VerificationType verificationType) {
        // Any type other than SMS is logged as a verify-by-phone action.
        logAction(verificationType == VerificationType.SMS
                ? CLTypes.GaAction.GA_SMS_RESEND_CODE
                : CLTypes.GaAction.GA_VERIFY_BY_PHONE);

        // Clears the old digits and error state, so the next six digits are checked against the
        // newly requested code. mVerificationCode keeps its old value until a new event replaces
        // it.
        clearCodeInput();
        requestVerificationCodeFromWeb(verificationType);
    }

    private void cancelTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void startTimer() {
        mResendSmsContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The total is resendCodeTimeout seconds, with a tick every second.
        mCountDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(
                resendCodeTimeout),
                TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onTimerFinish();
            }
        }.start();
    }

    private void stopTimer() {
        mResendSmsContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void clearCodeInput() {
        mErrorIndicator.setVisibility(View.GONE);
        mVerificationCodeInputData.reset();
    }

    private void onTimerFinish() {
        stopTimer();
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logMessage(CLTypes.LogLevel.LOG_LEVEL_MANDATORY,
                        getString(R.string.log_cellular_number_verification_expired));
    }

    private void updateProgress(long millisUntilFinished) {
        if (mProgressBar != null) {
            // The value is elapsed whole seconds. With a timeout of 60 and 45,300 ms left,
            // toSeconds truncates to 45, so the progress is 15.
            int millis = resendCodeTimeout - ((int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            mProgressBar.setProgress(millis);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerificationCodeSentEvent(final VerificationCodeSentEvent event) {
        // A success event only stores the code; checking waits until six digits are entered.
        if (event.getStatus().isSuccess()) {
            mVerificationCode = event.getCode();
        } else if (!event.getStatus().isIoError()) {
            final String message = getString(R.string.ErrorUnableToConnect);
            ErrorSnackbar.show(findViewById(android.R.id.content), message, LOG_TAG, dialpadView);
        }
    }

    private void onDialpadKeyPressed(int action) {
        // Delete removes the last digit and skips the digit handling below.
        if (action == KeyEvent.KEYCODE_DEL) {
            mVerificationCodeInputData.removeLast();
            return;
        }

        // Android's digit keycodes are consecutive, starting at KEYCODE_0 = 7. So KEYCODE_5 (12)
        // minus 7 adds the digit 5, and any other key is ignored.
        if (action >= KeyEvent.KEYCODE_0 && action <= KeyEvent.KEYCODE_9) {
            mVerificationCodeInputData.add(action - KeyEvent.KEYCODE_0);
        }
    }

    private void onVerificationCodeInputUpdated(@NonNull SixDigitsModel data) {
        // check only once all six digits have been entered
        if (data.getSize() == 6) {
            ASLog.d("Code entered");
            // The code is incorrect while no code has been received, and also when the digits
            // differ from the received code.
            if (!TextUtils.isEmpty(mVerificationCode) && mVerificationCode.equals(data.toString())) {
                onVerificationCodeCorrect();
            } else {
                onVerificationCodeIncorrect();
            }
        }
    }
}
