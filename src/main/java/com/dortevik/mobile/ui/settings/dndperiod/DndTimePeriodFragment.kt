/*
 * Lets the user choose how long do-not-disturb lasts, either from four preset periods or from a
 * custom interval picked in a bottom sheet. Each tap sends a DndTimePeriod to the fragment-scoped
 * view model. The view model's states are rendered back as the checked row, disabled rows while
 * refreshing, and a subtitle with the end time; its Error effect shows a server error snackbar.
 * The activity-scoped DndViewModel is also observed, and once it reports DND as unchecked the
 * screen pops itself off the back stack.
 */
package com.dortevik.mobile.ui.settings.dndperiod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentTimePeriodDndBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.home.DndViewModel
import com.dortevik.mobile.ui.settings.dndperiod.viewmodel.DndTimePeriod
import com.dortevik.mobile.ui.settings.dndperiod.viewmodel.DndTimePeriodViewEffect
import com.dortevik.mobile.ui.settings.dndperiod.viewmodel.DndTimePeriodViewModel
import com.dortevik.mobile.ui.settings.dndperiod.viewmodel.DndTimePeriodViewState
import com.dortevik.mobile.ui.views.common.CustomDateTimePicker
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

class DndTimePeriodFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentTimePeriodDndBinding? = null
    private val binding get() = _binding!!

    /**
     * Lazy because requireActivity needs an attached fragment, so the dialog is first built inside
     * the click listener.
     */
    private val bottomDialog: BottomSheetDialog by lazy { BottomSheetDialog(requireActivity()) }
    /**
     * Keeps setupBottomDialog from inflating the sheet and adding listeners again on every tap;
     * the dialog and this flag belong to the fragment, not its view.
     */
    private var bottomDialogISInitialize: Boolean = false

    private val viewModel: DndTimePeriodViewModel by viewModels()
    private val dndViewModel: DndViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimePeriodDndBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.customPeriod.setOnClickListener {
            if (!bottomDialogISInitialize) {
                setupBottomDialog()
            }
            bottomDialog.show()
        }

        // Tied to viewLifecycleOwner so no render reaches a binding that onDestroyView has already
        // cleared.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffect(it as DndTimePeriodViewEffect)
        }

        // Leaving through the activity's fragment manager closes this screen when DND is switched
        // off elsewhere.
        dndViewModel.dndStateLiveData.observe(viewLifecycleOwner) {
            if (!it.isChecked) {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        binding.fourHour.setOnClickListener {
            viewModel.dndTimePeriodChanged(DndTimePeriod.FourHours)
        }

        binding.oneHour.setOnClickListener {
            viewModel.dndTimePeriodChanged(DndTimePeriod.OneHour)
        }
        binding.morning.setOnClickListener {
            viewModel.dndTimePeriodChanged(DndTimePeriod.NextMorning)
        }

        binding.turnOff.setOnClickListener {
            viewModel.dndTimePeriodChanged(DndTimePeriod.UntilTurnOff)
        }

        // Pull-to-refresh reloads the stored period, and render later clears the spinner from
        // isRefreshing.
        binding.refresh.setOnRefreshListener {
            viewModel.getDndTimePeriod()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped to release the old view tree.
        _binding = null
    }

    private fun setupBottomDialog() {
        // The sheet content is inflated with a null parent because the dialog supplies its own
        // container.
        val sheetContent = layoutInflater.inflate(R.layout.bottom_dnd_period_dialog, null)

        bottomDialog.setContentView(sheetContent)

        val closeIV = sheetContent.findViewById<ImageView>(R.id.close_image_view)!!
        closeIV.setOnClickListener {
            bottomDialog.dismiss()
        }

        // These lookups throw if the layout lacks the given ids.
        val datePicker = sheetContent.findViewById<CustomDateTimePicker>(R.id.day_picker)!!
        val sendButton = sheetContent.findViewById<MaterialButton>(R.id.save_button)!!

        sendButton.setOnClickListener {
            // Too short an interval: shake the button and reset the picker to the earliest allowed time
            if (datePicker.getInterval() < MIN_INTERVAL_IN_SEC){
                sendButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
                datePicker.setMinPossibleTime()
            } else {
                // The interval shares its unit with MIN_INTERVAL_IN_SEC, so 45 is rejected and the
                // picker is reset, while 60 is accepted and sent as CustomPeriod(60).
                viewModel.dndTimePeriodChanged(DndTimePeriod.CustomPeriod(datePicker.getInterval()))
                bottomDialog.dismiss()
            }
        }

        // Set only after the content and all listeners are wired.
        bottomDialogISInitialize = true
    }

    private fun render(viewState: DndTimePeriodViewState) = with(binding) {
        refresh.isRefreshing = viewState.isRefreshing

        // While a load is pending, all rows are disabled, so no new choice can be made until
        // refreshing ends.
        customPeriod.isEnabled = !viewState.isRefreshing
        fourHour.isEnabled = !viewState.isRefreshing
        oneHour.isEnabled = !viewState.isRefreshing
        morning.isEnabled = !viewState.isRefreshing
        turnOff.isEnabled = !viewState.isRefreshing

        customPeriod.setChecked(viewState.period is DndTimePeriod.CustomPeriod)
        fourHour.setChecked(viewState.period is DndTimePeriod.FourHours)
        oneHour.setChecked(viewState.period is DndTimePeriod.OneHour)
        morning.setChecked(viewState.period is DndTimePeriod.NextMorning)
        turnOff.setChecked(viewState.period is DndTimePeriod.UntilTurnOff)

        // Built once from viewState.time and shown only on the selected row.
        val message = getString(
            R.string.NotificationsPausedAndroid,
            RelativeDateTimeUtils.formatDateTime(
                requireContext(),
                viewState.time,
                RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
            )
        )

        // Subtitles are cleared first so a previously selected row does not keep its old end time.
        // turnOff is only ever set to null, in its own branch.
        customPeriod.setSubTitle(null)
        fourHour.setSubTitle(null)
        oneHour.setSubTitle(null)
        morning.setSubTitle(null)
        when (viewState.period) {
            is DndTimePeriod.CustomPeriod -> { customPeriod.setSubTitle(message) }
            is DndTimePeriod.FourHours -> { fourHour.setSubTitle(message) }
            is DndTimePeriod.NextMorning -> { morning.setSubTitle(message) }
            is DndTimePeriod.OneHour -> { oneHour.setSubTitle(message) }
            is DndTimePeriod.UntilTurnOff -> { turnOff.setSubTitle(null) }
        }
    }

    private fun renderEffect(effect: DndTimePeriodViewEffect) {
        // Only Error has a visible result; any other effect is ignored.
        if (effect == DndTimePeriodViewEffect.Error) {
            showCommonServerErrorSnackbar()
        }
    }

    companion object {
        /**
         * A custom period shorter than 60 seconds is refused by the save button.
         */
        private const val MIN_INTERVAL_IN_SEC = 60L
    }
}
