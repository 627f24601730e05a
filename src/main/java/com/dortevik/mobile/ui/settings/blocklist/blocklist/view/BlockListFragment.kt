/*
 * Shows the user's blocked phone numbers in a list and passes taps, pull-to-refresh, the add
 * button and numbers returned from the add screen to BlockListViewModel. The view model answers
 * with view states, which redraw the list, spinner and button, and with one-off effects, which
 * navigate or show an error. The binding exists only between onCreateView and onDestroyView, and
 * both observers are tied to the view's lifecycle so they stop when the view is destroyed.
 */
package com.dortevik.mobile.ui.settings.blocklist.blocklist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.NavGraphDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentBlockListPreferencesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewEffect
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewModel
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewState

class BlockListFragment : BaseFragment() {

    private val viewModel: BlockListViewModel by viewModels()

    private var _binding: FragmentBlockListPreferencesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    private lateinit var blockListAdapter: BlockListPreferenceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBlockListPreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The add-number screen returns its number as a fragment result under this key, and a
        // missing string is passed on as an empty string by orEmpty.
        setFragmentResultListener("EXTRA_ADD_NUMBER_TO_BLOCKLIST_KEY") { _, bundle ->
            viewModel.blockNumber(bundle.getString("EXTRA_ADD_NUMBER_TO_BLOCKLIST_BUNDLE").orEmpty())
        }

        // The adapter is created before the observers are registered because render writes to the
        // lateinit blockListAdapter.
        initNumbersRecyclerView()
        setClickListeners()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
        super.onDestroyView()
    }

    private fun initNumbersRecyclerView() {
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)

            // A tap hands the raw stored number, not the formatted text, to the view model.
            blockListAdapter = BlockListPreferenceAdapter { phoneNumber -> viewModel.blockNumberSelected(phoneNumber) }
            adapter = blockListAdapter
        }
    }

    private fun setClickListeners() {
        binding.fab.setOnClickListener { viewModel.addNumberClicked() }
        binding.refresh.setOnRefreshListener { viewModel.refreshBlockedNumbers() }
    }

    private fun observeViewState() {
        // Observing with viewLifecycleOwner means render only runs while the binding is set.
        viewModel.viewStates().observe(viewLifecycleOwner) { state -> render(state) }
    }

    private fun observeViewEffects() {
        // Values from viewEffects() are cast to BlockListViewEffect so the when in renderEffects
        // can match them.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect -> renderEffects(viewEffect as BlockListViewEffect) }
    }

    private fun render(viewState: BlockListViewState) = with(binding) {
        blockListAdapter.updateItems(viewState.blockedNumbers)
        // The spinner follows the state, so it keeps spinning after a pull until the view model
        // emits a state with isRefreshing false.
        refresh.isRefreshing = viewState.isRefreshing
        fab.apply { if (viewState.isAddNumberFabVisible) show() else hide() }
    }

    private fun renderEffects(viewEffect: BlockListViewEffect) {
        when (viewEffect) {
            is BlockListViewEffect.OpenContactDetailsViewEffect -> findNavController().navigate(NavGraphDirections.actionToContactDetailsScreen(viewEffect.details))
            BlockListViewEffect.OpenAddNumberToBlockListViewEffect -> findNavController().navigate(R.id.add_number_to_blocklist_pref)
            // The fab is passed as the view the common server-error snackbar is shown on.
            BlockListViewEffect.ShowErrorViewEffect -> showCommonServerErrorSnackbar(binding.fab)
            BlockListViewEffect.CloseScreenViewEffect -> findNavController().navigateUp()
        }
    }
}
