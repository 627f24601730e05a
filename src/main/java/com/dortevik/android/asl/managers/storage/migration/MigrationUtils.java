/*
 * Updates the stored configuration from an account saved before migration. The account's API URL
 * chooses the node. While the dialplan is still "US", the username chooses between "US" and "CA".
 * setupDialplanForActiveAccount reads the current ConfigurationModel, changes it in place through
 * the two helpers, and saves both values with one updateConfiguration call.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.Constants;

@SuppressWarnings("WeakerAccess")
public class MigrationUtils {
    public static void setupDialplanForActiveAccount(String url, String username) {
        final IConfigurationManager configManager =
                (IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration");

        ConfigurationModel configModel = configManager.getConfiguration();

        String node = getAccountNode(url);
        ASLog.d("Migration - Use " + node + " node extracted from stored account.");

        // Only a configuration still on "US" gets its dialplan re-derived; any other stored
        // dialplan is left untouched.
        if ("US".equals(configModel.getDialplan())) {
            String dialplan = getAccountDialplan(username);
            ASLog.d("Migration - Use " + dialplan + " dialplan extracted from stored account.");

            configModel.setDialplan(dialplan);
        }

        configModel.setNode(node);

        configManager.updateConfiguration(configModel);
    }

    private static String getAccountDialplan(String username){
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        String canada = "CA";
        String us = "US";

        String dialplan = us;
        try {
            // The username is taken as digits without a plus sign, so "+" is prepended to parse it
            // as an international number with no default region. Only a number that libphonenumber
            // judges valid for Canada gives "CA"; anything else, including a parse failure, stays
            // "US".
            PhoneNumber phoneNumber = phoneUtil.parse("+" + username, null);
            if (phoneUtil.isValidNumberForRegion(phoneNumber, canada)) {
                dialplan = canada;
            }
        } catch (NumberParseException exception) {
            ASLog.w("Could not recognize dialplan");
        }

        return dialplan;
    }

    private static String getAccountNode(String apiUrl) {
        String node = Nodes.INSTANCE.fromUrl(apiUrl);
        // A null or empty result from Nodes falls back to "Production".
        if (TextUtils.isEmpty(node)){
            node = "Production";
        }

        return node;
    }
}
