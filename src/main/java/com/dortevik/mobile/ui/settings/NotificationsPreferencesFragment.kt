/*
 * Shows a notification switch for each messaging box of the current account, sorting personal and
 * shared boxes into separate categories. onCreatePreferences inflates the XML, looks up the
 * header, error placeholder and both categories, and subscribes to the manager's box-info stream
 * on the main thread. Each emission creates or updates the switches and then recomputes which
 * sections are visible. Switch keys combine the account id, box id and a type suffix, so later
 * emissions update existing switches instead of adding duplicates. Toggling a switch sends the new
 * value through the manager and adds that subscription to the shared CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.managers.IMessagingSettingsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import com.dortevik.android.asl.utils.NetworkError
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.AbsActivity
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.messaging.MessagingBoxsMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class NotificationsPreferencesFragment : BasePreferenceFragment() {
    companion object {
        const val TAG = "NotificationsPrefFrag"
        /**
         * Key suffixes: one marks a box's message-alert switch, the other its coworkers-alert
         * switch.
         */
        private const val TYPE_ALERT = "sms"
        private const val TYPE_COWORKERS = "coworkers"

        /**
         * These keys are looked up in R.xml.preferences_notifications, so they must match the keys
         * declared there.
         */
        private const val PREFERENCE_HEADER_TEXT_KEY = "pref_header_text"
        private const val PREFERENCE_ERROR_PLACEHOLDER_KEY = "pref_error_placeholder"
        private const val CATEGORY_PERSONAL_KEY = "pref_notifications_pesonal"
        private const val CATEGORY_SHARED_KEY = "pref_notifications_shared"
    }

    private val messagingSettingsManager: IMessagingSettingsManager =
        ServiceManager
            .getInstance()
            .getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val accountManager = ServiceManager
        .getInstance()
        .getManager(
            "account"
        ) as IAccountManager

    /**
     * This is read on every access, so each key uses the account that is current at that moment.
     * The !! requires a current account to exist.
     */
    private val currentAccount: AccountModel
        get() = accountManager.currentAccount!!

    /**
     * Holds the box-info subscription and every send subscription created by switch clicks.
     */
    private var disposables = CompositeDisposable()

    /**
     * These stay null until onCreatePreferences finds them, and every use is null-safe.
     */
    private var prefHeader: Preference? = null
    private var prefErrorPlaceholder: ErrorPlaceholderPreference? = null
    private var prefCategoryPersonal: PreferenceCategory? = null
    private var prefCategoryShared: PreferenceCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventBus = ServiceManager.getInstance().eventBus
        // The check avoids registering the same instance twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onStart() {
        super.onStart()

        setTitle(R.string.preferences_notifications)

        // Each start asks for fresh box settings.
        getPreferences()
    }

    override fun onDestroy() {
        // Disposing here stops the box-info stream and any pending sends before the fragment is
        // gone.
        disposables.dispose()

        val eventBus = ServiceManager.getInstance().eventBus
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnRefreshListner()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_notifications)

        prefCategoryPersonal = findPreference(CATEGORY_PERSONAL_KEY)
        prefCategoryShared = findPreference(CATEGORY_SHARED_KEY)
        prefHeader = findPreference(PREFERENCE_HEADER_TEXT_KEY)
        prefErrorPlaceholder = findPreference(PREFERENCE_ERROR_PLACEHOLDER_KEY)
        // The reload button runs the same refresh as onStart.
        prefErrorPlaceholder?.setReloadClickListener {
            getPreferences()
        }

        // Initial hides the placeholder, the header and both categories until data arrives.
        updatePreferences(State.Initial)

        // Emissions touch preferences, so they are observed on the main thread.
        val disposable = messagingSettingsManager.getMessagingBoxInfoListObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ boxInfoList ->
                fillInPrefs(boxInfoList)
                // Switches are filled before visibility is set, so a category is shown with its
                // switches already present.
                updatePreferences(extractStateBasedOnData(boxInfoList))
                setParentSwipeHolderRefreshing(false)
            }, {e ->
                Log.e(TAG, e.message, e)
                // On failure only the error placeholder stays visible.
                updatePreferences(State.Error)
                setParentSwipeHolderRefreshing(false)
            })
        disposables.add(disposable)
    }

    override fun getPreferences() {
        super.getPreferences()
        // Runs after the base refresh and asks the manager to update the box settings.
        messagingSettingsManager.updateMessagesBoxesSettings()
    }

    /**
     * Builds the screen state from the loaded boxes; an empty list counts as an error
     */
    private fun extractStateBasedOnData(boxInfoList: List<MessagingBoxInfoModel>): State {
        // Treating an empty list as Error shows the placeholder instead of a header with no
        // switches.
        if (boxInfoList.isEmpty()) {
            return State.Error
        }

        // Example: one shared and one personal box give true and true. Only shared boxes give true
        // and false.
        val sharedBoxesPresented = boxInfoList.any { it.isShared }
        val personalCategoryPresented = boxInfoList.any { !it.isShared }

        return State.Success(BoxCategoriesInfo(sharedBoxesPresented, personalCategoryPresented))
    }

    private fun updatePreferences(state: State) {
        // Every element's visibility is set on each call, so a new state fully replaces the
        // previous layout.
        prefErrorPlaceholder?.setVisible(state is State.Error)
        prefHeader?.setVisible(state is State.Success)
        prefCategoryPersonal?.setVisible(
            (state is State.Success) && state.boxCategoriesInfo.personalCategoryPresented
        )
        prefCategoryShared?.setVisible(
            (state is State.Success) && state.boxCategoriesInfo.sharedBoxesPresented
        )
    }

    private fun fillInPrefs(boxList: List<MessagingBoxInfoModel>) {
        for (box in boxList) {
            // Each box goes into the shared or personal category according to isShared.
            val prefCategory = if (box.isShared) prefCategoryShared else prefCategoryPersonal
            fillBoxAlertPreference(box, prefCategory)

            // Only shared boxes get a coworkers switch. It is shown only while message alerts are
            // on, and null counts as off.
            if (box.isShared) {
                fillBoxCoworkersAlertPreference(box)
                setVisibilityForCowokersPreference(
                    box.boxId,
                    box.isMessageAlerts ?: false
                )
            }
        }
    }

    private fun fillBoxAlertPreference(box: MessagingBoxInfoModel, preferenceCategory: PreferenceCategory?) {
        // For account "a1" and box "b7" the key is "a1_b7_sms". The lookup finds this switch on
        // later emissions, so it is reused.
        val prefKey = "${currentAccount.accountId}_${box.boxId}_$TYPE_ALERT"
        val pref: SwitchPreference = findPreference(prefKey)
            ?: createBoxSmsAlertPreference(prefKey, box).also {
                preferenceCategory?.addPreference(it)
            }
        // This runs for new and existing switches, so the latest value from the data wins. A click
        // listener fires only on user clicks, so setting isChecked here sends nothing.
        pref.isChecked = box.isMessageAlerts ?: false
    }

    private fun fillBoxCoworkersAlertPreference(box: MessagingBoxInfoModel) {
        val prefKey = "${currentAccount.accountId}_${box.boxId}_$TYPE_COWORKERS"
        val pref: SwitchPreference = findPreference(prefKey)
            ?: createBoxCoworkersAlertPreference(prefKey, box).also {
                prefCategoryShared?.addPreference(it)
            }
        pref.isChecked = box.isCoworkersAlerts ?: false
    }

    private fun createBoxSmsAlertPreference(
        prefKey: String,
        box: MessagingBoxInfoModel
    ): SwitchPreference {
        // The mapper turns the box into a title and a number, which become the switch's title and
        // summary.
        val pref = SwitchPreference(context)
        val vo = MessagingBoxsMapper().map(box, pref.context)
        pref.key = prefKey
        pref.title = vo.title
        pref.summary = vo.number
        pref.isChecked = box.isMessageAlerts ?: false
        // The switch toggles before this listener runs, so isChecked already holds the new value.
        pref.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                val checked = (it as SwitchPreference).isChecked
                // For shared boxes the coworkers switch follows the alert switch at once, without
                // waiting for the send to finish.
                if (box.isShared) {
                    setVisibilityForCowokersPreference(
                        box.boxId,
                        checked
                    )
                }
                // The manager returns a nullable stream. When it is null, nothing is subscribed.
                // On success the send is only logged; on failure the host activity shows a
                // connection error.
                messagingSettingsManager.sendMessagesBoxesPreferences(box.boxId, checked)
                    ?.let { pref ->
                        val subscription = pref.subscribe({
                            Log.d(TAG, " Box id:${box.boxId} was patched")
                        }, {
                            showConnectionErrorMessage()
                        })
                        subscription?.let { disposable -> disposables.add(disposable) }
                    }
                // Returning true marks the click as handled.
                true
            }
        return pref
    }

    private fun createBoxCoworkersAlertPreference(prefKey: String, box: MessagingBoxInfoModel): SwitchPreference {
        val pref = SwitchPreference(context)
        pref.key = prefKey
        pref.title = resources.getString(R.string.pref_notifications_coworkers_alert)
        pref.isSingleLineTitle = true
        pref.isChecked = box.isCoworkersAlerts ?: false
        // This starts hidden when the box's message alerts are off or null, matching
        // setVisibilityForCowokersPreference.
        pref.isVisible = box.isMessageAlerts ?: false
        pref.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Only the coworkers value is passed, as a named argument.
                messagingSettingsManager.sendMessagesBoxesPreferences(box.boxId,
                    coworkersAlerts = (it as SwitchPreference).isChecked)
                    ?.let { pref ->
                        val subscription = pref.subscribe({
                            Log.d(TAG, " Box id:${box.boxId} was patched")
                        }, {
                            showConnectionErrorMessage()
                        })
                        subscription?.let { disposable -> disposables.add(disposable) }
                    }
                true
            }
        return pref
    }

    /**
     * Shows the connection error through the hosting activity
     */
    private fun showConnectionErrorMessage() {
        (activity as AbsActivity).onWebRequestConnErrEvent(WebRequestConnErrEvent(
            NetworkError.UNABLE_CONNECTION_ERROR))
    }

    private fun setVisibilityForCowokersPreference(boxId: String?,
                                                   isVisible: Boolean) {
        // The key is built the same way as in fillBoxCoworkersAlertPreference. If no switch has
        // that key, the call does nothing.
        val prefKey = "${currentAccount.accountId}_${boxId}_$TYPE_COWORKERS"
        findPreference<Preference>(prefKey)?.isVisible = isVisible
    }
}
