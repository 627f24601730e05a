/*
 * Shows one messaging conversation and lets the user send text and media in it. The thread is
 * identified by the remote numbers passed in the fragment arguments, and its messages are listed
 * in a reversed RecyclerView. The fragment asks manager objects from ServiceManager for messages
 * and contacts, and the answers arrive as EventBus events; each event is kept or dropped by
 * comparing its thread identifier or request id with this fragment's own. Compose and attachment
 * logic sits in an IMessagesPresenter, attached in onStart and detached in onStop, which calls
 * back through the IMessagesView methods. A long press starts a multi-select ActionMode for copy,
 * share, details, retry and delete.
 */
package com.dortevik.mobile.ui.messaging;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dortevik.android.asl.events.ContactGetMapEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.DidsChangedEvent;
import com.dortevik.android.asl.events.GetDidsEvent;
import com.dortevik.android.asl.events.MessagesChangedEvent;
import com.dortevik.android.asl.events.MessagesNextLoadedEvent;
import com.dortevik.android.asl.events.MessagesReceivedEvent;
import com.dortevik.android.asl.events.MessagingErrorEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.ThreadIdentifierFactory;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.MMLogHelper;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.AbsActivity;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.IForegroundSubscriber;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.chat.TitleConfigurator;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper;
import com.dortevik.mobile.ui.messaging.multimedia.attachment.IAttachmentView;
import com.dortevik.mobile.ui.messaging.multimedia.errors.AddMediaError;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.IMessagesPresenter;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.IMessagesView;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.MessagesPresenterFactory;
import com.dortevik.mobile.ui.messaging.multimedia.web.IWebErrorView;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;
import com.dortevik.mobile.ui.messaging.multimedia.web.WebErrorView;
import com.dortevik.mobile.utilities.CallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * One instance serves as the adapter's load-more listener, the click listener for the compose and
 * bottom-sheet buttons, the attachment listener and the presenter's view, so all of those
 * callbacks share the fields below.
 */
public class ThreadMessagesFragment extends AbsConversationFragment
        implements LoadingRecyclerViewAdapter.OnLoadMoreListener, View.OnClickListener, IAttachmentView.AttachmentListener, IMessagesView {

    /**
     * Argument key: when true, updateTitle pushes the thread name and number to the host's
     * TitleConfigurator; when false the title is left to the host.
     */
    public static final String EXTRA_HANDLE_TITLE = "extra_handle_title";
    /**
     * Argument key: when true, updateData focuses the compose field and shows the keyboard each
     * time data is refreshed.
     */
    public static final String EXTRA_REQUEST_MSG_FOCUS = "extra_request_msg_focus";

    private static final String CLASS_NAME = "ThreadMessagesFragment";
    /**
     * Prefix for every ASLog line written by this class, so its messages can be filtered together.
     */
    private static final String LOG_TAG = ThreadMessagesFragment.class.getSimpleName() + ": ";

    /**
     * Maps each remote number to its contact. The adapter and the async contact search are handed
     * this same instance, so every update clears and refills it in place instead of assigning a
     * new map.
     */
    private HashMap<String, ContactModel> mNumberContactMap = new HashMap<>();
    /**
     * Built from the argument map's keys in initFragmentArguments; every event handler and manager
     * request compares against or passes this value.
     */
    private ThreadIdentifier mThreadIdentifier;

    /**
     * The host activity, cast in onAttach and cleared in onDetach; updateTitle checks it for null
     * because titles can be requested after detach.
     */
    private TitleConfigurator mTitleConfigurator;
    /**
     * Notification type string taken from the arguments; when present, onCreate logs that the
     * thread was opened from that kind of notification.
     */
    private String mFromNotificationType;
    private boolean mIsHandleTitle;
    private boolean mIsRequestMsgFocus;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; the click listeners use it
     * to tell selection mode from normal taps.
     */
    private ActionMode mActionMode;
    /**
     * Toolbar "details" item, set in onCreateOptionsMenu; stays null until the menu exists, which
     * updateOptionDetails checks.
     */
    private MenuItem mOptionDetails;
    /**
     * Action-mode items captured in onCreateActionMode; changeItemState shows or hides them after
     * each selection change.
     */
    private MenuItem mActionCopyMessage;
    private MenuItem mActionDetailsMessage;
    private MenuItem mActionShareMessage;
    private MenuItem mActionRetry;

    /**
     * Created in onActivityCreated and released in onDestroy; showWebError forwards presenter
     * errors to it.
     */
    private IWebErrorView mWebErrorView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement TitleConfigurator; otherwise this cast throws ClassCastException
        // and attaching fails.
        mTitleConfigurator = (TitleConfigurator) context;
    }

    @Override
    public void onDetach() {
        mTitleConfigurator = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only set when the thread was opened from a notification, so plain opens log nothing.
        if (mFromNotificationType != null) {
            MMLogHelper.logMMMsgNotificationSelected(IMessagingManager.MessagingNotificationType.fromString(mFromNotificationType));
        }

        // The ForegroundSubscriber's received-message and error handlers are handed to the base
        // class, kept apart from this fragment's own subscriptions registered below.
        setForegroundSubscriber(new ForegroundSubscriber());
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // greenrobot EventBus throws if an object is registered twice, so registration is guarded;
        // the matching unregister is in onDestroy.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked and the call/details items never
        // appear.
        setHasOptionsMenu(true);
        View fragmentView = inflater.inflate(R.layout.fragment_messages, container, false);

        mMessagesList = fragmentView.findViewById(R.id.messages_list);

        mAttachmentView = fragmentView.findViewById(R.id.attachment);
        // Cancel and open taps on the attachment preview come back through onCancelAttachmentMedia
        // and onOpenAttachmentMedia.
        mAttachmentView.addListener(this);

        mMessageText = fragmentView.findViewById(R.id.compose_message_text);
        // Every text edit is forwarded to the presenter from afterTextChanged.
        mMessageText.addTextChangedListener(mOnMessageTextChangeListener);

        mSendBtn = fragmentView.findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);

        ImageButton addAttachmentButton = fragmentView.findViewById(R.id.add_attachment);
        addAttachmentButton.setOnClickListener(this);

        // The inline sheet view in the layout is hidden; the attach choices are shown instead in a
        // BottomSheetDialog built from a separate layout, whose three buttons are routed to
        // onClick below.
        fragmentView.findViewById(R.id.attach_bottom_sheet_view).setVisibility(View.GONE);
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_attach_media, null);
        mAttachBottomSheetDialog = new BottomSheetDialog(getLifecycleActivity());
        mAttachBottomSheetDialog.setContentView(bottomSheet);
        Button addFromGalleryButton = bottomSheet.findViewById(R.id.add_from_gallery);
        addFromGalleryButton.setOnClickListener(this);
        Button takePhotoButton = bottomSheet.findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this);
        Button takeVideoButton = bottomSheet.findViewById(R.id.take_video);
        takeVideoButton.setOnClickListener(this);

        mRefreshLayout = fragmentView.findViewById(R.id.messages_swiper);
        // The swipe gesture is disabled; the layout is used only as a loading spinner through
        // setRefreshingAnimation.
        mRefreshLayout.setEnabled(false);
        // A new presenter is created with each view; it stays detached until onStart.
        mMessagesPresenter = new MessagesPresenterFactory().getMediaPresenter();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity context = getLifecycleActivity();

        // Drawables are built first so the disabled icon is already in place before the list and
        // contacts load.
        setupSendButtonView(context);

        // The adapter is created here, after the arguments have been read, because it is given the
        // thread identifier and the contact map.
        setupMessagesList(context);

        // Contact results can arrive before or after this point; updateContactsInfo refills the
        // map either way and touches the adapter only once it exists.
        requestContactInfo();
        mWebErrorView = new WebErrorView(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        // Mirrors the guarded registration in onCreate.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        mWebErrorView.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is attached before any data loads, so view callbacks triggered by the
        // loads find it attached.
        mMessagesPresenter.attach(this);
        // An invalid number only raises a dialog here; updateData still runs, and
        // refreshMessagesList returns early on its own for invalid numbers.
        if (!isCurrentNumbersValid()) {
            showInvalidNumberError();
        }

        updateData();
        // Marks this thread as the one on screen in NotificationController; onStop clears it.
        setActiveThread();

        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_LIST);
    }

    @Override
    public void onStop() {
        // Reverse order of onStart: the active thread is cleared before the presenter is detached.
        clearActiveThread();
        mMessagesPresenter.detach();

        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_messages, menu);
        // Group threads hide the call item because the call action dials only the first remote
        // number.
        if (MessagingHelper.isGroupThread(mThreadIdentifier)) {
            MenuItem option = menu.findItem(R.id.action_thread_call);
            option.setVisible(false);
        }
        mOptionDetails = menu.findItem(R.id.action_thread_details);
        // The item title is set as soon as the item exists; later contact updates call
        // updateOptionDetails again.
        updateOptionDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_thread_call:
                // Only the first remote number is dialled; the item is hidden for group threads,
                // so it is reached only in threads with one number.
                onCallOptionSelected(mThreadIdentifier.getRemoteNumbers().get(0));
                return true;
            case R.id.action_thread_details:
                onDetailsOptionSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesChangedEvent(MessagesChangedEvent event) {
        // One changed-thread notice can list several threads; the loop stops at the first match,
        // so at most one reload is issued per event.
        for (ThreadIdentifier threadIdentifier : event.getThreadIdentifiers()) {
            if (isIntendedForCurrentThread(threadIdentifier)) {
                IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                // The reload passes the created timestamp of the adapter's first item and the
                // number of messages shown, so the request is sized to what the list already
                // holds.
                messagingManager.getMessagesBeforeTsFromDB(threadIdentifier, getFirstMessageCreatedTs(), getDisplayedMessagesCount());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesNextLoadedEvent(MessagesNextLoadedEvent event) {
        ThreadIdentifier threadIdentifier = event.getThreadIdentifier();
        // Pages requested by another thread's fragment reach every subscriber, so foreign results
        // are dropped here.
        if (!isIntendedForCurrentThread(threadIdentifier)) {
            ASLog.d(LOG_TAG + "MessagesNextLoadedEvent: Ignore. Current thread is not " + threadIdentifier);
            return;
        }
        if (mAdapter != null) {
            // Hide the footer spinner, append the page, then clear mLoadingMore so onLoadMore can
            // request the next page; with no adapter the flag stays set.
            mAdapter.hideProgressView();
            mAdapter.addItems(event.getMessages());
            mLoadingMore = false;
        }
    }

    /**
     * Any contact change redoes the contact search for this thread; priority 1 has greenrobot
     * deliver it before default-priority subscribers.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(final ContactUpdEvent event) {
        requestContactInfo();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onContactGetMapEvent(final ContactGetMapEvent event) {
        // The id combines the thread id with this instance's toString, the same way as in
        // requestContactInfo, so only answers to this fragment's own search are applied and other
        // fragments on the same thread ignore it.
        String requestId = MessagingHelper.generateRequestId(mThreadIdentifier.getId(), toString());
        if (requestId.equals(event.getId())) {
            updateContactsInfo(event.getContactModelMap());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsReceivedEvent(GetDidsEvent event) {
        // The host is told only when the DID fetch does not report success.
        if (!event.didsWithStatusIsSuccess()) {
            notifyDidsChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDidsChanged(DidsChangedEvent didsChangedEvent) {
        notifyDidsChanged();
    }

    /**
     * Forwards DID changes to the host when it implements OnThreadActionListener; otherwise only
     * an error is logged.
     */
    private void notifyDidsChanged() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && activity instanceof OnThreadActionListener) {
            ((OnThreadActionListener) activity).onDidsChanged();
        } else {
            ASLog.e(LOG_TAG + "Activity should implement OnThreadActionListener interface");
        }
    }

    /**
     * Starts the async contact search; the result comes back as ContactGetMapEvent and is matched
     * on requestId in onContactGetMapEvent.
     */
    private void requestContactInfo() {
        IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        String requestId = MessagingHelper.generateRequestId(mThreadIdentifier.getId(), toString());
        contactsManager.searchContactsInAddressBookAndMessagingDidsAsync(requestId, mNumberContactMap);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment has left its activity are ignored, since every
        // branch needs the activity.
        if (getLifecycleActivity() == null) return;

        switch (v.getId()) {
            case R.id.add_attachment:
                onAttachMediaClicked();
                break;
            case R.id.add_from_gallery:
                onChooseFromGalleryClicked();
                break;
            case R.id.take_photo:
                mMessagesPresenter.takePhotoClicked();
                break;
            case R.id.take_video:
                mMessagesPresenter.takeVideoClicked();
                break;
            case R.id.send_btn:
                onSendButtonClicked();
                break;
        }
    }

    @Override
    public void onCancelAttachmentMedia() {
        mMessagesPresenter.mediaCancelled("some id");
    }

    @Override
    public void onOpenAttachmentMedia() {
        mMessagesPresenter.attachmentMediaClicked();
    }

    /**
     * True while a page request is outstanding; set in onLoadMore and cleared in
     * onMessagesNextLoadedEvent.
     */
    private boolean mLoadingMore;

    @Override
    public void onLoadMore() {
        // Scrolling can fire load-more many times; this guard keeps it to one request in flight.
        if (mLoadingMore) {
            ASLog.d(LOG_TAG + "onLoadMore: loading is in progress, return");
            return;
        }

        // No paging for threads whose numbers fail isNumberValid; the flag is left untouched in
        // that case.
        if (!isCurrentNumbersValid()) {
            ASLog.d(LOG_TAG + "onLoadMore: current number is invalid.");
            return;
        }

        mLoadingMore = true;
        mAdapter.showProgressView();

        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        // The created timestamp of the adapter's first item is the paging anchor; the page arrives
        // as MessagesNextLoadedEvent.
        messagingManager.getNextMessages(mThreadIdentifier, getFirstMessageCreatedTs());
    }

    //region ForegroundSubscriber

    private class ForegroundSubscriber implements IForegroundSubscriber {

        /**
         * Applies freshly received messages to the list. With prevLast at ts 1000 and a batch
         * whose newest message has ts 1500 the list scrolls; a batch that only updates states
         * leaves the last ts at 1000 and does not scroll. Any non-empty batch marks the thread
         * read.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessagesReceivedEvent(MessagesReceivedEvent event) {
            ThreadIdentifier threadIdentifier = event.getThreadIdentifier();
            if (!isIntendedForCurrentThread(threadIdentifier)) {
                ASLog.d(LOG_TAG + "MessagesReceivedEvent: Ignore. Current thread is not " + threadIdentifier);
                return;
            }

            if (mAdapter != null) {
                // Stops the spinner started by refreshMessagesList, even when the batch is empty.
                setRefreshingAnimation(false);

                // Read before updateItems so the old and new last items can be compared in
                // scrollListIfNeeded.
                Message prevLastMessage = mAdapter.getLastItem();

                List<Message> messages = event.getMessages();
                mAdapter.updateItems(messages);

                if (!CollectionUtils.isNullOrEmpty(messages)) {
                    scrollListIfNeeded(prevLastMessage, mAdapter.getLastItem());

                    IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                    messagingManager.markAsRead(mThreadIdentifier);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessagingErrorRecieved(final MessagingErrorEvent event) {
            if (event.getCode() == MessagingErrorEvent.Error.INSUFFICIENT_STORAGE) {
                showErrorDialog(R.string.messaging_unable_send_message_dlg_title, R.string.messaging_inbox_is_full_message);
            } else {
                showConnectionErrorDialog();
            }
        }
    }

    //endregion

    private void setActiveThread() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        // Without an account messaging DID, nothing is registered as active.
        String messagingDID = currentAccount != null ? currentAccount.getMessagingDID() : null;
        if (messagingDID != null) {
            NotificationController.getInstance().setActiveMessagingThread(mThreadIdentifier, messagingDID);
        }
    }

    private void clearActiveThread() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        String messagingDID = currentAccount != null ? currentAccount.getMessagingDID() : null;
        // Unlike setActiveThread, this runs even when the DID is null, passing null on to the
        // controller.
        NotificationController.getInstance().clearActiveMessagingNumber(mThreadIdentifier, messagingDID);
    }

    //region Update Options Menu

    private void updateOptionDetails() {
        // Skipped until onCreateOptionsMenu has captured the item; the title is a fixed string and
        // does not depend on the contacts.
        if (mOptionDetails != null) {
            String detailsText = getString(R.string.thread_action_contact_details);
            mOptionDetails.setTitle(detailsText);
        }
    }

    //endregion

    //region Messages Adapter

    private MessagesAdapter mAdapter;

    private void scrollListIfNeeded(@Nullable Message prevLast, @Nullable Message currentLast) {
        // Scrolls only when both items exist and the last one became newer; for an empty list
        // before the update, prevLast is null and no scroll happens.
        if (prevLast != null && currentLast != null && prevLast.getCreatedTs() < currentLast.getCreatedTs()) {
            scrollListToNewMessage(true);
        }
    }

    private void setupMessagesList(Context context) {
        // reverseLayout true draws position 0 at the bottom, which is why scrollListToNewMessage
        // targets position 0.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, true);
        mMessagesList.setLayoutManager(layoutManager);
        mMessagesList.setHasFixedSize(true);
        // Touching a non-empty list hides the keyboard; returning false leaves the touch to the
        // RecyclerView so scrolling still works.
        mMessagesList.setOnTouchListener((v, event) -> {
            RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                com.dortevik.mobile.utilities.SystemUtils.hideKeyboard(v.getWindowToken(), v.getContext());
            }
            // Always return false since this is a passive listener.
            return false;
        });

        // The adapter receives this fragment as load-more listener plus the shared contact map and
        // both item listeners.
        mAdapter = new MessagesAdapter(context, this, mMessagesList,
                mNumberContactMap,
                mThreadIdentifier,
                mMessageListActionListener,
                mMediaItemActionListener);

        mMessagesList.setAdapter(mAdapter);
    }

    private void updateContactsInfo(Map<String, ContactModel> contactsMap) {
        // Cleared and refilled rather than replaced, because the adapter was given this same map
        // instance.
        mNumberContactMap.clear();
        mNumberContactMap.putAll(contactsMap);
        // Before the adapter exists only the map is updated; setupMessagesList later passes the
        // already-filled map.
        if (mAdapter == null) {
            return;
        }

        mAdapter.updateContacts(contactsMap);
        updateTitle();
        updateOptionDetails();
    }

    private final AbsMessagingAdapter.ListActionListener mMessageListActionListener = new AbsMessagingAdapter.ListActionListener() {
        @Override
        public void onItemClick(int position) {
            Message clickedMessage = mAdapter.getItem(position);
            if (mActionMode != null) {
                changeItemState(clickedMessage);
            } else if (needRetryToSendMessage(clickedMessage)) {
                ArrayList<Message> items = new ArrayList<>();
                items.add(clickedMessage);
                retryToSendMessages(items, null, R.string.thread_action_retry_message);
            } else {
                showErrorDialogIfNeeded(clickedMessage);
            }
        }

        @Override
        public void onItemLongClick(int position) {
            // The first long press turns on selection and starts the action mode; later long
            // presses while it is active only toggle the item.
            if (mActionMode == null && !mAdapter.isSelectable()) {
                mAdapter.setSelectable(true);
                getLifecycleActivity().startActionMode(mActionModeCallback);
            }

            changeItemState(mAdapter.getItem(position));
        }

        // Toggles one message and then syncs the action-mode menu with the selection. With one
        // text-only message selected, copy, share and details show; with one message carrying
        // media, only details shows; with two selected all three hide and the title reads "2".
        private void changeItemState(Message message) {
            // Position lookups can return null, for example for the progress footer, and such taps
            // are ignored.
            if (message == null) return;

            mAdapter.changeItemState(message);

            if (mAdapter.isSelectable()) {
                int selectedSize = mAdapter.getSelectedItemsSize();

                boolean isSingleSelected = selectedSize == 1;
                boolean isCopyVisible = false;
                if (isSingleSelected) {
                    Message selectedMessage = mAdapter.getSelectedItems().get(0);
                    isCopyVisible = selectedMessage != null && selectedMessage.isTextPresent() && !selectedMessage.isMediaPresent();
                }

                mActionCopyMessage.setVisible(isCopyVisible);
                mActionDetailsMessage.setVisible(isSingleSelected);
                mActionShareMessage.setVisible(isCopyVisible);

                // Retry is offered only for a single selected message in ERROR_RETRY state.
                boolean isRetryVisible = isSingleSelected && needRetryToSendMessage(mAdapter.getSelectedItems().get(0));
                mActionRetry.setVisible(isRetryVisible);

                mActionMode.setTitle(Integer.toString(selectedSize));
            } else {
                // Once the adapter reports it is no longer selectable, the action mode is
                // finished, which also resets the adapter in onDestroyActionMode.
                mActionMode.finish();
            }
        }

        private void showErrorDialogIfNeeded(Message message) {
            FragmentActivity activity = getLifecycleActivity();

            if (activity == null || message == null) return;

            // Only ERROR_NON_RETRY messages have a reason worth showing; the alert is logged with
            // the title string in US locale and the reason text before the dialog opens.
            if (Message.State.ERROR_NON_RETRY.equals(message.getState())) {
                ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                loggerManager.logCSLEventUIAlert(SystemUtils.getStringUsLocale(activity.getApplicationContext(), R.string.thread_message_non_retry_error_msg), message.getReasonText());

                MaterialDialogFragment.createDialog(getString(R.string.thread_message_non_retry_error_msg),
                        message.getReasonText(),
                        getString(R.string.ok), null, null)
                        .show(activity.getSupportFragmentManager());
            }
        }

        private boolean needRetryToSendMessage(Message message) {
            // Null-safe because it is called with adapter lookups that may return null.
            return message != null && Message.State.ERROR_RETRY.equals(message.getState());
        }
    };

    private final MessagesAdapter.MediaItemActionListener mMediaItemActionListener = new MessagesAdapter.MediaItemActionListener() {
        @Override
        public void onMediaClick(int position) {
            // In selection mode, tapping media selects the message like any other tap instead of
            // opening the media.
            if (mActionMode != null) {
                mMessageListActionListener.onItemClick(position);
            } else {
                // Media is opened only after storage access is granted; a denial shows the
                // explanation dialog through PermissionChangedListener.
                checkExternalStoragePermission(new PermissionChangedListener() {
                    @Override
                    void permissionAllowed() {
                        onMediaClicked(position);
                    }
                });
            }

        }
    };

    //endregion

    //region Action Mode

    private final TextWatcher mOnMessageTextChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the final text is forwarded; the presenter reacts to each edit through the
            // IMessagesView callbacks.
            mMessagesPresenter.messageTextChanged(s);
        }
    };

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Stored first, because changeItemState, called right after startActionMode, uses
            // mActionMode and the menu items captured below.
            mActionMode = actionMode;

            MenuInflater inflater = getLifecycleActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_messages_action_mode, menu);
            mActionCopyMessage = menu.findItem(R.id.action_copy_message);
            mActionDetailsMessage = menu.findItem(R.id.action_details_message);
            mActionShareMessage = menu.findItem(R.id.action_share_message);
            mActionRetry = menu.findItem(R.id.action_retry_message);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            mAdapter.setSelectable(true);
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            // This switch handles share, copy and details; the chain below decides whether the
            // mode ends now or when a confirmation dialog closes.
            switch (itemId) {
                case R.id.action_share_message:
                    onActionShareSelected();
                    break;
                case R.id.action_copy_message:
                    onActionCopySelected();
                    break;
                case R.id.action_details_message:
                    onActionDetailsSelected();
                    break;
                default:
                    break;
            }

            // Delete and retry open confirmation dialogs that finish the mode themselves on either
            // button; every other item finishes the mode at once.
            if (itemId == R.id.action_delete_message) {
                onActionDeleteSelected(actionMode);
            } else if (itemId == R.id.action_retry_message) {
                onActionRetrySelected(actionMode);
            } else {
                actionMode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Leaves selection mode in the adapter and clears the flag, so taps go back to normal
            // handling.
            mAdapter.setSelectable(false);
            mActionMode = null;
        }

        private void onActionDeleteSelected(final ActionMode actionMode) {
            int selected = mAdapter.getSelectedItemsSize();
            // Plural text sized to the selection, for example 3 selected messages picks the plural
            // form with 3 substituted.
            String message = getResources()
                    .getQuantityString(R.plurals.thread_delete_messages, selected, selected);

            MessagingHelper.showDeleteConfirmationDialog((AppCompatActivity) getLifecycleActivity(), message, new MaterialDialogFragment.OnClickDialogListener() {
                @Override
                public void onDialogPositiveClick(DialogFragment dialog) {
                    ILoggerManager logManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                    logManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE, CLTypes.GaAction.GA_MSG_DELETE_ATTEMPT);

                    IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                    // The selected items are read and deleted in the store before
                    // removeSelectedItems drops them from the list.
                    messagingManager.deleteMessages(mAdapter.getSelectedItems());
                    mAdapter.removeSelectedItems();
                    dialog.dismiss();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }

                @Override
                public void onDialogNegativeClick(DialogFragment dialog) {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            });
        }

        private void onActionRetrySelected(ActionMode actionMode) {
            ArrayList<Message> messages = mAdapter.getSelectedItems();
            // An empty selection opens no dialog and leaves the mode running.
            if (!CollectionUtils.isNullOrEmpty(messages)) {
                retryToSendMessages(messages, actionMode, R.string.thread_action_retry_message);
            }
        }

        private void onActionCopySelected() {
            // Reached only when the copy item is visible, which requires exactly one selected
            // text-only message.
            Message message = mAdapter.getSelectedItems().get(0);
            if (message.isTextPresent()) {
                ClipboardManager clipboard = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.thread_action_mode_copy_description), message.getText());
                clipboard.setPrimaryClip(clip);
            }
        }

        private void onActionDetailsSelected() {
            Message message = mAdapter.getSelectedItems().get(0);
            FragmentActivity activity = getLifecycleActivity();

            // No button texts are passed, so the dialog is built without an OK button.
            MaterialDialogFragment.createDialog(
                    getString(R.string.thread_action_mode_details_msg_title),
                    MessageDetails.getDetailsString(activity, message),
                    null, null, null)
                    .show(activity.getSupportFragmentManager());
        }

        private void onActionShareSelected() {
            Message message = mAdapter.getSelectedItems().get(0);
            // Shares the text through the system chooser as text/plain; a message without text
            // does nothing.
            if (message.isTextPresent()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message.getText());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.thread_action_mode_share)));
            }
        }
    };

    //endregion

    //region Fragment Arguments

    @Override
    protected void initFragmentArguments() {
        // Without arguments the method returns early and mThreadIdentifier stays null.
        Bundle dataBundle = getArguments();
        if (dataBundle == null) return;

        // The contact map arrives wrapped with Parceler under "contacts_with_numbers", the same
        // key onDetailsOptionSelected writes; the cast is unchecked.
        Map<String, ContactModel> incomingNumberContactMap = (Map<String, ContactModel>) Parcels.unwrap(dataBundle.getParcelable("contacts_with_numbers"));
        mNumberContactMap.clear();
        mNumberContactMap.putAll(incomingNumberContactMap);
        // The thread identity is derived only from the map's number keys, not from the contacts.
        mThreadIdentifier = ThreadIdentifierFactory.create(incomingNumberContactMap.keySet());
        mFromNotificationType = dataBundle.getString("notification_type", null);
        mIsHandleTitle = dataBundle.getBoolean(ThreadMessagesFragment.EXTRA_HANDLE_TITLE, false);
        mIsRequestMsgFocus = dataBundle.getBoolean(ThreadMessagesFragment.EXTRA_REQUEST_MSG_FOCUS, false);
    }

    @Override
    protected void dispatchArgumentsToViews() {
        // Called when new arguments reach the views: the contacts are searched again and the list
        // is reloaded for the new thread.
        requestContactInfo();

        updateData();
    }

    //endregion

    //region Data Settings

    private void updateData() {
        // Loads the messages, refreshes the title, then optionally focuses the compose field.
        refreshMessagesList();

        updateTitle();

        if (mIsRequestMsgFocus) {
            mMessageText.requestFocus();
            com.dortevik.mobile.utilities.SystemUtils.showKeyboard(mMessageText, getContext());
        }
    }

    private void refreshMessagesList() {
        // Threads with invalid numbers get no load and no spinner.
        if (!isCurrentNumbersValid()) {
            ASLog.d(LOG_TAG + "refreshMessagesList: current number is invalid.");
            return;
        }

        setRefreshingAnimation(true);

        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        long createdTs = getFirstMessageCreatedTs();
        // A positive timestamp means the adapter already holds a message, so that span is
        // reloaded; with an empty adapter the timestamp is 0 and the thread is loaded from scratch
        // with getMessages.
        if (createdTs > 0) {
            messagingManager.getMessagesBeforeTsFromDB(mThreadIdentifier, createdTs, getDisplayedMessagesCount());
        } else {
            messagingManager.getMessages(mThreadIdentifier);
        }

    }

    private long getFirstMessageCreatedTs() {
        // Zero is the "nothing displayed" value, returned when there is no adapter or no first
        // item.
        long createdTs = 0;
        if (mAdapter != null) {
            Message message = mAdapter.getFirstItem();
            if (message != null) {
                createdTs = message.getCreatedTs();
            }
        }
        return createdTs;
    }

    private int getDisplayedMessagesCount() {
        // Zero before the adapter exists.
        return mAdapter == null ? 0 : mAdapter.getOnlyItemsCount();
    }

    private void setRefreshingAnimation(boolean isVisible) {
        // Guards calls that arrive before onCreateView or after the view is gone.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(isVisible);
        }
    }

    //endregion

    //region Actions

    private void onCallOptionSelected(String phoneNumber) {
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN);

        // The number is reformatted with the country code and leading plus before dialling; the
        // call is made through CallHelper with the activity.
        phoneNumber = PhoneNumberFormatter.getNumberInFormat(phoneNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS);

        Context context = getLifecycleActivity();
        CallHelper.getInstance().makeCall((AppCompatActivity) context, phoneNumber);
    }

    private void onDetailsOptionSelected() {
        FragmentActivity activity = getLifecycleActivity();
        Intent intent = new Intent(activity, ThreadDetailsActivity.class);
        // The map is wrapped under the key initFragmentArguments reads, so the details screen gets
        // the same numbers and contacts.
        intent.putExtra("contacts_with_numbers", Parcels.wrap(mNumberContactMap));
        startActivity(intent);
    }

    private boolean isContactValid(ContactModel contact) {
        // A contact counts as valid only when it has a non-empty address-book lookup key.
        return contact != null && !TextUtils.isEmpty(contact.getLookupKey());
    }

    private void onMediaClicked(int position){
        // Opens the first media item of the tapped message; the presenter decides which viewer to
        // use.
        MessageMedia messageMedia = ((Message) mAdapter.getItem(position)).getMedia().get(0);
        mMessagesPresenter.mediaClicked(messageMedia);
    }

    private void onSendButtonClicked() {
        // Sending is refused with a dialog when any remote number fails isNumberValid.
        if (!isCurrentNumbersValid()) {
            showInvalidNumberError();
            return;
        }

        mMessagesPresenter.messageComposed(mMessageText.getText(), mThreadIdentifier);
    }

    private void onAttachMediaClicked() {
        // The attach sheet appears only after storage access is granted.
        checkExternalStoragePermission(new PermissionChangedListener() {
            @Override
            void permissionAllowed() {
                showAttachBottomSheetDialog();
            }
        });
    }

    private void checkExternalStoragePermission(final PermissionChangedListener listener) {
        BaseActivity activity = (BaseActivity) getLifecycleActivity();
        PermissionsChecker checker = activity.getPermissionsChecker();
        String[] permissions = getPermissionsArray();
        // When the permissions are already granted the action runs at once; otherwise the listener
        // and request code go to the checker, and the outcome reaches onRequestPermissionsResult.
        if (checker.checkSelfPermission(permissions, ThreadMessagesRequestCodes.PERMISSION_REQUEST_CODE.ordinal(), listener) ==
                PackageManager.PERMISSION_GRANTED) {
            listener.permissionAllowed();
        }
    }

    private String[] getPermissionsArray() {
        // From API 30 only ACCESS_MEDIA_LOCATION is checked; older versions check read and write
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    void showStoragePermissionNeedExplanationDialog() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof AbsActivity) {
            ((AbsActivity) activity).showPermissionNeedExplanationDialog(getString(R.string.permissions_external_storage_explain));
        }
    }

    /**
     * Request codes are the constants' ordinals: gallery 0, image capture 1, video capture 2,
     * image view 3, permission 4, invalid 5. Reordering the constants changes the codes. fromValue
     * maps a code back, and any unknown code such as 42 yields REQUEST_INVALID.
     */
    private enum ThreadMessagesRequestCodes {
        REQUEST_GET_FROM_GALLERY,
        REQUEST_IMAGE_CAPTURE,
        REQUEST_VIDEO_CAPTURE,
        REQUEST_IMAGE_VIEW,
        PERMISSION_REQUEST_CODE,
        REQUEST_INVALID;

        public static ThreadMessagesRequestCodes fromValue(int requestCode) {
            for (ThreadMessagesRequestCodes requestCodes: ThreadMessagesRequestCodes.values()) {
                if (requestCode == requestCodes.ordinal()) {
                    return requestCodes;
                }
            }
            return REQUEST_INVALID;
        }
    }

    /**
     * Bridges the checker's result to a single action: granted runs permissionAllowed, denied
     * shows the storage explanation dialog.
     */
    abstract class PermissionChangedListener implements PermissionsChecker.OnPermissionChanged {

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, boolean allowed) {
            if (allowed) {
                permissionAllowed();
            } else {
                showStoragePermissionNeedExplanationDialog();
            }
        }

        abstract void permissionAllowed();
    }

    private void onChooseFromGalleryClicked() {
        // The sheet is dismissed before the picker opens; if no app can handle ACTION_PICK for
        // images, a toast is shown.
        dismissAttachBottomSheetDialog();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (!SystemUtils.startExternalActivityForResult(this, intent, ThreadMessagesRequestCodes.REQUEST_GET_FROM_GALLERY.ordinal()))
            Toast.makeText(getLifecycleActivity().getApplicationContext(), R.string.error_no_apps_to_select_media_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The permissions are checked again because they can be revoked while the other app is in
        // front.
        if (PermissionsChecker.checkSelfPermission(requireContext(), getPermissionsArray()) == PackageManager.PERMISSION_DENIED) {
            showStoragePermissionNeedExplanationDialog();
            return;
        }

        switch (ThreadMessagesRequestCodes.fromValue(requestCode)) {
            case REQUEST_GET_FROM_GALLERY:
                Uri selectedMediaUri = data.getData();
                // The picked item's Uri is handed to the presenter with the thread to attach it.
                mMessagesPresenter.mediaFileSelected(selectedMediaUri, mThreadIdentifier);
                break;
            case REQUEST_IMAGE_CAPTURE:
            case REQUEST_VIDEO_CAPTURE:
                // The capture app wrote to the Uri given in openCaptureApp, so the presenter needs
                // only the thread; image and video take the same path.
                mMessagesPresenter.newMediaFileCaptured(mThreadIdentifier);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms before resending. The action mode is null for the single-tap path and set for the
     * action-mode path; either button finishes it when present.
     */
    private void retryToSendMessages(final ArrayList<Message> messagesToRetry,
                                     final ActionMode actionMode,
                                     int msgTextResId) {
        MessagingHelper.showMessagingConfirmationDialog(
                (AppCompatActivity) getLifecycleActivity(),
                getString(msgTextResId),
                new MaterialDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                        if (messagesToRetry != null) {
                            messagingManager.retryToSendMessages(messagesToRetry);
                        }
                        dialog.dismiss();
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                }, getString(R.string.ok), getString(R.string.cancel));
    }

    //endregion

    //region Validators

    private boolean isIntendedForCurrentThread(ThreadIdentifier threadIdentifier) {
        // Thread identifiers are compared with equals, so events for other threads are dropped.
        return threadIdentifier.equals(mThreadIdentifier);
    }

    private boolean isCurrentNumbersValid() {
        // Every remote number must pass; an empty number list counts as valid.
        for (String number : mThreadIdentifier.getRemoteNumbers()) {
            if (!isNumberValid(number)) {
                return false;
            }
        }
        return true;
    }

    static boolean isNumberValid(String number) {
        // Separators are stripped first, so "+1 (555) 010-0000" becomes "+15550100000" and passes;
        // anything still holding characters other than an optional leading plus and digits, such
        // as "*86", fails, as does an empty result.
        number = PhoneNumberUtils.stripSeparators(number);
        return number != null && number.matches("\\+?\\d+");
    }

    //endregion

    //region Views initialize

    private SwipeRefreshLayout mRefreshLayout;
    private ImageButton mSendBtn;
    private RecyclerView mMessagesList;
    private EditText mMessageText;
    private IAttachmentView mAttachmentView;
    /**
     * The error dialog currently shown, kept so showErrorDialog can stop a second one from
     * stacking on top.
     */
    private MaterialDialogFragment mErrorDialog;
    private BottomSheetDialog mAttachBottomSheetDialog;
    private IMessagesPresenter mMessagesPresenter;

    private void showInvalidNumberError() {
        showErrorDialog(R.string.thread_message_non_retry_error_msg, R.string.invalid_destination_number_msg);
    }

    private void showErrorDialog(final int titleResId, final int messageResId) {
        // While a previous error dialog is still added, new errors are dropped rather than queued.
        if (mErrorDialog != null && mErrorDialog.isAdded()) {
            return;
        }
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIAlert(titleResId, messageResId);

        mErrorDialog = MaterialDialogFragment.createDialog(getString(titleResId), getString(messageResId),
                getString(R.string.ok), null, null);
        // Not cancelable, so the user must press OK.
        mErrorDialog.setCancelable(false);
        mErrorDialog.show(getLifecycleActivity().getSupportFragmentManager());
    }

    private Drawable mSendBtnResEnabled;
    private Drawable mSendBtnResDisabled;

    private void setupSendButtonView(Context context) {
        // Both icon variants are colorized once, from the same image with different tints.
        mSendBtnResEnabled = com.dortevik.mobile.utilities.SystemUtils.getColorizedDrawable(context, R.drawable.ic_send_white_24dp, R.color.message_accent_color);
        mSendBtnResDisabled = com.dortevik.mobile.utilities.SystemUtils.getColorizedDrawable(context, R.drawable.ic_send_white_24dp, R.color.message_light_grey_color);

        // The button starts disabled; the presenter enables it through enableSending.
        enableSending(false);
    }

    //endregion

    private String getScreenTitle() {
        // The thread name is built from the contacts sorted by value.
        LinkedList<Map.Entry<String, ContactModel>> sortedList = MessagingHelper.sortContactsMapByValue(mNumberContactMap);
        return MessagingHelper.createThreadName(getLifecycleActivity(), sortedList);
    }

    private String getScreenSubtitle() {
        // Group threads have no subtitle.
        boolean isGroupThread = MessagingHelper.isGroupThread(mThreadIdentifier);
        String subtitle = null;
        ContactModel contact;
        if (!isGroupThread) {
            // For a single thread the only map entry supplies the number and its contact.
            Map.Entry<String, ContactModel> entry = mNumberContactMap.entrySet().iterator().next();
            String key = entry.getKey();
            contact = entry.getValue();
            // The formatted number is shown as subtitle only for address-book contacts or
            // extensions; otherwise the subtitle stays null.
            if (isContactValid(contact) || ContactUtils.isContactExtension(contact)) {
                subtitle = PhoneNumberFormatter.getFullFormattedNumber(key, false);
            }
        }

        return subtitle;
    }

    //region IMessagesView

    @Override
    public void showDefaultAttachment(MediaItemType mediaItemType) {
        mAttachmentView.show(mediaItemType);
    }

    @Override
    public void showAttachmentThumbnail(MediaItemType mediaItemType, final Uri thumbnailUri) {
        mAttachmentView.show(mediaItemType, thumbnailUri);
    }

    @Override
    public void showAttachBottomSheetDialog() {
        // Guards against showing the sheet twice.
        if (!mAttachBottomSheetDialog.isShowing()) {
            mAttachBottomSheetDialog.show();
        }
    }

    @Override
    public void dismissAttachBottomSheetDialog() {
        if (mAttachBottomSheetDialog.isShowing()) {
            mAttachBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void showMediaError(AddMediaError error) {
        final int messageResId;
        // Each attachment error maps to its own message; any other value gets the generic
        // compress-failure text. All share one dialog title.
        switch (error){
            case UNSUPPORTED_TYPE:
                messageResId = R.string.mms_unsupported_type_dlg_msg;
                break;
            case INVALID_FILE_DATA:
                messageResId =  R.string.mms_unable_upload_file_data_is_invalid;
                break;
            case UNSUPPORTED_LARGE_FILE:
                messageResId =  R.string.mms_unable_compress_large_file_dlg_msg;
                break;
            case FAILED_TO_CREATE_NEW_FILE:
                messageResId = R.string.error_failed_to_create_file_or_directory;
                break;
            case UPLOAD:
                messageResId = R.string.mms_unable_upload_attachment_dlg_msg;
                break;
            default:
                messageResId = R.string.mms_unable_compress_attachment_dlg_msg;
                break;
        }

        showErrorDialog(R.string.mms_error_attachment_dlg_title, messageResId);
    }

    @Override
    public void showMediaSpecificButtons(MediaItemType mediaType) {
        mAttachmentView.showMediaSpecificButtons(mediaType);
    }

    @Override
    public void hideAttachmentEntirely() {
        mAttachmentView.hide();
    }

    @Override
    public void showAttachmentProgressBar() {
        mAttachmentView.showProgressBar();
    }

    @Override
    public void hideAttachmentProgressBar() {
        mAttachmentView.hideProgressBar();
    }

    @Override
    public void setAttachmentClickable(boolean clickable) {
        mAttachmentView.setAttachmentClickable(clickable);
    }

    @Override
    public void enableSending(boolean enabled) {
        mSendBtn.setEnabled(enabled);
        // Before setupSendButtonView the drawables are null and only the enabled state changes.
        if (mSendBtnResEnabled != null && mSendBtnResDisabled != null) {
            mSendBtn.setImageDrawable(enabled ? mSendBtnResEnabled : mSendBtnResDisabled);
        }
    }

    @Override
    public void addNewMessages(Iterable<Message> sentMessages) {
        // Sent messages are added to the adapter, then the host is told through onMessageSent.
        mAdapter.addNew(sentMessages);

        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof OnThreadActionListener) {
            ((OnThreadActionListener) activity).onMessageSent();
        } else {
            ASLog.e(LOG_TAG + "Activity should implement OnThreadActionListener interface");
        }
    }

    @Override
    public void scrollListToNewMessage(boolean animated) {
        if (animated) {
            // Position 0 is the bottom row of the reversed list; SNAP_TO_END lines the item up
            // with the list's end while scrolling smoothly.
            int scrollPosition = 0;

            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_END;
                }
            };
            smoothScroller.setTargetPosition(scrollPosition);
            mMessagesList.getLayoutManager().startSmoothScroll(smoothScroller);
        } else {
            // Without animation it jumps straight to position 0.
            mMessagesList.scrollToPosition(0);
        }
    }

    @Override
    public void clearMessageTextInput() {
        mMessageText.setText("");
    }

    @Override
    public void updateTitle() {
        // Skipped unless the arguments asked for title handling and the host is still attached.
        if (mIsHandleTitle && mTitleConfigurator != null) {
            mTitleConfigurator.setupTitle(getScreenTitle(), getScreenSubtitle());
        }
    }

    @Override
    public void openCaptureApp(Uri mediaUri, MediaItemType mediaType) {
        Intent captureFromCameraIntent = new Intent(getActionForNewMediaIntent(mediaType));
        FragmentActivity activity = getLifecycleActivity();

        // EXTRA_OUTPUT tells the capture app where to write, and the read grant lets it open that
        // Uri.
        captureFromCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureFromCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mediaUri);
        // The request code tells onActivityResult whether a photo or video was taken; if no app
        // can take it, a toast names the missing kind.
        if (!SystemUtils.startExternalActivityForResult(this, captureFromCameraIntent, getRequestCodeForNewMediaIntent(mediaType)))
            Toast.makeText(activity, getErrorTextForNewMediaIntent(mediaType), Toast.LENGTH_SHORT).show();
    }

    private int getRequestCodeForNewMediaIntent(MediaItemType mediaType) {
        // Any type other than image is treated as video.
        return mediaType == MediaItemType.MEDIA_TYPE_IMAGE ? ThreadMessagesRequestCodes.REQUEST_IMAGE_CAPTURE.ordinal() : ThreadMessagesRequestCodes.REQUEST_VIDEO_CAPTURE.ordinal();
    }

    private @NonNull
    String getActionForNewMediaIntent(MediaItemType mediaType) {
        return mediaType == MediaItemType.MEDIA_TYPE_IMAGE ?
                MediaStore.ACTION_IMAGE_CAPTURE :
                MediaStore.ACTION_VIDEO_CAPTURE;
    }

    private int getErrorTextForNewMediaIntent(MediaItemType mediaType) {
        return mediaType == MediaItemType.MEDIA_TYPE_IMAGE ?
                R.string.error_no_apps_to_take_photo_message :
                R.string.error_no_apps_to_take_video_message;
    }

    @Override
    public void startGalleryScanning(String filePath) {
        // Makes the new file known to the media scanner so other apps can find it.
        MediaScannerConnection.scanFile(getLifecycleActivity(), new String[]{filePath}, null, null);
    }

    @Override
    public void openNativeViewer(Uri contentUri, String mediaType) {
        int textId = MultimediaHelper.startExternalMediaViewerApp(contentUri, mediaType, requireContext());
        // A non-zero return is a string resource to toast; zero means nothing is shown.
        if (textId != 0) {
            Toast.makeText(getContext(), textId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openCustomViewer(String messageId, MediaItemType type, boolean hideShareButton) {
        // The viewer gets the media id, the thread name as sender and whether to hide sharing; the
        // item type is passed as its enum ordinal.
        Bundle args = new Bundle();
        args.putString("media_id", messageId);
        args.putString("media_sender", getScreenTitle());
        args.putBoolean("hide_share_button", hideShareButton);

        Intent intent = new Intent(getLifecycleActivity(), MediaViewerActivity.class);
        intent.putExtra("media_bundle", args);
        intent.putExtra("media_item_type", type.ordinal());
        // SINGLE_TOP reuses the viewer when it is already at the top instead of starting another
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getLifecycleActivity().startActivity(intent);
    }

    @Override
    public void showWebError(UiWebError uiWebError) {
        mWebErrorView.showError(uiWebError);
    }

    //endregion

    interface OnThreadActionListener {
        /**
         * Callbacks the host activity must implement to hear about DID changes and sent messages;
         * without them the fragment only logs an error.
         */
        void onDidsChanged();

        void onMessageSent();
    }
}
