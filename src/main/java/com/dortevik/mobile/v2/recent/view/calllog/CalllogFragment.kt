/*
 * Shows a paged call-log list whose view model a subclass supplies through getViewModel. States
 * from the view model are observed for the view's lifetime and rendered into a CalllogAdapter, an
 * empty-state view and a bottom progress row. Coming to rest on the final row sends LoadMoreAction
 * unless the adapter is already loading. Tapping a row starts a call through CallHelper, and
 * tapping its info button sends InfoClickedAction.
 */
package com.dortevik.mobile.v2.recent.view.calllog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.FragmentCalllogs2Binding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import com.dortevik.mobile.v2.recent.viewmodel.calllog.CalllogViewModel
import com.dortevik.mobile.v2.recent.viewmodel.calllog.CalllogViewState
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject

abstract class CalllogFragment : BaseFragment() {

    private var _binding: FragmentCalllogs2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span the !! throws.
     */
    private val binding get() = _binding!!

    private var calllogAdapter: CalllogAdapter? = null

    /**
     * Filled by the injection in onViewCreated, and subclasses read it in getViewModel.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CalllogViewModel

    abstract fun getViewModel(): CalllogViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCalllogs2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HomeActivity).recentComponent.inject(this)

        // This must follow the injection above, because getViewModel implementations use
        // viewModelFactory, which is lateinit until then. A host other than HomeActivity fails at
        // the cast.
        viewModel = getViewModel()

        val linearLayoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.setHasFixedSize(true)
        calllogAdapter = CalllogAdapter(
                ArrayList(),
                { position -> viewModel.handle(CalllogUserAction.InfoClickedAction(position)) },
                { number -> CallHelper.getInstance().makeCall(requireActivity() as AppCompatActivity, number) })

        binding.recyclerView.adapter = calllogAdapter
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val manager = binding.recyclerView.layoutManager as LinearLayoutManager
                    // Despite its name this is the total item count. The check fires when the last
                    // row is fully visible and scrolling has stopped, for example index 20 of 21
                    // items.
                    val visibleItemCount = manager.itemCount
                    val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
                    if (visibleItemCount != 0 &&
                        lastVisibleItem == visibleItemCount - 1 &&
                        newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // An existing trailing Loading row means a request is pending, so no
                        // second one is sent.
                        if (calllogAdapter?.isLoadingInProgress != true) {
                            viewModel.handle(CalllogUserAction.LoadMoreAction)
                        }
                    }
                }
            }
        )

        // Observing with viewLifecycleOwner stops updates once the view and its binding are
        // released.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
    }

    override fun onDestroyView() {
        // Clearing these lets the view tree be freed, and the adapter's ?. calls then do nothing.
        calllogAdapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun render(viewState: CalllogViewState) {
        // Order matters here. updateData first drops any Loading row and resets the flag while
        // leaving at least one item, so the progress step then works on a fresh, non-empty list.
        renderCalllogs(viewState.recentItems)
        renderEmptyView(viewState.recentItems.isEmpty())
        renderBottomProgress(viewState.bottomProgressVisible)
    }

    private fun renderEmptyView(visible: Boolean) {
        binding.emptyView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun renderCalllogs(data: List<RecentsItem>) {
        calllogAdapter?.updateData(data)
    }

    private fun renderBottomProgress(visible: Boolean) {
        if (visible) {
            calllogAdapter?.showLoadingView()
        } else {
            calllogAdapter?.hideLoadingView()
        }
    }
}
