/*
 * Hosts the recent-activity screen: a view pager with All and Missed call-log tabs, a
 * pull-to-refresh wrapper and a media strip. onCreateView injects dependencies, builds
 * RecentViewModel and inflates the binding. onViewCreated then wires tabs, refresh and observers,
 * and acts on launch arguments. Refreshes and each onStart send PullToRefreshAction; the resulting
 * states toggle the spinner, and effects show an error snackbar or a toast.
 */
package com.dortevik.mobile.v2.recent.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.dortevik.android.asl.calllogs.interactor.MediaInteractorImpl
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallLogsManager
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentRecentLayoutBinding
import com.dortevik.mobile.databinding.RecentMediaLayoutBinding
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.v2.recent.NavigationRouter
import com.dortevik.mobile.v2.recent.view.calllog.AllCalllogsFragment
import com.dortevik.mobile.v2.recent.view.calllog.MissedCalllogsFragment
import com.dortevik.mobile.v2.recent.view.calllog.data.CalllogsData
import com.dortevik.mobile.v2.recent.view.media.MediaElementsView
import com.dortevik.mobile.v2.recent.viewmodel.media.MediaViewModel
import com.dortevik.mobile.v2.recent.viewmodel.recent.RecentViewModel
import com.dortevik.mobile.v2.recent.viewmodel.recent.RecentViewState
import com.dortevik.mobile.viewmodelutils.ViewModelFactory

import javax.inject.Inject

class RecentFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var mediator: TabLayoutMediator? = null
    private var calllogsTabAdapter: CalllogsTabAdapter? = null

    private lateinit var viewModel: RecentViewModel
    private var _recentBinding: FragmentRecentLayoutBinding? = null

    /**
     * Throws outside the view's lifetime, because onDestroyView sets the backing field to null.
     */
    private val recentBinding get() = _recentBinding!!

    /**
     * Built in onCreateView and shared by the media view model and handleArguments.
     */
    private lateinit var navigationRouter: NavigationRouter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        (activity as HomeActivity).recentComponent.inject(this)

        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(RecentViewModel::class.java)

        _recentBinding = FragmentRecentLayoutBinding.inflate(inflater, container, false)

        val recentLayoutBinding = RecentMediaLayoutBinding.bind(recentBinding.mediaLayout)

        navigationRouter = NavigationRouter(requireContext())

        // The instance is not stored; it gets the media binding, the view lifecycle owner and a
        // MediaViewModel that uses the shared router.
        MediaElementsView(
            recentLayoutBinding,
            viewLifecycleOwner,
            MediaViewModel(MediaInteractorImpl(), navigationRouter)
        )
        return recentBinding.root
    }

    private fun resetMissedCallsCount() {
        // Clears both the missed-call notification and the count kept by the "calllogs" manager.
        NotificationsController.cancelMissedCallsNotification(requireContext())
        val calllogsManager =
            ServiceManager.getInstance().getManager("calllogs") as ICallLogsManager
        calllogsManager.resetMissedCallsCount()
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, not only the first, so returning to this screen requests fresh data
        // each time.
        viewModel.handle(RecentUserAction.PullToRefreshAction)
        resetMissedCallsCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before handleArguments, so the view pager has its adapter when setCurrentItem
        // selects a tab.
        connectTabsWithViewPager(requireContext())

        recentBinding.refresh.setOnRefreshListener {
            viewModel.handle(RecentUserAction.PullToRefreshAction)
        }

        recentBinding.appbar.addOnOffsetChangedListener { _, verticalOffset ->
            recentBinding.refresh.isEnabled = verticalOffset == 0
        }

        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffects(it as RecentViewModel.RecentViewEffect)
        }

        handleArguments(arguments)
    }

    private fun handleArguments(arguments: Bundle?) {
        // Example: createMissedCallsBundle gives tab 1 with no flags, so only the Missed tab is
        // selected. createVoicemailBundle("box") keeps tab 0 and opens voicemail with the whole
        // bundle. A missing tab defaults to 0, and OPEN_RECENTS wins when both flags are set.
        arguments?.let { bundle ->
            val currentTab = bundle.getInt(RECENT_BUNDLE_ARGS, 0)
            recentBinding.viewpager.setCurrentItem(currentTab, false)
            val openRecentScreen = bundle.getBoolean(OPEN_RECENTS)
            val openVoicemailScreen = bundle.getString(OPEN_VOICEMAIL)
            if (openRecentScreen) {
                navigationRouter.openRecordingScreen(bundle)
            } else if (openVoicemailScreen != null) {
                navigationRouter.openVoicemailScreen(bundle)
            }
        }
    }

    private fun connectTabsWithViewPager(context: Context) {
        // Tied to the view lifecycle, matching the binding's lifetime.
        calllogsTabAdapter = CalllogsTabAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, arrayListOf())
        recentBinding.viewpager.adapter = calllogsTabAdapter

        val tabLabels = listOf(
            context.getString(R.string.All),
            context.getString(R.string.Missed)
        )

        // Labels are looked up by page position, so their order must match createFragment: 0 is
        // All and 1 is Missed.
        mediator = TabLayoutMediator(
            recentBinding.tabLayout, recentBinding.viewpager
        ) { tab, position ->
            tab.setText(tabLabels[position])
        }.also { it.attach() }
    }

    private fun render(viewState: RecentViewState) {
        renderRefreshing(viewState.isRefreshVisible)
    }

    private fun renderRefreshing(visible: Boolean) {
        recentBinding.refresh.isRefreshing = visible
    }

    private fun renderEffects(viewEffect: RecentViewModel.RecentViewEffect) {
        when (viewEffect) {
            RecentViewModel.RecentViewEffect.LoadingErrorEffect -> showCommonServerErrorSnackbar()
            RecentViewModel.RecentViewEffect.NoMoreCallLogsEffect -> showNoMoreCallLogsDialog()
        }
    }

    private fun showNoMoreCallLogsDialog() {
        Toast.makeText(activity, R.string.message_no_more_call_logs, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Detach and clear the adapter while the binding still exists; once _recentBinding is
        // null, recentBinding throws.
        mediator?.detach()
        mediator = null
        recentBinding.viewpager.adapter = null
        _recentBinding = null
        super.onDestroyView()
    }

    /**
     * Always has two pages. Position 0 creates AllCalllogsFragment, and any other position creates
     * MissedCalllogsFragment.
     */
    class CalllogsTabAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        var calllogs: ArrayList<CalllogsData>
    ) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            return if (position == TAB_ALL) {
                AllCalllogsFragment()
            } else {
                MissedCalllogsFragment()
            }
        }

        override fun getItemCount(): Int = TAB_COUNT

        companion object {
            const val TAB_COUNT = 2
            const val TAB_ALL = 0
            const val TAB_MISSED = 1
        }
    }

    companion object {
        const val RECENT_BUNDLE_ARGS = "recent_args"
        const val OPEN_RECENTS = "open_recents"
        const val OPEN_VOICEMAIL = "open_voicemail"

        fun createMissedCallsBundle(): Bundle {
            val bundle = Bundle()
            // handleArguments opens this tab on the view pager.
            bundle.putInt(RECENT_BUNDLE_ARGS, CalllogsTabAdapter.TAB_MISSED)
            return bundle
        }

        /**
         * Only the voicemail key is set, so handleArguments keeps tab 0 and opens voicemail; boxId
         * travels inside the forwarded bundle.
         */
        fun createVoicemailBundle(boxId: String): Bundle {
            val bundle = Bundle()
            bundle.putString(OPEN_VOICEMAIL, boxId)
            return bundle
        }
    }
}
