/*
 * Shows the list of messaging templates and sends every user input as an action to
 * ListMessagingTemplatesViewModel.handle. Taps, menu items, left swipes, pull-to-refresh and
 * search text all become actions. The view model answers through viewStates, which renderState
 * applies to visibility, the adapter list and the search box. It also emits viewEffects, which
 * renderViewEffect turns into navigation, a delete confirmation dialog or a connection error
 * snackbar. The binding and every listener that reads it are valid only between onCreateView and
 * onDestroyView.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentListMessagingTemplatesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener
import com.dortevik.mobile.utilities.ScreenUtils
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.v2.messagingtemplates.list.viewmodel.ListMessagingTemplatesState
import com.dortevik.mobile.v2.messagingtemplates.list.viewmodel.ListMessagingTemplatesUserAction
import com.dortevik.mobile.v2.messagingtemplates.list.viewmodel.ListMessagingTemplatesViewEffect
import com.dortevik.mobile.v2.messagingtemplates.list.viewmodel.ListMessagingTemplatesViewModel
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import com.dortevik.mobile.viewmodelutils.Effect

class ListMessagingTemplatesFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so reading binding outside that window
     * throws.
     */
    private var _binding: FragmentListMessagingTemplatesBinding? = null
    private val binding get() = _binding!!
    /**
     * Stays null until the options menu is created, which can happen after the first state is
     * rendered, so every use is a safe call.
     */
    private var searchView: SearchView? = null
    private var swipeHelper: SwipeHelper? = null
    private val args: ListMessagingTemplatesFragmentArgs by navArgs()
    private lateinit var templatesAdapter: ListMessagingTemplatesAdapter

    private val viewModel: ListMessagingTemplatesViewModel by viewModels<ListMessagingTemplatesViewModel>()
    /**
     * Last search term received from the view model, kept so onCreateMenu can restore it into a
     * search view created later.
     */
    private var searchTerm: String = ""

    /**
     * Hides the keyboard on any destination change so it does not stay open over the next screen;
     * added in onStart and removed in onStop.
     */
    private val destChangedListener = NavController.OnDestinationChangedListener { _, _, _ ->
        searchView?.let { SystemUtils.hideKeyboard(it.windowToken, it.context) }
    }

    /**
     * Turns pull-to-refresh off while a row is being swiped so the two gestures do not fight; it
     * reads binding, so it must only fire while the view exists.
     */
    private val swipeListener = object : SwipeListener {
        override fun onSwiping(isInProgress: Boolean) {
            binding.refresh.isEnabled = !isInProgress
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so it runs once per fragment instance and not again each time the view
        // is recreated from the back stack.
        viewModel.initViewModel(args.isSelecting)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentListMessagingTemplatesBinding.inflate(inflater, container, false)
        .also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenuOptions()
        setListeners()
        initRecyclerView()
        registerForContextMenu(binding.recycler)
        // Must come after initRecyclerView, because renderState uses the lateinit templatesAdapter
        // and an earlier state would throw.
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        findNavController().addOnDestinationChangedListener(destChangedListener)
    }

    override fun onStop() {
        super.onStop()
        findNavController().removeOnDestinationChangedListener(destChangedListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop holding destroyed
        // views.
        _binding = null
    }

    private fun renderState(state: ListMessagingTemplatesState) {
        // noContent depends on isEmptyList while emptySearch depends on isEmptySearch, so an empty
        // list and a search with no matches show different messages.
        binding.noContent.visibility = if (state.isEmptyList) View.VISIBLE else View.GONE
        binding.addFirstTemplate.visibility =
            if (state.isEmptyList && state.isAddingNewTemplatesEnabled) View.VISIBLE else View.GONE
        binding.recycler.visibility = if (state.anyTemplates) View.VISIBLE else View.GONE
        binding.addNew.visibility = if (state.isAddNewVisible) View.VISIBLE else View.GONE
        templatesAdapter.submitList(state.visibleTemplates)
        binding.refresh.isRefreshing = state.isRefreshing
        binding.emptySearch.visibility = if (state.isEmptySearch) View.VISIBLE else View.GONE

        // Stored before renderSearch so a search view created afterwards by the menu can pick up
        // the same term.
        searchTerm = state.searchTerm
        renderSearch(searchTerm)
        if (state.isSelectingTemplate) {
            // The chosen template is handed back to the caller as a fragment result
            templatesAdapter.setOnItemSelect { template ->
                val result = Bundle().apply {
                    putParcelable(
                        "template_extra",
                        TemplateParam(id = template.id, name = template.name, body = template.body)
                    )
                }
                // Posted on the activity's fragment manager under the same key as the bundle
                // entry, so a listener registered there with "template_extra" receives the chosen
                // template.
                requireActivity().supportFragmentManager.setFragmentResult(
                    "template_extra",
                    result
                )
            }
        } else {
            // Clears the select handler set while in selecting mode, since renderState runs on
            // every state.
            templatesAdapter.setOnItemSelect(null)
        }

        templatesAdapter.enableChangingOfTemplates(
            state.isEditVisible,
            state.isDeleteVisible
        )
    }

    private fun renderViewEffect(viewEffect: ListMessagingTemplatesViewEffect) {
        when (viewEffect) {
            ListMessagingTemplatesViewEffect.OpenAddMessagingTemplateViewEffect -> {
                findNavController().navigate(
                    ListMessagingTemplatesFragmentDirections.actionToAddMessagingTemplate()
                )
            }

            is ListMessagingTemplatesViewEffect.OpenEditMessagingTemplateViewEffect -> {
                findNavController().navigate(
                    ListMessagingTemplatesFragmentDirections.actionToEditMessagingTemplate(
                        viewEffect.template
                    )
                )
            }

            is ListMessagingTemplatesViewEffect.ConfirmDeletingMessagingTemplateViewEffect -> {
                // DeleteTemplateConfirmed is sent only from the positive button, carrying the
                // template from the effect; Cancel just dismisses and sends nothing.
                MaterialAlertDialogBuilder(
                    requireContext(),
                    R.style.MaterialAlertDialog
                )
                    .setTitle(R.string.DeleteTemplate)
                    .setMessage(R.string.DeleteTemplateMessage)
                    .setPositiveButton(R.string.Delete) { dialog, _ ->
                        viewModel.handle(
                            ListMessagingTemplatesUserAction.DeleteTemplateConfirmed(viewEffect.template)
                        )
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.Cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }

            ListMessagingTemplatesViewEffect.ShowConnectionErrorViewEffect -> {
                showConnectionErrorSnackbar()
            }
        }
    }

    private fun setupMenuOptions() {
        val menuHost: MenuHost = requireActivity()
        // Tied to viewLifecycleOwner with RESUMED, so the menu is added when the view resumes and
        // removed when it leaves that state.
        menuHost.addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_list_messaging_templates, menu)
                val menuSearch = menu.findItem(R.id.menu_search)
                // The cast fails if the menu_search action view is not a SearchView.
                searchView = menuSearch.actionView as SearchView
                searchView?.let {
                    it.maxWidth = ScreenUtils.dpToPx(400f)
                    it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        // Submitting is consumed without a new action, since the search already
                        // ran on each text change.
                        override fun onQueryTextSubmit(query: String): Boolean = true

                        // Sent on every change, including an empty string when the text is
                        // cleared.
                        override fun onQueryTextChange(text: String): Boolean {
                            viewModel.handle(
                                ListMessagingTemplatesUserAction.Searched(text)
                            )
                            return true
                        }
                    })
                    it.setOnCloseListener {
                        viewModel.handle(
                            ListMessagingTemplatesUserAction.SearchFinished
                        )
                        // Returning false keeps SearchView's default close behaviour after
                        // SearchFinished is sent.
                        false
                    }
                    it.queryHint = it.resources.getString(R.string.Search)
                    // Restores a term that arrived in a state before this menu existed.
                    renderSearch(searchTerm)
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // No item is handled here, so other handlers and up navigation still run.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setListeners() {
        binding.addNew.setOnClickListener {
            viewModel.handle(
                ListMessagingTemplatesUserAction.AddNewTemplateClicked
            )
        }
        // Both the floating add button and the empty-list button send the same action.
        binding.addFirstTemplate.setOnClickListener {
            viewModel.handle(
                ListMessagingTemplatesUserAction.AddNewTemplateClicked
            )
        }
        binding.refresh.setOnRefreshListener {
            viewModel.handle(
                ListMessagingTemplatesUserAction.Refreshed
            )
        }
    }

    private fun initRecyclerView() {
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        // The click listener returns true only for the delete and edit ids, so other menu items
        // are left to other handlers.
        templatesAdapter = ListMessagingTemplatesAdapter(
            clickListener = { menuItem, template ->
                when (menuItem.itemId) {
                    R.id.menu_delete -> {
                        viewModel.handle(
                            ListMessagingTemplatesUserAction.DeleteMenuItemClicked(template)
                        )
                        true
                    }

                    R.id.menu_edit -> {
                        viewModel.handle(
                            ListMessagingTemplatesUserAction.EditTemplateClicked(
                                template
                            )
                        )
                        true
                    }

                    else -> false
                }
            },
            swipingLeftCompletedListener = { template ->
                viewModel.handle(
                    ListMessagingTemplatesUserAction.DeleteMenuItemClicked(template)
                )
            },
            binding.recycler
        )
        binding.recycler.adapter = templatesAdapter
        // Only left swipes are enabled; swipeListener is what disables refresh during a swipe.
        swipeHelper = SwipeHelper(
            swipeListener, ItemTouchHelper.LEFT
        )
        swipeHelper?.attach(binding.recycler)
    }

    private fun renderSearch(term: String) {
        // An empty term leaves the search view as it is: it is neither collapsed nor cleared here.
        if (term.isNotEmpty()) {
            searchView?.let {
                it.isIconified = false
                // Passing false sets the text without submitting the query.
                it.setQuery(term, false)
                it.isFocusable = true
            }
        }
    }

    private fun observeViewModel() {
        viewModel.viewStates().observe(
            viewLifecycleOwner
        ) { state: ListMessagingTemplatesState -> renderState(state) }
        viewModel.viewEffects().observe(
            viewLifecycleOwner
        ) { viewEffect: Effect -> renderViewEffect((viewEffect as ListMessagingTemplatesViewEffect)) }
    }

}
