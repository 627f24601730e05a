package com.dortevik.android.asl.review

import com.dortevik.android.asl.managers.interfaces.IManager
import kotlinx.coroutines.flow.StateFlow

/**
 * Store all information necessary to show the review.
 */
interface IReviewManager : IManager {
    /**
     * True from the moment a prompt is due until resetReviewState clears it.
     */
    val appReviewState: StateFlow<Boolean>

    fun updateReviewState(callSession: ReviewCallSession)
    fun resetReviewState()
    fun increaseReviewPeriod()
}
