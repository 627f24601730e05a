/*
 * Base voicemail screen: shows a list, loads it, pages it and lets the user select messages for
 * bulk actions. In onCreateView the fragment registers itself on the app event bus, and it
 * unregisters in onDestroy. Cached data is requested from the subclass in onStart. Swipe, menu
 * refresh or a push event asks the voicemail manager for new messages. Results come back as bus
 * events on the main thread, are dropped unless they match the manager's current folder, and then
 * replace or extend the adapter's items. mIsLoadInProgress and stopRefreshing keep requests from
 * overlapping and set the paging footer. A long press starts a multi-select action mode for
 * deleting or marking the checked messages.
 */
package com.dortevik.mobile.ui.voicemails;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevik.android.asl.events.PushNotifNewVoicemailEvent;
import com.dortevik.android.asl.events.VoicemailGetCachedEvent;
import com.dortevik.android.asl.events.VoicemailGetEvent;
import com.dortevik.android.asl.events.VoicemailGetNextEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.ListViewWithFooter;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 *Abstract class of voicemail messages screen.
 */
public abstract class AbsVoicemailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback, ListViewWithFooter.FooterListener {

    protected boolean mIsNeedToUpdate;
    protected boolean mIsNeedToScroll;
    /**
     * True from the moment a full reload or next-page request starts until stopRefreshing runs;
     * while set, menu refresh and next-page loads are ignored.
     */
    protected boolean mIsLoadInProgress;
    protected SwipeStateRefreshLayout mSwipeRefreshLayout;
    protected ListViewWithFooter mListView;
    protected VoicemailsAdapter mAdapter;
    /**
     * Non-null only while multi-select is active; it switches item clicks from opening the player
     * to updating the selection.
     */
    protected ActionMode mActionMode;
    /**
     * The action-mode button whose title and icon switch between mark-as-new and mark-as-heard to
     * match the current selection.
     */
    private MenuItem mActionMark;

    public AbsVoicemailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicemails, container, false);

        setHasOptionsMenu(true);

        mSwipeRefreshLayout = (SwipeStateRefreshLayout) view.findViewById(R.id.vm_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListViewWithFooter) view.findViewById(R.id.vm_list);
        // Starts empty and is filled only by the event handlers below.
        mAdapter = new VoicemailsAdapter(getActivity(), new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        // The view can be created again for the same fragment while the bus registration lasts
        // until onDestroy, and EventBus throws if one subscriber registers twice.
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        mIsNeedToUpdate = true;
        mListView.setFooterListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.voicemail));
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_VOICEMAILS);
        // The subclass starts the cached load; its result comes back through
        // onVoicemailGetCachedEvent to onVoicemailsGetCached.
        getCachedVoicemailsOnStart();
    }

    @Override
    public void onDestroy() {
        final EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_voicemails, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_refresh) {
            showRefreshingIfNotRefreshing();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Skips the request when a swipe refresh is showing or any load is running, so a second
     * request cannot start on top of the first.
     */
    private void showRefreshingIfNotRefreshing() {
        boolean isRefreshingAlready = mSwipeRefreshLayout.isRefreshing();
        if (!isRefreshingAlready && !mIsLoadInProgress) {
            onRefresh();
        }
    }

    /**
     * Reached from a swipe, the refresh menu item and a new-voicemail push event.
     */
    @Override
    public void onRefresh() {
        mIsNeedToUpdate = true;
        mIsNeedToScroll = true;
        getVoicemailsFromServer();
    }

    /**
     * Hides the paging footer during a full reload, shows the spinner and cancels pending get jobs
     * before asking again; the answer arrives as a VoicemailGetEvent.
     */
    private void getVoicemailsFromServer() {
        mListView.setFooterVisibility(false);
        mIsLoadInProgress = true;
        mSwipeRefreshLayout.setRefreshing(true);
        IVoicemailManager voicemailManager = (IVoicemailManager) ServiceManager
                .getInstance().getManager("voicemail");
        voicemailManager.cancelGetVoicemailsJobs();
        voicemailManager.getNewVoicemailsAsync();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // In multiple-choice mode the ListView has already toggled this row's check, so only the
        // screen needs updating.
        if (mActionMode != null) {
            setItemChecked();
        } else {
            mIsNeedToUpdate = false;
            VoicemailModel voicemailToPlay = mAdapter.getItem(position);
            showVoicemailPlayerScreen(requireActivity(), voicemailToPlay);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The first long press switches the list to multiple choice, checks the pressed row and
        // starts the action mode. startActionMode calls onCreateActionMode, which sets
        // mActionMode, so the setItemChecked call below sees an active mode. During an active mode
        // a long press changes no check and only refreshes the display.
        if (mActionMode == null) {
            mListView.clearChoices();
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setItemChecked(position, true);
            getActivity().startActionMode(this);
        }
        setItemChecked();
        return true;
    }

    protected void showVoicemailPlayerScreen(FragmentActivity activity, VoicemailModel voicemailToPlay){
        Intent intent = new Intent(activity, VoicemailPlayerActivity.class);
        // The player gets the message wrapped with Parceler under the "voicemail_data" key.
        intent.putExtra("voicemail_data", Parcels.wrap(voicemailToPlay));
        activity.startActivity(intent);
    }

    /**
     * Updates the mark button for the current selection, redraws rows so check marks follow, and
     * shows the checked count as the title. A count of zero ends the mode, which then runs
     * onDestroyActionMode.
     */
    private void setItemChecked() {
        if (mActionMode != null) {

            if (mActionMark != null) {
                boolean isMarkAsNew = isMarkAsNew();
                mActionMark.setTitle(isMarkAsNew ? R.string.action_mark_as_new : R.string.action_mark_as_heard);
                mActionMark.setIcon(isMarkAsNew ? R.drawable.ic_markunread_white_24dp : R.drawable.ic_drafts_white_24dp);
            }

            mAdapter.notifyDataSetChanged();

            int selectedItems = mListView.getCheckedItemCount();
            if (selectedItems > 0) {
                mActionMode.setTitle(Integer.toString(selectedItems));
            } else {
                mActionMode.finish();
            }
        }
    }

    @Override
    public boolean onCreateActionMode(@NonNull ActionMode mode, @NonNull Menu menu) {
        mActionMode = mode;
        initActionBtns(menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, @NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            // The request is sent before finish() because getCheckedMessages reads the list's
            // checked positions, which onDestroyActionMode clears.
            moveToTrash();
            mode.finish();
        } else if (itemId == R.id.action_mark) {
            markAsNew(isMarkAsNew());
            mode.finish();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Setting the choice mode back to none makes the list's checked positions null, so the
        // adapter draws no rows as selected.
        mListView.clearChoices();
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mAdapter.notifyDataSetChanged();
        mActionMode = null;
    }

    protected void initActionBtns(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_voicemails_action_mode, menu);
        mActionMark = menu.findItem(R.id.action_mark);
        mActionMark.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void moveToTrash() {
        ArrayList<VoicemailModel> checkedVm = getCheckedMessages();
        if (checkedVm.size() > 0) {
            ((IVoicemailManager) ServiceManager.getInstance()
                    .getManager("voicemail")).deleteVoicemailsAsync(checkedVm);
        }
    }

    /**
     * True only if no checked message is new. For example, with two checked messages of which one
     * is new the result is false, so the button reads mark-as-heard and markAsNew(false) is sent.
     * An empty selection gives true.
     */
    private boolean isMarkAsNew() {
        boolean isMarkAsNew = true;

        ArrayList<VoicemailModel> checkedVm = getCheckedMessages();

        for (VoicemailModel vm : checkedVm) {
            if (vm.getIsNew()) {
                isMarkAsNew = false;
                break;
            }
        }
        return isMarkAsNew;
    }

    private void markAsNew(boolean isMarkAsNew) {
        ArrayList<VoicemailModel> checkedVm = getCheckedMessages();
        if (checkedVm.size() > 0) {
            ((IVoicemailManager) ServiceManager.getInstance()
                    .getManager("voicemail")).markAsNewAsync(checkedVm, isMarkAsNew);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailGetCachedEvent(VoicemailGetCachedEvent event) {
        // The spinner stops even when the cached result belongs to another folder, whose data is
        // then dropped.
        stopRefreshing();
        final String folderName = event.getFolderName();
        final String currentFolder = ((IVoicemailManager) ServiceManager.getInstance().
                getManager("voicemail")).getCurrentFolder();
        if (currentFolder.equals(folderName)) {
            onVoicemailsGetCached(event.getVoicemails());

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailGetEvent(VoicemailGetEvent event) {
        // A status that is neither success nor an I/O error shows an error dialog. Success updates
        // the list only for the current folder, and otherwise just stops the spinner.
        if (!(event.getStatus().isSuccess() || event.getStatus().isIoError())) {
            onVoicemailsGetNetworkError(event.getStatus().getErrorMessage());
        }else {
            // success refreshes the list, an I/O error only dismisses the spinner
            final JobResult result = event.getStatus();
            if (result.isSuccess()) {
                final String folderName = event.getFolderName();
                final String currentFolder = ((IVoicemailManager) ServiceManager.getInstance().
                        getManager("voicemail")).getCurrentFolder();
                if (currentFolder.equals(folderName)) {
                    onVoicemailsGetFromWeb(event.getVoicemails());
                } else {
                    stopRefreshing();
                }
            } else if (result.isIoError()) {
                stopRefreshing();
            }
        }
    }

    /**
     * Same folder filtering as a full load, but the data is appended; the error message here is
     * taken from the event, not from its status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailGetNextEvent(VoicemailGetNextEvent event) {

        if (event.getStatus().isSuccess()) {
            final String folderName = event.getFolderName();
            final String currentFolder = ((IVoicemailManager) ServiceManager.getInstance().
                    getManager("voicemail")).getCurrentFolder();
            if (currentFolder.equals(folderName)) {
                onVoicemailsGetNext(event.getVoicemails());
            } else {
                stopRefreshing();
            }
        } else if (event.getStatus().isIoError()) {
            stopRefreshing();
        } else {
            onVoicemailsGetNetworkError(event.getErrorMessage());
        }
    }

    private void onVoicemailsGetNext(ArrayList<VoicemailModel> arrVoicemail) {
        mAdapter.updateItems(arrVoicemail);
        stopRefreshing();
    }

    private void onVoicemailsGetNetworkError(String errorMessage) {
        stopRefreshing();
        showErrorDialog(errorMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotifNewVoicemailEvent(PushNotifNewVoicemailEvent event) {
        this.onRefresh();
    }

    /**
     * Also clears the in-progress flag. While the current folder has more pages to load, the
     * footer shows its load-more button and hides its progress bar; otherwise the footer is
     * hidden.
     */
    protected void stopRefreshing() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (((IVoicemailManager) ServiceManager.getInstance().getManager("voicemail"))
                .isCurrentFolderFullLoaded()) {
            mListView.setFooterVisibility(false);
        } else {
            mListView.setFooterVisibility(true);
            mListView.setFooterProgressBarVisible(false); // hide progress and show load more button
        }
        mIsLoadInProgress = false;
    }

    /**
     * Replaces the list. clear does not notify, so updateItems redraws once with the new data.
     */
    protected void onVoicemailsGetFromWeb(ArrayList<VoicemailModel> items) {
        mAdapter.clear();
        mAdapter.updateItems(items);
        stopRefreshing();
    }

    protected ArrayList<VoicemailModel> getCheckedMessages() {
        ArrayList<VoicemailModel> checkedMessages = new ArrayList<>();

        final SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
        if (sparseBooleanArray == null || sparseBooleanArray.size() == 0) {
            return checkedMessages;
        }

        // Any checked position beyond the adapter's current count is skipped. For example, with 3
        // items and checks {1:true, 4:true} only item 1 is returned.
        for (int i = 0, l = sparseBooleanArray.size(); i < l; i++) {
            int position = sparseBooleanArray.keyAt(i);
            if (position < mAdapter.getCount()) {
                if (sparseBooleanArray.valueAt(i)) {
                    checkedMessages.add(mAdapter.getItem(position));
                }
            }
        }
        return checkedMessages;
    }

    /**
     * Called when scrolling reaches the end or the footer button is pressed. Shows the footer
     * progress and requests the next page, which arrives as a VoicemailGetNextEvent.
     */
    @Override
    public void onScrollToBottomOrFooterButtonClick() {
        if (isNeedToUpdate()) {
            mListView.setFooterProgressBarVisible(true);
            mIsLoadInProgress = true;
            ((IVoicemailManager) ServiceManager.getInstance().
                    getManager("voicemail")).loadNextVoicemailsAsync();
        }
    }

    /**
     * False while any load is running or once the manager reports the current folder fully loaded.
     */
    private boolean isNeedToUpdate() {
        if (mIsLoadInProgress) {
            ASLog.d("load in progress");
            return false;
        }

        IVoicemailManager voicemailManager =
                (IVoicemailManager) ServiceManager.getInstance().getManager("voicemail");
        return !voicemailManager.isCurrentFolderFullLoaded();
    }

    /**
     * A subclass must ask for its cached voicemails here; the result arrives through
     * onVoicemailGetCachedEvent.
     */
    protected abstract void getCachedVoicemailsOnStart();

    /**
     * Gets cached voicemails only when they belong to the manager's current folder, after the
     * spinner has already been stopped.
     */
    abstract void onVoicemailsGetCached(ArrayList<VoicemailModel> voicemails);
}
