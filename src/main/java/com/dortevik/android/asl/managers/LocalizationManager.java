/*
 * Implements the dialplan lookup that AbsLocalizationManager declares, mapping a bandwidth node
 * name to a raw dialplan resource bundled with the app.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.mobile.sip.R;

class LocalizationManager extends AbsLocalizationManager {

    LocalizationManager(Context context) {
        super(context);
    }

    /**
     * Matching is exact and case-sensitive. An unknown name returns INVALID_RES_ID, and a null
     * name throws NullPointerException from the string switch. Custom shares the Cert dialplan
     * resource.
     */
    @Override
    protected int getDialplanResId(String bandwidthNode) {
        int dialplanResId = INVALID_RES_ID;
        switch (bandwidthNode) {
            case "Alpha":
                dialplanResId = R.raw.office_dialplan_alpha;
                break;
            case "Mera":
                dialplanResId = R.raw.office_dialplan_mera;
                break;
            case "Oak":
                dialplanResId = R.raw.office_dialplan_chen;
                break;
            case "Pine":
                dialplanResId = R.raw.office_dialplan_simon;
                break;
            case "Elm":
                dialplanResId = R.raw.office_dialplan_szeto;
                break;
            case "Ash":
                dialplanResId = R.raw.office_dialplan_briggs;
                break;
            case "Frame":
                dialplanResId = R.raw.office_dialplan_frame;
                break;
            case "Sandbox":
                dialplanResId = R.raw.office_dialplan_sandbox;
                break;
            case "Cert":
                dialplanResId = R.raw.office_dialplan_cert;
                break;
            case "Custom":
                dialplanResId = R.raw.office_dialplan_cert;
                break;
            case "Production":
                dialplanResId = R.raw.office_dialplan;
                break;
            default:
                break;
        }

        return dialplanResId;
    }
}
