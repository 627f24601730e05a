/*
 * Lets the user pick an app icon alias from a list. In onCreate the view model gets the package
 * manager and package name. Once the view exists, taps in the list go to setCurrentAlias,
 * aliasesLiveData refills the list, and onIconChangedEvent recreates the host activity. The view
 * binding exists only from onCreateView to onDestroyView.
 */
package com.dortevik.mobile.ui.settings.application.icon.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.databinding.FragmentApplicationIconPreferencesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.application.icon.viewmodel.ApplicationIconViewModel

class ApplicationIconFragment : BaseFragment() {

    private var _binding: FragmentApplicationIconPreferencesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModel: ApplicationIconViewModel by viewModels()
    private lateinit var iconAdapter: AppIconsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val packageManager = requireContext().packageManager
        val packageName = requireContext().packageName
        // This runs in onCreate, so the view model is set up before onViewCreated attaches the
        // observers.
        viewModel.initViewModel(packageManager, packageName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentApplicationIconPreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter has to exist before observeViewModel runs, because the aliases observer
        // calls iconAdapter.populate and iconAdapter is lateinit.
        initIconAdapter()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view alive; any later
        // binding access throws.
        _binding = null
    }

    private fun initIconAdapter() {
        iconAdapter = AppIconsAdapter {
            viewModel.setCurrentAlias(it)
        }
        binding.recycler.apply {
            adapter = iconAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // This tells RecyclerView that changes to its items do not change the list's own size.
            setHasFixedSize(true)
        }
    }

    private fun observeViewModel() {
        // These observers are tied to viewLifecycleOwner, so they are removed in onDestroyView and
        // are not added twice when the view is created again.
        viewModel.aliasesLiveData.observe(viewLifecycleOwner) {
            iconAdapter.populate(it)
        }
        viewModel.onIconChangedEvent.observe(viewLifecycleOwner) {
            // The activity is rebuilt so the screen picks up the icon change; if the fragment is
            // not attached, activity is null and nothing happens.
            activity?.recreate()
        }
    }
}
