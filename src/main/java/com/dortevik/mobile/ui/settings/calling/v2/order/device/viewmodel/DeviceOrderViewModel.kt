/*
 * Holds the editable list of device ring-order rules for a call flow and exposes it as view state.
 * On creation it subscribes to the interactor's call flow state, and when the flow is
 * ring-devices-in-order it expands each stored rule into a row that lists every known device,
 * marking those the rule includes. Adding, removing, reordering and editing rules each replace the
 * rule list and recompute saveEnabled. Editing a time is two calls: ruleItemSelected remembers the
 * rule and emits ChooseTime, then timeForRuleChanged applies the entered value. Saving drops rules
 * with no marked device, maps rows back to domain devices and calls the interactor off the main
 * thread.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.DeviceOrderRule
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.ui.settings.calling.v2.order.device.view.DeviceVO
import com.dortevik.mobile.ui.settings.calling.v2.order.device.view.RuleItem
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import java.util.UUID

class DeviceOrderViewModel : BaseViewModel<DeviceOrderViewState>() {

    companion object {
        const val MAX_COUNT_RULES = 3
        const val DEFAULT_TIME = 30
    }

    internal val callHandlingInteractor: CallHandlingInteractor = CallHandlingInteractor()

    /**
     * viewState is assigned before subscribing because every handler builds its next state with
     * viewState.copy.
     */
    init {
        viewState = DeviceOrderViewState(
            isRefreshing = false,
            rules = emptyList(),
            saveEnabled = false,
        )
        subscribeOnCallFlowState()
    }

    /**
     * Rule picked by ruleItemSelected, kept until timeForRuleChanged consumes and clears it; null
     * means no time edit is pending.
     */
    private var selectedRule: RuleItem? = null

    private fun subscribeOnCallFlowState() {
        viewModelScope.launch {
            callHandlingInteractor.getCallFlowState().collect { callFlowState ->
                when (callFlowState) {
                    is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder -> handleRulesList(
                        callFlowState.deviceOrderRulesList
                    )

                    else -> Unit
                }
            }
        }
    }

    /**
     * saveEnabled is left untouched here, so freshly loaded rules do not count as an unsaved
     * change.
     */
    internal fun handleRulesList(deviceOrderRules: List<DeviceOrderRule>?) {
        val devices = callHandlingInteractor.devices
        val rules = mutableListOf<RuleItem>()
        // A null list and an empty list are handled alike.
        if (!deviceOrderRules.isNullOrEmpty()) {
            deviceOrderRules.forEach { rule ->
                val rulesDeviceList = devices.map { device ->
                    val isMarked = rule.devices.firstOrNull { it.id == device.id } != null
                    DeviceVO(
                        isMarked = isMarked,
                        id = device.id,
                        name = device.name,
                        type = device.type,
                    )
                }
                rules.add(
                    RuleItem(
                        id = UUID.randomUUID(),
                        devices = rulesDeviceList,
                        time = rule.timeout,
                    )
                )
            }
            viewState = viewState.copy(rules = rules)
        } else {
            // no rules yet: start with one default rule
            rules.add(createRule(devices))
            viewState = viewState.copy(rules = rules)
        }
    }

    /**
     * New rules start with every device unmarked and DEFAULT_TIME (30).
     */
    private fun createRule(devices: List<DeviceDomainModel>): RuleItem = RuleItem(
        id = UUID.randomUUID(),
        devices = toDeviceVO(devices),
        time = DEFAULT_TIME,
    )

    fun ruleCreated() {
        val newRule = createRule(callHandlingInteractor.devices)
        val newRules = viewState.rules.toMutableList()
        newRules.add(newRule)
        viewState = viewState.copy(
            rules = newRules,
            saveEnabled = isSaveEnabled(newRules.toList()),
        )
    }

    fun ruleRemoved(rule: RuleItem) {
        val newRules = viewState.rules.toMutableList()

        newRules.remove(rule)
        viewState = viewState.copy(
            rules = newRules,
            saveEnabled = isSaveEnabled(newRules.toList()),
        )
    }

    fun ruleChanged(rule: RuleItem) {
        // Matching by id rather than equality, since the incoming rule is an edited copy of the
        // stored one.
        val ruleIndex = viewState.rules.indexOfFirst { it.id == rule.id }
        val newRules = viewState.rules.toMutableList()
        newRules[ruleIndex] = rule
        viewState = viewState.copy(
            rules = newRules,
            saveEnabled = isSaveEnabled(newRules)
        )
    }

    /**
     * For example, two rules where only one has a marked device gives true; all rules unmarked
     * gives false.
     */
    private fun isSaveEnabled(rules: List<RuleItem>): Boolean = rules.any { hasMarked(it.devices) }

    private fun hasMarked(devices: List<DeviceVO>): Boolean = devices.any { it.isMarked }

    fun timeForRuleChanged(time: String) {
        // Non-numeric or empty input falls back to DEFAULT_TIME, so "abc" gives 30; with no
        // selected rule nothing changes.
        selectedRule?.let { ruleChanged(rule = it.copy(time = time.toIntOrNull() ?: DEFAULT_TIME)) }
        selectedRule = null
    }

    fun orderRulesChanged(newRules: List<RuleItem>) {
        // The list is taken as given, so its order is the order that gets saved.
        viewState = viewState.copy(
            rules = newRules,
            saveEnabled = isSaveEnabled(newRules),
        )
    }

    fun ruleItemSelected(rule: RuleItem) {
        selectedRule = rule
        setViewEffect(ManageDevicesEffect.ChooseTime(rule))
    }

    /**
     * Only rules with at least one marked device make the screen count as changed.
     */
    fun isUnsavedChange(): Boolean {
        return viewState.saveEnabled
    }

    private fun toDomainRules(
        rules: List<RuleItem>,
        allDevices: List<DeviceDomainModel>
    ): List<DeviceOrderRule> {
        // Rules with no marked device are skipped, so a rule with two marked devices plus one with
        // none yields a single DeviceOrderRule.
        return rules.mapNotNull { rule ->
            val devices = rule.devices.filter { device -> device.isMarked }
            if (devices.isEmpty()) return@mapNotNull null
            DeviceOrderRule(
                timeout = rule.time,
                devices = devices.toDomainDevices(allDevices)
            )
        }
    }

    private fun List<DeviceVO>.toDomainDevices(
        allDevices: List<DeviceDomainModel>
    ): List<DeviceDomainModel> {
        // Marked devices whose id is not among allDevices are dropped.
        return this.mapNotNull { it.toDomainDevice(allDevices) }
    }

    private fun DeviceVO.toDomainDevice(
        allDevices: List<DeviceDomainModel>
    ): DeviceDomainModel? {
        return allDevices.find { it.id == id }
    }

    fun saveClicked() {
        viewModelScope.launch {
            val allDevices = callHandlingInteractor.devices
            val rules = toDomainRules(viewState.rules, allDevices)
            // isRefreshing stays true on success because the screen closes; only failure resets
            // it.
            viewState = viewState.copy(isRefreshing = true)
            // The save runs on the IO dispatcher, and the result is handled back in
            // viewModelScope.
            val result = withContext(Dispatchers.IO) {
                callHandlingInteractor.saveDeviceRules(
                    rules = rules
                )
            }
            when (result) {
                is Result.Success -> setViewEffect(ManageDevicesEffect.CloseScreen)
                is Result.Failure -> {
                    viewState = viewState.copy(isRefreshing = false)
                    setViewEffect(ManageDevicesEffect.SaveError)
                }
            }
        }
    }

    fun closeScreen() {
        setViewEffect(ManageDevicesEffect.CloseScreen)
    }

    private fun toDeviceVO(devices: List<DeviceDomainModel>) = devices.map {
        toDeviceVO(deviceDomain = it)
    }

    private fun toDeviceVO(deviceDomain: DeviceDomainModel) = DeviceVO(
        id = deviceDomain.id,
        name = deviceDomain.name,
        type = deviceDomain.type,
        isMarked = false,
    )

    /**
     * One-shot events for the view; ChooseTime carries the rule whose time the user is about to
     * pick.
     */
    sealed class ManageDevicesEffect : Effect {
        class ChooseTime(val rule: RuleItem) : ManageDevicesEffect()
        object SaveError : ManageDevicesEffect()
        object CloseScreen : ManageDevicesEffect()
    }
}
