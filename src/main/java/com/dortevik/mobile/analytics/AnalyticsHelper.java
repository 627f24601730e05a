/*
 * Extends the terms mappings with the EULA case and delegates every other type to
 * AbsAnalyticsHelper.
 */
package com.dortevik.mobile.analytics;

import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.ui.AbsTermsActivity;

public class AnalyticsHelper extends AbsAnalyticsHelper{
    /**
     * Being static, this hides rather than overrides the base method, so only calls made through
     * AnalyticsHelper get the EULA mapping; calls through AbsAnalyticsHelper still return
     * OOMA_SCREEN_INVALID for EULA.
     */
    public static CLTypes.OomaScreen getTermsScreenByType(AbsTermsActivity.TermsType termsType) {
        CLTypes.OomaScreen result;
        switch (termsType) {
            case EULA:
                result = CLTypes.OomaScreen.OOMA_SCREEN_END_USER_LICENSE_AGREEMENT;
                break;
            default:
                result = AbsAnalyticsHelper.getTermsScreenByType(termsType);
        }

        return result;
    }

    public static CLTypes.GaAction getTermsActionByType(AbsTermsActivity.TermsType termsType) {
        CLTypes.GaAction result;
        switch (termsType) {
            case EULA:
                result = CLTypes.GaAction.GA_USER_LOGIN_END_USER_LICENSE_AGREEMENT_RESPONSE;
                break;
            default:
                result = AbsAnalyticsHelper.getTermsActionByType(termsType);
        }

        return result;
    }
}
