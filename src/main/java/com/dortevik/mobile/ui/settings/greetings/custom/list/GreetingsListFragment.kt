/*
 * Shows the greetings of one voicemail box, whose id comes from the navigation arguments, and lets
 * the user pick one and save it. The view model's view states drive the progress bar, the
 * adapter's list, the selection, the scroll flag and the bottom loading row. Adapter callbacks
 * send select, delete and load-more clicks back to the view model. The Done menu item saves the
 * choice. A GreetingChoosed effect then closes the screen by navigating up.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentListGreetingsBinding
import com.dortevik.mobile.ui.BaseFragment

class GreetingsListFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FragmentListGreetingsBinding? = null

    private val viewModel: GreetingsListViewModel by viewModels()
    private val args: GreetingsListFragmentArgs by navArgs()

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: GreetingsListAdapter
    /**
     * Stays null until onCreateMenu runs, so validateMenu does nothing before the menu exists.
     */
    private var doneMenuItem: MenuItem? = null

    private val selectListener: (GreetingDomainModel) -> Unit = { greeting ->
        viewModel.chooseGreeting(greeting)
    }

    private val deleteGreetingListener: (MediaGreetingCandidate) -> Unit = {
        viewModel.onDeleteGreeting()
    }

    private val loadModeListener: (Unit) -> Unit = {
        viewModel.loadModeClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentListGreetingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here means the fragment no longer holds the destroyed view
        // hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same args.boxId is also passed to the adapter on every render.
        viewModel.setVoicemailBoxId(args.boxId)

        adapter = GreetingsListAdapter(deleteGreetingListener, selectListener, loadModeListener, binding.recycler)
        with(binding) {
            recycler.adapter = adapter
            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.setHasFixedSize(true)
        }

        viewModel.viewStates().observe(viewLifecycleOwner, Observer {
            renderState(it)
        })
        viewModel.viewEffects().observe(viewLifecycleOwner, Observer {
            // The cast throws ClassCastException if the view model emits an effect of any other
            // type.
            renderEffects(it as GreetingsListViewEffect)
        })

        setupOptionsMenu()
    }

    private fun setupOptionsMenu() {
        // Because the provider is bound to viewLifecycleOwner at RESUMED, the menu shows only
        // while the fragment is resumed and goes away with the view, so a recreated view does not
        // add a second provider.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_done, menu)
                doneMenuItem = menu.findItem(R.id.menu_done)
            }

            override fun onPrepareMenu(menu: Menu) {
                validateMenu()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.menu_done -> {
                        viewModel.saveGreeting()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun validateMenu() {
        // Done is enabled only while the view model reports a changed greeting; this runs on menu
        // preparation and after every state render.
        doneMenuItem?.isEnabled = viewModel.isGreetingChanged()
    }

    private fun renderState(viewState: GreetingListViewState) {
        with(binding) {
            progress.visibility = if (viewState.isLoading) View.VISIBLE else View.GONE
        }
        // Each state replaces the whole list, wrapping every domain model in
        // GreetingItem.Greeting.
        adapter.setGreetings(
            args.boxId,
            viewState.greetings.map { GreetingItem.Greeting(it) }
        )
        adapter.setSelected(viewState.selectedGreeting)
        renderFullLoadedGreetings(viewState.isBottomScrollEnabled)
        renderBottomProgress(viewState.bottomProgressVisible)

        validateMenu()
    }

    private fun renderFullLoadedGreetings(isBottomScrollEnabled: Boolean) {
        adapter.enableScroll(isBottomScrollEnabled)
    }

    private fun renderBottomProgress(visible: Boolean) {
        if (visible) {
            adapter.showLoadingView()
        } else {
            adapter.hideLoadingView()
        }
    }

    private fun renderEffects(viewEffect: GreetingsListViewEffect) {
        // Only GreetingChoosed is handled; any other effect is ignored.
        if (viewEffect == GreetingsListViewEffect.GreetingChoosed) {
            findNavController().navigateUp()
        }
    }
}
