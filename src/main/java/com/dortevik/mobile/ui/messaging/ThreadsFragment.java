/*
 * Shows the messaging thread list for the account's current messaging number and keeps it up to
 * date through EventBus events from the account and messaging managers. onCreateView builds the
 * content views, and onActivityCreated then sets up the toolbar, the number-selection popup and
 * the list, and asks for threads. Results come back later as events on the main thread: a received
 * event replaces the list and a next-loaded event appends to it. Every refresh path goes through
 * getThreadListIfNeeded, which asks for threads only while the DID status is SUCCESS. A long press
 * starts an action mode for deleting selected threads or marking them read. Between onStart and
 * onStop the fragment attaches its own title view to the shared toolbar and keeps the per-box
 * unread counts that label the popup entries.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.DidsChangedEvent;
import com.dortevik.android.asl.events.GetDidsEvent;
import com.dortevik.android.asl.events.MessagesChangedEvent;
import com.dortevik.android.asl.events.ThreadsMarkedEvent;
import com.dortevik.android.asl.events.ThreadsNextLoadedEvent;
import com.dortevik.android.asl.events.ThreadsReceivedEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.IMessagingSettingsManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DidsWithStatus.DidStatus;
import com.dortevik.android.asl.models.MessagingBoxInfoModel;
import com.dortevik.android.asl.models.ThreadContainer;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.ToolbarHolder;
import com.dortevik.mobile.ui.fab.FabControllerHolder;
import com.dortevik.mobile.ui.fab.FabType;
import com.dortevik.mobile.ui.fab.IFabClickListener;
import com.dortevik.mobile.ui.fab.IFabController;
import com.dortevik.mobile.ui.home.ConfiguratonUpdateListener;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.utilities.SystemUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Acts as the pull-to-refresh listener, as the adapter's load-more listener and as the click
 * listener for the MESSAGING floating action button.
 */
public class ThreadsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LoadingRecyclerViewAdapter.OnLoadMoreListener, IFabClickListener {

    /**
     * Log prefix, so a message reads as "ThreadsFragment: onLoadMore: ...".
     */
    private static final String LOG_TAG = ThreadsFragment.class.getSimpleName() + ": ";
    /**
     * Loaded into the WebView that is visible only when the DID status is NOT_SUPPORTED.
     */
    private static final String AD_URL = "file:///android_asset/messaging_ad.html";

    private SwipeStateRefreshLayout mSwipeLayout;

    private WebView mWebview;

    private RecyclerView mThreads;
    private ThreadsAdapter mAdapter;

    private BottomSheetDialog mAnnouncementBottomSheetDialog;
    private View mAnnouncementBottomSheetView;

    private View mRootView;
    private TextView mToolbarSubtitile;
    private Button mTryAgainButton;
    private Button mSelectDidButton;
    private View mToolbarExpandButton;
    private TextView mReasonTextView;
    /**
     * True from onLoadMore until the next page arrives in onThreadsNextLoadedEvent. Together with
     * the swipe spinner, it stops a second page request from starting while one is pending.
     */
    private boolean mLoadingMore;

    private ListPopupWindow listPopupWindow;
    /**
     * The single adapter behind the number-selection popup. updateBoxSelectionPopupAdapter
     * replaces its items each time the popup opens.
     */
    private final MessagingBoxPopupWindowAdapter adapter = new MessagingBoxPopupWindowAdapter();

    /**
     * Managers are looked up once, when the fragment is constructed. Some methods below look up
     * the account manager again instead of using this field.
     */
    private final IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
    private final IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
    /**
     * Obtained through getManagerV2, unlike the two managers above.
     */
    private final IMessagingSettingsManager messagingSettingsManager = (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");

    private Toolbar mToolbar;

    private ActionMode mActionMode;
    private MenuItem mActionMarkThread;

    /**
     * Subscribed in onStart and disposed in onStop, so unread counts are tracked only while the
     * fragment is started.
     */
    private Disposable unreadDisposable;

    /**
     * Maps a messaging box id to its unread count. It stays empty until the observable first
     * emits, and each emission replaces the whole map. It is read only when the popup items are
     * built.
     */
    private Map<String, Integer> unreadCounts = Collections.emptyMap();

    /**
     * Routes list taps. While an action mode is active, a tap toggles selection. Otherwise it
     * opens the thread.
     */
    private final AbsMessagingAdapter.ListActionListener mThreadListActionListener = new AbsMessagingAdapter.ListActionListener() {
        @Override
        public void onItemClick(final int position) {
            ThreadContainer threadContainer = (ThreadContainer) mAdapter.getItem(position);
            if (mActionMode != null) {
                changeItemState(threadContainer);
            } else {
                showThreadScreen(threadContainer);
            }
        }

        @Override
        public void onItemLongClick(final int position) {
            // Only the first long press starts the action mode. Later long presses just toggle
            // selection. changeItemState below relies on mActionMode, which onCreateActionMode
            // assigns when the mode starts.
            if (mActionMode == null && !mAdapter.isSelectable()) {
                mAdapter.setSelectable(true);
                getLifecycleActivity().startActionMode(mActionModeCallback);
            }
            changeItemState((ThreadContainer) mAdapter.getItem(position));
        }

        // Toggles one item. If the adapter is still in selectable mode, the mode title shows the
        // selected count and the mark-as-read action is shown only when the adapter says it is
        // needed. Otherwise the mode is finished, and onDestroyActionMode then resets selection. A
        // null item is ignored.
        private void changeItemState(ThreadContainer threadContainer) {
            if (threadContainer == null) {
                return;
            }
            mAdapter.changeItemState(threadContainer);
            if (mAdapter.isSelectable()) {
                // With three threads selected, the action mode title reads "3".
                mActionMode.setTitle(Integer.toString(mAdapter.getSelectedItemsSize()));
                mActionMarkThread.setVisible(mAdapter.isNeedToMaskAsRead());
            } else {
                mActionMode.finish();
            }
        }

        // Returns without doing anything when the fragment has no activity. Otherwise it opens
        // ThreadActivity with the thread's contacts copied into a new HashMap, wrapped with
        // Parceler under "contacts_with_numbers".
        private void showThreadScreen(ThreadContainer threadContainer) {
            final Context context = getLifecycleActivity();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, ThreadActivity.class);
            intent.putExtra("contacts_with_numbers", Parcels.wrap ( new HashMap<>(threadContainer.getContacts()) ));
            context.startActivity(intent);
        }
    };

    /**
     * Drives the multi-select contextual bar. Its lifetime defines mActionMode, which the list
     * listener checks to decide between selecting and opening.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
            // Kept so the list listener can update the title and finish the mode.
            mActionMode = actionMode;

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = getLifecycleActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_threads_action_mode, menu);
            // Kept so changeItemState can show or hide mark-as-read as the selection changes.
            mActionMarkThread = menu.findItem(R.id.action_mark_as_read);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
            // Returning false tells the platform the menu was not changed. The call only makes
            // sure the adapter is in selectable mode.
            mAdapter.setSelectable(true);
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
            final int itemId = menuItem.getItemId();
            // Delete leaves the mode open until the confirmation dialog is answered. Mark-as-read
            // finishes the mode right away.
            if (itemId == R.id.action_delete) {
                onActionDeleteSelected(actionMode);
            } else if (itemId == R.id.action_mark_as_read) {
                onActionMarkAsReadSelected();
                actionMode.finish();
            }
            // Returns true for every item id, including ids that match neither branch.
            return true;
        }

        @Override
        public void onDestroyActionMode(final ActionMode actionMode) {
            // Leaving the mode clears selectable state and mActionMode, so later taps open threads
            // again.
            mAdapter.setSelectable(false);
            mActionMode = null;
        }

        // Asks for confirmation with a pluralized message. With 2 selected, the quantity string
        // for 2 is used, and the count is also passed in as its format argument.
        private void onActionDeleteSelected(final ActionMode actionMode) {
            final int selectedItemsSize = mAdapter.getSelectedItemsSize();
            String dialogMessage = getResources().getQuantityString ( R.plurals.thread_delete_threads, selectedItemsSize, selectedItemsSize );
            MessagingHelper.showDeleteConfirmationDialog((AppCompatActivity) getLifecycleActivity(), dialogMessage, new MaterialDialogFragment.OnClickDialogListener (){
                @Override
                public void onDialogPositiveClick(DialogFragment dialog) {

                    // The identifiers must be collected before removeSelectedItems, because that
                    // call clears what getSelectedThreadIdentifiers reads. Threads are deleted
                    // through the manager, their notifications are removed, and then the rows
                    // leave the list.
                    final ArrayList<ThreadIdentifier> threadIdentifiers = getSelectedThreadIdentifiers();
                    IMessagingManager mMessagingManager =
                            (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                    mMessagingManager.deleteThreads(threadIdentifiers);
                    removeNotifications(threadIdentifiers);
                    mAdapter.removeSelectedItems();

                    dialog.dismiss();

                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }

                @Override
                public void onDialogNegativeClick(DialogFragment dialog) {
                    // Cancelling deletes nothing. It only ends the mode, and onDestroyActionMode
                    // drops the selection.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            } );
        }

        // Clears notifications for the given threads under the account's active messaging DID.
        // Nothing is removed when there is no current account or no DID.
        private void removeNotifications(ArrayList<ThreadIdentifier> threadIdentifiers) {
            IAccountManager accountManager =
                    (IAccountManager) ServiceManager.getInstance().getManager("account");
            AccountModel currentAccount = accountManager.getCurrentAccount();
            final String activeDid = currentAccount != null ? currentAccount.getMessagingDID() : null;
            if (activeDid != null) {
                NotificationController.getInstance().removeNotifications(threadIdentifiers, activeDid);
            }
        }

        // Marks the selected threads read through the manager and clears their notifications. The
        // list itself is not changed here; it changes only through the event handlers below.
        private void onActionMarkAsReadSelected() {
            final ArrayList<ThreadIdentifier> selectedThreadIdentifiers = getSelectedThreadIdentifiers();
            final IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
            messagingManager.markAsRead(selectedThreadIdentifiers);
            removeNotifications(selectedThreadIdentifiers);
        }

        // Maps the selected containers to their thread identifiers, in the order the adapter
        // returns them.
        private ArrayList<ThreadIdentifier> getSelectedThreadIdentifiers() {
            final ArrayList<ThreadContainer> selectedItems = mAdapter.getSelectedItems();
            final ArrayList<ThreadIdentifier> threadIdentifiers = new ArrayList<>();
            for (final ThreadContainer threadContainer : selectedItems) {
                threadIdentifiers.add(threadContainer.getThread().getThreadIdentifier());
            }
            return threadIdentifiers;
        }
    };

    /*
     * Fragment Life Cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered. onDestroy unregisters it.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if(!eventBus.isRegistered(this)){
            eventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_threads, container, false);

        mSwipeLayout = root.findViewById(R.id.threads_swiper);
        // Pull-to-refresh calls onRefresh, which forces an update from the messaging manager.
        mSwipeLayout.setOnRefreshListener(this);

        mThreads = mSwipeLayout.findViewById(R.id.threads_list);

        mWebview = root.findViewById(R.id.webview);
        // The page is loaded whatever the status, so it is ready if the NOT_SUPPORTED state is
        // shown.
        mWebview.loadUrl(AD_URL);
        mWebview.getSettings().setJavaScriptEnabled(true);

        mTryAgainButton = root.findViewById(R.id.try_again);
        // Try again asks the account manager for DIDs. The spinner it starts is stopped in
        // onDidsReceivedEvent.
        mTryAgainButton.setOnClickListener(v -> requestDids());

        mSelectDidButton = root.findViewById(R.id.select_did_btn);
        mSelectDidButton.setOnClickListener(v -> showMessagingPrefereces());

        mAnnouncementBottomSheetView = root.findViewById(R.id.bottom_sheet_mms_launch);
        // The in-layout sheet view starts hidden. onActivityCreated may point this field at a
        // separately inflated view for the dialog.
        mAnnouncementBottomSheetView.setVisibility(View.GONE);

        mReasonTextView = root.findViewById(R.id.reason_description);

        // Sets visibilities and the reason text from the current DID status before any threads
        // arrive.
        updateViews();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getLifecycleActivity();

        // initToolbar must run before initBoxSelectionPopup, which anchors the popup to a view
        // inside mRootView. setupThreadsList must run before the first fetch, so that the
        // resulting events find mAdapter in place.
        initToolbar(activity);
        initBoxSelectionPopup();

        setupThreadsList(activity);
        // Initial fetch, without forcing an update but with the spinner shown.
        getThreadListIfNeeded(false, true);

        final FragmentActivity activity1 = getLifecycleActivity();
        if(activity1 instanceof FabControllerHolder) {
            this.mFabController = ((FabControllerHolder) activity1).getFabController();
            // Registered for the MESSAGING type only. onDestroy removes it.
            this.mFabController.registerFabClickListener(FabType.MESSAGING, this);
        }

        // The announcement is shown in its own bottom sheet dialog. It is closed by its confirm
        // button (onCancelMmsAnnouncement) or in onDestroy.
        if(configurationManager.getConfiguration().isNeedShowMmsAnnouncement()){

            this.mAnnouncementBottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_announcement_mms_launch, null);
            this.mAnnouncementBottomSheetDialog = new BottomSheetDialog(activity1);
            this.mAnnouncementBottomSheetDialog.setContentView(this.mAnnouncementBottomSheetView);

            Button confirmBtn = this.mAnnouncementBottomSheetView.findViewById(R.id.mms_launch_btn_confirm);
            confirmBtn.setOnClickListener(v -> onCancelMmsAnnouncement());

            this.mAnnouncementBottomSheetDialog.show();
        }
    }

    private void updateViews() {
        DidStatus didStatus = getCurrentDidStatus();
        setViewsVisibilities(didStatus);

        // Only SUCCESS allows pull-to-refresh. NOT_SUPPORTED shows the upgrade reason, and every
        // other status, including a missing account, shows the "not available" reason.
        switch (didStatus) {
            case SUCCESS:
                mSwipeLayout.setEnabled(true);
                break;
            case NOT_SUPPORTED:
                mSwipeLayout.setEnabled(false);
                mReasonTextView.setText(R.string.messaging_unsupported_reason_need_to_upgrade);
                break;
            default:
                mSwipeLayout.setEnabled(false);
                mReasonTextView.setText(R.string.messaging_unsupported_reason_not_available);
                break;
        }
    }

    /**
     * Visibility per status. SUCCESS shows only the list. NOT_SUPPORTED shows the web page and the
     * reason. Any other status shows the reason and Try again, with the web page INVISIBLE rather
     * than GONE. The select-DID button is hidden in all three cases.
     */
    private void setViewsVisibilities(DidStatus didStatus) {
        switch (didStatus) {
            case SUCCESS:
                mThreads.setVisibility(View.VISIBLE);
                mWebview.setVisibility(View.GONE);
                mTryAgainButton.setVisibility(View.GONE);
                mSelectDidButton.setVisibility(View.GONE);
                mReasonTextView.setVisibility(View.GONE);
                break;
            case NOT_SUPPORTED:
                mThreads.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
                mTryAgainButton.setVisibility(View.GONE);
                mSelectDidButton.setVisibility(View.GONE);
                mReasonTextView.setVisibility(View.VISIBLE);
                break;
            default:
                mThreads.setVisibility(View.GONE);
                mWebview.setVisibility(View.INVISIBLE);
                mTryAgainButton.setVisibility(View.VISIBLE);
                mSelectDidButton.setVisibility(View.GONE);
                mReasonTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Set only when the activity is a FabControllerHolder, so each use checks it for null.
     */
    private IFabController mFabController;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the button listener and dismisses the announcement dialog while the fragment
        // is destroyed, then stops receiving events.
        if(mFabController != null) {
            this.mFabController.unregisterFabClickListener(FabType.MESSAGING);
        }
        if (mAnnouncementBottomSheetDialog != null) {
            mAnnouncementBottomSheetDialog.dismiss();
            mAnnouncementBottomSheetDialog = null;
        }

        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void fabClick() {
        // The button opens ThreadActivity without a contacts extra, unlike a tap on an existing
        // thread.
        final Context context = requireContext();
        context.startActivity(new Intent(context, ThreadActivity.class));
    }

    /**
     * Logs a screen view that matches what updateViews shows: the thread list for SUCCESS, "not
     * supported" for NOT_SUPPORTED, "not available" otherwise.
     */
    private void logThreadsScreen() {
        DidStatus status = getCurrentDidStatus();

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");

        CLTypes.OomaScreen screen;
        switch (status) {
            case SUCCESS:
                screen = CLTypes.OomaScreen.OOMA_SCREEN_MSG_THREAD_LIST;
                break;
            case NOT_SUPPORTED:
                screen = CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_NOT_SUPPORTED;
                break;
            default:
                screen = CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_NOT_AVAILABLE;
                break;
        }
        loggerManager.logCSLEventUIView(screen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start refreshes the title, reattaches the title view, logs the screen and
        // subscribes to unread counts. onStop undoes the attachment and the subscription.
        updateTitle();
        setToolbarTitleVisibility(true);

        logThreadsScreen();
        observeMessagesUnreadCount();
    }

    private void observeMessagesUnreadCount() {
        // Emissions are delivered on the main thread, so unreadCounts is written on the same
        // thread where the popup reads it. Errors are only logged, and the last map is kept.
        unreadDisposable = messagingSettingsManager.getUnreadMessageCountsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        unreadSmsBoxMap -> unreadCounts = unreadSmsBoxMap,
                        throwable -> ASLog.e(LOG_TAG + "observeMessagesUnreadCount: error", throwable)
                );
    }

    @Override
    public void onStop() {
        super.onStop();
        // The title view is removed from the activity's shared toolbar so it does not remain when
        // the fragment stops. onStart adds it back.
        setToolbarTitleVisibility(false);

        if (unreadDisposable != null) {
            unreadDisposable.dispose();
        }
    }

    /*
     * Event bus
     */

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(final ContactUpdEvent event) {
        // Contact, message, mark and DID-change events all re-request threads without forcing an
        // update and without a spinner. Nothing happens unless the status is SUCCESS.
        getThreadListIfNeeded();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesChangedEvent(final MessagesChangedEvent event) {
        getThreadListIfNeeded();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadsMarkedEvent(final ThreadsMarkedEvent event) {
        getThreadListIfNeeded();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadsReceivedEvent(final ThreadsReceivedEvent event) {
        // A full result replaces the adapter's items and stops the pull-to-refresh spinner.
        setRefreshing(false);
        mAdapter.updateItems(event.getThreads());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadsNextLoadedEvent(final ThreadsNextLoadedEvent event) {
        // Ends a load-more cycle: the progress row is hidden, the page is appended, and the flag
        // is cleared so another page can be requested.
        mAdapter.hideProgressView();
        mAdapter.addItems(event.getThreads());
        mLoadingMore = false;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsReceivedEvent(final GetDidsEvent event) {
        // A DID result may change the status, number list or active DID, so the views, title,
        // button and list are all refreshed, and an open popup is closed because its entries may
        // be out of date.
        setRefreshing(false);
        updateViews();
        updateTitle();
        dismissBoxSelectionPopup();
        prepareFab();
        getThreadListIfNeeded();

        final JobResult result = event.getDidsResult();
        // The error dialog appears only for a failure that is not an IO error. A successful result
        // or an IO error shows nothing.
        if (!result.isSuccess() && !result.isIoError()) {
            showConnectionErrorDialog();
        }
    }

    /**
     * The MESSAGING button is offered only when the status is SUCCESS. Any other status prepares
     * the NONE type.
     */
    private void prepareFab(){
        if (mFabController != null){
            DidStatus didStatus = getCurrentDidStatus();
            mFabController.prepareFab( didStatus == DidStatus.SUCCESS ? FabType.MESSAGING : FabType.NONE);
        }
    }

    /**
     * With no current account, the status is NOT_AVAILABLE, which falls into the default branches
     * of the switches above.
     */
    private DidStatus getCurrentDidStatus() {
        final AccountModel currentAccount = accountManager.getCurrentAccount();
        return currentAccount != null ? currentAccount.getDidStatus() : DidStatus.NOT_AVAILABLE;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsChanged(final DidsChangedEvent didsChangedEvent) {
        getThreadListIfNeeded();
    }

    /*
     * Event listeners
     */

    @Override
    public void onRefresh() {
        // Unlike the event handlers, a manual refresh forces an update and keeps the spinner
        // running until the threads arrive.
        getThreadListIfNeeded(true, true);
    }

    /**
     * Requests the next page only when neither a refresh nor another page load is pending. For
     * example, with 20 loaded threads, the call passes the newest thread's timestamp and the count
     * reported by getOnlyItemsCount.
     */
    @Override
    public void onLoadMore() {
        if (isLoadingInProgress()) {
            ASLog.d(LOG_TAG + "onLoadMore: loading is in progress, return");
            return;
        }

        mLoadingMore = true;
        mAdapter.showProgressView();
        final IMessagingManager messagingManager = (IMessagingManager) ServiceManager
                .getInstance().getManager("messaging_manager");

        messagingManager.getNextThreads(getLastUpdateTs(), mAdapter.getOnlyItemsCount());
    }

    /*
     * Helpers
     */

    private void initToolbar(final Context context) {
        // Only an activity that is a ToolbarHolder gets the custom title. Otherwise mToolbar and
        // mRootView stay null, and setToolbarTitleVisibility does nothing.
        if (context == null || !(context instanceof ToolbarHolder)) {
            return;
        }

        mToolbar = ((ToolbarHolder) context).getToolbar();

        // Inflated against the toolbar for layout parameters but not attached.
        // setToolbarTitleVisibility attaches it in onStart.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_toolbar_threads, mToolbar, false);
        mRootView.findViewById(R.id.toolbar_container).setOnClickListener(
                view -> showBoxSelectionPopupIfNeeded()
        );

        final TextView toolbarTitle = mRootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.messages);

        mToolbarSubtitile = mRootView.findViewById(R.id.toolbar_subtitle);

        mToolbarExpandButton = mRootView.findViewById(R.id.toolbar_did_selector_btn);
        // The drop-down arrow is tinted with the subtitle's default text color, so the two match.
        mToolbarExpandButton.setBackground(SystemUtils.getColorizedDrawableByColorInt(context, R.drawable.arrow_drop_down_white_18, getToolbarExpandButtonColor()));
    }

    private int getToolbarExpandButtonColor() {
        return mToolbarSubtitile.getTextColors().getDefaultColor();
    }

    private void setToolbarTitleVisibility(final boolean visibility) {
        if (mToolbar == null || mRootView == null) {
            return;
        }
        if (visibility) {
            // The title view fills the toolbar in both directions.
            ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            mToolbar.addView(mRootView, titleParams);
        } else {
            mToolbar.removeView(mRootView);
        }
    }

    /**
     * The expand arrow appears only when the number can be switched. The subtitle shows the active
     * DID only while messaging is active, and is hidden otherwise.
     */
    private void updateTitle() {
        final DidSelectionState didSelectionState = obtainDidSelectionState();

        updateDidsExpandButton(didSelectionState.canBeChanged());
        updateSubtitle(
                didSelectionState.isMessagingActive() ? didSelectionState.getActiveDid() : null
        );
    }

    private void updateDidsExpandButton(final boolean didCanBeChanged) {
        if (mToolbarExpandButton == null) {
            ASLog.e(LOG_TAG + "Cannot update expand button");
            return;
        }
        mToolbarExpandButton.setVisibility(didCanBeChanged ? View.VISIBLE : View.GONE);
    }

    private void updateSubtitle(final String selectedDid) {
        if (mToolbarSubtitile == null) {
            ASLog.e(LOG_TAG + "Cannot update subtitle");
            return;
        }
        if (!TextUtils.isEmpty(selectedDid)) {
            // An empty or null DID hides the subtitle. Otherwise the number is shown in national
            // format.
            final String formattedDid = PhoneNumberFormatter.formatNumber(selectedDid, AbsPhoneNumberFormatter.NumberFormat.NATIONAL);
            mToolbarSubtitile.setText(formattedDid);
            mToolbarSubtitile.setVisibility(View.VISIBLE);
        } else {
            mToolbarSubtitile.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a snapshot of the account's active DID, its DID list and the DID status. Each call
     * reads the account again, so the result reflects the latest DID event.
     */
    private DidSelectionState obtainDidSelectionState() {
        final IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        final String activeDid = currentAccount != null ? currentAccount.getMessagingDID() : null;
        final List<String> availableDids = currentAccount !=null ? currentAccount.getDidList() : null;
        return new DidSelectionState(activeDid, availableDids, getCurrentDidStatus());
    }

    /**
     * Immutable view of the account's number choice at one moment. Both the active DID and the
     * list are kept in national format, so they can be compared with equals.
     */
    private class DidSelectionState {

        private static final int DEFAULT_DID_POSITION = 0;

        private final String mActiveDid;
        private final List<String> mAvailableDids;
        private final DidStatus mDidStatus;

        DidSelectionState(
                final String activeDid, final List<String> availableDids, final DidStatus status
        ) {
            mActiveDid = activeDid != null ? PhoneNumberFormatter.getNumberInFormat(activeDid, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) : null;
            mAvailableDids = availableDids != null ? PhoneNumberFormatter.getNumbersInFormat(availableDids, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) : null;
            mDidStatus = status;
        }

        String getActiveDid() {
            return mActiveDid;
        }

        List<String> getAvailableDids() {
            return mAvailableDids;
        }

        boolean isMessagingActive() {
            return DidStatus.SUCCESS.equals(mDidStatus);
        }

        /**
         * Example: status SUCCESS with an active DID and two numbers gives true. With a single
         * number, or any status other than SUCCESS, the result is false and the arrow is hidden.
         */
        boolean canBeChanged() {
            return isMessagingActive()
                    && isDidsAvailable()
                    && mAvailableDids.size() > 1;
        }

        /**
         * Returns the index of the active DID in the list, or 0 when it is absent or when either
         * value is empty.
         */
        int findActiveDid() {
            if (isDidsAvailable()) {
                for (int i = 0; i < mAvailableDids.size(); i++) {
                    if (mActiveDid.equals(mAvailableDids.get(i))) {
                        return i;
                    }
                }
            }
            return DEFAULT_DID_POSITION;
        }

        private boolean isDidsAvailable() {
            // Requires both a non-empty active DID and a non-empty list.
            return !(TextUtils.isEmpty(mActiveDid) || CollectionUtils.isNullOrEmpty(mAvailableDids));
        }
    }

    private void requestDids() {
        // Shows the spinner while the DID request runs. The result arrives as a GetDidsEvent.
        setRefreshing(true);
        final IAccountManager accountManager =
                (IAccountManager) ServiceManager.getInstance().getManager("account");
        accountManager.getDidsWithStatusAsync();
    }

    private void showMessagingPrefereces() {
        // Opens the messaging preferences through HomeActivity, using an action string and a flag
        // that asks it to close the navigation drawer.
        Intent showSettings = new Intent(getLifecycleActivity(), HomeActivity.class);
        showSettings.setAction("com.dortevik.office2.VIEW_MSG_PREFERENCES");
        showSettings.putExtra("close_navigation_drawer", true);
        startActivity(showSettings);
    }

    /**
     * Each toolbar tap toggles the popup. The entries are rebuilt right before it is shown, so the
     * unread counts are current.
     */
    private void showBoxSelectionPopupIfNeeded() {
        if (getLifecycleActivity() == null) {
            return;
        }
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            dismissBoxSelectionPopup();
        } else {
            updateBoxSelectionPopupAdapter();
            listPopupWindow.show();
        }
    }

    private void updateBoxSelectionPopupAdapter() {
        final DidSelectionState state = obtainDidSelectionState();

        // Entries are replaced only when the number can be switched. Otherwise the popup keeps its
        // previous entries and click listener.
        if (state.isMessagingActive() && state.canBeChanged()) {

            final String[] menuItems;
            menuItems = PhoneNumberFormatter.formatNumbersArray(state.getAvailableDids(), false);

            final List<MessagingBoxVO> itemList = new ArrayList<>();
            // DIDs of the shown items, in the same order as the popup positions
            final List<String> itemDids = new ArrayList<>();
            for (String activeDid : menuItems) {

                final MessagingBoxInfoModel withNumber = messagingSettingsManager.getSmsBoxByDid(activeDid);
                if (withNumber == null){
                    // Numbers with no matching messaging box are skipped, so popup positions can
                    // differ from positions in the DID list.
                    continue;
                }
                String name = new MessagingBoxsMapper().map(withNumber, getContext()).getTitle();
                // A box with no entry in unreadCounts shows 0.
                int count = unreadCounts.get(withNumber.getBoxId()) != null ? unreadCounts.get(withNumber.getBoxId()) : 0;
                MessagingBoxVO item = new MessagingBoxVO(name, activeDid, count);
                itemList.add(item);
                itemDids.add(activeDid);
            }

            adapter.setItems(itemList);
            // The listener is replaced on each rebuild so that positions map through this build's
            // itemDids. For example, with DIDs A, B and C where B has no box, the entries are A
            // and C, and position 1 selects C.
            listPopupWindow.setOnItemClickListener(
                    (parent, view, position, id) -> {
                        listPopupWindow.dismiss();
                        changeDid(itemDids.get(position));
                    }
            );
        }
    }

    private void initBoxSelectionPopup() {
        listPopupWindow = new ListPopupWindow(getContext());
        listPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.threads_toolbar_box_menu_width));
        listPopupWindow.setModal(true);
        // The popup is anchored to the toolbar title container, so mRootView must already exist.
        listPopupWindow.setAnchorView(mRootView.findViewById(R.id.toolbar_container));
        listPopupWindow.setAdapter(adapter);
    }

    private void changeDid(final String newDid) {
        // The subtitle changes at once. The choice is then saved and threads are re-requested,
        // forcing an update and showing the spinner.
        updateSubtitle(newDid);
        MessagingHelper.saveMessagingDid(newDid);
        getThreadListIfNeeded(/* needUpdate */ true, /* needRefreshSpinner */ true);
    }

    private void onCancelMmsAnnouncement() {
        // Records that the announcement was shown and tells the activity, if it listens, before
        // closing the dialog.
        this.configurationManager.setMmsAnnouncementShown();

        FragmentActivity activity = getLifecycleActivity();
        if(activity instanceof ConfiguratonUpdateListener) {
            ((ConfiguratonUpdateListener) activity).onMsgAnnouncementShown();
        }
        this.mAnnouncementBottomSheetDialog.dismiss();
    }

    private void dismissBoxSelectionPopup() {
        // Dismissal can throw IllegalStateException; it is logged and ignored, so event handling
        // continues.
        try {
            if (listPopupWindow != null && listPopupWindow.isShowing()) {
                listPopupWindow.dismiss();
            }
        } catch (IllegalStateException e) {
            ASLog.e(LOG_TAG + "Unable to dismiss the dialog: " + e.getMessage());
        }
    }

    private void setupThreadsList(final Context context) {
        mThreads.setLayoutManager(new LinearLayoutManager(context));
        mThreads.setHasFixedSize(true);
        // The fragment is passed to the adapter along with the list view and the click listener.
        mAdapter = new ThreadsAdapter(context, this, mThreads, mThreadListActionListener);
        mThreads.setAdapter(mAdapter);
    }

    /**
     * Returns the last-created timestamp of the adapter's first thread, or 0 when there is no
     * adapter or no first item.
     */
    private long getLastUpdateTs() {
        if (mAdapter != null) {
            ThreadContainer threadContainer = mAdapter.getFirstItem();
            if (threadContainer != null) {
                return threadContainer.getThread().getLastCreatedTs();
            }
        }
        return 0;
    }

    private void getThreadListIfNeeded() {
        getThreadListIfNeeded(false, false);
    }

    /**
     * Does nothing unless the status is SUCCESS. In that case the spinner is left as it is, so a
     * caller such as requestDids must stop it itself.
     */
    private void getThreadListIfNeeded(final boolean needUpdate, final boolean needRefreshSpinner) {
        final DidStatus didStatus = getCurrentDidStatus();
        if (DidStatus.SUCCESS == didStatus) {
            if(needRefreshSpinner) {
                setRefreshing(true);
            }
            final IMessagingManager messagingManager = (IMessagingManager) ServiceManager
                    .getInstance().getManager("messaging_manager");
            messagingManager.getThreads(needUpdate);
        }
    }

    private boolean isLoadingInProgress() {
        // A page load counts as in progress while the pull-to-refresh spinner shows or a load-more
        // request is pending.
        return (mSwipeLayout != null && mSwipeLayout.isRefreshing()) || mLoadingMore;
    }

    private void setRefreshing(final boolean refreshing) {
        // Safe to call before onCreateView has created the swipe layout; the call is then ignored.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(refreshing);
        }
    }
}
