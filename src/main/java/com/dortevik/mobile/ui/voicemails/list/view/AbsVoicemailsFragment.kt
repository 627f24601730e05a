/*
 * Shows a paged, swipeable voicemail list driven by a view model, leaving the view model, the
 * action-mode buttons and deletion to subclasses. onViewCreated sets up the RecyclerView, the
 * adapter callbacks, loading on scroll and the swipe helper, then observes view states and
 * one-shot effects. Each state starts or stops a contextual action mode based on how many items
 * are selected, then submits the list, toggles the empty view and the bottom loader, and attaches
 * or detaches swiping. The binding is valid only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVoicemailsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BaseVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailVO
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailsViewState
import com.dortevik.mobile.ui.voicemails.list.viewmodel.getSelected
import com.dortevik.mobile.ui.voicemails.list.viewmodel.getSelectedCount
import com.dortevik.mobile.ui.voicemails.list.viewmodel.isAnyNew
import com.dortevik.mobile.ui.voicemails.player.VoicemailPlayerFragment

abstract class AbsVoicemailsFragment : BaseFragment(), ActionMode.Callback, SwipeListener {
    private var _binding: FragmentVoicemailsBinding? = null
    /**
     * Throws if used after onDestroyView clears _binding, so it may only be touched while the view
     * exists.
     */
    private val binding get() = _binding!!
    private lateinit var swipeHelper: SwipeHelper

    protected lateinit var voicemailsAdapter: VoicemailsAdapter
    protected lateinit var snackbar: CustomSnackbar

    protected open val emptyViewTitle = R.string.NoVoicemailsYet

    protected var actionMark: MenuItem? = null

    /**
     * Non-null only from onCreateActionMode until the mode ends, and while set it stops
     * startActionMode from opening a second mode.
     */
    protected var actionMode: ActionMode? = null
    internal lateinit var viewModel: BaseVoicemailsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoicemailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        snackbar = CustomSnackbar(binding.root, -1)

        // Must be assigned before the adapter lambdas and observers below, which all read
        // viewModel.
        viewModel = getViewModel()

        val context = requireContext()
        with(LinearLayoutManager(context)) {
            binding.recyclerView.layoutManager = this
        }
        binding.recyclerView.setHasFixedSize(true)
        voicemailsAdapter = VoicemailsAdapter(
            context,
            { viewModel.onVoicemailClick(it) },
            { viewModel.onVoicemailLongClick(it) },
            { viewModel.onSwipingLeftCompleted(it) },
            { viewModel.onSwipingRightCompleted(it) },
        )

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once everything is loaded, scrolling never triggers another load.
                if (viewModel.isFullLoaded) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                // Loads only when scrolling settles with the last item fully visible and no load
                // running. For example, with 20 items, a last fully visible position of 19 and an
                // idle state, loadMore runs, but position 18 does nothing.
                if (totalItemCount != 0
                    && lastVisibleItem == totalItemCount - 1
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && !voicemailsAdapter.isLoadingInProgress
                ) {
                    viewModel.loadMore()
                }
            }
        })

        // Swiping starts attached, and each rendered state may detach or reattach it.
        swipeHelper = SwipeHelper(this).also {
            it.attach(binding.recyclerView)
        }
        binding.recyclerView.adapter = voicemailsAdapter
        binding.emptyVmSubtitle.text = requireContext().getString(emptyViewTitle)
        viewModel.viewStates().observe(viewLifecycleOwner, ::render)
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast throws if the view model emits an effect of any other type.
            renderEffect(it as BaseVoicemailsViewModel.VoicemailsViewEffect)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not keep the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    private fun renderEffect(viewEffect: BaseVoicemailsViewModel.VoicemailsViewEffect) {
        when (viewEffect) {
            is BaseVoicemailsViewModel.VoicemailsViewEffect.OpenVoicemailPlayer -> {
                showVoicemailPlayerScreen(requireActivity(), viewEffect.voicemail)
            }
            BaseVoicemailsViewModel.VoicemailsViewEffect.UpdatingError -> {
                showCommonServerErrorSnackbar()
            }
            is BaseVoicemailsViewModel.VoicemailsViewEffect.NotifyUserAboutNotRecoverableDeleting -> {
                // Passes the specific voicemail so the subclass deletes that one rather than the
                // current selection.
                deleteVoicemails(viewEffect.voicemail)
            }
            BaseVoicemailsViewModel.VoicemailsViewEffect.NotifyRecoverSuccessful -> {
                snackbar.setText(R.string.VoicemailRecovered)
                snackbar.show()
            }
            is BaseVoicemailsViewModel.VoicemailsViewEffect.NotifyDeleteVoicemails -> {
                showDeleteSnackBar(viewEffect.listIdForDelete)
            }
        }
    }

    private fun render(viewState: VoicemailsViewState) {
        // Runs before the list is submitted so the action mode title and mark item match the new
        // selection.
        renderActionMode(viewState.vmList.getSelected())
        voicemailsAdapter.submitList(viewState.vmList.map { VoicemailItem.Voicemail(it) })
        renderEmptyView(viewState.vmList.isEmpty())
        renderBottomProgress(viewState.bottomProgressVisible)
        enableSwipe(viewState.isSwipeAndSelectionEnabled)
    }

    private fun renderEmptyView(visible: Boolean) {
        binding.noContentLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun renderActionMode(voicemails: List<VoicemailVO>) {
        // The selected count becomes the action mode title.
        val count = voicemails.getSelectedCount()
        if (count > 0) {
            startActionMode(count)
            val anyNew = voicemails.isAnyNew()
            // If none of the selected items is new, the item offers to mark them unheard. If any
            // is new, it offers to mark them heard.
            actionMark?.setTitle(if (!anyNew) R.string.MarkAsUnheard else R.string.MarkAsHeard)
            actionMark?.setIcon(if (!anyNew) R.drawable.ic_mark_unheard else R.drawable.ic_mark_heard)
        } else {
            stopActionMode()
        }
    }

    private fun renderBottomProgress(visible: Boolean) {
        if (visible) {
            voicemailsAdapter.showLoadingView()
        } else {
            voicemailsAdapter.hideLoadingView()
        }
    }

    abstract fun renderActionIcons(voicemails: List<VoicemailVO>)

    abstract fun showDeleteSnackBar(voicemailIds: List<String>)

    fun stopActionMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * The count is shown as plain text, so 3 becomes "3".
     */
    private fun startActionMode(actionModeTitle: Int) {
        if (actionMode == null) {
            // Starting the mode makes the framework call onCreateActionMode, which stores
            // actionMode so the title can be set below. If there is no activity, actionMode stays
            // null and no title is set.
            activity?.startActionMode(this)
        }
        actionMode?.title = actionModeTitle.toString()
    }

    private fun showVoicemailPlayerScreen(activity: FragmentActivity, voicemail: VoicemailDomainModel) {
        val bottomSheet = VoicemailPlayerFragment.newInstance(voicemail)
        // No second player sheet is shown while the player controller reports the expanded state.
        if (PlayerController.state != PlayerController.STATE.EXPANDED) {
            bottomSheet.show(activity.supportFragmentManager, VOICEMAIL_PLAYER_FRAGMENT_TAG_V2)
        }
    }

    /** Passes the refresh state to the view model; swiping is disabled while refreshing. */
    fun onChange(isRefreshing: Boolean) {
        viewModel.refreshChanged(isRefreshing)
        enableSwipe(!isRefreshing && viewModel.isSwipeAndActionMenuEnabled)
    }

    /**
     * This runs on every render, so attach may be called repeatedly for the same RecyclerView.
     */
    private fun enableSwipe(isEnabled: Boolean) {
        if (isEnabled) {
            swipeHelper.attach(binding.recyclerView)
        } else {
            swipeHelper.detach()
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Stored so startActionMode can set the title and stopActionMode can finish the mode.
        actionMode = mode
        initActionBtns(menu)
        return true
    }

    abstract fun initActionBtns(menu: Menu)

    /**
     * Returning false signals that the menu needs no update.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onPause() {
        super.onPause()
        // Finishing the mode here leads to onDestroyActionMode, where isResumed is already false
        // when the selection is reset.
        stopActionMode()
    }

    override fun onResume() {
        super.onResume()
        viewModel.screenVisible()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            // Other items are not handled here, yet true is still returned, so every click counts
            // as consumed.
            deleteVoicemails()
        }
        return true
    }

    abstract fun deleteVoicemails(voicemailVO: VoicemailVO? = null)

    override fun onDestroyActionMode(mode: ActionMode) {
        // Also cleared here because the mode can end without stopActionMode, for example when the
        // user closes it.
        actionMode = null
        viewModel.resetSelectedVoicemails(isResumed)
    }

    /**
     * Swipe progress is forwarded only when the parent fragment implements SwipeListener.
     */
    override fun onSwiping(isInProgress: Boolean) {
        (parentFragment as? SwipeListener)?.onSwiping(isInProgress)
    }

    abstract fun getViewModel(): BaseVoicemailsViewModel

    companion object {
        /**
         * Tag under which the player bottom sheet is added to the activity's fragment manager.
         */
        private const val VOICEMAIL_PLAYER_FRAGMENT_TAG_V2 = "voicemail_player_fragment_tag"
    }
}
