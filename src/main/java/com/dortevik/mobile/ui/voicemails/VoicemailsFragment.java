/*
 * Lists inbox voicemails, showing cached items first and refreshing from the web when the cache is
 * empty or flagged as stale. The mSwipeRefreshLayout refreshing state and the mIsLoadInProgress
 * flag act as a shared guard, so a cache load or refresh is not started while another is running.
 * Mark-as-heard and delete events reuse that guard to trigger one refresh on success and show a
 * toast on failure. Opening a voicemail uses the transcription player dialog when that feature is
 * enabled.
 */
package com.dortevik.mobile.ui.voicemails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.Feature;
import com.dortevik.android.asl.events.NetworkResultEvent;
import com.dortevik.android.asl.events.VoicemailDeleteEvent;
import com.dortevik.android.asl.events.VoicemailGetEvent;
import com.dortevik.android.asl.events.VoicemailMarkAsNewOrHeardEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.voicemails.v2.VoicemailPlayerFragment;
import com.dortevik.mobile.utilities.LocalizationUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class VoicemailsFragment extends AbsVoicemailsFragment {
    /**
     * Tag for the transcription player dialog fragment in the activity's fragment manager.
     */
    private static final String VOICEMAIL_PLAYER_FRAGMENT_TAG_V2 = "voicemail_player_fragment_tag";

    @Override
    protected final void getCachedVoicemailsOnStart() {
        // Marks a load in progress before the async cache request, so overlapping calls in between
        // are ignored.
        if (!mSwipeRefreshLayout.isRefreshing() && !mIsLoadInProgress) {
            mIsLoadInProgress = true;
            final IVoicemailManager voicemailManager = (IVoicemailManager) ServiceManager.getInstance()
                    .getManager("voicemail");
            voicemailManager.getCachedMessagesInFolderAsync("INBOX");
        }
    }

    @Override
    protected void initActionBtns(Menu menu) {
        super.initActionBtns(menu);
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailGetEvent(VoicemailGetEvent event) {
        final JobResult result = event.getStatus();
        // Failures other than IO errors stop the spinner and show a connection dialog without
        // reaching the superclass; success and IO errors go to the superclass.
        if (!result.isSuccess() && !result.isIoError()) {
            stopRefreshing();
            showConnectionErrorDialog();
        } else {
            super.onVoicemailGetEvent(event);
        }
    }

    @Override
    protected void onVoicemailsGetCached(ArrayList<VoicemailModel> voicemails) {
        // The refresh is only started here; the cached list is still shown right away, even when
        // it is empty.
        if (voicemails.isEmpty() || mIsNeedToUpdate) {
            onRefresh();
        }
        // Clearing first makes the cache replace the current rows instead of adding to them.
        mAdapter.clear();
        mAdapter.updateItems(voicemails);
    }

    @Override
    protected void onVoicemailsGetFromWeb(ArrayList<VoicemailModel> voicemails) {
        super.onVoicemailsGetFromWeb(voicemails);
        if (mIsNeedToScroll) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void showVoicemailPlayerScreen(FragmentActivity activity, VoicemailModel voicemailToPlay) {
        // With VM_TRANSCRIPTION enabled the voicemail is wrapped with Parceler and shown as a
        // dialog fragment; otherwise the superclass opens the player.
        if (Feature.VM_TRANSCRIPTION.isEnabled()) {
            final Bundle args = new Bundle();
            args.putParcelable("voicemail_data", Parcels.wrap(voicemailToPlay));
            VoicemailPlayerFragment.newInstance(args)
                    .show(activity.getSupportFragmentManager(), VOICEMAIL_PLAYER_FRAGMENT_TAG_V2);
        } else {
            super.showVoicemailPlayerScreen(activity, voicemailToPlay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailMarkAsNewOrHeardEvent(VoicemailMarkAsNewOrHeardEvent event) {
        onVoicemailChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicemailDeleteEvent(VoicemailDeleteEvent event) {
        onVoicemailChanged(event);
    }

    /**
     * Shared handler for mark and delete results; on success it refreshes only when no refresh or
     * load is running, so rapid changes do not start overlapping loads.
     */
    private void onVoicemailChanged(NetworkResultEvent event) {
        final JobResult result = event.getStatus();
        if (result.isSuccess()) {
            if (!mSwipeRefreshLayout.isRefreshing() && !mIsLoadInProgress) {
                onRefresh();
            }
        } else {
            Toast.makeText(getContext(), LocalizationUtils.getLocalizedError(getContext(), result),
                    Toast.LENGTH_LONG).show();
        }
    }
}
