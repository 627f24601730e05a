/*
 * Shows the call recordings list and its date-range filter, sending user input to
 * RecordingViewModel: pull-to-refresh, search text, a picked range, a tapped item and the clear
 * button. The view model's LiveData streams drive the list, the spinners, the empty and no-result
 * views, the date bar, the error snackbars and the player sheet. One range picker and its
 * validator live as long as the fragment, while the binding exists only between onCreateView and
 * onDestroyView. A picker restored after recreation is found by tag and takes the place of the
 * fragment's own.
 */
package com.dortevik.mobile.ui.recording.recordinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.util.Pair
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.UnixTimeUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallRecordingBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.custommaterial.datepicker.CalendarConstraints
import com.dortevik.mobile.ui.custommaterial.datepicker.CompositeDateValidator
import com.dortevik.mobile.ui.custommaterial.datepicker.DateValidatorPointBackward
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialDatePicker
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.dortevik.mobile.ui.custommaterial.datepicker.RangeDateValidator
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.theme.getAppColors
import com.dortevik.mobile.utilities.ScreenUtils
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.utilities.getMaxTimeOfToday
import com.dortevik.mobile.utilities.monthsAgo

class RecordingsFragment : BaseFragment() {

    /**
     * Throws if read outside the view lifecycle; every observer below uses viewLifecycleOwner, so
     * none of them runs after onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!
    private val viewModel: RecordingViewModel by viewModels()

    private var _binding: FragmentCallRecordingBinding? = null
    private lateinit var adapter: RecordingsAdapter

    /**
     * Built with RANGE_LIMIT_DAYS (31), and linked to whichever picker is current in onCreateView
     * and again for a restored picker in onViewCreated.
     */
    private val dateValidator = RangeDateValidator(RANGE_LIMIT_DAYS)
    /**
     * Joined with allOf below, so a day is offered only when both this range validator and the
     * backward-from-now validator accept it.
     */
    private val validators = arrayListOf<CalendarConstraints.DateValidator>(dateValidator, DateValidatorPointBackward.now())
    /**
     * The calendar spans from MONTH_NUM (3) months back to the last moment of today, both computed
     * when the fragment is constructed.
     */
    private val calendarConstraints =
        CalendarConstraints.Builder()
            .setValidator(CompositeDateValidator.allOf(validators))
            .setStart(UnixTimeUtils.monthsAgo(MONTH_NUM))
            .setEnd(UnixTimeUtils.getMaxTimeOfToday())
            .build()
    /**
     * Declared before dateRangePicker, which adds it while being built.
     */
    private val onDateRangePicked = MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
        // The pair holds the chosen start and end as Long values, passed to the view model in that
        // order.
        viewModel.onDataRangeSelected(it.first, it.second)
    }
    /**
     * A var because onViewCreated swaps in a picker restored by the fragment manager, which the
     * menu then shows.
     */
    private var dateRangePicker = MaterialDatePicker.Builder.dateRangePicker()
        .setTheme(R.style.ThemeOverlay_App_DatePicker)
        .setCalendarConstraints(calendarConstraints)
        .build()
        .also { it.addOnPositiveButtonClickListener(onDateRangePicked) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallRecordingBinding.inflate(inflater, container, false)
        // Both the validator and the picker are built once per fragment instance, so the link is
        // made here and is simply repeated against the same picker when the view is recreated; a
        // picker restored after recreation takes its place in onViewCreated.
        dateValidator.setDatePicker(dateRangePicker)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.CallRecordings)
        setTitle(title)
        setHasOptionsMenu(true)

        // A new adapter is made for each view, and a tapped item is handed to the view model,
        // which answers through recordingLiveData.
        adapter = RecordingsAdapter { cdr -> viewModel.onCdrClick(cdr) }

        with(binding) {
            recycler.adapter = adapter
            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.setHasFixedSize(true)
            // Starts visible, and the noContent observer then sets the real state.
            noContent.visibility = VISIBLE
            refresher.setOnRefreshListener { viewModel.refreshCdrs() }
        }

        // A picker restored after recreation is another instance and needs the constraints, the
        // listener and the validator's link too, and it replaces the fragment's own picker, which the
        // menu shows. Were it the fragment's own picker, the add would be a no-op, since a picker
        // keeps its listeners in a set.
        if (savedInstanceState != null) {
            // The generic type is erased at runtime, hence the suppression; as? gives null when no
            // fragment has this tag, and the block is skipped.
            @Suppress("UNCHECKED_CAST")
            (childFragmentManager.findFragmentByTag("date_picker_tag") as? MaterialDatePicker<Pair<Long, Long>>)
                ?.let { restored ->
                    restored.constraints = calendarConstraints
                    restored.addOnPositiveButtonClickListener(onDateRangePicked)
                    dateValidator.setDatePicker(restored)
                    dateRangePicker = restored
                }
        }

        // A delivered list also stops the pull-to-refresh spinner, even when the refreshing stream
        // has not reported false yet.
        viewModel.recordingListLiveData.observe(viewLifecycleOwner) { list ->
            adapter.setRecordings(list as MutableList<RecordingWithContactDomainModel>)
            binding.refresher.isRefreshing = false
        }

        viewModel.recordingLiveData.observe(viewLifecycleOwner) { model ->
            showCdrDetailsDialog(model)
        }

        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing ->
            binding.refresher.isRefreshing = refreshing
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.progressBar.visibility = if (loading) VISIBLE else GONE
        }

        // Only Error.IOError gets the connection snackbar; every other error value falls back to
        // the common server error snackbar.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            when (error) {
                Error.IOError -> showConnectionErrorSnackbar()
                else -> showErrorMessage()
            }
        }
        viewModel.noContent.observe(viewLifecycleOwner) { noContent ->
            binding.noContent.visibility = if (noContent) VISIBLE else GONE
        }
        viewModel.searchNoResult.observe(viewLifecycleOwner) { noResults ->
            binding.searchNoResults.visibility = if (noResults) VISIBLE else GONE
        }

        // A null or empty string hides the whole date bar; any other text is shown as the selected
        // range.
        viewModel.dateRangeLiveData.observe(viewLifecycleOwner) { date ->
            handleDateRange(date)
        }

        // Clearing goes through the view model, which is expected to report the change back
        // through dateRangeLiveData.
        binding.dateClear.setOnClickListener {
            viewModel.onClearDateRangeClicked()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_call_recording, menu)

        val context = requireContext()
        val primaryColor = context.getAppColors().primaryColor

        val searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem.icon = SystemUtils.getColorizedDrawableByColorInt(
            context, R.drawable.ic_action_search, primaryColor
        )

        val searchView = searchMenuItem.actionView as SearchView
        // The 400 dp cap is converted to pixels, since setMaxWidth takes pixels.
        searchView.setMaxWidth(ScreenUtils.dpToPx(400f))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing more, because filtering already happens on every text change
            // below.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke, including a cleared field, is sent to the view model as the
                // current query.
                viewModel.onSearch(newText)
                return true
            }
        })

        val datePickerMenuItem = menu.findItem(R.id.action_filter_date)
        datePickerMenuItem.icon = SystemUtils.getColorizedDrawableByColorInt(
            context, R.drawable.ic_action_filter_date, primaryColor
        )
        datePickerMenuItem.setOnMenuItemClickListener {
            // Repeated taps must not add the same picker twice; showNow commits at once, so
            // isAdded is already true for the next tap, and the tag is the one onViewCreated looks
            // up.
            if (!dateRangePicker.isAdded) {
                dateRangePicker.showNow(childFragmentManager, "date_picker_tag")
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment lives on, for example on the back stack.
        _binding = null
    }

    private fun handleDateRange(date: String?) {
        if (date.isNullOrEmpty()) {
            binding.dateLayout.visibility = GONE
        } else {
            binding.dateLayout.visibility = VISIBLE
            binding.dateRange.text = date
        }
    }

    private fun showCdrDetailsDialog(recordingDomainModel: RecordingWithContactDomainModel) {
        // Each emitted recording opens a new player sheet in the child fragment manager under
        // RECORDING_PLAYER_FRAGMENT_TAG.
        with(RecordingPlayerFragment.newInstance(recordingDomainModel) as BottomSheetDialogFragment) {
            show(this@RecordingsFragment.childFragmentManager, RECORDING_PLAYER_FRAGMENT_TAG)
        }
    }

    private fun showErrorMessage() {
        showCommonServerErrorSnackbar()
    }

    companion object {
        /**
         * Public, so other code can find the player sheet by this tag.
         */
        const val RECORDING_PLAYER_FRAGMENT_TAG = "player_fragment_tag"
        private const val MONTH_NUM = 3L
        private const val RANGE_LIMIT_DAYS = 31
    }
}
