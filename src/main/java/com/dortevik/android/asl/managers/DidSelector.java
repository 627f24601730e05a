/*
 * Chooses one DID for the current account from a list of candidate numbers. select first tries the
 * user's own direct numbers, then the account login, then the lowest candidate after sorting.
 * Direct numbers and the login are converted with PhoneNumberFormatter before matching, so
 * candidates must already be in that messaging format. The only state is the AccountManager passed
 * in.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;

import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class DidSelector {

    private final AccountManager accountManager;

    public DidSelector(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Sorts didNumbers in place, so the caller's list must be mutable and is reordered. An empty
     * list throws. Example: candidates [C, A, B] become [A, B, C]; if neither a direct number nor
     * the login matches, the result is A.
     */
    public String select(List<String> didNumbers) {
        if (didNumbers.isEmpty()) {
            throw new IllegalArgumentException("List of DIDs should not be empty.");
        }
        Collections.sort(didNumbers);
        String did = getDirectDidFromDidList(didNumbers);
        AccountModel accountModel = accountManager.getCurrentAccount();
        // Both fallbacks run only when there is a current account. With no account and no direct
        // match, select returns null.
        if (did == null && accountModel != null) {
            did = getCompanyDidFromDidList(accountManager.getCurrentAccount(), didNumbers);
            if (did == null) {
                did = didNumbers.get(0);
            }
        }
        return did;
    }

    /**
     * A failed fetch of direct numbers is logged and handled like having none, so the result is
     * null. Sorting the direct numbers means the lowest one that is also a candidate wins. Blank
     * entries are skipped.
     */
    private String getDirectDidFromDidList(List<String> didNumbers) {
        List<String> dids = null;
        try {
            dids = accountManager.getOwnDirectNumbers();
            Collections.sort(dids);
        } catch (IOException | NetworkException e) {
            ASLog.e("Connection error occurred getting direct numbers.", e);
        }
        if (!CollectionUtils.isNullOrEmpty(dids)) {
            for (String directNumber : dids) {
                if (!TextUtils.isEmpty(directNumber)) {
                    String formattedNumber = PhoneNumberFormatter.getMessagingFormatNumber(directNumber);
                    if (didNumbers.contains(formattedNumber)) {
                        return formattedNumber;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The formatted login is used only when it is non-empty and is itself one of the candidates.
     */
    private String getCompanyDidFromDidList(AccountModel accountModel, List<String> didNumbers) {
        String companyDid = null;
        String number = PhoneNumberFormatter.getMessagingFormatNumber(accountModel.getLogin());
        if (!TextUtils.isEmpty(number) && didNumbers.contains(number)) {
            companyDid = number;
        }
        return companyDid;
    }
}
