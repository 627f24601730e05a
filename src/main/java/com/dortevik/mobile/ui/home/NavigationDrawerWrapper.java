/*
 * Configures drawer menu items on top of the base drawer wrapper. It shows or hides the messages
 * entry according to the configuration, always hides the voicemail entry, and runs a
 * do-not-disturb toggle item whose state is stored in account preferences. The unread message
 * count and a messaging announcement flag together feed one badge counter on the messages item.
 * They also decide whether the menu icon should signal pending items.
 */
package com.dortevik.mobile.ui.home;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.mobile.R;

class NavigationDrawerWrapper extends AbsNavigationDrawerWrapper {
    private static final int MESSAGES_TAB_ID = R.id.messages;
    private static final int VOTES_TAB_ID = R.id.vote_on;
    private static final int DND_SWITCH_ID = R.id.dnd_toggle;

    /**
     * Changed only through setMessagesCount and combined with the announcement flag into the badge
     * number.
     */
    private int mUnreadMessagesCount;
    private boolean mNeedShowMsgAnnouncement;

    /**
     * In-memory copy of the stored DND preference; each click flips it and writes it back to
     * preferences.
     */
    private boolean mDndModeEnabled;

    NavigationDrawerWrapper(Activity context, Toolbar toolbar, NavigationView.OnNavigationItemSelectedListener listener) {
        super(context, toolbar, listener);

        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        boolean messagingEnabled = configurationManager.getConfiguration().isMessagingEnabled();

        setMessagingTabVisibility(messagingEnabled);
        // The announcement is requested only when messaging is enabled, so with messaging off the
        // flag is false and adds nothing to the badge.
        setNeedShowMsgAnnouncement(messagingEnabled && configurationManager.getConfiguration().isNeedShowMmsAnnouncement());

        initDndSwitch();
        initRecentTab();
    }

    /**
     * The voicemail entry is always hidden in this drawer.
     */
    private void initRecentTab() {
        getMenuItem(R.id.voicemail).setVisible(false);
    }

    private void initDndSwitch() {

        MenuItem dndSwitch = getMenuItem(DND_SWITCH_ID);
        // DST tint mode keeps the drawable's own pixels, so the enabled and disabled icons are not
        // recolored by the menu tint.
        MenuItemCompat.setIconTintMode(dndSwitch, PorterDuff.Mode.DST);

        IAccountPreferencesManager preferencesManager =
                (IAccountPreferencesManager) ServiceManager.getInstance()
                        .getManager("account_prefs");

        mDndModeEnabled = preferencesManager.getDndMode();
        updateDndSwitchIcon(mDndModeEnabled);

        // One Snackbar is created up front and reused. Each click only replaces its text, and its
        // OK action dismisses it.
        Snackbar resultSnackBar = Snackbar.make(mNavView, R.string.do_not_disturb_mode_enabled,
                Snackbar.LENGTH_SHORT);
        resultSnackBar.setAction(R.string.ok, view -> resultSnackBar.dismiss());

        // Every time user tries to switch DND mode
        // we should change DND state
        // update DND switch icon
        // show Snackbar to inform user about DND state
        dndSwitch.setOnMenuItemClickListener(item -> {
            // The state flips in memory first, and the icon and stored preference follow from the
            // new value. Returning true consumes the click.
            mDndModeEnabled = !mDndModeEnabled;
            updateDndSwitchIcon(mDndModeEnabled);

            // trigger switching
            preferencesManager.updateDndMode(mDndModeEnabled);

            // show notification to user
            resultSnackBar.setText(mDndModeEnabled
                    ? R.string.do_not_disturb_mode_enabled
                    : R.string.do_not_disturb_mode_disabled);
            resultSnackBar.show();
            return true;
        });
    }

    void setMessagingTabVisibility(boolean isVisible) {
        getMenuItem(MESSAGES_TAB_ID).setVisible(isVisible);
    }

    @Override
    protected String getFragmentTagByPosition(int id) {
        // Maps menu ids to fragment tags for the messages and vote entries; any other id falls
        // back to the base mapping.
        if (id == MESSAGES_TAB_ID) {
            return "ThreadsFragment";
        } else if (id == VOTES_TAB_ID) {
            return "VoteOnFragment";
        } else {
            return super.getFragmentTagByPosition(id);
        }
    }

    @Override
    boolean needToShowMenuIcon() {
        // Signals attention when there are unread messages, when an announcement is pending, or
        // when the base class asks for it.
        return mUnreadMessagesCount > 0 || mNeedShowMsgAnnouncement || super.needToShowMenuIcon();
    }

    /**
     * Set count of unread messages in drawer
     *
     * @param messagesCount count of unread messages
     */
    void setMessagesCount(int messagesCount) {
        mUnreadMessagesCount = messagesCount;
        updateMessagesCounterInDrawer();
    }

    /**
     * Set whether announcement for messaging should be shown to user
     *
     * @param needShow boolean value
     */
    void setNeedShowMsgAnnouncement(boolean needShow) {
        mNeedShowMsgAnnouncement = needShow;
        updateMessagesCounterInDrawer();
    }

    void updateMessagesCounterInDrawer(){
        MenuItem messagesItem = getMenuItem(MESSAGES_TAB_ID);
        // A pending announcement counts as one extra item: 3 unread with an announcement shows 4,
        // and 0 unread with an announcement shows 1.
        int counter = mNeedShowMsgAnnouncement ? mUnreadMessagesCount + 1 : mUnreadMessagesCount;
        setCounter(messagesItem, counter);
    }

    private void updateDndSwitchIcon(boolean isDndEnabled) {
        // Also stores the flag, so mDndModeEnabled always matches the icon that is shown.
        mDndModeEnabled = isDndEnabled;
        MenuItem dndSwitch = getMenuItem(DND_SWITCH_ID);
        dndSwitch.setIcon(isDndEnabled
                ? R.drawable.ic_dnd_switch_enabled
                : R.drawable.ic_dnd_switch_disabled);
    }
}
