/*
 * Converts voicemail preferences between the web API model and the account preferences model, in
 * both directions. Reading from the web turns a missing enabled flag into off. Writing back to the
 * web requires a current account from the service manager's account manager.
 */
package com.dortevik.android.asl.managers.converters;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;
import com.dortevik.android.asl.models.webapi.VoicemailPreferencesModel;

public class AccountPreferencesConverter {
    /**
     * Copies the pickup time as is. A null enabled flag from the web becomes false rather than
     * staying unset.
     */
    public static VoicemailAccountPreferencesModel getVoicemailPreferencesModelFromWebModel(VoicemailPreferencesModel webModel) {
        VoicemailAccountPreferencesModel voicemailPreferencesModel = new VoicemailAccountPreferencesModel();
        Boolean enabled = webModel.getEnabled();

        if (enabled != null) {
            voicemailPreferencesModel.setVoicemailMonitoring(enabled);
        } else {
            voicemailPreferencesModel.setVoicemailMonitoring(false);
        }

        voicemailPreferencesModel.setPickupTime(webModel.getPickupTime());
        return voicemailPreferencesModel;
    }

    public static VoicemailPreferencesModel getWebModelFromVoicemailPreferences(VoicemailAccountPreferencesModel voicemailPreferences) {
        VoicemailPreferencesModel model = new VoicemailPreferencesModel();
        IAccountManager accountManager = ((IAccountManager)ServiceManager.getInstance().getManager("account"));
        AccountModel accountModel = accountManager.getCurrentAccount();
        // Returns null when nobody is logged in, so callers must handle null. The account is
        // otherwise unused: only the presence check matters.
        if(accountModel == null) {
            return null;
        }
        model.setPickupTime(voicemailPreferences.getPickupTime());
        model.setEnabled(voicemailPreferences.isVoicemailMonitoring());
        return model;
    }
}
