/*
 * Shows a bottom sheet where the user drags contact categories into a new order and saves it to a
 * view model shared with the host activity. onViewCreated first subscribes to view states, then
 * builds the adapter and drag helper. Each view state refreshes both the adapter and the helper's
 * list. Tapping save hands the helper's current list to the view model and dismisses the sheet.
 */
package com.dortevik.mobile.ui.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentContactCategorySettingsBinding
import com.dortevik.mobile.ui.settings.calling.v2.order.device.view.DragDropHelper

class ContactCategorySettingsFragment : BottomSheetDialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "SortContactsDialogFragment"
    }

    private val viewModel: ContactCategoryViewModel by activityViewModels()
    private lateinit var dragDropHelper: DragDropHelper<ContactCategoryTabVO, ContactCategoryOrderAdapter.ViewHolder>
    private var _binding: FragmentContactCategorySettingsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!
    private lateinit var categoryAdapter: ContactCategoryOrderAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = run {
        _binding = FragmentContactCategorySettingsBinding.inflate(inflater, container, false)
        binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // render reads categoryAdapter and dragDropHelper, which are lateinit and only assigned in
        // setupList.
        initView()
        setupList()
        binding.saveButton.setOnClickListener {
            // Only save the order once the list has been set up
            if (::dragDropHelper.isInitialized) {
                viewModel.orderCategoriesChanged(dragDropHelper.list)
            }
            dismiss()
        }
    }

    private fun initView() {
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
    }

    private fun setupList() {
        val context = requireContext()
        // The handle callback passes the touched view holder to the drag helper, which is assigned
        // below before any row can be touched.
        categoryAdapter = ContactCategoryOrderAdapter {
            dragDropHelper.startDrag(it)
        }
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = categoryAdapter
        }
        dragDropHelper = DragDropHelper(categoryAdapter) {}
        binding.recycler.setHasFixedSize(true)
        dragDropHelper.attach(binding.recycler)
    }

    private fun render(viewState: ContactCategoryViewState) {
        categoryAdapter.updateData(viewState.categories)
        // A null category list becomes an empty one, and toList gives the helper its own copy, so
        // drags don't reorder the view state's list.
        dragDropHelper.updateList(viewState.categories?.toList() ?: listOf())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view, and a kept binding would
        // hold the destroyed views.
        _binding = null
    }
}
