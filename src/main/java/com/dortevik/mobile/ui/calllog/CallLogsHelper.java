/*
 * A concrete AbsCallLogsHelper that filters call lists by type and chooses the placeholder image
 * and the label for an entry. The image and label methods read the configuration's
 * isolated-extension flag on every call.
 */
package com.dortevik.mobile.ui.calllog;

import android.content.Context;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.CallItemModel;
import com.dortevik.android.asl.models.CallLogItemModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;

import java.util.ArrayList;
import java.util.List;

class CallLogsHelper extends AbsCallLogsHelper {
    CallLogsHelper(Context context) {
        super(context);
    }

    @Override
    protected List<? extends CallItemModel> filterCallLogsByType(final List<? extends CallItemModel> callItems, final String filterType) {
        // The "all" filter returns the input list itself rather than a copy. Any other filter
        // builds a new list of only the CallLogItemModel entries whose type equals it: for
        // "missed" over a missed log, an outgoing log and a plain CallItemModel, only the missed
        // log remains.
        if ("all".equals(filterType)) {
            return callItems;
        }

        final List<CallLogItemModel> resultList = new ArrayList<>();
        for(CallItemModel callItem : callItems) {
            if(!(callItem instanceof CallLogItemModel)) {
                continue;
            }

            CallLogItemModel callLog = (CallLogItemModel) callItem;
            final String callLogType = callLog.getType();
            // Calling equals on filterType means entries with a null type simply do not match.
            if (filterType.equals(callLogType)) {
                resultList.add((callLog));
            }
        }

        return resultList;
    }

    @Override
    protected int getImageResByCallLog(CallItemModel callItemModel) {
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        // Isolated-extension mode takes priority and always gives the generic avatar. Otherwise an
        // extension entry gets the group icon, and the rest get the anonymous or the generic
        // avatar.
        if (configurationManager.getConfiguration().isIsolatedExtensionEnabled()) {
            return R.drawable.ic_account_circle;
        } else if (callItemModel.getLabelType() == CallLogItemModel.LabelType.EXTENSION) {
            return R.drawable.ic_contacts_group;
        }

        return ContactUtils.isAnonymousNumber(callItemModel.getRemoteNumber()) ? R.drawable.ic_contacts_anonymous
                                                                               : R.drawable.ic_account_circle;
    }

    @Override
    protected String getLabelByCallLog(CallLogItemModel callItemModel) {
        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        // The office label replaces an entry's own label only for extension entries when
        // isolated-extension mode is off.
        if (callItemModel.getLabelType() == CallLogItemModel.LabelType.EXTENSION && !configurationManager.getConfiguration().isIsolatedExtensionEnabled()) {
            return mContext.getString(R.string.contact_office_type);
        }

        return callItemModel.getLabel();
    }
}
