/*
 * Shows an editable list of rules that the user can add to, delete from (after a confirmation
 * dialog), reorder by dragging, and change by choosing a time, with every change passed to
 * DeviceOrderViewModel. The view model sends state through viewStates, which render copies into
 * the adapter, the drag helper, the add button and the save menu item. It sends one-off effects
 * through viewEffects, which close the screen, show an error or open the time picker. The chosen
 * time comes back as a fragment result. onViewCreated wires things up in order, onDestroyView
 * releases them, and back presses are held while unsaved changes exist.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDeviceOrderBinding
import com.dortevik.mobile.ui.BackPressedListener
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.order.RingsHelper
import com.dortevik.mobile.ui.settings.calling.v2.order.device.viewmodel.DeviceOrderViewModel
import com.dortevik.mobile.ui.settings.calling.v2.order.device.viewmodel.DeviceOrderViewModel.ManageDevicesEffect
import com.dortevik.mobile.ui.settings.calling.v2.order.device.viewmodel.DeviceOrderViewState

class DeviceOrderFragment : BaseFragment(), BackPressedListener {

    private var _binding: FragmentDeviceOrderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    private val viewModel by viewModels<DeviceOrderViewModel>()
    /**
     * Assigned in setupList; render, the adapter's drag callback and onDestroyView all use it, so
     * it must be set before any of them run.
     */
    lateinit var dragDropHelper: DragDropHelper<RuleItem, RulesAdapter.ViewHolder>
    private lateinit var itemDecorator: DividerItemDecoration

    /**
     * Stays null until the menu is created, so render skips it through the safe call and
     * onCreateMenu sets the starting enabled state itself.
     */
    private var menuItemSave: MenuItem? = null
    /**
     * The callbacks, in order, confirm deletion, report an edited rule, start a drag from a handle
     * and report a tapped rule.
     */
    private val rulesAdapter by lazy {
        RulesAdapter(
            { rule ->
                showDeleteDialog(rule)
            },
            { rule ->
                viewModel.ruleChanged(rule)
            },
            { holder ->
                dragDropHelper.startDrag(holder)
            },
            { rule ->
                viewModel.ruleItemSelected(rule)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDeviceOrderBinding.inflate(inflater, container, false)
        // The time picker's result arrives here; a missing value is passed on as an empty string.
        setFragmentResultListener("EXTRA_RADIO_GROUP_SELECTED_KEY") { _, bundle ->
            val selected = bundle.getString("BUNDLE_SELECTED_KEY", "")
            viewModel.timeForRuleChanged(selected)
        }

        return binding.root
    }

    private fun initView() {
        val viewState = viewModel.viewStates()
        viewState.observe(
            viewLifecycleOwner
        ) {
            render(it)
        }
        val effects = viewModel.viewEffects()
        effects.observe(
            viewLifecycleOwner
        ) {
            renderEffect(it as ManageDevicesEffect)
        }

        binding.addRule.setOnClickListener {
            viewModel.ruleCreated()
        }

        // Swipe-to-refresh is switched off for the user, but render still drives its spinner from
        // isRefreshing.
        binding.refresh.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        setupList()
        setupMenuOptions()
    }

    private fun setupList() {
        val context = requireContext()
        binding.rules.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rulesAdapter
        }
        // After each drag the helper's current list is copied with toList and sent as the new
        // order, so the view model never keeps the helper's own list.
        dragDropHelper = DragDropHelper(rulesAdapter) {
            viewModel.orderRulesChanged(dragDropHelper.list.toList())
        }

        binding.rules.setHasFixedSize(true)
        itemDecorator = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        ContextCompat.getDrawable(context, R.drawable.manage_device_divider)?.let {
            itemDecorator.setDrawable(it)
        }
        binding.rules.addItemDecoration(itemDecorator)

        dragDropHelper.attach(binding.rules)
    }

    /**
     * The provider is active only while the view is resumed and is removed with the view
     * lifecycle.
     */
    private fun setupMenuOptions() {
        val menuState = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_save, menu)
                val item = menu.findItem(R.id.menu_save)
                item.isEnabled = viewModel.isUnsavedChange()
                menuItemSave = item
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_save -> viewModel.saveClicked()
                }
                // Every item is reported as handled, not only menu_save.
                return true
            }
        }

        (requireActivity() as MenuHost).addMenuProvider(
            menuState,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun render(viewState: DeviceOrderViewState) {
        binding.refresh.isRefreshing = viewState.isRefreshing
        // The adapter and the drag helper get the same list so that drag positions match the rows
        // shown.
        rulesAdapter.updateData(viewState.rules)
        dragDropHelper.updateList(viewState.rules)
        // Adding a rule is only offered while fewer than three rules exist
        binding.addRule.visibility = if (viewState.rules.size < 3) View.VISIBLE else View.GONE
        menuItemSave?.isEnabled = viewState.saveEnabled
    }

    private fun renderEffect(effect: ManageDevicesEffect) {
        when (effect) {
            is ManageDevicesEffect.CloseScreen -> findNavController().popBackStack()
            is ManageDevicesEffect.SaveError -> {
                showCommonServerErrorSnackbar()
            }
            is ManageDevicesEffect.ChooseTime -> {
                // The rule's current time is turned into the picker's input data; the picked value
                // returns through the listener set in onCreateView.
                val caller = effect.rule.time
                val data = RingsHelper.createRingData(caller, requireContext())
                val action = DeviceOrderFragmentDirections.actionToChangeCallerTime(data)
                findNavController().navigate(action)
            }
        }
    }

    private fun showDeleteDialog(rule: RuleItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.DeleteRuleTitle)
            .setMessage(R.string.DeleteRuleMsg)
            .setNegativeButton(R.string.Cancel) { d, _ ->
                d.dismiss()
            }
            .setPositiveButton(R.string.Delete) { d, _ ->
                viewModel.ruleRemoved(rule)
                // The rule is removed only when the user confirms; Cancel leaves the list
                // unchanged.
                d.dismiss()
            }
            .show()
    }

    private fun showUnsavedDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogConfirmation)
            .setTitle(R.string.DialogUnsavedTitle)
            .setMessage(R.string.DialogUnsavedMsg)
            .setNegativeButton(R.string.Cancel) { d, _ ->
                d.dismiss()
            }
            .setPositiveButton(R.string.Continue) { d, _ ->
                d.dismiss()
                // Continue discards the pending edits by asking the view model to close the
                // screen.
                viewModel.closeScreen()
            }
            .show()
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press while the dialog is shown; false lets normal back
        // navigation go ahead.
        return if (viewModel.isUnsavedChange()) {
            showUnsavedDialog()
            true
        } else {
            false
        }
    }

    override fun onDestroyView() {
        // The helper is detached and the adapter cleared while the binding still exists, because
        // both steps reach binding.rules.
        dragDropHelper.detach()
        binding.rules.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
