/*
 * Shows a list of call recording records from the view model in a recycler view, with pull to
 * refresh, a search box and an optional date range filter in the options menu. User actions flow
 * into the view model: swipe, search text, item clicks and picked date ranges. The view model's
 * LiveData flows back through the observers set in onViewCreated, which update the adapter, the
 * refresh spinner, the empty and no-result views, the subtitle and the player dialog. The view
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.util.Pair
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.Feature
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallRecordingBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.custommaterial.datepicker.CalendarConstraints
import com.dortevik.mobile.ui.custommaterial.datepicker.DateValidatorPointBackward
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialDatePicker
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.dortevik.mobile.utilities.ScreenUtils
import com.dortevik.mobile.utilities.UnixTimeUtils

class RecordingsFragment : BaseFragment() {

    companion object {
        /**
         * Number of months back from now that the date picker lets the user reach; passed to
         * UnixTimeUtils.monthsAgo as the calendar start.
         */
        private const val MONTH_NUM = 3L
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window
     * throws, because of the non-null assertion.
     */
    private var _binding: FragmentCallRecordingBinding? = null
    private val binding get() = _binding!!
    private val viewModel: CallRecordingViewModel by viewModels()
    private lateinit var adapter: CdrsAdapter

    /**
     * Limits the picker to the span from MONTH_NUM months ago to the end of today, and the
     * backward validator blocks future days.
     */
    private val calendarConstraints: CalendarConstraints = CalendarConstraints.Builder()
        .setValidator(DateValidatorPointBackward.now())
        .setStart(UnixTimeUtils.monthsAgo(MONTH_NUM))
        .setEnd(UnixTimeUtils.getMaxTimeOfToday())
        .build()

    /**
     * Declared before dateRangePicker, which adds it while being built.
     */
    private val onDateRangePicked = MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
        viewModel.onDataRangeSelected(it.first, it.second)
    }

    /**
     * Built once per fragment instance when the fragment is constructed, so the menu item reuses
     * this one picker each time it is shown.
     */
    private val dateRangePicker: MaterialDatePicker<Pair<Long, Long>> = MaterialDatePicker.Builder.dateRangePicker()
        .setTheme(R.style.ThemeOverlay_App_DatePicker)
        .setCalendarConstraints(calendarConstraints)
        .build()
        .also { it.addOnPositiveButtonClickListener(onDateRangePicked) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentCallRecordingBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.call_recording_title))
        setHasOptionsMenu(true)

        // Item clicks are forwarded to the view model's onCdrClick.
        adapter = CdrsAdapter(viewModel::onCdrClick)
        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.setHasFixedSize(true)
        // The empty-state view starts visible until the noContent LiveData reports otherwise.
        binding.noContent.visibility = View.VISIBLE

        // A swipe only asks for a refresh; the spinner is turned off when a new list arrives or
        // when loading emits false.
        binding.refresher.setOnRefreshListener { viewModel.refreshCdrs() }

        // A picker restored after recreation is another instance and needs the listener too. Were it
        // the fragment's own picker, the add would be a no-op, since a picker keeps its listeners in
        // a set.
        if (savedInstanceState != null) {
            @Suppress("UNCHECKED_CAST")
            (childFragmentManager.findFragmentByTag("date_picker_tag") as? MaterialDatePicker<Pair<Long, Long>>)
                ?.addOnPositiveButtonClickListener(onDateRangePicked)
        }

        viewModel.cdrListLiveData.observe(viewLifecycleOwner) {
            // Each emitted list replaces the adapter's contents, and the spinner is stopped once
            // data is shown.
            adapter.setCdrs(it as MutableList<CdrVO>)
            binding.refresher.isRefreshing = false
        }
        viewModel.cdrLiveData.observe(viewLifecycleOwner) {
            // The player opens for every record the view model emits.
            showCdrDetailsDialog(it)
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            binding.refresher.isRefreshing = it
        }
        viewModel.error.observe(viewLifecycleOwner) {
            showConnectionErrorMessage()
        }
        viewModel.noContent.observe(viewLifecycleOwner) {
            binding.noContent.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.searchNoResult.observe(viewLifecycleOwner) {
            binding.searchNoResults.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.dateRangeLiveData.observe(viewLifecycleOwner) {
            // The subtitle shows the date range text emitted by the view model.
            setSubtitle(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_call_recording, menu)
        (menu.findItem(R.id.action_search).actionView as SearchView).let { searchVIew ->
            searchVIew.maxWidth = ScreenUtils.dpToPx(400F)
            searchVIew.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit is consumed and does nothing more, because searching already runs on
                // every text change.
                override fun onQueryTextSubmit(query: String) = true

                override fun onQueryTextChange(newText: String): Boolean {
                    viewModel.onSearch(newText)
                    return true
                }
            })
        }
        menu.findItem(R.id.action_filter_date).let {
            // The date filter stays hidden unless the feature flag is enabled.
            it.isVisible = Feature.CALL_RECORDING_DATA_FILTER.isEnabled()
            it.setOnMenuItemClickListener {
                // Showing a picker that is already added would throw, so repeated taps while it is
                // open are ignored.
                if (!dateRangePicker.isAdded) {
                    dateRangePicker.showNow(childFragmentManager, "date_picker_tag")
                }
                true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the
        // destroyed view hierarchy.
        _binding = null
    }

    private fun showCdrDetailsDialog(cdr: CdrVO) =
        RecordingPlayerFragment.newInstance(cdr).show(requireActivity().supportFragmentManager, "player_fragment_tag")

    private fun showConnectionErrorMessage() {
        showConnectionErrorDialog()
    }
}
