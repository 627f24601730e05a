/*
 * Shows one thread's scheduled messages in a reversed vertical list, with a scheduled-message
 * composer fragment in the bottom container. It observes two streams from an activity-scoped view
 * model. View states drive the subtitle, the list contents, the refresh spinner and the empty
 * view. One-shot effects show snackbars, a toast or the reschedule dialog, or scroll to position
 * 0. A long-press starts a contextual action mode that can send now, reschedule, copy, show
 * details or delete. While actionMode is non-null, taps toggle selection instead of opening media.
 * The binding exists only between onCreateView and onDestroyView, so nothing that reads binding
 * may run outside that window.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentScheduledThreadMessagesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.messaging.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.MediaViewerActivity
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.messagecomposer.BottomScheduledDialog
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.MessageDetails
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.MessagesAdapter
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.viewmodel.ScheduledThreadMessagesViewModel
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.viewmodel.ScheduledThreadMessagesViewState
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.utilities.SystemUtils
import kotlin.collections.toList

class ScheduledThreadMessagesFragment : BaseFragment() {

    private var _binding: FragmentScheduledThreadMessagesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so it outlives this fragment's view and keeps its state across
     * view recreation.
     */
    private val viewModel: ScheduledThreadMessagesViewModel by activityViewModels()

    private lateinit var snackbar: CustomSnackbar

    private lateinit var messageAdapter: MessagesAdapter

    /**
     * Cached thread name: renderState computes it only while it is null, so it is built once per
     * view. It is also the format argument of the delete dialog text, and it can still be null
     * there if no contacts have arrived yet.
     */
    private var subtitle: String? = null

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; the tap listeners use this
     * to choose between toggling selection and opening media.
     */
    private var actionMode: ActionMode? = null
    /**
     * Captured when the action mode is created so that changeItemState can show or hide these
     * items as the selection count changes.
     */
    private var menuMore: MenuItem? = null
    private var menuCopyMessage: MenuItem? = null

    /**
     * Kept so that a new reschedule request replaces any dialog still showing, and so that
     * onDestroyView can dismiss it.
     */
    private var bottomScheduleDialog : BottomScheduledDialog ? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScheduledThreadMessagesBinding.inflate(inflater, container, false)
        showBackButton()
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.ScheduledMessages))

        // A pull-to-refresh reloads the list; the spinner is stopped later through isRefreshing in
        // the next view state.
        binding.messagesSwiper.setOnRefreshListener { viewModel.getScheduledMessages() }
        // The swipe refresh is enabled only when the list cannot scroll further in direction -1.
        // Otherwise a drag would trigger a reload instead of scrolling the list.
        binding.messagesList.setOnScrollChangeListener { v: View, _, _, _, _ ->
            binding.messagesSwiper.isEnabled = !(v as RecyclerView).canScrollVertically(-1)
        }

        // Must run before the observers are attached, because renderState calls the lateinit
        // messageAdapter.
        setupMessagesList()

        snackbar = CustomSnackbar(binding.root, BaseTransientBottomBar.LENGTH_SHORT)
        // The snackbar is anchored to the composer container so that it appears above the
        // composer.
        snackbar.snackbar.anchorView = binding.root.findViewById(R.id.send_message)

        setupComposer()

        // Observers are tied to viewLifecycleOwner and stop when the view is destroyed, so they
        // never touch a null binding. Each effect is cast to the effect type, and any other object
        // would throw ClassCastException.
        viewModel.viewStates().observe(viewLifecycleOwner, Observer { renderState(it) })
        viewModel.viewEffects().observe(viewLifecycleOwner, Observer { renderEffect(it as ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect) })
    }

    private fun setupComposer() {
        // Recipients come from the fragment arguments; missing arguments or a missing key give an
        // empty list. The composer also receives the whole arguments bundle.
        val recipients = arguments?.getStringArrayList("arg_message_receivers") ?: emptyList()
        val composerFragment: MessageComposerFragment = MessageComposerFragment.newFragment(
            MessageComposeType.MSG_SCHEDULED, recipients.toList(), arguments
        )
        childFragmentManager.beginTransaction().replace(R.id.send_message, composerFragment).commit()
    }

    override fun onDestroyView() {
        // Clears the toolbar subtitle and resets the cache so that the next view recomputes it.
        // The dialog is dismissed before super runs and the binding is released.
        setSubtitle(null)
        subtitle = null
        bottomScheduleDialog?.dismiss()
        bottomScheduleDialog = null
        super.onDestroyView()
        _binding = null
    }

    private fun renderState(viewState: ScheduledThreadMessagesViewState) {
        // Runs only the first time contacts are present, so later states do not rebuild the name.
        if (viewState.sortedContacts != null && subtitle == null) {
            subtitle = MessagingHelperV2.createThreadName(requireContext(), viewState.sortedContacts)
            setSubtitle(subtitle)
        }
        messageAdapter.updateItems(viewState.messages)
        binding.messagesSwiper.isRefreshing = viewState.isRefreshing
        // With zero messages the empty view is VISIBLE and the list is GONE; with one or more
        // messages it is the other way round.
        binding.noContent.visibility = if (viewState.messages.isEmpty()) VISIBLE else GONE
        binding.messagesList.visibility = if (viewState.messages.isEmpty()) GONE else VISIBLE
    }

    private fun renderEffect(viewEffect: ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect) {
        when (viewEffect) {
            ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.SendError -> {
                showErrorSnackbar(
                    getString(R.string.ScheduledMessagesSendError), binding.root.findViewById(R.id.send_message)
                )
            }

            ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.Error -> {
                showCommonServerErrorSnackbar(binding.root.findViewById(R.id.send_message))
            }
            is ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.ShowDialogForUpdateScheduledMsg -> {
                showScheduleDialog(viewEffect.msgId)
            }

            ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.UpdateError ->{
                showErrorSnackbar(
                    getString(R.string.ScheduledMessagesUpdateError), binding.root.findViewById(R.id.send_message)
                )
            }

            ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.UpdateSuccess -> {
                Toast.makeText(requireContext(),R.string.ScheduledMessagesUpdateSuccess,Toast.LENGTH_SHORT).show()
            }

            // After a successful send-now, the list scrolls to adapter position 0.
            ScheduledThreadMessagesViewModel.ScheduledThreadMessagesViewEffect.SendNowSuccess -> {
                scrollListToNewMessage()
            }
        }
    }

    private fun showScheduleDialog(messageId: String) {
        // Any dialog still showing is dismissed before the reference is replaced, so its window is
        // not left orphaned.
        if (bottomScheduleDialog?.isShowing == true) {
            bottomScheduleDialog?.dismiss()
        }

        // The callback captures messageId and forwards the chosen delay to updateDelay for that
        // message.
        bottomScheduleDialog = BottomScheduledDialog(
            requireActivity()
        ) { delay: Long ->
            viewModel.updateDelay(messageId,delay)
        }
        bottomScheduleDialog?.show()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupMessagesList() {
        // reverseLayout is true, so position 0 is drawn at the bottom and the list fills upward
        // from the composer.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        binding.messagesList.setLayoutManager(layoutManager)
        binding.messagesList.setHasFixedSize(true)
        binding.messagesList.isNestedScrollingEnabled = false
        // Touching a non-empty list hides the keyboard. Returning false lets the RecyclerView
        // still handle the scroll or click.
        binding.messagesList.setOnTouchListener { v: View, _: MotionEvent? ->
            val adapter = (v as RecyclerView).adapter
            if (adapter != null && adapter.itemCount > 0) {
                SystemUtils.hideKeyboard(v.getWindowToken(), v.getContext())
            }
            false
        }

        // Load-more requests from the adapter are ignored; the list is reloaded only through
        // getScheduledMessages.
        val onLoadMoreListener = LoadingRecyclerViewAdapter.OnLoadMoreListener {
            // do nothing
        }

        // The three listener lambdas are property initializers, so they are already set when this
        // runs, even though they are declared further down.
        messageAdapter = MessagesAdapter(
            requireContext(),
            onLoadMoreListener,
            binding.messagesList,
            messageListActionListener,
            mediaItemActionListener,
            messageListLongClickListener
        )
        binding.messagesList.setAdapter(messageAdapter)
    }

    /**
     * The action mode is started first, so its callbacks set actionMode, capture the menu items
     * and make the adapter selectable. Only then is the pressed item toggled; otherwise
     * changeItemState would find a non-selectable adapter and finish the mode. Returning true
     * consumes the long-press.
     */
    private val messageListLongClickListener : (messageIndex : Int) -> Boolean = { it ->
        requireActivity().startActionMode(mActionModeCallback)
        messageAdapter.getItem(it)?.let { changeItemState(it) }
        true
    }

    /**
     * Returns true whenever the index maps to an item and false when getItem returns null. The
     * selection is toggled only while an action mode is active.
     */
    private val messageListActionListener : (messageIndex : Int) -> Boolean = {
        messageAdapter.getItem(it)?.let {
            if (actionMode != null) changeItemState(it)
        } != null
    }

    /**
     * During an action mode, a media tap acts like a message tap. Otherwise the media opens only
     * after the read-media permission is granted, and the tap is reported as handled.
     */
    private val mediaItemActionListener : (mediaIndex : Int) -> Boolean = {
        if (actionMode != null) messageListActionListener(it) else {
            checkExternalStoragePermission(object: AbsPermissionChangedListener(requireActivity()) {
                override fun permissionAllowed() {
                    onMediaClicked(it)
                }
            })
            true
        }
    }

    /**
     * Uses only the first media attachment of the full message from the view model. Nothing
     * happens if there is no media, no file URI, or an unsupported mime type.
     */
    private fun onMediaClicked(position: Int) {
        messageAdapter.getItem(position)?.let { messageVO->
            viewModel.getMessage(messageVO).media?.get(0)?.let { media ->
                media.media?.fileUri?.let { fileUri ->
                    if (MultimediaHelper.isIncomimgMimetypeSupported(media.media.mimeType)) {
                        // do nothing in case no full (or thumb for video/draw) media downloaded
                        startMediaViewer(Uri.parse(fileUri), media.media.mimeType, media.id)
                    }
                }
            }
        }
    }

    private fun startMediaViewer(fullMediaUri: Uri?, mimetype: String?, mediaId: String?) {
        // Does nothing if the mime type or media id is null. needToStartNativeApp chooses between
        // an external app, which gets a content URI converted by the messaging manager, and the
        // in-app viewer, which is addressed by media id.
        if (mimetype != null && mediaId != null) {
            if (fullMediaUri != null && viewModel.needToStartNativeApp(mimetype, fullMediaUri.toString())) {
                val im = ServiceManager.getInstance().getManager("messaging_manager") as IMessagingManager
                openNativeViewer(im.getContentUriFromFileUri(fullMediaUri), mimetype)
            } else {
                openCustomViewer(mediaId, MediaItemType.getMediaItemType(mimetype))
            }
        }
    }

    private fun openNativeViewer(fullMediaContentUri: Uri, mimetype: String) {
        val errorStringId = MultimediaHelper.startExternalMediaViewerApp(fullMediaContentUri, mimetype, requireContext())
        // A result of 0 means the external app started; any other value is a string resource id
        // that is shown as an error.
        if (errorStringId != 0) {
            showErrorSnackbar(getString(errorStringId), binding.root.findViewById(R.id.send_message))
        }
    }

    private fun openCustomViewer(mediaId: String, mediaItemType: MediaItemType) {
        val bundle = Bundle().also {
            it.putString("media_id", mediaId)
            // The sender label is the Scheduled Messages title, and the share button is hidden for
            // these items.
            it.putString("media_sender", getString(R.string.ScheduledMessages))
            it.putBoolean("hide_share_button", true)
        }

        val intent = Intent(activity, MediaViewerActivity::class.java)
        intent.putExtra("media_bundle", bundle)
        // The media type is sent as its enum ordinal, so reordering MediaItemType constants
        // changes what the viewer receives. SINGLE_TOP reuses the viewer if it is already on top.
        intent.putExtra("media_item_type", mediaItemType.ordinal)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        requireActivity().startActivity(intent)
    }

    /**
     * The adapter toggles the item first. While the adapter stays selectable, the title shows the
     * selected count and the menu items adapt: for example, one text-only message shows both more
     * and copy, two selected hide both. Otherwise the mode is finished, and onDestroyActionMode
     * turns selection off.
     */
    private fun changeItemState(message: MessageItemVO) {
        messageAdapter.changeItemState(message)

        if (messageAdapter.isSelectable) {
            actionMode?.title = messageAdapter.getSelectedItems().size.toString()

            val singleSelected = (messageAdapter.getSelectedItems().size == 1)
            menuMore?.setVisible(singleSelected)

            menuCopyMessage?.isVisible =
                if (singleSelected) {
                    with(messageAdapter.getSelectedItems()[0]) {
                        // Copy is offered only for one message that has non-empty text and no
                        // media.
                        messageText.isNotEmpty() && mediaData == null
                    }
                } else false
        } else {
            actionMode?.finish()
        }
    }

    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            actionMode = mode

            val inflater = requireActivity().menuInflater

            inflater.inflate(R.menu.menu_schedule_messages, menu)

            menuMore = menu?.findItem(R.id.action_overflow)
            menuCopyMessage = menu?.findItem(R.id.action_copy)

            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            messageAdapter.setSelectable(true)
            // Returns false to report that the menu was not changed here, while re-enabling
            // selection each time the mode is prepared.
            return false
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            var res = false
            when (item?.itemId) {
                R.id.action_send_now -> {
                    viewModel.sendNow(messageAdapter.getSelectedItems()[0])
                    res = true
                }
                R.id.action_reschedule -> {
                    viewModel.showDialogForUpdateScheduledMsg(messageAdapter.getSelectedItems()[0].msgId)
                    res = true
                }
                R.id.action_copy -> {
                    onActionCopySelected()
                    res = true
                }
                R.id.action_details -> {
                    onActionDetailsSelected()
                    res = true
                }
                R.id.action_delete -> {
                    onDeleteSelected()
                    res = true
                }
                else -> {}
            }
            if (res) {
                mode?.finish()
            }

            return res
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Turns selection off and clears actionMode so that taps open media again.
            messageAdapter.setSelectable(false)
            actionMode = null
        }
    }

    private  fun onActionCopySelected() {
        with(messageAdapter.getSelectedItems()[0]) {
            // Guards against empty text, so the clipboard is never given an empty clip.
            if (messageText.isNotEmpty()) {
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.Copy), messageText)
                clipboard.setPrimaryClip(clip)
                snackbar.setText(R.string.NotifyCoppiedToClipboard)
                snackbar.show()
            }
        }
    }

    private fun onActionDetailsSelected() {
        val items = messageAdapter.getSelectedItems()
        // Details are built from the full message fetched from the view model; the dialog has no
        // buttons and no listener.
        MaterialDialogFragment.createDialog(
            getString(R.string.MessageDetails),
            MessageDetails.getDetailsString(
                activity,
                viewModel.getMessage(items[0]),
                true
            ),
            null,
            null,
            null
        )
            .show(childFragmentManager)
    }

    private fun onDeleteSelected() {
        // The count picks the plural forms for the title and body. The selection is copied first,
        // so the confirm callback deletes exactly the messages that were selected when the dialog
        // opened, even after the action mode finishes.
        val selectedSize = messageAdapter.selectedItemsSize
        val selectedMessages = messageAdapter.getSelectedItems().toList()
        MaterialDialogFragment.createDialog(
            resources.getQuantityString(R.plurals.scheduled_delete_messege_title, selectedSize),
            resources.getQuantityString(R.plurals.scheduled_delete_messages, selectedSize, subtitle),
            getString(R.string.Delete),
            getString(R.string.Cancel),
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    viewModel.deleteMessages(selectedMessages)
                    dialog.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        )
            .apply { isCancelable = false }
            .show(childFragmentManager)
    }

    private fun scrollListToNewMessage() {
        // SNAP_TO_END aligns the target item's end with the list's end. With the reversed layout,
        // position 0 is the bottom item.
        val scrollerTop : RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_END
            }
        }

        scrollerTop.targetPosition = 0
        binding.messagesList.layoutManager?.startSmoothScroll(scrollerTop)
    }

    companion object {
        /**
         * Request code handed to the permissions checker together with the listener.
         */
        private const val PERMISSION_REQUEST_CODE = 1001
    }

    private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
        // permissionAllowed runs immediately only when the permission is already granted;
        // otherwise the listener is left with the checker. The cast throws if the host activity is
        // not a BaseActivity.
        if ((activity as BaseActivity).permissionsChecker.checkSelfPermission(PermissionsChecker.getReadMediaPermissions(), PERMISSION_REQUEST_CODE, listener) == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAllowed()
        }
    }
}
