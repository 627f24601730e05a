/*
 * Turns the rating prompt's three choices into analytics logs, review-state changes and one-shot
 * events that ReviewPromptFragment observes. Creating the view model resets the review state and
 * logs a screen view. After that, each tap calls one of rateFiveStars, reportIssues or close, and
 * each fires its own event. Managers are fetched from the ServiceManager singleton on every access
 * rather than stored.
 */
package com.dortevik.mobile.ui.appreview.prompt

import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.review.IReviewManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.notify

class ReviewPromptViewModel : ViewModel() {

    private val _dismissEvent = SingleLiveEvent<Unit>()
    private val _requestReview = SingleLiveEvent<Unit>()
    private val _navigateToHelpEvent = SingleLiveEvent<Unit>()
    val dismissEvent: SingleLiveEvent<Unit> = _dismissEvent
    val requestReview: SingleLiveEvent<Unit> = _requestReview
    val navigateToHelpEvent: SingleLiveEvent<Unit> = _navigateToHelpEvent

    /**
     * The getters used here are declared below but have no backing fields, so calling them before
     * their declarations works.
     */
    init {
        reviewManager.resetReviewState()
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CALL_RATING_GET_FEEDBACK)
    }

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val reviewManager: IReviewManager
        get() = serviceManager.getManagerV2("review_manager") as IReviewManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    fun rateFiveStars() {
        ASLog.d("ReviewPromptViewModel: rateFiveStars: Sending GA_RATING_WRITE_APP_STORE_REVIEW event")
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING, CLTypes.GaAction.GA_RATING_WRITE_APP_STORE_REVIEW)

        _requestReview.notify()
    }

    fun reportIssues() {
        ASLog.d("ReviewPromptViewModel: reportIssues: Navigating to Help")
        _navigateToHelpEvent.notify()
    }

    fun close() {
        ASLog.d("ReviewPromptViewModel: close: Sending GA_RATING_NOT_NOW_REVIEW event")
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_RATING, CLTypes.GaAction.GA_RATING_NOT_NOW_REVIEW)

        // Only the "not now" path lengthens the review period; reportIssues changes no review
        // state and logs no event.
        reviewManager.increaseReviewPeriod()
        _dismissEvent.notify()
    }
}
