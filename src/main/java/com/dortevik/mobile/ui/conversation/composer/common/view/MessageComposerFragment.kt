/*
 * Builds the message composer screen (text field, send and schedule buttons, attachment strip) and
 * hands every user action to a BaseComposerViewModel chosen through
 * MessageComposerViewModelFactory by the compose type stored in the arguments. Data flows one way:
 * typing, picks, captures and clicks go into the view model, which answers with view states drawn
 * by renderViewState and one-shot effects handled by renderViewEffect. onCreateView reads view
 * model flags, so it relies on onCreate having created the view model first, as the fragment
 * lifecycle ensures. Media results return through the photo picker launcher, the templates
 * launcher or onActivityResult request codes, and media actions pass a storage-permission check
 * first.
 */
package com.dortevik.mobile.ui.conversation.composer.common.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.BottomSheetAttachMediaBinding
import com.dortevik.mobile.databinding.FragmentComposerMessageBinding
import com.dortevik.mobile.ui.AbsActivity
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.ComposerMediaState
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposerViewModelFactory
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.PendingMessageViewState
import com.dortevik.mobile.ui.conversation.composer.messaging.view.BottomScheduledDialog
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaHelper
import com.dortevik.mobile.ui.conversation.multimedia.common.toDescription
import com.dortevik.mobile.ui.conversation.multimedia.messaging.MediaViewerActivity
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.v2.messagingtemplates.activity.MessagingTemplatesActivity
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam

/**
 * Argument key for the compose type name; private, so updateBundle is the only writer and onCreate
 * the only reader.
 */
private const val MESSAGE_COMPOSE_TYPE = "arg_message_compose_type"

/**
 * Open so newFragment can return NewConversationComposerFragment, and so subclasses can override
 * the send hooks, enableSending and onSendBtnClicked.
 */
open class MessageComposerFragment : BaseFragment() {
    protected lateinit var composerViewModel: BaseComposerViewModel
    private lateinit var attachmentAdapter: AttachmentAdapter

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws, which is why observers are tied to viewLifecycleOwner.
     */
    private var _binding: FragmentComposerMessageBinding? = null
    protected val binding: FragmentComposerMessageBinding get() = _binding!!

    /**
     * Set in onCreate from the arguments and read in onViewCreated to pick the send icon.
     */
    private lateinit var composerType: MessageComposeType

    /**
     * Both dialogs are created in the setup methods called from onViewCreated; showing either
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomAttachDialog: BottomSheetDialog
    private lateinit var bottomScheduleDialog: BottomScheduledDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposerMessageBinding.inflate(inflater, container, false)

        // These visibilities come from view model flags at inflation; renderViewState later
        // replaces attachment and addAttachment visibility but never touches useTemplate,
        // scheduleBtn or sendBtn.
        binding.useTemplate.visibility = when (composerViewModel.isMessagesTemplatesEnabled()) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        binding.scheduleBtn.visibility = when (composerViewModel.isScheduledSendingAvailable) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        binding.sendBtn.visibility = when (composerViewModel.isSendingAvailable) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        binding.attachment.visibility = when (composerViewModel.areAttachmentsAvailable()) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        binding.addAttachment.visibility = when (composerViewModel.areAttachmentsAvailable()) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // attachmentListener is a property initialised at construction, so it already exists when
        // the adapter is built here.
        attachmentAdapter = AttachmentAdapter(requireContext(), attachmentListener)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing receivers become an empty list, which still reaches setupReceivers.
        val numbers = arguments?.getStringArrayList(MESSAGE_RECEIVERS) ?: emptyList()

        // Without a stored type the composer falls back to MSG_DEFAULT; valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        val typeName = arguments?.getString(MESSAGE_COMPOSE_TYPE) ?: MessageComposeType.MSG_DEFAULT.toString()
        composerType = MessageComposeType.valueOf(typeName)
        val factory = MessageComposerViewModelFactory(composerType)
        // The provider is scoped to this fragment, so the factory is used only on first creation
        // and the same view model survives configuration changes.
        composerViewModel = ViewModelProvider(this, factory)[BaseComposerViewModel::class.java]
        composerViewModel.setupReceivers(numbers)

        // Null when the argument is absent, so the block below runs only for a non-empty array.
        val medias = arguments?.getParcelableArray(MEDIA_URIS) as? Array<Uri>
        if (!medias.isNullOrEmpty()) {
            //first, we have to cleanup the media uris not to add them again if the fragment will be recreated
            arguments?.putParcelableArray(MEDIA_URIS, null)
            // permissionAllowed may run right away when access is already granted, or later
            // through the listener once the user answers.
            checkExternalStoragePermission(object: AbsPermissionChangedListener(requireActivity()) {
                override fun permissionAllowed() {
                    for (uri in medias) {
                        composerViewModel.mediaFileSelected(uri, true)
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon depends only on composerType, see getSendButtonDrawable.
        binding.sendBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), getSendButtonDrawable(composerType)))
        binding.attachment.adapter = attachmentAdapter
        binding.useTemplate.setOnClickListener {
            startMessagingTemplatesActivityResult.launch(Intent(requireActivity(), MessagingTemplatesActivity::class.java))
        }

        // With saving enabled the EditText restores its own text after recreation, and the watcher
        // below forwards that restored text to the view model.
        binding.composeMessageText.isSaveEnabled = true
        binding.composeMessageText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The full text goes to the view model on every change; renderViewState compares
            // before calling setText so this watcher does not loop back on its own update.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                composerViewModel.messageTextChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.sendBtn.setOnClickListener { onSendBtnClicked() }

        setupBottomAttachDialog()
        setupBottomScheduledDialog()

        // Every effect is cast to ComposerViewEffect; an effect of any other type would throw
        // ClassCastException here.
        composerViewModel.viewEffects().observe(viewLifecycleOwner) { effect ->
            renderViewEffect(effect as BaseComposerViewModel.ComposerViewEffect)
        }
        composerViewModel.viewStates().observe(viewLifecycleOwner) { viewState ->
            renderViewState(viewState)
        }

        // The focus flag defaults to false; the view model may answer with a RequestFocus effect
        // handled in renderViewEffect.
        composerViewModel.checkFocusBehaviour(arguments?.getBoolean("extra_request_msg_focus", false) ?: false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
    }

    /**
     * The when has no else, so a new MessageComposeType constant will not compile until it is
     * given an icon here.
     */
    private fun getSendButtonDrawable(composerType: MessageComposeType): Int {
        return when (composerType) {
            MessageComposeType.MSG_DEFAULT,
            MessageComposeType.MSG_SCHEDULED,
            MessageComposeType.MSG_NEW_CONVERSATION,
            MessageComposeType.MSG_BULK -> R.drawable.selector_send_msg_btn
            MessageComposeType.CHAT -> R.drawable.selector_send_chat_btn
        }
    }

    /**
     * Handles results of capture intents started with ordinal request codes; results other than
     * RESULT_OK are ignored, and if read-media permission is denied by now the result is dropped
     * and an explanation dialog is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (PermissionsChecker.checkSelfPermission(requireContext(), PermissionsChecker.getReadMediaPermissions())
                == PackageManager.PERMISSION_DENIED) {
                showStoragePermissionNeedExplanationDialog()
            } else {
                // fromValue maps the integer back to ComposerRequestCodes, matching the ordinal
                // produced by getRequestCodeForNewMediaIntent.
                when (ComposerRequestCodes.fromValue(requestCode)) {
                    ComposerRequestCodes.REQUEST_GET_FROM_GALLERY -> {
                        // The GetMultipleContents parser reads both single and multi-item results,
                        // so each returned URI is passed to the view model in order.
                        val uris = ActivityResultContracts.GetMultipleContents().parseResult(resultCode, data)
                        for(uri in uris) {
                            composerViewModel.mediaFileSelected(uri)
                        }
                    }
                    // Capture apps write into the EXTRA_OUTPUT URI chosen by the view model, so no
                    // data is read from the intent; the view model is only told the capture
                    // finished.
                    ComposerRequestCodes.REQUEST_IMAGE_CAPTURE,
                    ComposerRequestCodes.REQUEST_VIDEO_CAPTURE -> composerViewModel.mediaFileCaptured()
                    else -> {}
                }
            }
        }
    }

    private fun renderViewState(viewState: PendingMessageViewState) {
        // Only differing text is written, which keeps the cursor in place and stops setText from
        // firing the watcher for text the view model already has.
        if (viewState.text != binding.composeMessageText.text.toString()) {
            binding.composeMessageText.setText(viewState.text)
        }

        attachmentAdapter.setItems(viewState.attachments)
        // The strip is shown only while attachments exist, overriding the visibility set in
        // onCreateView.
        binding.attachment.visibility = when (viewState.attachments.isEmpty()) {
            false -> View.VISIBLE
            else -> View.GONE
        }

        binding.messageUsageWarning.visibility = when (viewState.storageLimitExceeded) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // While sending, input controls are disabled and the progress indicator shown so the
        // pending message cannot change mid-send.
        binding.addAttachment.visibility = if (viewState.isAttachMediaAvailable) View.VISIBLE else View.GONE
        binding.addAttachment.isEnabled = !viewState.isSending
        binding.composeMessageText.isEnabled = !viewState.isSending
        binding.useTemplate.isEnabled = !viewState.isSending
        binding.attachment.isEnabled = !viewState.isSending

        binding.progress.visibility = if (viewState.isSending) View.VISIBLE else View.GONE

        // Send readiness: text only, not sending, receivers present and text "hi" gives true,
        // empty text gives false; with attachments and media available every attachment must be
        // UPLOADED, so one still uploading gives false; attachments while media is unavailable
        // always give false.
        var isSendReady = !viewState.isSending && viewState.hasReceivers
        if (viewState.attachments.isEmpty()) {
            isSendReady = isSendReady && viewState.text.isNotEmpty()
        } else if (viewState.isAttachMediaAvailable) {
            isSendReady = isSendReady && viewState.attachments.none { it.mediaState != ComposerMediaState.UPLOADED }
        } else {
            isSendReady = false
        }
        enableSending(isSendReady)
    }

    /**
     * Posts a fragment result under SEND_RESULT_KEY so a parent listening for that key learns the
     * send succeeded.
     */
    open fun onSuccessfulMessageSent() {
        setFragmentResult(SEND_RESULT_KEY, bundleOf(SENDING_WAS_SUCCESS to true))
    }

    /**
     * Same result key as a normal send, told apart by the SCHEDULE_SENDING_WAS_SUCCESS flag.
     */
    open fun onSuccessfulScheduledMessageSent() {
        setFragmentResult(SEND_RESULT_KEY, bundleOf(SCHEDULE_SENDING_WAS_SUCCESS to true))
    }

    private fun renderViewEffect(effect: BaseComposerViewModel.ComposerViewEffect) {
        when (effect) {
            BaseComposerViewModel.ComposerViewEffect.SentSuccess -> onSuccessfulMessageSent()
            BaseComposerViewModel.ComposerViewEffect.ScheduledMessageSendSuccess -> {
                Toast.makeText(requireContext(), R.string.ScheduledMessagesSendSuccess, Toast.LENGTH_SHORT).show()
                onSuccessfulScheduledMessageSent()
            }
            BaseComposerViewModel.ComposerViewEffect.ScheduledMessageSendFailed -> {
                val errMsg = getString(R.string.ScheduledMessagesSendError)
                showErrorSnackbar(errMsg, binding.root)
            }
            // Failed sends re-enable both buttons so the user can retry; the next view state may
            // still change this.
            BaseComposerViewModel.ComposerViewEffect.SentFail -> enableSending(true)
            BaseComposerViewModel.ComposerViewEffect.SendBulkFailed -> {
                Toast.makeText(requireContext(), R.string.FailedToSendOneToMany, Toast.LENGTH_SHORT).show()
                enableSending(true)
            }
            is BaseComposerViewModel.ComposerViewEffect.ShowMediaError -> showMediaError(effect.error)
            BaseComposerViewModel.ComposerViewEffect.RequestFocus -> {
                binding.composeMessageText.requestFocus()
                com.dortevik.mobile.utilities.SystemUtils.showKeyboard(binding.composeMessageText, context)
            }
            BaseComposerViewModel.ComposerViewEffect.ShowAttachMediaIsUnavailableError -> {
                val errMsg = getString(R.string.FeatureUnavailableMsg)
                showErrorSnackbar(errMsg, binding.root)
            }
            is BaseComposerViewModel.ComposerViewEffect.StartNativeApp -> openNativeViewer(effect.uri, effect.mimetype)
            is BaseComposerViewModel.ComposerViewEffect.StartMessagingViewer -> openMessagingViewer(effect.mediaId, effect.mediaItemType, effect.hideSharing)

            is BaseComposerViewModel.ComposerViewEffect.OpenMediaCaptureApp ->
                openCaptureApp(effect.uri, effect.mediaItemType)
            is BaseComposerViewModel.ComposerViewEffect.ScanGallery ->
                startGalleryScanning(effect.mediaFolder)
            is BaseComposerViewModel.ComposerViewEffect.CalleeNotAllowed -> {
                // The plural form is chosen from effect.count, the number reported by the view
                // model.
                val quantity = resources.getQuantityString(R.plurals.failed_to_send_message, effect.count)
                showErrorSnackbar(quantity, binding.root)
            }
            BaseComposerViewModel.ComposerViewEffect.InvalidNumbers -> {
                val errMsg = getString(R.string.InvalidDestinationNumberMsg)
                showErrorSnackbar(errMsg, binding.root)
            }
            else -> {
            }
        }
    }

    /**
     * The isShowing guard stops a second show call on an already visible sheet.
     */
    internal fun showAttachBottomSheetDialog() {
        if (!bottomAttachDialog.isShowing) {
            bottomAttachDialog.show()
        }
    }

    private fun dismissAttachBottomSheetDialog() {
        if (bottomAttachDialog.isShowing) {
            bottomAttachDialog.dismiss()
        }
    }

    /**
     * Schedule and send are always enabled together, so a message that cannot be sent cannot be
     * scheduled either.
     */
    protected open fun enableSending(enabled: Boolean) {
        binding.sendBtn.isEnabled = enabled
        binding.scheduleBtn.isEnabled = enabled
    }

    /**
     * Adapter callbacks only forward the media id (and any error) to the view model, which decides
     * what to open or cancel through later effects.
     */
    private val attachmentListener = object: AttachmentListener {
        override fun onOpenAttachmentMedia(mediaId: String, error: MediaError?) {
            composerViewModel.attachmentMediaClicked(mediaId, error)
        }

        override fun onCancelAttachmentMedia(mediaId: String) {
            composerViewModel.mediaCancelled(mediaId)
        }
    }

    private fun openCaptureApp(uri: Uri, mediaType: MediaItemType) {
        // The read-URI grant and EXTRA_OUTPUT hand the capture app the URI the view model chose
        // for the new file.
        val captureIntent = Intent(getActionForNewMediaIntent(mediaType)).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        // When the helper reports that no activity could be started, a photo or video specific
        // toast is shown.
        if (!com.dortevik.android.asl.utils.SystemUtils.startExternalActivityForResult(this, captureIntent, getRequestCodeForNewMediaIntent(mediaType))) {
            val errTextRes = getErrorTextForNewMediaIntent(mediaType)
            Toast.makeText(requireActivity(), errTextRes, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getActionForNewMediaIntent(mediaType: MediaItemType) =
        if (mediaType == MediaItemType.MEDIA_TYPE_IMAGE) {
            MediaStore.ACTION_IMAGE_CAPTURE
        } else {
            MediaStore.ACTION_VIDEO_CAPTURE
        }

    /**
     * The enum ordinal is used as the request code, so reordering ComposerRequestCodes changes
     * these numbers and must stay in step with fromValue.
     */
    private fun getRequestCodeForNewMediaIntent(mediaType: MediaItemType) =
        if (mediaType == MediaItemType.MEDIA_TYPE_IMAGE) {
            ComposerRequestCodes.REQUEST_IMAGE_CAPTURE
        } else {
            ComposerRequestCodes.REQUEST_VIDEO_CAPTURE
        }.ordinal

    private fun getErrorTextForNewMediaIntent(mediaType: MediaItemType) =
        if (mediaType == MediaItemType.MEDIA_TYPE_IMAGE) {
            R.string.ErrorNoAppsToTakePhotoMessage
        } else {
            R.string.ErrorNoAppsToTakeVideoMessage
        }

    private fun startGalleryScanning(folder: String) {
        // Asks the media scanner to index the folder, with no MIME types and no completion
        // callback.
        MediaScannerConnection.scanFile(activity, arrayOf(folder), null, null)
    }

    private fun openNativeViewer(fullMediaContentUri: Uri, mimetype: String) {
        // The helper returns a string resource id, where 0 means the viewer started and any other
        // value is the message to show.
        val errorResId = MultimediaHelper.startExternalMediaViewerApp(fullMediaContentUri, mimetype, requireContext())
        if (errorResId != 0) {
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registered as a property initialiser, so registration happens during construction as the
     * Activity Result API requires.
     */
    private val startMessagingTemplatesActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { intent ->
                val template = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("template_extra", TemplateParam::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>("template_extra") as? TemplateParam
                }

                template?.let {
                    // setText fires the text watcher, so the view model receives the template body
                    // as if it were typed.
                    binding.composeMessageText.setText(it.body)
                }
            }
        }
    }

    /**
     * Picks up to MAX_PICKED_MEDIA_COUNT images or videos
     */
    private val pickMultiplePhotos = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MAX_PICKED_MEDIA_COUNT)
    ) { uris ->
        uris.forEach { composerViewModel.mediaFileSelected(it) }
    }

    /**
     * hideSharing is inverted, so the viewer gets true for sharing allowed.
     */
    private fun openMessagingViewer(mediaId: String, mediaItemType: MediaItemType, hideSharing: Boolean) {
        startActivity(MediaViewerActivity.newIntent(
            requireContext(),
            mediaId,
            getString(R.string.Attachment),
            !hideSharing,
            mediaItemType
        ))
    }

    private fun showMediaError(error: MediaError) {
        showErrorSnackbar(error.toDescription(requireContext()), binding.root)
    }

    // region Bottom Attach Media dialog
    private fun setupBottomAttachDialog() {
        // The sheet is bound to the host activity and filled once here; its buttons close it after
        // acting.
        bottomAttachDialog = BottomSheetDialog(requireActivity())
        val attachBottomSheetBinding = BottomSheetAttachMediaBinding.inflate(layoutInflater, binding.root, false)
        attachBottomSheetBinding.addFromGallery.setOnClickListener {
            // The system picker allows both images and videos, capped at MAX_PICKED_MEDIA_COUNT by
            // the launcher contract.
            pickMultiplePhotos.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
            )
            dismissAttachBottomSheetDialog()
        }
        attachBottomSheetBinding.takePhoto.setOnClickListener {
            composerViewModel.takePhotoClicked()
            dismissAttachBottomSheetDialog()
        }
        attachBottomSheetBinding.takeVideo.setOnClickListener {
            composerViewModel.takeVideoClicked()
            dismissAttachBottomSheetDialog()
        }
        bottomAttachDialog.setContentView(attachBottomSheetBinding.root)

        // The attach sheet opens only once read-media permission is granted.
        binding.addAttachment.setOnClickListener {
            checkExternalStoragePermission(object: AbsPermissionChangedListener(requireActivity()) {
                override fun permissionAllowed() {
                    showAttachBottomSheetDialog()
                }
            })
        }
    }
    // endregion

    // region Bottom Scheduled Message
    private fun setupBottomScheduledDialog() {
        // The chosen time in milliseconds goes straight to messageScheduled; the outcome arrives
        // as a scheduled send effect.
        bottomScheduleDialog = BottomScheduledDialog(requireActivity()) { timeInMillis ->
            composerViewModel.messageScheduled(timeInMillis)
        }
        binding.scheduleBtn.setOnClickListener {
            showBottomScheduleDialog()
        }
    }

    private fun showBottomScheduleDialog() {
        // The attach sheet is closed first so the two sheets are never shown together.
        if (bottomAttachDialog.isShowing) {
            bottomAttachDialog.dismiss()
        }
        if (!bottomScheduleDialog.isShowing) {
            bottomScheduleDialog.show()
        }
    }
    // endregion

    private fun showStoragePermissionNeedExplanationDialog() {
        val absActivity = activity
        // Only an AbsActivity host can show the explanation; with any other host nothing appears.
        if (absActivity is AbsActivity) {
            absActivity.showPermissionNeedExplanationDialog(
                getStringWithAppName(
                    R.string.PermissionsExternalStorageExplain
                )
            )
        }
    }

    private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
        // The host activity is cast to BaseActivity, so this throws ClassCastException under any
        // other host.
        val activity = this.activity as BaseActivity
        val hasPermission = activity.permissionsChecker.checkSelfPermission(
            PermissionsChecker.getReadMediaPermissions(),
            ComposerRequestCodes.PERMISSION_REQUEST_CODE.ordinal,
            listener
        )
        // Only a granted result runs the listener here; otherwise the listener was handed to the
        // permissions checker, which calls it if the user later allows access.
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAllowed()
        }
    }

    /**
     * Open so subclasses can run extra steps before or instead of composing the message.
     */
    open fun onSendBtnClicked() {
        composerViewModel.messageComposed()
    }

    companion object {
        const val MESSAGE_RECEIVERS = "arg_message_receivers"
        const val MEDIA_URIS = "media"
        const val SEND_RESULT_KEY = "send_result_key"
        const val SENDING_WAS_SUCCESS = "sending_was_success"
        const val SCHEDULE_SENDING_WAS_SUCCESS = "scheduled_sending_was_success"
        const val MAX_PICKED_MEDIA_COUNT = 10

        /**
         * Reuses the caller's bundle when given, overwriting only the receivers and type keys and
         * keeping other extras such as media URIs or the focus flag.
         */
        private fun updateBundle(
            composerType: MessageComposeType,
            numbers: List<String>,
            args: Bundle? = null
        ): Bundle {
            return (args ?: Bundle()).apply {
                putStringArrayList(MESSAGE_RECEIVERS, ArrayList(numbers))
                putString(MESSAGE_COMPOSE_TYPE, composerType.toString())
            }
        }

        fun newFragment(
            composerType: MessageComposeType,
            numbers: List<String>,
            args: Bundle? = null
        ): MessageComposerFragment =
            when (composerType) {
                // New-conversation and bulk messages use the NewConversationComposerFragment
                // subclass; every other type uses this class.
                MessageComposeType.MSG_NEW_CONVERSATION,
                MessageComposeType.MSG_BULK -> NewConversationComposerFragment()
                MessageComposeType.MSG_DEFAULT,
                MessageComposeType.MSG_SCHEDULED,
                MessageComposeType.CHAT -> MessageComposerFragment()
            }
            .apply {
                    // Arguments are set right after construction, before the fragment is attached,
                    // so onCreate can read them.
                    arguments = updateBundle(composerType, numbers, args)
                }
    }
}
