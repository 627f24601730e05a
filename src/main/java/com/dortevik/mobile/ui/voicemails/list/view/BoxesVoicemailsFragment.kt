/*
 * Hosts a two-tab voicemail screen (inbox and deleted) with its own dropdown toolbar for picking a
 * voicemail box and a date-range filter. The view model's state flows into render, which updates
 * the box popup, the unread counter, the date chip and the refresh indicator, and forwards the
 * refreshing flag to every tab page through the tab adapter. Views must be set up in order: the
 * custom toolbar is inflated first because the popup anchors to its counter and the menu and title
 * live in it. The custom toolbar replaces the activity toolbar only between onStart and onStop.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayoutMediator
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.UnixTimeUtils
import com.dortevik.android.asl.voicemails.domain.getTotalUnreadCount
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentMainVoicemailLayoutBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.custommaterial.datepicker.CalendarConstraints
import com.dortevik.mobile.ui.custommaterial.datepicker.CompositeDateValidator
import com.dortevik.mobile.ui.custommaterial.datepicker.DateValidatorPointBackward
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialDatePicker
import com.dortevik.mobile.ui.custommaterial.datepicker.RangeDateValidator
import com.dortevik.mobile.ui.views.CategorySelectorView
import com.dortevik.mobile.ui.views.boxselection.BoxItem
import com.dortevik.mobile.ui.views.boxselection.BoxesAdapter
import com.dortevik.mobile.ui.views.swipe.SwipeListener
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BoxesVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BoxesVoicemailsViewState
import com.dortevik.mobile.utilities.getMaxTimeOfToday
import com.dortevik.mobile.utilities.monthsAgo

class BoxesVoicemailsFragment : BaseFragment(), SwipeListener {
	/**
	 * Created once per fragment instance, so it outlives view recreation; render replaces its
	 * items, and the popup reads them.
	 */
	private val boxesAdapter: BoxesAdapter = BoxesAdapter()

	private val viewModel: BoxesVoicemailsViewModel by viewModels()

	private lateinit var voicemailsTabAdapter: VoicemailsTabAdapter

	private lateinit var toolbar: Toolbar
	private lateinit var customToolbar: MaterialToolbar
	private lateinit var boxesPopupWindow: ListPopupWindow
	private lateinit var totalUnreadCountView: CategorySelectorView
	private lateinit var toolbarTitle: TextView

	private var _binding: FragmentMainVoicemailLayoutBinding? = null
	private val binding get() = _binding!!

	/**
	 * Limits the chosen range to RANGE_LIMIT_DAYS; it gets the picker it works with in
	 * onCreateView.
	 */
	private val dateValidator = RangeDateValidator(RANGE_LIMIT_DAYS)
	private val validators = arrayListOf<CalendarConstraints.DateValidator>(
			dateValidator,
			DateValidatorPointBackward.now()
	)
	/**
	 * Start and end are fixed when the fragment is constructed: the calendar opens
	 * CALENDAR_MONTH_NUM months back and ends at the last moment of that day, and the
	 * point-backward validator also blocks any day after now.
	 */
	private val calendarConstraints = CalendarConstraints.Builder()
			.setValidator(CompositeDateValidator.allOf(validators))
			.setStart(UnixTimeUtils.monthsAgo(CALENDAR_MONTH_NUM))
			.setEnd(UnixTimeUtils.getMaxTimeOfToday())
			.build()
	/**
	 * A var because onCreate may replace it with a picker restored by the child fragment manager.
	 */
	private var dateRangePicker = MaterialDatePicker.Builder.dateRangePicker()
			.setTheme(R.style.ThemeOverlay_App_DatePicker)
			.setCalendarConstraints(calendarConstraints)
			.build()

	private class VoicemailsTabAdapter(
			val fragment: Fragment
	) : FragmentStateAdapter(fragment) {
		companion object {
			const val TABS_COUNT = 2

			const val TAB_INBOX = 0
		}

		// Each page made by createFragment adds a listener here; notify calls all of them in the
		// order they were added.
		private val refreshListeners = ArrayList<((Boolean) -> Unit)>()

		fun notify(isRefreshing: Boolean) {
			refreshListeners.forEach { listener ->
				listener(isRefreshing)
			}
		}

		override fun createFragment(position: Int): Fragment {
			val fragment = when (position) {
				TAB_INBOX -> InboxVoicemailsFragment()
				else -> DeletedVoicemailsFragment() // TAB_DELETED
			}

			// Pages get this fragment's arguments, so both tabs see the same launch extras.
			fragment.arguments = this.fragment.arguments

			refreshListeners += { param: Boolean -> fragment.onChange(param) }
			return fragment
		}

		override fun getItemCount(): Int = TABS_COUNT
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A picker restored after recreation is another instance: it gets the constraints and
		// replaces the fragment's own picker, so it gets the listener and the validator's link too.
		@Suppress("UNCHECKED_CAST")
		(childFragmentManager.findFragmentByTag("date_picker_tag") as? MaterialDatePicker<Pair<Long, Long>>)?.let { restored ->
			restored.constraints = calendarConstraints
			dateRangePicker = restored
		}
		// Registered after any restore, so the listener lands on whichever picker is in use. The
		// date layout shows when either end of the range is set, and the view model then produces
		// the dateRange text that render displays.
		dateRangePicker.addOnPositiveButtonClickListener { dateRange ->
			displayDateRangeLayout(dateRange.first != null || dateRange.second != null)
			viewModel.onDataRangeSelected(dateRange.first, dateRange.second)
		}
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		_binding = FragmentMainVoicemailLayoutBinding.inflate(inflater, container, false)

		// Runs after onCreate, so the validator is linked to the restored picker when there is
		// one.
		dateValidator.setDatePicker(dateRangePicker)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val activity = requireActivity()
		toolbar = activity.requireViewById(R.id.toolbar)
		// Must come before initBoxSelectionPopup, initMenu and setTitle, which all use views from
		// the inflated custom toolbar.
		initToolbar(activity)

		initBoxSelectionPopup(activity)

		initMenu()

		setTitle()
		setHasOptionsMenu(true)

		connectTabsWithViewPager(requireContext())

		binding.refresh.setOnRefreshListener { viewModel.refresh() }

		binding.dateClear.setOnClickListener {
			viewModel.clearDateRangeClicked()
		}
		viewModel.viewStates().observe(viewLifecycleOwner, { state -> render(state) })
		viewModel.viewEffects().observe(viewLifecycleOwner, { effect ->
			renderEffects(effect as BoxesVoicemailsViewModel.MainVoicemailsViewEffect)
		})

		// Reads the box id from the arguments and removes it, so a later view recreation calls
		// loadBoxes with null rather than reopening that box.
		viewModel.loadBoxes(vmBoxIdFromArguments)
	}

	private val vmBoxIdFromArguments: String?
		get() {
			val bundle = arguments ?: return null
			// apply returns the string itself, so the key is removed only after its value has been
			// read.
			return bundle.getString("open_voicemail").apply { bundle.remove("open_voicemail") }
		}

	private fun render(viewState: BoxesVoicemailsViewState) {
		renderBoxes(viewState.vmBoxes)
		renderSubtitle(viewState.vmBoxes, viewState.selectedBox?.getName())
		renderDateRange(viewState.dateRange)
		renderRefreshing(viewState.isRefreshVisible, viewState.isEnableSwipeAndRefresh)
	}

	private fun renderRefreshing(refreshing: Boolean, enableRefreshing: Boolean) {
		binding.refresh.isEnabled = enableRefreshing
		binding.refresh.isRefreshing = refreshing
		// Paging between tabs is blocked while a refresh is shown, and each page is told the same
		// flag.
		binding.viewpager.isUserInputEnabled = !refreshing
		voicemailsTabAdapter.notify(refreshing)
	}

	/**
	 * Both loading errors share one generic snackbar, while a deleted box names the box that now
	 * replaces it.
	 */
	private fun renderEffects(viewEffect: BoxesVoicemailsViewModel.MainVoicemailsViewEffect) {
		when (viewEffect) {
			BoxesVoicemailsViewModel.MainVoicemailsViewEffect.LoadingBoxesError,
			BoxesVoicemailsViewModel.MainVoicemailsViewEffect.LoadingVoicemailsError ->
				showCommonServerErrorSnackbar()
			is BoxesVoicemailsViewModel.MainVoicemailsViewEffect.SelectedBoxWasDeleted ->
				showSelectedBoxWasDeletedError(viewEffect.newBoxName)
		}
	}

	private fun showSelectedBoxWasDeletedError(boxName: String) {
		val message = getString(
				R.string.VoicemailsBoxesChanged,
				boxName,
		)
		showErrorSnackbar(message)
	}

	private fun displayDateRangeLayout(display: Boolean) {
		binding.dateLayout.visibility = if (display) View.VISIBLE else View.GONE
	}

	private fun setTitle() {
		toolbarTitle.text = getString(R.string.Voicemail)
	}

	private fun connectTabsWithViewPager(context: Context) {
		voicemailsTabAdapter = VoicemailsTabAdapter(this)
		binding.viewpager.adapter = voicemailsTabAdapter
		val tabTitles = listOf(
				context.getString(R.string.Inbox),
				context.getString(R.string.Deleted)
		)

		TabLayoutMediator(binding.tabLayout, binding.viewpager) { tab, position ->
			tab.text = tabTitles[position]
		}.attach()
	}

	private fun initToolbar(context: Context) {
		val inflater = LayoutInflater.from(context)
		// Inflated without a parent; it is attached to the app bar only in onStart. Tapping the
		// counter toggles the box popup.
		customToolbar = inflater.inflate(R.layout.layout_dropdown_toolbar, null, false)?.apply {
			toolbarTitle = requireViewById(R.id.toolbar_title)
			totalUnreadCountView = requireViewById(R.id.counter_oval)
			totalUnreadCountView.setOnClickListener { changeBoxSelectionPopupState() }
		} as MaterialToolbar
	}

	private fun changeBoxSelectionPopupState() {
		// The popup only opens with at least two boxes; with one box a tap does nothing.
		if (boxesAdapter.items.size > 1) {
			if (boxesPopupWindow.isShowing) {
				dismissBoxSelectionPopup()
			} else {
				boxesPopupWindow.show()
			}
		}
	}

	private fun dismissBoxSelectionPopup() {
		try {
			if (boxesPopupWindow.isShowing) {
				boxesPopupWindow.dismiss()
			}
		} catch (e: IllegalStateException) {
			// A failed dismiss is only logged, so selecting a box still goes on to update the view
			// model and label.
			ASLog.e("Unable to dismiss the dialog: ${e.message}")
		}
	}

	private fun initBoxSelectionPopup(context: Context) {
		boxesPopupWindow = ListPopupWindow(context).apply {
			width = resources.getDimensionPixelSize(R.dimen.threads_toolbar_box_menu_width)
			isModal = true
			// Anchored to the counter inside the custom toolbar, so initToolbar must already have
			// run.
			anchorView = customToolbar.findViewById(R.id.counter_oval)
			setAdapter(boxesAdapter)
		}
	}

	private fun initMenu() {
		customToolbar.inflateMenu(R.menu.menu_voicemails)
		customToolbar.menu?.findItem(R.id.action_filter_date)?.setOnMenuItemClickListener {
			// Avoids calling show again while the picker is already displayed under the same tag.
			if (!dateRangePicker.isVisible) {
				dateRangePicker.show(childFragmentManager, "date_picker_tag")
			}
			true
		}
	}

	override fun onStart() {
		super.onStart()
		setToolbarTitleVisibility(true)
		(ServiceManager.getInstance().getManager("logger") as ILoggerManager)
			.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_VOICEMAILS)
	}

	override fun onStop() {
		super.onStop()
		setToolbarTitleVisibility(false)
	}

	private fun setToolbarTitleVisibility(isVisible: Boolean) {
		// If the activity has no app bar, nothing is added or removed, but the activity toolbar is
		// still hidden or shown.
		val appbar: AppBarLayout? = requireActivity().findViewById(R.id.appbar)

		if (isVisible) {
			appbar?.addView(customToolbar)
			customToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
			customToolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
			toolbar.visibility = View.GONE
		} else {
			appbar?.removeView(customToolbar)
			toolbar.visibility = View.VISIBLE
		}
	}

	private fun renderBoxes(boxesList: List<VmBoxesDomainModel>) {
		// With no boxes the counter view is hidden, and the popup keeps its previous items.
		if (boxesList.isEmpty()) {
			updateEmptyBoxesView(false)
		} else {
			updateEmptyBoxesView(true)
			updateBoxSelectionPopupAdapter(ArrayList(boxesList))
		}
	}

	private fun renderSubtitle(boxes: List<VmBoxesDomainModel>, selectedBoxName: String?) {
		// Returns early on an empty list, so the hidden state set by renderBoxes stays. For
		// example, three boxes show the counter with the summed unread count, the expand arrow and
		// a clickable toolbar.
		if (boxes.isEmpty()) return

		totalUnreadCountView.visibility = View.VISIBLE
		totalUnreadCountView.setText(selectedBoxName ?: "")
		totalUnreadCountView.setCounter(boxes.getTotalUnreadCount())

		when {
			boxes.size == 1 -> {
				totalUnreadCountView.displayExpandButton(false)
				customToolbar.isClickable = false
			}
			boxes.size > 1 -> {
				totalUnreadCountView.displayExpandButton(true)
				customToolbar.isClickable = true
			}
		}
	}

	private fun ArrayList<VmBoxesDomainModel>.toBoxItems(): List<BoxItem> = map {
		BoxItem(
				it.vmBoxId,
				it.getName(),
				it.vmBoxNumber,
				it.new
		)
	}

	/**
	 * Personal boxes show a localized label instead of their stored name; the popup and the label
	 * after a tap both use this.
	 */
	private fun VmBoxesDomainModel.getName(): String = when (boxType) {
		VmBoxType.PERSONAL -> getString(R.string.Personal)
		else -> boxName
	}

	private fun updateEmptyBoxesView(visible: Boolean) {
		totalUnreadCountView.visibility = if (visible) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}

	private fun updateBoxSelectionPopupAdapter(boxesList: ArrayList<VmBoxesDomainModel>) {
		if (boxesList.size == 1) {
			totalUnreadCountView.displayExpandButton(false)
		} else {
			totalUnreadCountView.displayExpandButton(true)
		}

		boxesAdapter.items = boxesList.toBoxItems()

		// The listener captures this exact list, so a tapped position maps to the box at the same
		// index in the adapter items; position 2 picks the third box.
		boxesPopupWindow.setOnItemClickListener { _, _, whichButton, _ ->
			val selectedBox = boxesList[whichButton]
			onBoxSelected(selectedBox)
		}
	}

	private fun onBoxSelected(box: VmBoxesDomainModel) {
		viewModel.boxSelected(box.vmBoxId)

		dismissBoxSelectionPopup()
		// Sets the label right away, before the view model emits the next state.
		totalUnreadCountView.setText(box.getName())
	}

	private fun renderDateRange(date: String?) {
		// Null and empty strings both hide the date chip.
		if (date.isNullOrEmpty()) {
			binding.dateLayout.visibility = View.GONE
		} else {
			binding.dateLayout.visibility = View.VISIBLE
			binding.dateRange.text = date
		}
	}

	override fun onDestroyView() {
		// Cleared so that the destroyed view hierarchy is not held; binding throws if it is used
		// before the next onCreateView.
		_binding = null
		super.onDestroyView()
	}

	override fun onSwiping(isInProgress: Boolean) {
		// Pull-to-refresh comes back on only when the swipe has ended and the view model still
		// allows refreshing.
		binding.refresh.isEnabled = !isInProgress && viewModel.isEnableSwipeAndRefresh()
	}

	companion object {
		/**
		 * Months of history the calendar offers, counted back from now.
		 */
		private const val CALENDAR_MONTH_NUM = 3L
		private const val RANGE_LIMIT_DAYS = 31
	}
}
