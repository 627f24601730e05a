package com.dortevik.mobile.ui.appreview.playmarket

import android.app.Activity
import com.dortevik.android.asl.utils.ASLog
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks the store for its in-app review card and shows it over the activity.
 */
object PlayMarketReviewController {

    private const val LOG_TAG = "PlayMarketReviewController:"

    /**
     * True when the store's review flow ran; false when the store could not offer it, so the
     * app can ask for feedback its own way.
     */
    suspend fun requestReview(activity: Activity): Boolean {
        val manager = ReviewManagerFactory.create(activity)
        val reviewInfo: ReviewInfo = manager.requestReviewFlow().await() ?: return false
        return manager.launchReviewFlow(activity, reviewInfo).awaitSuccess()
    }

    private suspend fun <T> Task<T>.await(): T? = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task ->
            if (task.isSuccessful) {
                continuation.resume(task.result)
            } else {
                ASLog.e("$LOG_TAG review flow request failed: ${task.exception?.message}")
                continuation.resume(null)
            }
        }
    }

    private suspend fun Task<*>.awaitSuccess(): Boolean = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task -> continuation.resume(task.isSuccessful) }
    }
}
