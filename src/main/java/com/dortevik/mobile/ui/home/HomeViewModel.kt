package com.dortevik.mobile.ui.home

import android.content.Context
import androidx.lifecycle.LiveData
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import javax.inject.Inject

private const val LOG_TAG = "HomeViewModel:"

class HomeViewModel @Inject constructor(
    featuresManager: FeaturesManager,
    private val context: Context,
    private val dynamicMenuItemsManager: DynamicMenuItemsManager
) {

    val dynamicMenuItemsLiveData: LiveData<NavScreenType>
        get() = dynamicMenuItemsManager.dynamicMenuItemsLiveData

    val getCurrentDynamicMenuItem: NavScreenType
        get() = dynamicMenuItemsManager.getCurrentDynamicMenuItem

    /**
     * Flags are read once at construction, so this instance keeps those values even if features
     * change later.
     */
    val isChatEnabled = featuresManager.isChatEnabled

    val isPndEnabled = featuresManager.isPndEnabled

    val isSmsCallerIdEnabled = featuresManager.isSmsCallerIdEnabled

    val isFaxSendEnabled = featuresManager.isFaxSendEnabled

    val isMessagingEnabled = featuresManager.isMessagingEnabled

    var activeCall: CallInfoContaiter? = null

    /**
     * Used together with sharingUris; IntentProcessor ignores both unless both are non-empty.
     */
    var sharingAction: String? = null

    var sharingUris: Set<String>? = null

    val showFeatureUnavailableDialogLiveData = SingleUseDataEvent<Any>()

    fun needShowFeatureUnavailableDialog() {
        showFeatureUnavailableDialogLiveData.post(null)
    }

    val needCallPermissionsExplanationLiveData = SingleUseDataEvent<Any>()

    fun needCallPermissionsExplanation() {
        needCallPermissionsExplanationLiveData.post(null)
    }

    /**
     * Requires a proxy auth token; a missing keypad preference counts as off.
     */
    fun isKeypadPreferenceSet(): Boolean {

        return LoginManager.getProxyAuthToken(context) != null &&
                Settings.getBoolean(PhoneNumbersKeyboardActivity.PREF_KEYPAD_KEY, false)
    }

    /**
     * Missing settings default to false, so any user with a token and no flags set counts as
     * active.
     */
    fun isUserActive(): Boolean {

        return !Settings.getBoolean(Settings.IS_LOGGED_OUT_AFTER_SIP_REG_FAILED, false) &&
                LoginManager.getProxyAuthToken(context) != null &&
                !Settings.getBoolean(Settings.PND_SET, false)
    }

    fun onNavigatedToScreen(navScreenType: NavScreenType) {

        dynamicMenuItemsManager.onNavigatedToScreen(navScreenType)
    }
}
