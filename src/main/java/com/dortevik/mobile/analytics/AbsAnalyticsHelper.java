/*
 * Maps login and call information to CLTypes analytics values and sends some of them through the
 * logger manager fetched from ServiceManager under the key "logger". The track methods log a UI
 * view or a login-category event at once, choosing the label from their boolean argument.
 * getCallTypeByNumber classifies a dialed string by length, prefix and pattern, and the two
 * package-private terms mappers cover only the emergency disclaimer, with AnalyticsHelper adding
 * the EULA case.
 */
package com.dortevik.mobile.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.ui.AbsTermsActivity;

public class AbsAnalyticsHelper {
    private static final int FULL_NUMBER_LENGTH = 11;
    private static final int LOCAL_NUMBER_LENGTH = 10;
    private static final int NUMBER_WO_REGION_LENGTH = 7;
    private static final int FULL_NUMBER_LENGTH_PLUS = 12;

    public static void trackLoginErrorView() {
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");

        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_LOGIN_ERROR);
    }

    /**
     * Only EMERGENCY has a screen here; every other terms type maps to OOMA_SCREEN_INVALID.
     */
    static CLTypes.OomaScreen getTermsScreenByType(AbsTermsActivity.TermsType termsType) {
        CLTypes.OomaScreen result;
        switch (termsType) {
            case EMERGENCY:
                result = CLTypes.OomaScreen.OOMA_SCREEN_911_DISCLAIMER;
                break;
            default:
                result = CLTypes.OomaScreen.OOMA_SCREEN_INVALID;
        }

        return result;
    }

    /**
     * Unlike the screen mapping, unmatched types fall back to the terms-of-service response action
     * rather than an invalid value.
     */
    static CLTypes.GaAction getTermsActionByType(AbsTermsActivity.TermsType termsType) {
        CLTypes.GaAction  result;
        switch (termsType) {
            case EMERGENCY:
                result = CLTypes.GaAction.GA_USER_LOGIN_911_DISCLAIMER_RESPONSE;
                break;
            default:
                result = CLTypes.GaAction.GA_USER_LOGIN_TERMS_OF_SERVICE_RESPONSE;
        }

        return result;
    }

    /**
     * Returns EVENT_USER_INVALID for null or empty input or when no rule below matches.
     */
    public static CLTypes.GaLabel getCallTypeByNumber(String number, Context context) {
        CLTypes.GaLabel applicationGALabel = CLTypes.GaLabel.EVENT_USER_INVALID;
        if (TextUtils.isEmpty(number)) {
            return applicationGALabel;
        }
        int numberLength = number.length();
        // Rules run in order and the first match wins; length checks come first, e.g. "5551234"
        // (7) and "4155551234" (10) are domestic, as are "14155551234" (11, leading 1) and
        // "+14155551234" (12, leading +1).
        if (numberLength == NUMBER_WO_REGION_LENGTH || numberLength == LOCAL_NUMBER_LENGTH) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_DOMESTIC;
        } else if (numberLength == FULL_NUMBER_LENGTH && number.startsWith("1")) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_DOMESTIC;
        } else if (numberLength == FULL_NUMBER_LENGTH_PLUS && number.startsWith("+1")) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_DOMESTIC;
        } else if (number.matches("\\+[2-9][0-9]+")) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_INTERNATIONAL;
        } else if (number.startsWith("011")) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_INTERNATIONAL;
        } else if (ContactUtils.isExtension(number)) {
            applicationGALabel = CLTypes.GaLabel.EVENT_USER_EXTENSION;
        }
        return applicationGALabel;
    }

    public static void trackEnableMultiRingAction(boolean multiRingEnabled) {
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_USER_LOGIN_ENABLE_MULTI_RING_ACTION, multiRingEnabled ?
                        CLTypes.GaLabel.EVENT_USER_ACCEPTED : CLTypes.GaLabel.EVENT_USER_DECLINED);
    }

    public static void trackMultipleLoginFailure(boolean helperClicked) {
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_USER_LOGIN_MULTIPLE_LOGIN_FAILURE, helperClicked ?
                        CLTypes.GaLabel.EVENT_USER_LOGIN_MULTIPLY_LOGIN_HELP :
                        CLTypes.GaLabel.EVENT_USER_LOGIN_MULTIPLY_LOGIN_CLOSE);
    }


}
