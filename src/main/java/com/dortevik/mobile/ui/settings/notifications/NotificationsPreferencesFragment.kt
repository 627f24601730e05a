/*
 * Shows one notification switch per messaging box, grouped into a personal and a shared category,
 * and keeps them in step with NotificationPreferencesViewModel. Loading starts from
 * getPreferences, which runs from onStart, from pull-to-refresh and from the error placeholder's
 * reload button. Three LiveData observers set up in onViewCreated drive the screen: state updates
 * change visibility and fill the switches, the loading flag drives the refresher, and effects show
 * snackbars. Every switch key is built from getBoxIdPrefix, the box id and a type suffix, so later
 * loads find and update the same switches. Turning a shared box's alert switch on or off also
 * shows or hides that box's coworkers switch.
 */
package com.dortevik.mobile.ui.settings.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.collectPreferenceChanges
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.parse
import com.dortevik.mobile.ui.settings.ErrorPlaceholderPreference
import com.dortevik.mobile.ui.settings.notifications.viewmodel.NotificationPreferencesState
import com.dortevik.mobile.ui.settings.notifications.viewmodel.NotificationPreferencesViewModel
import com.dortevik.mobile.ui.settings.notifications.viewmodel.NotificationPreferencesViewModel.NotificationPreferenceEffect
import com.dortevik.mobile.ui.threads.viewmodel.getVisibleBoxName

class NotificationsPreferencesFragment : BasePreferenceFragment() {

    companion object {
        const val LOG_TAG = "NotificationsPreferencesFragment:"
        private const val TYPE_ALERT = "sms"
        private const val TYPE_COWORKERS = "coworkers"

        /**
         * These keys must match the keys in R.xml.preferences_notifications; otherwise
         * findPreference returns null and every later ?. call on that field does nothing.
         */
        private const val CATEGORY_PERSONAL_KEY = "pref_notifications_pesonal"
        private const val CATEGORY_SHARED_KEY = "pref_notifications_shared"
        private const val PREFERENCE_ERROR_PLACEHOLDER_KEY = "pref_error_placeholder"
        private const val PREFERENCE_HEADER_TEXT_KEY = "pref_header_text"
    }

    private val viewModel: NotificationPreferencesViewModel by viewModels()

    /**
     * These fields stay null until onCreatePreferences runs, and they also stay null if a key is
     * not found in the XML.
     */
    private var prefCategoryPersonal: PreferenceCategory? = null
    private var prefCategoryShared: PreferenceCategory? = null
    private var prefErrorPlaceholder: ErrorPlaceholderPreference? = null
    private var prefHeader: Preference? = null

    override fun isRefreshingEnabled(): Boolean {
        return true
    }

    /**
     * Because the load runs on every start, switch states are fetched again each time the user
     * comes back to this screen.
     */
    override fun onStart() {
        super.onStart()

        setTitle(R.string.Notifications)

        getPreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresher.setOnRefreshListener {
            getPreferences()
        }

        observePreferencesState()
        observeLoadingState()
        observeError()
    }

    /**
     * In PreferenceFragmentCompat this runs before onViewCreated, so the fields are already set
     * when the observers first fire.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_notifications)

        prefCategoryPersonal = findPreference(CATEGORY_PERSONAL_KEY)
        prefCategoryShared = findPreference(CATEGORY_SHARED_KEY)

        prefHeader = findPreference(PREFERENCE_HEADER_TEXT_KEY)

        prefErrorPlaceholder = findPreference(PREFERENCE_ERROR_PLACEHOLDER_KEY)
        prefErrorPlaceholder?.setReloadClickListener {
            getPreferences()
        }
    }

    private fun observePreferencesState() {
        viewModel.messagingBoxesState.observe(viewLifecycleOwner) { state ->
            ASLog.d("$LOG_TAG observePreferencesState: state = $state")
            // Initial and Error only change visibility; only Success carries boxes, which are then
            // added or updated.
            when (state) {
                NotificationPreferencesState.Initial -> {
                    updatePreferences(state)
                }

                NotificationPreferencesState.Error -> {
                    // Preferences state is done by viewModel + showing Error preference which is already included in UI schema
                    updatePreferences(state)
                }

                is NotificationPreferencesState.Success -> {
                    updatePreferences(state)
                    fillInPrefs(state.boxes)
                }
            }
        }
    }

    private fun observeLoadingState() {
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            refresher.isRefreshing = isLoading
        }
    }

    private fun observeError() {
        viewModel.effectLiveData.observe(viewLifecycleOwner) { error ->
            when (error) {
                // Only these two effects show a snackbar; any other effect is ignored.
                NotificationPreferenceEffect.ShowCommonServerErrorDialog -> {
                    showCommonServerErrorSnackbar()
                }

                NotificationPreferenceEffect.ShowConnectionErrorDialog -> {
                    showConnectionErrorMessage()
                }

                else -> {}
            }
        }
    }

    private fun showConnectionErrorMessage() {
        showConnectionErrorSnacbar()
    }

    override fun getPreferences() {
        viewModel.getBoxesPreferences()
    }

    private fun updatePreferences(state: NotificationPreferencesState) {
        ASLog.d("$LOG_TAG updatePreferences: state = $state")

        // Initial hides all four items, Error shows only the placeholder, and Success shows the
        // header and, depending on flags, the categories.
        prefErrorPlaceholder?.isVisible = state is NotificationPreferencesState.Error
        prefHeader?.isVisible = state is NotificationPreferencesState.Success
        // A category is shown only on Success with its flag true; a null categoriesInfo or a
        // non-Success state gives false.
        prefCategoryPersonal?.isVisible = ((state as? NotificationPreferencesState.Success)?.categoriesInfo?.personalCategoryPresented) ?: false
        prefCategoryShared?.isVisible = ((state as? NotificationPreferencesState.Success)?.categoriesInfo?.sharedBoxesPresented) ?: false
    }

    private fun fillInPrefs(boxList: List<MessagingBoxDomainModel>) {
        ASLog.d("$LOG_TAG fillInPrefs: boxList = $boxList")

        // Existing switches are reused by key, so a repeated Success only refreshes their checked
        // states instead of adding duplicates.
        for (box in boxList) {
            val preferenceCategory = when (box.isShared) {
                true -> {
                    prefCategoryShared
                }
                else -> {
                    prefCategoryPersonal
                }
            }
            fillBoxAlertPreference(box, preferenceCategory)
            // The coworkers switch is shown only while the alert is on; a null isMessageAlerts
            // counts as off and hides it.
            if (box.isShared) {
                fillBoxCoworkersAlertPreference(box)
                setVisibilityForCoworkersPreference(
                    box.boxId,
                    box.isMessageAlerts ?: false
                )
            }
        }
    }

    private fun fillBoxAlertPreference(
        box: MessagingBoxDomainModel,
        preferenceCategory: PreferenceCategory?
    ) {
        // With no prefix, no key can be built, so the box gets no switch. Example: prefix "u1" and
        // boxId "42" give the key "u1_42_sms".
        val userId = viewModel.getBoxIdPrefix() ?: return
        var key =
            userId + "_" + box.boxId + "_" + TYPE_ALERT
        // findPreference searches the whole screen, so a switch is found whichever category holds
        // it.
        var switchPreference: SwitchPreference? = findPreference(key)
        if (switchPreference == null) {
            switchPreference = createBoxSmsAlertPreference(key, box)
            // If the category is null, the new switch is never attached to the screen, so the next
            // fill will not find it and will create another one.
            preferenceCategory?.addPreference(switchPreference)
        }
        // The checked state is applied again on every fill, so the switch shows the latest server
        // value.
        switchPreference.isChecked = box.isMessageAlerts ?: false
    }

    private fun fillBoxCoworkersAlertPreference(box: MessagingBoxDomainModel) {
        // Same key scheme as the alert switch, with the coworkers suffix, for example
        // "u1_42_coworkers".
        val userId = viewModel.getBoxIdPrefix() ?: return
        val key =
            userId + "_" + box.boxId + "_" + TYPE_COWORKERS
        var switchPreference: SwitchPreference? = findPreference(key)
        if (switchPreference == null) {
            switchPreference = createBoxCoworkersAlertPreference(key, box)
            prefCategoryShared?.addPreference(switchPreference)
        }
        switchPreference.isChecked = box.isCoworkersAlerts ?: false
    }

    private fun createBoxSmsAlertPreference(
        prefId: String,
        box: MessagingBoxDomainModel
    ): SwitchPreference {
        val smsSwitchPreference = SwitchPreference(requireContext())
        // The unread count is set to 0 because only the display name and number of the parsed
        // value are used here.
        val vo = box.parse(unreadMessagesCount = 0)
        smsSwitchPreference.apply {
            key = prefId
            title = vo.getVisibleBoxName(context)
            summary = PhoneNumberFormatter.formatNumber(vo.number)
            isChecked = box.isMessageAlerts ?: false
        }
        // For a shared box, the coworkers switch visibility is updated before the change is sent,
        // so the UI responds right away.
        smsSwitchPreference.collectPreferenceChanges(this) { enabled ->
            if (box.isShared) {
                setVisibilityForCoworkersPreference(box.boxId, enabled)
            }
            viewModel.changeBoxesPreferences(box.boxId, enabled)
        }

        return smsSwitchPreference
    }

    private fun createBoxCoworkersAlertPreference(
        prefId: String,
        box: MessagingBoxDomainModel
    ): SwitchPreference {
        // The initial visibility follows the box's alert flag, matching what
        // setVisibilityForCoworkersPreference applies later.
        val coworkerSwitchPreference = SwitchPreference(requireContext())
        coworkerSwitchPreference.apply {
            key = prefId
            title = resources.getString(R.string.MessagesByCoWorkers)
            isSingleLineTitle = true
            isChecked = box.isCoworkersAlerts ?: false
            isVisible = box.isMessageAlerts ?: false
        }
        // Only the coworkers value is passed here; the alert argument is null.
        coworkerSwitchPreference.collectPreferenceChanges(this) { enabled ->
            viewModel.changeBoxesPreferences(box.boxId, null, enabled)
        }
        return coworkerSwitchPreference
    }

    /**
     *  @param isVisible is based on parent [androidx.preference.SwitchPreference.isChecked]
     */
    private fun setVisibilityForCoworkersPreference(boxId: String?, isVisible: Boolean) {
        // The key is rebuilt the same way as in fillBoxCoworkersAlertPreference. A null boxId
        // becomes the text "null" in the key, for example "u1_null_coworkers".
        val userId = viewModel.getBoxIdPrefix()
        val pref = if (userId != null) {
            findPreference<Preference>(
                userId + "_" + boxId + "_" + TYPE_COWORKERS
            )
        } else null
        // Nothing happens when the prefix is null or the coworkers switch has not been created
        // yet.
        pref?.isVisible = isVisible
    }

}
