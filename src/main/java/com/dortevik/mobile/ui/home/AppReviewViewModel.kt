/*
 * Decides whether a review prompt may be shown and drives the review flow through one-shot events.
 * The screen calls startPlayMarketReview and observes the matching event to launch the store
 * review. It then reports the outcome to onPlayMarketReviewResult, which fires startInternalReview
 * only on failure. Every access to a manager goes back to ServiceManager through a getter.
 */
package com.dortevik.mobile.ui.home

import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.review.IReviewManager
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.notify
import kotlinx.coroutines.flow.Flow

class AppReviewViewModel : ViewModel() {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val reviewManager: IReviewManager
        get() = serviceManager.getManagerV2("review_manager") as IReviewManager

    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    /**
     * Read once at construction, so the review manager must already be registered when this view
     * model is created.
     */
    val appReviewState: Flow<Boolean> = reviewManager.appReviewState

    val startPlayMarketReview = SingleLiveEvent<Unit>()
    val startInternalReview = SingleLiveEvent<Unit>()

    /**
     * False when there is no current account, because a null isActive does not equal true.
     */
    fun isAbleToShowReviewPrompt(): Boolean = (currentAccount)?.isActive == true
            && !callManager.hasActiveCall()

    fun startPlayMarketReview() {
        startPlayMarketReview.notify()
    }

    fun onPlayMarketReviewResult(isSuccessful: Boolean) {
        if (!isSuccessful) {
            startInternalReview.notify()
        }
    }
}
