/*
 * Walks the user through a list of permissions one at a time and publishes each step as an
 * OnboardingState through setViewState. setup must run first: it stores the list and the start
 * position, then emits Explanation, or Completed when the list is empty. A button click moves
 * Explanation to Checking, and the caller reports the outcome through onPermissionResult. That
 * shows Allowed or Denied and, 500 ms later on the Handler, advances to the next Explanation or
 * marks onboarding as shown in the configuration manager.
 */
package com.dortevik.mobile.ui.onboarding

import android.os.Handler
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.mobile.viewmodelutils.BaseViewModel

class OnboardingPermissionsViewModel : BaseViewModel<OnboardingState>() {
    var currentPosition = 0
        private set

    internal var permissions: List<Permission> = emptyList()
    private val currentPermission: Permission
        get() = permissions[currentPosition]

    /**
     * Only positions after the first animate; setup passes false itself for the first Explanation
     * it emits.
     */
    private val needAnimation: Boolean
        get() = currentPosition > 0 && currentPosition < permissions.size

    /**
     * Created on the constructing thread's looper, so the delayed advance runs on that thread.
     */
    private val handler = Handler()

    fun setup(permissionList: List<Permission>, currentPos: Int = 0) {
        this.permissions = permissionList
        currentPosition = currentPos
        val state = if (permissionList.isEmpty()) {
            OnboardingState.Completed
        } else {
            OnboardingState.Explanation(currentPermission, currentPosition, false)
        }
        setViewState(state)
    }

    fun onPermissionButtonClicked() {
        if (viewState is OnboardingState.Explanation) {
            checkPermission()
        }
    }

    fun onPermissionResult(isAllowed: Boolean) {
        val state = if (isAllowed) {
            OnboardingState.Allowed(currentPosition)
        } else {
            OnboardingState.Denied(currentPosition)
        }
        setViewState(state)

        // Move on to the next permission (or finish) after a short pause
        handler.postDelayed({
            // The last index finishes the flow. With 3 permissions, position 2 completes, while
            // position 1 moves on to 2.
            if (currentPosition == permissions.size - 1) {
                completeOnboarding()
            } else {
                currentPosition++
                setViewState(OnboardingState.Explanation(currentPermission, currentPosition, needAnimation))
            }
        }, SWITCHING_STATE_DELAY_MILLIS)
    }

    fun checkForPermissionResult() {
        // Acts only while Checking, and only for FullScreenNotifications, which the view must
        // verify itself; other permissions emit no effect here.
        if (viewState is OnboardingState.Checking) {
            if (currentPermission == Permission.FullScreenNotifications) {
                setViewEffect(OnboardingViewEffect.CheckFullScreenNotificationsPermission)
            }
        }
    }

    fun onNextMenuSelected() {
        // Skipping from an explanation counts as a denial, so the flow still advances.
        if (viewState is OnboardingState.Explanation) {
            onPermissionResult(false)
        }
    }

    private fun checkPermission() {
        setViewState(OnboardingState.Checking(currentPermission, currentPosition))
    }

    private fun completeOnboarding() {
        (ServiceManager.getInstance().getManager("configuration") as IConfigurationManager)
            .setOnboardingPermissionsShown()
        setViewState(OnboardingState.Completed)
    }

    private companion object {
        private const val SWITCHING_STATE_DELAY_MILLIS = 500L
    }
}
