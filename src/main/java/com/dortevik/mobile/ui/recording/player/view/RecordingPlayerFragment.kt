/*
 * Shows one call recording in an expandable bottom sheet. It reads the recording from its
 * arguments, hands it to RecordingPlayerViewModel, and hosts a nested navigation graph that opens
 * on the recordings list or, for a single transcribed recording, directly on the transcription.
 * Clicks and CustomPlayer events go to the ViewModel as RecordingPlayerUserAction values. The
 * ViewModel answers with view states, rendered into the header, and with one-off view effects that
 * drive the player, navigation, calls and dialogs. While started, the fragment keeps the screen on
 * and registers the proximity sensor.
 */
package com.dortevik.mobile.ui.recording.player.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogRecordingPlayerBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.recording.player.medialist.view.RecordingsMediaListFragmentDirections
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.CallClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.CloseClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnPlayerCueTriggeredAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnPlayerStateChangedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OpenProfileClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.Dismiss
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.MakeCall
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.SetMedia
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowContactDetails
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowInActiveCallError
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowTranscriptions
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.StartPlayerAt
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewModel
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewState
import com.dortevik.mobile.ui.views.common.CustomPlayer
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import com.squareup.picasso.Picasso
import java.util.Locale

private const val TIME_ZERO = "00:00"
private const val TIME_FORMAT = "%02d:%02d"

/**
 * Formats a millisecond duration as minutes and seconds with Locale.US digits, so 0 gives "00:00"
 * and 125000 gives 2 min 5 s, "02:05". Minutes are not capped, so 6000000 gives "100:00".
 */
@SuppressLint("DefaultLocale")
fun Long.getFormattedTime(): String = if (this == 0L) {
    TIME_ZERO
} else {
    String.format(
        Locale.US,
        TIME_FORMAT,
        (this / 1000) / 60,
        (this / 1000) % 60
    )
}

class RecordingPlayerFragment : BottomSheetDialogFragment() {

    private val viewModel: RecordingPlayerViewModel by viewModels()

    /**
     * Resolved on first use from the child nav host fragment in the inflated layout, so it must
     * not be read before onCreateView has run; initNavigation is its first user.
     */
    private val navController: NavController by lazy {
        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHostFragment.navController
    }

    /**
     * Holds the view binding between onCreateView and onDestroy; the getter below throws
     * NullPointerException if read outside that window.
     */
    private var _binding: FragmentDialogRecordingPlayerBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in onCreate once the recording argument is found, then registered in onStart and
     * unregistered in onStop.
     */
    private lateinit var proximitySensor: ProximitySensor

    companion object {
        const val RECORDING_DATA = "recording_data"
        const val EXTRA_IS_TO_SAVE_PLAYER_PROGRESS = "EXTRA_IS_TO_SAVE_PLAYER_PROGRESS"

        @JvmStatic
        fun newInstance(cdr: RecordingWithContactDomainModel): RecordingPlayerFragment {
            val fragment = RecordingPlayerFragment()

            val bundle = Bundle()
            bundle.putParcelable(RECORDING_DATA, cdr)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceWithOldProgress(cdr: RecordingWithContactDomainModel): RecordingPlayerFragment {
            val fragment = RecordingPlayerFragment()

            val bundle = Bundle()
            bundle.putParcelable(RECORDING_DATA, cdr)
            bundle.putBoolean(EXTRA_IS_TO_SAVE_PLAYER_PROGRESS, true)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and up use the typed getParcelable; older versions use the untyped call and a
        // safe cast, so a value of another type counts as missing.
        arguments?.apply {
            (if (SDK_INT >= TIRAMISU)
                getParcelable(
                    RECORDING_DATA,
                    RecordingWithContactDomainModel::class.java
                ) else
                getParcelable<Parcelable>(RECORDING_DATA) as? RecordingWithContactDomainModel)?.let { data ->
                viewModel.initialize(data)
                proximitySensor = ProximitySensor(requireContext())
                // Returns early, so the error below is reached only when the arguments or the
                // recording are absent.
                return
            }
        }
        error("Cdr data should be passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDialogRecordingPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Tells the ViewModel the sheet has closed, after the dialog's own dismissal has run.
        viewModel.onDismissed()
    }

    /**
     * Order matters: initNavigation needs the bound views and the nav host, and observers start
     * last so that the first state and effects reach a wired-up player and graph.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initNavigation()
        observeViewModel()
    }

    /**
     * Builds the sheet as hideable and not full screen, and opens it fully expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BaseBottomSheetDialog(requireContext(), R.style.BottomSheetTheme).apply {
            setHideable(true)
            setFullscreenDialog(false)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    private fun observeViewModel() {
        viewModel.viewStates().observe(viewLifecycleOwner) {
            val viewState = it
            renderViewState(viewState)
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // Effects arrive untyped; any value that is not a RecordingPlayerViewEffect throws
            // ClassCastException here.
            val viewEffect = it as RecordingPlayerViewEffect
            renderViewEffect(viewEffect)
        }
    }

    private fun initNavigation() {
        arguments?.apply {
            (if (SDK_INT >= TIRAMISU)
                getParcelable(
                    RECORDING_DATA,
                    RecordingWithContactDomainModel::class.java
                ) else
                @Suppress("DEPRECATION") getParcelable<Parcelable>(RECORDING_DATA) as? RecordingWithContactDomainModel)?.let { cdr ->
                val savePlayerProgress = when (arguments) {
                    null -> false
                    else -> arguments?.getBoolean(EXTRA_IS_TO_SAVE_PLAYER_PROGRESS, false) ?: false
                }
                val navGraph = navController.navInflater.inflate(R.navigation.nav_recording_player)
                val startDirection: NavDirections

                // Needs exactly one media item with transcribed set; an empty list or several
                // items take the list branch.
                if (cdr.mediaInfoList.size == 1 && cdr.mediaInfoList.first().transcribed) {
                    // A single transcribed recording opens straight on its transcription
                    navGraph.setStartDestination(R.id.transcription_player)
                    val recordingMediaData = cdr.mediaInfoList.first()
                    startDirection = RecordingsMediaListFragmentDirections.actionToTranscription(
                        recordingMediaData.transcription, recordingMediaData.mediaId
                    )
                } else {
                    // Swaps between the contact header on the list screen and the toolbar on the
                    // transcription screen. The listener is added only in this branch, so a direct
                    // transcription start never toggles them.
                    navController.addOnDestinationChangedListener { _, destination, _ ->
                        when (destination.id) {
                            R.id.main_screen_player -> {
                                binding.header.visibility = View.VISIBLE
                                binding.toolbar.visibility = View.GONE
                            }

                            R.id.transcription_player -> {
                                binding.header.visibility = View.GONE
                                binding.toolbar.visibility = View.VISIBLE
                            }

                            else -> {}
                        }
                    }
                    startDirection =
                        RecordingsMediaListFragmentDirections.actionToShowRecordingsList(
                            cdr, savePlayerProgress
                        )
                }
                // The start destination receives the argument bundle built by the chosen
                // direction; the action itself is never navigated.
                navController.setGraph(navGraph, startDirection.arguments)
                // Lets the toolbar follow the nested graph for its up button and destination
                // titles.
                binding.toolbar.setupWithNavController(navController)
                return
            }
        }
        error("Cdr data should be passed")
    }

    private fun initViews() = binding.apply {
        closeButton.setOnClickListener {
            viewModel.handle(CloseClickedAction)
        }
        callOption.setOnClickListener {
            viewModel.handle(CallClickedAction)
        }
        profileOption.setOnClickListener {
            viewModel.handle(OpenProfileClickedAction)
        }
        player.setPlayPauseListener(object : CustomPlayer.PlayPauseListener {
            // The player asks before it starts playback, and the ViewModel's answer decides
            // whether it may start.
            override fun canStart(): Boolean {
                return viewModel.onPlayPauseClicked()
            }

            override fun stateChanged(state: PlayingState) {
                // Only STARTED counts as active playing; every other state is reported as false.
                viewModel.handle(
                    OnPlayerStateChangedAction(
                        isActivePlaying = state == PlayingState.STARTED
                    )
                )
            }
        })
        // Each cue group the player raises is passed to the ViewModel with its presentation time.
        player.cues.observe(viewLifecycleOwner) { cueGroup ->
            viewModel.handle(
                OnPlayerCueTriggeredAction(
                    startTimeMs = cueGroup.presentationTimeUs
                )
            )
        }
    }

    /**
     * Fills the header and toolbar from the state. Call and profile buttons follow actionsEnabled,
     * and the avatar loads through Picasso with the contact icon as placeholder and a circular
     * crop.
     */
    fun renderViewState(state: RecordingPlayerViewState): FragmentDialogRecordingPlayerBinding {
        binding.apply {
            title.text =
                tryToFormatPhoneNumber(state.contact.getContactName(requireContext()))
            date.text = state.timeStamp
            callOption.isEnabled = state.actionsEnabled
            profileOption.isEnabled = state.actionsEnabled
            Picasso.get()
                .load(state.contact.getAvatarUri())
                .placeholder(state.contact.getContactIconId())
                .transform(CircleTransform())
                .into(contactImage)
            userPresenceIcon.applyPresenceStatusIcon(state.presenceStatus)
            toolbar.title = getString(R.string.RecordingTitle, state.titleNumber)
        }
        return binding
    }

    private fun renderViewEffect(effect: RecordingPlayerViewEffect) {
        when (effect) {
            is SetMedia -> {
                // The VTT text goes with the URL so the player can raise cues; the duration is set
                // separately.
                binding.player.setMediaUrl(effect.mediaUrl, effect.vttString)
                binding.player.setDuration(effect.durationMs)
            }

            is MakeCall -> CallHelper.getInstance().makeCall(activity as AppCompatActivity, effect.number)

            is ShowContactDetails -> startActivity(
                ContactDetailsActivity.newIntent(
                    requireContext(),
                    effect.contact
                )
            )

            // A plain message dialog whose OK button only closes the dialog; the sheet stays open.
            ShowInActiveCallError -> MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.DlgGsmCallInProgressRecord)
                .setPositiveButton(R.string.Ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()

            Dismiss -> dismiss()

            is StartPlayerAt -> binding.player.setProgress(effect.timeMs)

            is ShowTranscriptions -> {
                val directions =
                    RecordingsMediaListFragmentDirections.actionToTranscription(
                        effect.cdrs, effect.mediaId
                    )
                // Pushes the transcription screen onto the nested graph; the destination listener,
                // where registered, then shows the toolbar.
                navController.navigate(directions)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        registerSensor()
        // Rechecked on every start, so a phone-state permission granted while the sheet was
        // stopped reaches the ViewModel on return.
        viewModel.onPhonePermission(isPhonePermissionGranted())
    }

    override fun onStop() {
        super.onStop()
        unregisterSensor()
    }

    private fun isPhonePermissionGranted() = PermissionsChecker.isReadPhoneStatePermissionGranted(
        requireContext()
    )

    /**
     * Paired with unregisterSensor in onStop, so the sensor listens and the screen stays on only
     * while the fragment is started.
     */
    private fun registerSensor() {
        proximitySensor.registerSensor()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun unregisterSensor() {
        proximitySensor.unregisterSensor()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
