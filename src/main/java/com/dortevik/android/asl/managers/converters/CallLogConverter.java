/*
 * Turns a web API call log response into a list of call log items. convertWebModelToASL drops
 * entries whose remote number equals a fixed marker, then builds each remaining item. Building an
 * item parses the UTC start time, derives the end time from the duration and stamps the current
 * account's login. With isolated extensions enabled, the remote number is swapped for the
 * extension's direct number. The configuration, extension and account managers are all fetched
 * from the ServiceManager singleton on every item.
 */
package com.dortevik.android.asl.managers.converters;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.webapi.CallLogsModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CallLogConverter {
    /**
     * Only entries whose remote number equals this exact string are dropped. Null or empty remote
     * numbers still pass the filter in convertWebModelToASL.
     */
    private static final String REMOTE_NUMBER_TO_IGNORE = "context_2";

    /**
     * One parser instance is shared by every conversion. Its time zone is reset to UTC right
     * before each parse, so stored start times are read as UTC.
     */
    private static SimpleDateFormat sCallLogDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns an empty list, not null, when the response itself is null.
     */
    public static ArrayList<CallLogItemModel> convertWebModelToASL(CallLogsModel webModel) {
        ArrayList<CallLogItemModel> callLogItems = new ArrayList<>();
        if (webModel != null) {
            for (CallLogsModel.CallLogModel webCallLog : webModel.getCallLogs()) {
                String remoteNumber = webCallLog.getRemoteNumber();
                if (TextUtils.isEmpty(remoteNumber) ||
                        !remoteNumber.equals(REMOTE_NUMBER_TO_IGNORE)) {
                    CallLogItemModel callLogItem = getCallLogItemFromWebModel(webCallLog);
                    // A null item means no account is current. Since that holds for every entry
                    // alike, with nobody logged in the whole result is empty.
                    if (callLogItem != null) {
                        callLogItems.add(callLogItem);
                    }
                }
            }
        }
        return callLogItems;
    }

    /**
     * Fills in every field first and only then checks the current account. In that case it returns
     * null and discards the built item.
     */
    private static CallLogItemModel getCallLogItemFromWebModel(CallLogsModel.CallLogModel webModel) {
        CallLogItemModel callLogItem = new CallLogItemModel();

        callLogItem.setCallLogId(webModel.getCallLogId());
        callLogItem.setCallId(webModel.getCallId());

        // Stays 0 (the epoch) when the start time is empty or fails to parse. The item then starts
        // at 0 and its end equals just the duration in milliseconds.
        long callStart = 0;
        try {
            sCallLogDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String startTime = webModel.getStartTime();
            if (!TextUtils.isEmpty(startTime)) {
                callStart = sCallLogDateFormat.parse(startTime).getTime();
            }
        } catch (NumberFormatException | ParseException e) {
            ASLog.e("Error occurred during call log conversion.", e);
        }
        callLogItem.setCallStart(callStart);
        callLogItem.setType(webModel.getType());
        callLogItem.setRemoteName(webModel.getRemoteName());
        String remoteNumber = getRemoteNumber(webModel);
        callLogItem.setRemoteNumber(remoteNumber);
        callLogItem.setRemoteName(webModel.getRemoteName());
        callLogItem.setLocalNumber(webModel.getLocalNumber());
        callLogItem.setMediaRecordings(webModel.getMediaRecordings());
        // Duration is in seconds. A start of 1,000,000 ms with a duration of 90 gives an end of
        // 1,000,000 + 90,000 = 1,090,000 ms.
        long callEnd = callStart + TimeUnit.SECONDS.toMillis(webModel.getDuration());
        callLogItem.setCallEnd(callEnd);
        IAccountManager accountManager = ((IAccountManager)ServiceManager.getInstance().getManager("account"));
        AccountModel accountModel = accountManager.getCurrentAccount();
        if(accountModel == null) {
            return null;
        }
        callLogItem.setLoginName(accountModel.getLogin());

        return callLogItem;
    }

    /**
     * With isolated extensions enabled, replaces an extension number by the
     * extension's direct number when it has one.
     */
    @Nullable
    private static String getRemoteNumber(@NonNull CallLogsModel.CallLogModel webModel) {
        String resultRemoteNumber = webModel.getRemoteNumber();
        ServiceManager serviceManager = ServiceManager.getInstance();
        IConfigurationManager configurationManager = (IConfigurationManager) serviceManager.getManager("configuration");
        // Numbers that ContactUtils does not report as extensions are returned unchanged. So are
        // all numbers when the feature is off in the configuration.
        if (configurationManager.getConfiguration().isIsolatedExtensionEnabled() &&
            ContactUtils.isExtension(resultRemoteNumber)) {
            // Builds a lookup key holding only the extension number, type USER and an empty name.
            // The extension manager resolves it and may return null.
            Contact.Extension contactExtension = new Contact.Extension(
                "",
                resultRemoteNumber,
                null,
                new ArrayList<>(),
                ExtensionType.USER,
        null);
            ExtensionManager extensionManager = (ExtensionManager) serviceManager.getManager("extension_manager");
            contactExtension = extensionManager.getExtensionContact(contactExtension);
            if (contactExtension != null) {
                List<ExtensionNumber> extensionNumbers = contactExtension.getNumbers();
                if (!extensionNumbers.isEmpty()) {
                    // The first DirectNumber in list order wins. If the contact has none, the
                    // original extension number is kept.
                    for (ExtensionNumber number : extensionNumbers) {
                        if (number instanceof ExtensionNumber.DirectNumber) {
                            resultRemoteNumber = number.getNumber();
                            break;
                        }
                    }
                }
            }
        }
        return resultRemoteNumber;
    }
}
