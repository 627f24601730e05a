/*
 * Shows the user's fax list and connects list taps, pull-to-refresh and a search box to
 * FaxesViewModel, then reacts to what the view model publishes. The view model exposes the list,
 * single-item updates, a loading flag, errors and a document URI as LiveData. The fragment
 * observes each of these with the view lifecycle owner and updates the adapter, the empty-state
 * view and the refresher to match. A tap reaches the view model only after the permission check
 * returns 0, and a URI that arrives is opened in an external PDF viewer.
 */
package com.dortevik.mobile.ui.faxes

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.android.asl.utils.NetworkError
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFaxesBinding
import com.dortevik.mobile.ui.AbsActivity
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.base.ErrorVO
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper

/**
 * Fragment that contains the list of user faxes.
 */
class FaxesFragment : BaseFragment() {

    private lateinit var binding: FragmentFaxesBinding
    private val viewModel by viewModels<FaxesViewModel>()
    private lateinit var adapter: FaxesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaxesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This registration is what makes the fragment's onCreateOptionsMenu run, which adds the
        // search box.
        setHasOptionsMenu(true)

        // Handle fax id passed in the arguments.
        val faxId = arguments?.get("FAX_ID") as String?
        faxId?.let { viewModel.onFaxReceived(faxId) }
        // The argument is consumed after use, so recreating the view later does not send the same
        // fax id to onFaxReceived again.
        arguments?.remove("FAX_ID")

        // Reaction on click by fax element
        val permissionsChecker = (activity as BaseActivity).permissionsChecker
        val faxClickListener: (FaxVO) -> Unit = { fax ->
            if (permissionsChecker.checkSelfPermission(getPermissionsArray(), true, 0, null) == 0) {
                viewModel.onFaxClick(fax.id)
            }
        }
        adapter = FaxesAdapter(faxClickListener)
        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        // The empty-state view starts visible and stays until the list observer receives a
        // non-empty list.
        binding.noContent.visibility = View.VISIBLE
        binding.refresher.setOnRefreshListener {
            viewModel.refreshFaxes()
        }

        // Listen changes in faxes list.
        viewModel.faxesListLiveData.observe(viewLifecycleOwner) { faxes ->
            adapter.setFaxes(faxes as MutableList<FaxVO>)
            // For example, an empty list keeps the placeholder shown, while a list of three faxes
            // hides it.
            binding.noContent.visibility = if (faxes.isEmpty()) View.VISIBLE else View.GONE
        }

        // Listen uri changes to open the fax in an external PDF viewer.
        viewModel.uriLiveData.observe(viewLifecycleOwner) { uri ->
            MultimediaHelper.startExternalMediaViewerApp(
                uri,
                MultimediaSupportMimetypes.Application.PDF,
                requireContext()
            )
        }

        // Listen changes in fax item.
        viewModel.faxLiveData.observe(viewLifecycleOwner) { fax ->
            adapter.updateFax(fax)
        }

        // Listen loading event.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.refresher.isRefreshing = isLoading
        }

        // Listen errors.
        viewModel.error.observe(viewLifecycleOwner, Observer<ErrorVO> {
            // Every ErrorVO, whatever it contains, is reported to the host activity as an
            // unable-to-connect network error.
            showConnectionErrorMessage()
        })
    }

    override fun onStart() {
        super.onStart()
        setTitle(getString(R.string.faxes_title))
        // This runs on every start, not only the first, so returning from the external viewer
        // calls onScreenOpened again.
        viewModel.onScreenOpened()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_faxes, menu)

        val searchMessagesItem = menu.findItem(R.id.action_search)
        val searchView = searchMessagesItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing but consume the event, because filtering already happens on
            // each text change through onSearch.
            override fun onQueryTextSubmit(arg: String) = true
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.onSearch(newText)
                return true
            }
        })
    }

    /**
     * Show connection error message.
     */
    private fun showConnectionErrorMessage() {
        (activity as AbsActivity).onWebRequestConnErrEvent(
            WebRequestConnErrEvent(NetworkError.UNABLE_CONNECTION_ERROR)
        )
    }

    companion object {
        /**
         * Return array of permissions for current Android version.
         */
        fun getPermissionsArray(): Array<String> {
            // On API level 30 and above only the media-location permission is requested. Older
            // versions request the external storage read and write pair instead.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                arrayOf(
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
        }
    }
}
