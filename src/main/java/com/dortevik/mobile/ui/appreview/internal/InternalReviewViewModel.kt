/*
 * Holds the state of the rating sheet and reports the outcome through the logger manager looked up
 * from ServiceManager. Setting reviewRating recomputes submitOptionState, which the view observes
 * to enable its submit button. Submitting or closing logs an analytics event and then fires
 * dismissEvent so the view dismisses itself. Creating the view model also logs a screen view.
 */
package com.dortevik.mobile.ui.appreview.internal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.set
import kotlin.properties.Delegates

class InternalReviewViewModel : ViewModel() {

    companion object {
        private const val LOG_TAG = "InternalReviewViewModel:"
        private const val INITIAL_RATINGS_VALUE = 0
    }

    val submitOptionState: LiveData<Boolean> = MutableLiveData(false)
    val dismissEvent = SingleLiveEvent<Unit>()

    // Submitting is only allowed once a rating has been chosen
    var reviewRating by Delegates.observable(INITIAL_RATINGS_VALUE) { _, _, newRating ->
        submitOptionState.set(newRating > 0)
    }

    /**
     * Runs during construction. loggerManager is a getter without a backing field, so it can be
     * used here even though it is declared further down.
     */
    init {
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CALL_RATING)
    }

    /**
     * Looked up again on every access rather than stored.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    fun submitReview() {
        val rating = reviewRating
        ASLog.d("$LOG_TAG submitReview: Sending GA_RATING_CALL_RATING_SUBMITTED event, rating = $rating")
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_RATING,
            CLTypes.GaAction.GA_RATING_CALL_RATING_SUBMITTED,
            getRatingsGaLabel(rating)
        )

        dismissEvent.notify()
    }

    fun closeReview() {
        ASLog.d("$LOG_TAG closeReview: Sending GA_RATING_NOT_NOW_REVIEW event")
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_RATING,
            CLTypes.GaAction.GA_RATING_NOT_NOW_REVIEW
        )
        dismissEvent.notify()
    }

    /**
     * Ratings 1 to 5 map to their matching labels. A 0, such as an untouched initial rating, or
     * any other value falls back to the rating-1 label.
     */
    private fun getRatingsGaLabel(rating: Int): CLTypes.GaLabel = when (rating) {
        1 -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_1
        2 -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_2
        3 -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_3
        4 -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_4
        5 -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_5
        else -> CLTypes.GaLabel.EVENT_USER_CALL_RATING_1
    }
}
