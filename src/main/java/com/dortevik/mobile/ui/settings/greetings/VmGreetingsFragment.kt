/*
 * Lets the user pick the greeting type for one voicemail box and save it. In onCreate the fragment
 * gives the box id to the view model, and it resets candidates when the navigation arguments ask
 * for that. Each view state then does three things: it re-checks the category in the adapter,
 * swaps the child editor fragment, and refreshes the save item. View effects drive the progress
 * display, navigate up on success and show a snackbar on failure. Tapping a row only calls
 * chooseCategory, so the check mark moves when the resulting view state arrives. The save item
 * calls assignGreeting.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVmGreetingsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.greetings.VmGreetingsViewModel.GreetingCategory
import com.dortevik.mobile.ui.settings.greetings.custom.CustomGreetingFragment
import com.dortevik.mobile.ui.settings.greetings.tts.TtsGreetingFragment

class VmGreetingsFragment : BaseFragment() {

    private val args: VmGreetingsFragmentArgs by navArgs()
    private val viewModel: VmGreetingsViewModel by viewModels()

    private var _binding: FragmentVmGreetingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and it throws if read outside that
     * window.
     */
    private val binding get() = _binding!!

    private var greetingSelectionAdapter: VmGreetingSelectionAdapter? = null
    private val itemGreetingListener: (GreetingCategory) -> Unit = { category ->
        viewModel.chooseCategory(category)
    }
    /**
     * Stays null until onCreateMenu runs, so any renderMenu call before that does nothing.
     */
    private var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The box id is set before resetCandidate so that the reset applies to this box.
        viewModel.setVoicemailBoxId(args.boxId)

        if (args.resetGreetings) {
            ASLog.d("reset candidates")
            viewModel.resetCandidate()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentVmGreetingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets every enum value, so the rows appear in declaration order: DEFAULT,
        // TEXT_TO_SPEECH, CUSTOM_MEDIA.
        greetingSelectionAdapter = VmGreetingSelectionAdapter(
            GreetingCategory.values(), itemGreetingListener
        )

        binding.recycler.apply {
            isNestedScrollingEnabled = false
            layoutManager =
                LinearLayoutManager(requireContext())
            adapter = greetingSelectionAdapter
            setHasFixedSize(true)
        }

        with(viewModel) {
            // Both observers are tied to viewLifecycleOwner, so they stop before onDestroyView
            // clears the binding.
            viewStates().observe(viewLifecycleOwner) { viewState ->
                renderMenu()
                renderContent(viewState.candidate.category())
            }
            // The cast requires every emitted effect to be a GreetingEditorViewEffect; any other
            // type throws ClassCastException.
            viewEffects().observe(viewLifecycleOwner) { viewEffect ->
                renderViewEffect(viewEffect as GreetingEditorViewEffect)
            }
        }

        binding.apply {
            refresher.apply {
                // Pull-to-refresh is disabled, so the refresher only serves as a progress spinner
                // through isRefreshing.
                isEnabled = false
            }
        }

        setupOptionsMenu()
    }

    /**
     * Success is matched by equality and the other two effects by type, and any other effect is
     * ignored.
     */
    private fun renderViewEffect(viewEffect: GreetingEditorViewEffect) {
        if (viewEffect is GreetingEditorViewEffect.ShowProgressViewEffect) {
            updateProgress(viewEffect.isShown)
        } else if (viewEffect == GreetingEditorViewEffect.GreetingAssignedSuccessful) {
            findNavController().navigateUp()
        } else if (viewEffect is GreetingEditorViewEffect.GreetingAssignedFailed) {
            showCommonServerErrorSnackbar()
        }
    }

    /**
     * A null category leaves every row unchecked and shows an empty child fragment.
     */
    private fun renderContent(category: GreetingCategory?) {
        greetingSelectionAdapter?.setSelected(category)

        val fragment = when (category) {
            GreetingCategory.TEXT_TO_SPEECH -> TtsGreetingFragment.newInstance(args.boxId)
            GreetingCategory.CUSTOM_MEDIA -> CustomGreetingFragment.newInstance(args.boxId)
            else -> Fragment()
        }

        // Replaces the content when the category changes, so switching to DEFAULT or null swaps
        // in an empty Fragment and drops the previous editor.
        if (childFragmentManager.findFragmentById(R.id.greeting_content)?.javaClass == fragment.javaClass) return
        childFragmentManager.beginTransaction()
            .replace(R.id.greeting_content, fragment)
            .commit()
    }

    private fun updateProgress(isShown: Boolean) {
        // The menu is rendered again after the refresher changes, because the save item's enabled
        // state reads isRefreshing.
        binding.refresher.isRefreshing = isShown
        binding.progressView.visibility = if (isShown) View.VISIBLE else View.GONE
        renderMenu()
    }

    private fun setupOptionsMenu() {
        val menuProvider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_save, menu)
                saveMenuItem = menu.findItem(R.id.menu_save)
            }

            // Reapplies the enabled state each time the menu is prepared, since saveMenuItem is
            // already known by then.
            override fun onPrepareMenu(menu: Menu) {
                renderMenu()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.menu_save -> {
                        viewModel.assignGreeting()
                        true
                    }
                    else -> false
                }
            }
        }

        // Tied to the view lifecycle and the RESUMED state, so the save item only appears while
        // the view is resumed.
        requireActivity().addMenuProvider(
            menuProvider,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    override fun onDestroyView() {
        // The binding is cleared so the fragment holds no views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    /**
     * With _binding null, the first check is true and only isReadyToAssign decides; during a
     * refresh the check is false and save is disabled.
     */
    private fun renderMenu() {
        // Save stays disabled while progress is shown (the refresher is refreshing), even if the
        // candidate is ready, so it cannot be assigned twice mid-request.
        saveMenuItem?.isEnabled = _binding?.refresher?.isRefreshing != true && viewModel.isReadyToAssign()
    }
}
