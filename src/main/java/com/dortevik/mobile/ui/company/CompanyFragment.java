/*
 * Lists company extensions that can be picked, either as a general directory or as transfer
 * targets for a caller. Each load is tagged with a request id chosen from the arguments, and
 * events on the shared bus are ignored unless they carry that id. On view creation and on contact
 * updates the local copy is read first. An empty local result starts a remote fetch, which a swipe
 * can also start. Taps on a row go to the host activity's listener.
 */
package com.dortevik.mobile.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevik.android.asl.Feature;
import com.dortevik.android.asl.events.CompanyGetListEvent;
import com.dortevik.android.asl.events.CompanyGetListLocalEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.v2.interactor.CallTransferInteractor;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.utilities.LocalizationUtils;
import com.dortevik.mobile.v2.call.CallActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These tags go with each load request; replies carrying a different tag belong to another
     * screen and are skipped.
     */
    private static final String GET_GENERAL_LIST_REQUEST_ID = "general_list";
    private static final String GET_TRANSFER_VOICEMAIL_REQUEST_ID = "transfer_voicemail";
    private static final String GET_TRANSFER_EXT_REQUEST_ID = "transfer_ext";
    public static final String CALLER_EXT = "caller_ext";
    public static final String SHOW_ONLY_USERS = "show_only_users";

    private SwipeStateRefreshLayout mSwipeRefreshLayout;
    private CompanyContactsAdapter mListAdapter;
    private OnExtensionClickListener mOnExtensionClickListener;
    private ImageView mEmptyView;
    private boolean mShowOnlyUsers;
    private String mCallerExt;
    private String mRequestId;
    @Inject
    CallTransferInteractor callTransferInteractor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: CALLER_EXT "101" with SHOW_ONLY_USERS true gives the transfer_voicemail id, and
        // the same with false gives transfer_ext. With an empty caller extension or no arguments,
        // the general_list id is used.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mShowOnlyUsers = arguments.getBoolean(SHOW_ONLY_USERS, false);
            mCallerExt = arguments.getString(CALLER_EXT);
            if (TextUtils.isEmpty(mCallerExt)) {
                mRequestId = GET_GENERAL_LIST_REQUEST_ID;
            } else if (mShowOnlyUsers) {
                mRequestId = GET_TRANSFER_VOICEMAIL_REQUEST_ID;
            } else {
                mRequestId = GET_TRANSFER_EXT_REQUEST_ID;
            }
        } else {
            mRequestId = GET_GENERAL_LIST_REQUEST_ID;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_company, container, false);
        setHasOptionsMenu(true);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        ListView list = view.findViewById(R.id.company_contacts_list);
        mListAdapter = new CompanyContactsAdapter(getActivity(), new ArrayList<ExtensionsModel.Extension>());
        list.setAdapter(mListAdapter);

        // The tap is only forwarded when a listener was set in onActivityCreated; otherwise it
        // does nothing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExtensionsModel.Extension extension = mListAdapter.getItem(position);
                if (mOnExtensionClickListener != null) {
                    mOnExtensionClickListener.onExtensionClick(extension);
                }
            }
        });

        mEmptyView = view.findViewById(android.R.id.empty);

        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice. Registration in onCreateView and unregistration in onDestroyView tie
        // subscriptions to the view's lifetime.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // The local copy is read first; the remote fetch only follows if it comes back empty.
        requestExtensionsLocalAsync();

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // Unregistering before super.onDestroyView means no event handler can touch views that are
        // being torn down.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof CallActivity &&
                Feature.NEW_CALL_SCREEN_UI.isEnabled()) {
            // In CallActivity with the new call screen UI, this return leaves the listener null,
            // so row taps are ignored.
            return;
        }
        // Any other host activity must implement OnExtensionClickListener, or this cast throws
        // ClassCastException.
        mOnExtensionClickListener = (OnExtensionClickListener) getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyGetListEvent(CompanyGetListEvent event) {
        JobResult result = event.getStatus();
        if (result.isSuccess()) {
            // On success the request id is checked inside onCompanyListRefreshed. On failure, only
            // this screen's own request stops the spinner.
            onCompanyListRefreshed(event.getExtensionsModelList(), event.getRequestId());
        } else {
            if (mRequestId.equals(event.getRequestId())) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (!result.isIoError()) {
                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached, so the toast is skipped then.
                if(activity != null) {
                    Toast.makeText(activity, LocalizationUtils
                            .getLocalizedError(activity, result), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyGetListLocalEvent(CompanyGetListLocalEvent event) {
        onCompanyLocalListRetrieved(event.getExtensionsModelList(), event.getRequestId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUpdated(ContactUpdEvent event) {
        // Any contact update reloads the local list using the same request id.
        requestExtensionsLocalAsync();
    }

    private void requestExtensionsLocalAsync() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        accountManager.getExtensionsLocalAsync(mRequestId, true, mShowOnlyUsers, mCallerExt);
    }

    private void onCompanyListRefreshed(ArrayList<ExtensionsModel.Extension> extensionsModelList, String requestId) {
        // Skips replies to other request ids, which share this bus.
        if (!mRequestId.equals(requestId)) return;

        // The empty image is only toggled after a remote load; the local path leaves it as it is.
        mEmptyView.setVisibility(extensionsModelList == null || extensionsModelList.isEmpty() ? View.VISIBLE : View.GONE);
        mListAdapter.updateAdapterData(extensionsModelList);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void onCompanyLocalListRetrieved(ArrayList<ExtensionsModel.Extension> extensionModels, String requestId) {
        if (!mRequestId.equals(requestId)) return;

        if (extensionModels == null || extensionModels.isEmpty()) {
            // An empty or null local list shows the spinner and starts a remote fetch, whose
            // result arrives through onCompanyGetListEvent. A non-empty list is shown without
            // contacting the server.
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            mListAdapter.updateAdapterData(extensionModels);
        }
    }

    @Override
    public void onRefresh() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        // Called both by the swipe gesture and by the empty-local-list path.
        accountManager.retrieveCompanyListAsync(mRequestId, true, mShowOnlyUsers, mCallerExt);
    }

    /**
     * getCount and getItem read the list given to the ArrayAdapter constructor. clear and addAll
     * change that same list, so both reflect the latest data.
     */
    private class CompanyContactsAdapter extends ArrayAdapter<ExtensionsModel.Extension> {
        private final List<ExtensionsModel.Extension> mExtensions;

        CompanyContactsAdapter(Context context, List<ExtensionsModel.Extension> extensions) {
            super(context, R.layout.layout_company_contact_item, extensions);
            mExtensions = extensions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout row;
            // Recycles convertView when given one and inflates a new row only on the first use.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = (RelativeLayout) inflater.inflate(R.layout.layout_company_contact_item, parent, false);
            } else {
                row = (RelativeLayout) convertView;
            }

            ExtensionsModel.Extension extension = getItem(position);

            TextView name = (TextView) row.findViewById(R.id.company_contact_name);
            TextView number = (TextView) row.findViewById(R.id.extension_number);

            name.setText(extension.getName());
            number.setText(extension.getNumber());

            return row;
        }

        @Override
        public int getCount() {
            return mExtensions.size();
        }

        @Override
        public ExtensionsModel.Extension getItem(int position) {
            return mExtensions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across data changes.
            return position;
        }

        void updateAdapterData(ArrayList<ExtensionsModel.Extension> models) {
            // Replaces the contents in place and then notifies the list, so the ListView redraws
            // with the new extensions.
            mListAdapter.clear();
            mListAdapter.addAll(models);
            mListAdapter.notifyDataSetChanged();
        }
    }

    public interface OnExtensionClickListener {
        void onExtensionClick(ExtensionsModel.Extension extension);
    }
}
