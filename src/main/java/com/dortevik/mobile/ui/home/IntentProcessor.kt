/*
 * Turns an incoming intent, together with any pending share stored in user preferences, into the
 * NavDestination Home should open, or null for none. process sends inactive users to FINISH, then
 * lets a complete pending share replace the intent's action and extras, and dispatches on the
 * action to helper methods. Those helpers can also act on their own: they cancel notifications,
 * hand ids to the messaging and chat processors, raise view model events or rebroadcast an active
 * call. When no action matches, the keypad preference decides between KEYPAD and null.
 */
package com.dortevik.mobile.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dortevik.android.asl.sip.StateBroadcastHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.home.NavScreenType.CHATS
import com.dortevik.mobile.ui.home.NavScreenType.FAXES
import com.dortevik.mobile.ui.home.NavScreenType.FINISH
import com.dortevik.mobile.ui.home.NavScreenType.HOME
import com.dortevik.mobile.ui.home.NavScreenType.KEYPAD
import com.dortevik.mobile.ui.home.NavScreenType.MESSAGES
import com.dortevik.mobile.ui.home.NavScreenType.MORE
import com.dortevik.mobile.ui.home.NavScreenType.MORE_ROOT_SCREEN
import com.dortevik.mobile.ui.home.NavScreenType.VOICEMAIL
import com.dortevik.mobile.ui.home.intentProcessor.ChatIntentProcessor
import com.dortevik.mobile.ui.home.intentProcessor.MessagingIntentProcessor
import com.dortevik.mobile.ui.settings.MoreFragmentV2
import com.dortevik.mobile.v2.recent.view.RecentFragment

class IntentProcessor {

    fun process(
        context: Context,
        intent: Intent,
        viewModel: HomeViewModel
    ): NavDestination? {

        // Checked first, so an inactive user's sharing preferences are never read.
        if (!viewModel.isUserActive()) {

            return NavDestination(FINISH)
        }

        var action = intent.action

        ASLog.d("HomeActivity: processIntent: action $action")

        var extras = intent.extras

        val sharingAction = viewModel.getSharingAction()

        val sharingUris = viewModel.getSharingUris()

        // A share applies only when both the action and the URIs are non-empty; otherwise the
        // intent's own action and extras are used.
        if (!sharingAction.isNullOrEmpty() && !sharingUris.isNullOrEmpty()) {

            // A share to a disabled feature raises the unavailable dialog and clears the action,
            // so processing falls through to the keypad check at the end.
            if ((!viewModel.isFaxSendEnabled() && sharingAction == SHARE_TO_FAX_ACTION)
                || (!viewModel.isChatEnabled() && sharingAction == SHARE_TO_CHAT_ACTION)
                || (!viewModel.isMessagingEnabled() && sharingAction == SHARE_TO_MESSAGING_ACTION)
            ) {

                viewModel.needShowFeatureUnavailableDialog()

                action = null

            } else {

                val uris = sharingUris.map { Uri.parse(it) }

                // Replaces the intent's extras rather than merging with them: the new bundle holds
                // only the parsed URIs under CONTENT_URI.
                extras = Bundle().apply { putParcelableArrayList(CONTENT_URI, uris.toCollection(ArrayList())) }

                ASLog.d("HomeActivity: processIntent: uris $uris")

                action = sharingAction
            }
        }

        // A null or unmatched action falls through to the keypad check below.
        when (action) {
            VIEW_KEYPAD_ACTIONS -> return NavDestination(KEYPAD)
            VIEW_VOICEMAILS_ACTION -> {
                return processVoicemailAction(context, extras)
            }
            VIEW_MESSAGING_ACTION -> {
                return processMessagingAction(extras)
            }
            VIEW_CALL_LOGS_ACTION -> {

                return NavDestination(
                    HOME,
                    RecentFragment.createMissedCallsBundle()
                )
            }
            SHARE_TO_MESSAGING_ACTION -> {
                return processMessagingAction(extras)
            }
            VIEW_ACTIVE_CALL -> {
                return processActiveCallAction(viewModel, context)
            }
            VIEW_MORE_TAB_ACTION -> return NavDestination(MORE_ROOT_SCREEN, extras)

            "com.dortevik.office2.VIEW_INBOUND_FAX_ACTION", SHARE_TO_FAX_ACTION -> {
                return processFaxAction(extras)
            }
            VIEW_CHAT_ACTION,
            SHARE_TO_CHAT_ACTION -> {
                return processChatAction(extras)
            }
            NEED_SHOW_CALL_PERMISSION_EXPLANATION -> {
                return processNeedCallPermissionsExplanation(viewModel)
            }
            VIEW_MSG_PREFS_ACTION -> {
                return NavDestination(MORE, MoreFragmentV2.createNeedToShowBundle())
            }
        }

        // Returns KEYPAD only when the keypad preference is set; otherwise there is no
        // destination.
        return if (viewModel.isKeypadPreferenceSet()) {
            NavDestination(KEYPAD)
        } else {
            null
        }
    }

    /**
     * A missing bundle and a missing key both yield an empty id.
     */
    private fun getVmBoxId(bundle: Bundle?): String {

        if (bundle == null) {

            return ""
        }

        return bundle.getString("vm_box_id", "")
    }

    private fun processVoicemailAction(
        context: Context,
        bundle: Bundle?
    ): NavDestination {

        val vmBoxId = getVmBoxId(bundle)

        // Cancels the unread-voicemail notification for that box before returning the voicemail
        // destination.
        NotificationsController.cancelUnreadVoicemailsNotification(context, vmBoxId)

        return NavDestination(
            VOICEMAIL,
            RecentFragment.createVoicemailBundle(vmBoxId)
        )
    }

    /**
     * Raises the explanation event and returns null, so no navigation follows.
     */
    private fun processNeedCallPermissionsExplanation(viewModel: HomeViewModel): NavDestination? {

        viewModel.needCallPermissionsExplanation()

        return null
    }

    /**
     * Always opens MESSAGES with the original bundle. First, the box id and the contact list, each
     * null when absent, are passed to MessagingIntentProcessor.
     */
    private fun processMessagingAction(bundle: Bundle?): NavDestination {

        val notificationRemoteBoxId =
            bundle?.getString("notification_box_id")

        val contactsWithNumbers =
            bundle?.getStringArray("contacts_with_numbers")?.toList()

        MessagingIntentProcessor().checkAndProcessIntentAction(
            notificationRemoteBoxId,
            contactsWithNumbers
        )

        return NavDestination(
            MESSAGES,
            bundle
        )
    }

    /**
     * Opens CHATS only when the chat processor reports that it handled the channel id, or when the
     * bundle carries shared URIs. The original bundle is nested under bundle_arg next to the
     * ChatsFragment tag; otherwise the method returns null.
     */
    private fun processChatAction(bundle: Bundle?): NavDestination? {

        val channelId = bundle?.getString("channel_id")

        val processedWithId = ChatIntentProcessor().checkAndProcessIntentAction(channelId)

        val needShowChatsTab =
            processedWithId || (bundle != null && bundle.containsKey(CONTENT_URI))

        val createBundle = Bundle().apply {

            putString("fragment_tag", "ChatsFragment")

            putBundle("bundle_arg", bundle)
        }

        return if (needShowChatsTab) {

            NavDestination(
                CHATS,
                createBundle
            )

        } else {

            null
        }
    }

    /**
     * Unlike the chat path, this copies the incoming extras flat into the new bundle beside the
     * fragment tag, and it always returns FAXES.
     */
    private fun processFaxAction(action: Bundle?): NavDestination {

        val createBundle = Bundle().apply {

            putString("fragment_tag", "FaxesFragment")

            // The faxes screens read the fax id and the shared files from their own arguments.
            action?.let { putAll(it) }
        }

        return NavDestination(
            FAXES,
            createBundle
        )
    }

    /**
     * With an active call, it rebroadcasts call-started and returns null. Without one, it opens
     * the missed-calls view of HOME, the same destination as VIEW_CALL_LOGS_ACTION.
     */
    private fun processActiveCallAction(
        viewModel: HomeViewModel,
        context: Context
    ): NavDestination? {

        val activeCall = viewModel.getActiveCall()

        return if (activeCall != null) {

            StateBroadcastHelper.broadcastCallStartedIntent(context, activeCall, true)

            null

        } else {

            NavDestination(
                HOME,
                RecentFragment.createMissedCallsBundle()
            )
        }
    }
}
