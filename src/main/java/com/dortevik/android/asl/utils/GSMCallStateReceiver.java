package com.dortevik.android.asl.utils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.CellularContactsManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.models.CellularConfig;

public class GSMCallStateReceiver extends AbsGSMCallStateReceiver {

    @Override
    protected boolean isCellularMode() {
        IAccountPreferencesManager prefsManager = (IAccountPreferencesManager) ServiceManager.getInstance()
                .getManager("account_prefs");
        // Cellular mode means the stored calling preference is CELLULAR.
        return prefsManager.getCellularConfigLocal().getCallingPreference() == CellularConfig.CallingPreference.CELLULAR;
    }

    @Override
    void endGsmCall(String number) {
        IAccountPreferencesManager prefsManager = (IAccountPreferencesManager) ServiceManager.getInstance()
                .getManager("account_prefs");
        // The bridge number is re-read on each call, so a config change applies to the next call
        // that ends.
        String bridgeNumber = prefsManager.getCellularConfigLocal().getBridgeNumber();

        // If list of outgoing numbers isn't empty and it contains the bridge number
        // Or at least received number doesn't equal to null and it equals to the bridge number
        // Or there was no outgoing number for the call and received number equals to null,
        // it means that we had 1-way outgoing call to bridge number. We need to update the bridge number name at this situation.
        if ((mOutgoingNumbers != null && !mOutgoingNumbers.isEmpty() && mOutgoingNumbers.contains(bridgeNumber))
                || (number != null) && (number.equals(bridgeNumber))
            || (mOutgoingNumbers == null) && (number == null)) {
            CellularContactsManager cellularContactsManager = (CellularContactsManager) ServiceManager.getInstance()
                    .getManager("cellular_contacts");
            // Updating the bridge contact runs asynchronously, so this method returns before the
            // contact is refreshed.
            cellularContactsManager.updateBridgeNumberContactAsync();
            ASLog.d("GSMCallStateReceiver: update bridge number contect " + bridgeNumber);
            if (mOutgoingNumbers != null) {
                // The list is cleared only after a bridge match, so a later call is not matched
                // against numbers left over from this one.
                mOutgoingNumbers.clear();
            }
        }
    }
}
