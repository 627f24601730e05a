/*
 * Shows the faxes screen: a box-selection toolbar with search and a date-range filter, an inbox
 * tab and an optional sent tab, and a FAB whose attach and scan items both lead to the send-fax
 * screen. User actions go to FaxBoxesViewModel, and its view states and one-shot effects come back
 * through LiveData observed in onViewCreated, where render and renderEffects apply them. The date
 * picker is settled in onCreate, linked to its validator in onCreateView, and opened from the
 * menu. Faxes are reloaded on every onStart.
 */
package com.dortevik.mobile.ui.faxes.v2

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.UnixTimeUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFaxesLayoutBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.custommaterial.datepicker.CalendarConstraints
import com.dortevik.mobile.ui.custommaterial.datepicker.CompositeDateValidator
import com.dortevik.mobile.ui.custommaterial.datepicker.DateValidatorPointBackward
import com.dortevik.mobile.ui.custommaterial.datepicker.MaterialDatePicker
import com.dortevik.mobile.ui.custommaterial.datepicker.RangeDateValidator
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxBoxesViewModel
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxBoxesViewState
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.boxselection.BoxesToolbar
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.OomaFabItem
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.utilities.getMaxTimeOfToday
import com.dortevik.mobile.utilities.monthsAgo
import com.dortevik.mobile.v2.recent.view.media.MediaActivity

class FaxesBoxesFragment : BaseFragment(), FaxTabActionModeListener {

    private var _binding: FragmentFaxesLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifecycle code may
     * use it.
     */
    private val binding get() = _binding!!
    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * constructed, which the Activity Result API requires. Results are handled by
     * handleActivityResult.
     */
    private val scannerLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            handleActivityResult(result)
        }
    /**
     * Stays null when the activity has no R.id.toolbar view, which is why every use goes through a
     * safe call.
     */
    private var boxesToolbar: BoxesToolbar? = null
    private val viewModel: FaxBoxesViewModel by viewModels()
    private var menuPopupWindow: MenuPopupWindow? = null
    /**
     * Gets the picker through setDatePicker in onCreateView, so it only has that link once a view
     * exists.
     */
    private val dateValidator = RangeDateValidator(RANGE_LIMIT_DAYS)

    private val validators = arrayListOf<CalendarConstraints.DateValidator>(dateValidator, DateValidatorPointBackward.now())

    /**
     * The selectable window runs from monthsAgo(CALENDAR_MONTH_NUM) to getMaxTimeOfToday(), and
     * both validators must accept a day for it to be enabled.
     */
    private val calendarConstraints = CalendarConstraints.Builder().setValidator(CompositeDateValidator.allOf(validators))
            .setStart(UnixTimeUtils.monthsAgo(CALENDAR_MONTH_NUM))
            .setEnd(UnixTimeUtils.getMaxTimeOfToday()).build()

    /**
     * A var because onCreate may swap in a picker that the child fragment manager restored.
     */
    private var dateRangePicker = MaterialDatePicker.Builder
            .dateRangePicker()
            .setTheme(R.style.ThemeOverlay_App_DatePicker)
            .setCalendarConstraints(calendarConstraints)
            .build()
    private var searchView: SearchView? = null
    /**
     * Assigned in onViewCreated. renderEffects and the scanner failure path read it, and both run
     * only after that point.
     */
    private lateinit var snackbar: CustomSnackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A picker restored after recreation is another instance: it gets the constraints and
        // replaces the fragment's own picker, so it gets the listener and the validator's link too.
        @Suppress("UNCHECKED_CAST")
        (childFragmentManager.findFragmentByTag("date_picker_tag") as? MaterialDatePicker<Pair<Long, Long>>)?.let { restored ->
            restored.constraints = calendarConstraints
            dateRangePicker = restored
        }
        // Added after the possible swap so the listener sits on the instance that is actually
        // shown. The pair holds the selected start and end as Longs.
        dateRangePicker.addOnPositiveButtonClickListener {
            viewModel.onDataRangeSelected(it.first, it.second)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentFaxesLayoutBinding.inflate(inflater, container, false)
        // Runs after onCreate has chosen the final picker instance, so the validator points at the
        // dialog the user sees.
        dateValidator.setDatePicker(dateRangePicker)
        return binding.root
    }

    override fun onDestroyView() {
        // Dismissed before the binding is dropped so no popup outlives the view it was shown from.
        menuPopupWindow?.dismiss()
        menuPopupWindow = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.Faxes))
        // Must run before initMenu, which inflates the menu into boxesToolbar's customToolbar.
        // With no toolbar, the menu, search and date filter are skipped.
        initBoxesToolbar()
        initMenu()
        connectTabsWithViewPager(requireContext())
        // Passes the localized label to the view model before any state is rendered.
        viewModel.personalName = getString(R.string.Personal)
        // Anchoring to the FAB keeps the snackbar above it instead of covering it.
        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT).also { it.snackbar.setAnchorView(binding.fab) }
        binding.fab.requireViewById<OomaFabItem>(R.id.item_attach).setOnClickListener { attachFile() }
        binding.fab.requireViewById<OomaFabItem>(R.id.item_scan).setOnClickListener { scanToPdfFile() }
        binding.refresh.setOnRefreshListener { viewModel.handle(FaxBoxUserAction.PullToRefreshAction) }
        binding.dateClear.setOnClickListener {
            viewModel.clearDateRangeClicked()
        }

        // Observing with viewLifecycleOwner stops updates at onDestroyView, so render never
        // touches a null binding.
        viewModel.viewStates().observe(viewLifecycleOwner) { viewState -> render(viewState) }
        // The cast means every effect emitted here must be a FaxBoxesViewEffect.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            renderEffects(viewEffect as FaxBoxesViewModel.FaxBoxesViewEffect)
        }
    }

    override fun onStart() {
        super.onStart()
        // The title is shown between onStart and onStop.
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), true)
        // Called on each start, so returning from the send-fax or scanner screens triggers a fresh
        // load.
        viewModel.loadFaxes()
    }

    override fun onStop() {
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), false)
        super.onStop()
    }

    private fun renderDateRange(date: String?) {
        // Null or empty hides the whole date row. Any other text shows the row with that text.
        if (date.isNullOrEmpty()) {
            binding.dateLayout.visibility = View.GONE
        } else {
            binding.dateLayout.visibility = View.VISIBLE
            binding.dateRange.text = date
        }
    }

    private fun render(viewState: FaxBoxesViewState) {
        renderRefreshing(viewState.isRefreshVisible)
        boxesToolbar?.renderBoxes(viewState.faxBoxes)
        renderDateRange(viewState.dateRange)
        renderSendFaxFab(viewState.isSendFaxAvailable)
    }

    private fun renderSendFaxFab(sendFaxAvailable: Boolean) {
        binding.fab.visibility = if (sendFaxAvailable) View.VISIBLE else View.GONE
    }

    private fun renderRefreshing(visible: Boolean) {
        binding.refresh.isRefreshing = visible
        // Tab swiping is blocked while a refresh is running.
        binding.viewpager.isUserInputEnabled = !visible
    }

    private fun renderEffects(viewEffect: FaxBoxesViewModel.FaxBoxesViewEffect) {
        if (viewEffect == FaxBoxesViewModel.FaxBoxesViewEffect.LoadingErrorEffect) {
            // Passes the FAB as the anchor only when it is visible, and passes null otherwise.
            showCommonServerErrorSnackbar(if (binding.fab.visibility == View.VISIBLE) binding.fab else null)
        } else if (viewEffect == FaxBoxesViewModel.FaxBoxesViewEffect.FaxSentSuccess) {
            snackbar.setText(R.string.NotifyFaxSending)
            snackbar.show()
        }
    }

    override fun onActionModeStarted() {
        searchView?.clearFocus()
    }

    override fun onActionModeFinished() {

    }

    private fun initMenu() {
        boxesToolbar?.customToolbar?.inflateMenu(R.menu.menu_faxes)
        searchView = (boxesToolbar?.customToolbar?.menu?.findItem(R.id.action_search)?.actionView as SearchView).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean = true
                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke goes to the view model. Submitting consumes the event
                    // without any extra action.
                    viewModel.onSearch(newText)
                    return true
                }
            })
        }
        boxesToolbar?.customToolbar?.menu?.findItem(R.id.action_filter_date)?.setOnMenuItemClickListener {
            // The isVisible check keeps a second tap from showing another dialog. The tag is the
            // one onCreate looks up to recover a restored picker.
            if (!dateRangePicker.isVisible) {
                dateRangePicker.show(childFragmentManager, "date_picker_tag")
            }
            return@setOnMenuItemClickListener true
        }
    }

    private fun connectTabsWithViewPager(context: Context) {
        // The adapter count and the titles list depend on the same flag, so position 0 is always
        // the inbox and position 1 exists only when sent is enabled.
        binding.viewpager.adapter = FaxesTabAdapter(this, viewModel.isFaxesOutgoingFeatureEnabled)
        val titles = arrayListOf(context.getString(R.string.Inbox))
        val isTabLayoutVisible = viewModel.isFaxesOutgoingFeatureEnabled
        binding.tabLayout.visibility = if (isTabLayoutVisible) View.VISIBLE else View.GONE
        if (isTabLayoutVisible) {
            titles.add(context.getString(R.string.Sent))
        }
        // The mediator is attached after the adapter is set, and each tab takes its title by
        // position.
        TabLayoutMediator(binding.tabLayout, binding.viewpager) { tab, position -> tab.text = titles[position] }.attach()
    }

    private fun openSendFaxScreen(pdfFile: Uri? = null) {
        // Does nothing when the fragment is detached and has no context. A null pdfFile opens the
        // screen without a document.
        context?.let { context ->
            (activity as MediaActivity).startActivity(SendFaxActivity.newIntent(context, sendPdfFile = pdfFile))
        }
    }

    /**
     * Opens the send-fax screen straight away if the read-media permission is already held.
     * Otherwise the callback opens it once the permission is granted, or shows an explanation
     * dialog if it is refused.
     */
    private fun attachFile() {
        val activity = activity as BaseActivity
        // A result of 0 means the permission is already granted
        if (activity.permissionsChecker.checkSelfPermission(PermissionsChecker.getReadMediaPermissions(), true, 0) { _, _, granted ->
            if (granted) {
                openSendFaxScreen()
            } else {
                activity.showPermissionNeedExplanationDialog(this.getStringWithAppName(R.string.PermissionsExternalStorageForSendFaxesExplain))
            }
        } == 0) {
            openSendFaxScreen()
        }
    }

    private fun scanToPdfFile() {
        // The scanner runs in full mode, may import from the gallery, and returns its pages as a
        // PDF.
        val options = GmsDocumentScannerOptions.Builder()
                .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
                .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
                .setGalleryImportAllowed(true)
                .build()
        // getStartScanIntent completes asynchronously. On success the sender is launched through
        // scannerLauncher, so the scan result arrives in handleActivityResult.
        GmsDocumentScanning.getClient(options).getStartScanIntent(requireActivity())
                .addOnSuccessListener { intentSender ->
                    scannerLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
                }
                .addOnFailureListener {
                    // A failure that has no message is silently ignored.
                    it.message?.let {
                        snackbar.setText(it)
                        snackbar.show()
                    }
                }
    }

    private fun handleActivityResult(activityResult: ActivityResult) {
        val resultCode = activityResult.resultCode
        val result = GmsDocumentScanningResult.fromActivityResultIntent(activityResult.data)
        // A cancelled scan, missing result data or a result without a PDF all leave the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK && result != null) {
            result.pdf?.uri?.let { pdfUri ->
                openSendFaxScreen(pdfUri)
            }
        }
    }

    /**
     * Wraps the activity's toolbar in a BoxesToolbar that reports box picks to the view model and
     * keeps the static Faxes title.
     */
    private fun initBoxesToolbar() = requireActivity().findViewById<Toolbar?>(R.id.toolbar)?.let { toolbar ->
        boxesToolbar = BoxesToolbar(requireContext(), toolbar, BoxesToolbar.Companion.SelectBoxListener {
            viewModel.onFaxBoxSelected(it)
        }).apply {
            titleText = getString(R.string.Faxes)
            useStaticTitle = true
            useNameForSubtitle = true
            showArrow = true
        }
    }

    /**
     * Builds the tab pages with the same flag used for the titles, giving one or two pages.
     */
    private class FaxesTabAdapter(fragment: Fragment, val isFaxesOutgoingFeatureEnabled: Boolean) : FragmentStateAdapter(fragment) {
        /**
         * The host fragment's arguments, handed over only once.
         */
        var tabArguments = fragment.arguments
        override fun getItemCount(): Int = if (isFaxesOutgoingFeatureEnabled) 2 else 1

        /**
         * Only the first page created receives the host arguments, because the field is cleared
         * right afterwards and later pages get null. Any position other than TAB_INBOX yields the
         * sent page.
         */
        override fun createFragment(position: Int): Fragment =
                (if (position == TAB_INBOX) FaxesInboxFragment() else FaxesSentFragment())
                        .also { it.arguments = tabArguments }
                        .also { tabArguments = null }

        companion object {
            const val TAB_INBOX = 0
        }
    }

    companion object {
        /**
         * Passed to RangeDateValidator as it stands.
         */
        private const val RANGE_LIMIT_DAYS = 31
        /**
         * Number of months back passed to monthsAgo for the calendar start.
         */
        private const val CALENDAR_MONTH_NUM = 3L
    }
}
