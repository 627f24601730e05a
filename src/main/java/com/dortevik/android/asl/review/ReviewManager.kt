/*
 * Decides when to prompt the user for an app review. After each call, updateReviewState checks the
 * feature toggle, an active account and the call-rating configuration. It counts VoIP calls that
 * lasted long enough on the account's ratingsCounter. When the prompt is due, it sets
 * appReviewState and the "ratings_need_show" preference. resetReviewState runs after a prompt: it
 * clears those flags, records the view time and zeroes the counter. increaseReviewPeriod sets an
 * ask-later flag that stretches the wait from reviewPeriodMonths to increasedReviewPeriodMonths.
 */
package com.dortevik.android.asl.review

import android.os.SystemClock
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.ConfigurationModel
import com.dortevik.android.asl.utils.ASLog
import java.util.Calendar
import java.util.TimeZone
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ReviewManager(
    private val reviewPeriodMonths: Int = 1,
    private val increasedReviewPeriodMonths: Int = 3,
    private val callDurationToReviewMillis: Long = 2.minutes.inWholeMilliseconds,
    private val callsCountToReview: Int = 5,
) : IReviewManager {

    private val _appReviewState = MutableStateFlow(false)
    override val appReviewState = _appReviewState.asStateFlow()

    /**
     * Read once at construction, so a later change to the feature toggle does not affect this
     * instance.
     */
    private val reviewFeatureEnabled = Feature.APP_REVIEW.isEnabled

    /**
     * Managers are looked up from ServiceManager on every call rather than cached.
     */
    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getAccountManager(): IAccountManager {
        return getServiceManager().getManager("account") as IAccountManager
    }

    private fun getPreferenceManager(): IPreferenceManager {
        return getServiceManager().getManager("preference") as IPreferenceManager
    }

    private fun getConfigurationManager(): IConfigurationManager {
        return getServiceManager().getManager("configuration") as IConfigurationManager
    }

    private fun getConfiguration(): ConfigurationModel? {
        return getConfigurationManager().configuration
    }

    private fun getCurrentAccount(): AccountModel? {
        return getAccountManager().currentAccount
    }

    override fun updateReviewState(callSession: ReviewCallSession) {
        if (!reviewFeatureEnabled) return
        val account = getCurrentAccount()
        if (account == null || !account.isActive) {
            return
        }
        val configuration = getConfiguration()
        if (configuration == null || !configuration.isCallRatingEnabled) {
            return
        }
        val ratingsState = checkRatingsState(callSession, account)
        // Quality rating alone forces the prompt for VoIP calls, ignoring call count and period. The
        // count is not saved on this path.
        if (ratingsState.needToShowRatings || (callSession is ReviewCallSession.VoipCall && getConfiguration()?.isCallRatingQualityEnabled == true)) {
            getPreferenceManager().putBoolean("ratings_need_show", true)
            _appReviewState.value = true
            return
        }
        // The counter is saved only when no prompt is raised; a cellular call saves the count
        // unchanged.
        ASLog.d("${LOG_TAG} Updating calls count = ${ratingsState.callCount}")
        account.ratingsCounter = ratingsState.callCount
        getAccountManager().updateAccount(account)
    }

    /**
     * Batch mode groups the three preference writes. Setting the view time to now restarts the
     * period check, and with no current account only the preferences are reset.
     */
    override fun resetReviewState() {
        val prefManager = getPreferenceManager()
        prefManager.startBatchMode()
        prefManager.putBoolean("ratings_need_show", false)
        prefManager.putBoolean("key_ratings_dialog_ask_later", false)
        prefManager.putLong("key_ratings_dialog_view_time", System.currentTimeMillis())
        prefManager.endBatchMode()
        _appReviewState.value = false
        getCurrentAccount()?.let {
            it.ratingsCounter = 0
            getAccountManager().updateAccount(it)
        }
    }

    /**
     * Takes effect at the next isTimeToShowRatings check and stays set until resetReviewState
     * clears it.
     */
    override fun increaseReviewPeriod() {
        getPreferenceManager().putBoolean("key_ratings_dialog_ask_later", true)
    }

    private fun checkRatingsState(callSession: ReviewCallSession, account: AccountModel): RatingsState {
        var callsCount = account.ratingsCounter
        return when (callSession) {
            is ReviewCallSession.VoipCall -> {
                // With the default threshold of 120000 ms, a call connected 150000 ms ago on
                // SystemClock.elapsedRealtime counts and one connected 90000 ms ago does not.
                val isCallDurationLongEnough = (SystemClock.elapsedRealtime() - callSession.callInfo.getConnectionTime()) >= callDurationToReviewMillis
                if (isCallDurationLongEnough) ++callsCount
                // All three conditions must hold. For example, a stored count of 4 plus one long
                // outgoing call gives 5, which meets the default of 5, but only if the period has
                // also passed; incoming calls still add to the count.
                RatingsState(
                    needToShowRatings = isTimeToShowRatings() && !callSession.callInfo.isIncoming && callsCount >= callsCountToReview,
                    callCount = callsCount
                )
            }
            is ReviewCallSession.CellularCall -> RatingsState(
                needToShowRatings = false,
                callCount = callsCount
            )
        }
    }

    private fun isTimeToShowRatings(): Boolean {
        val ratingsPeriod: Int = if (getPreferenceManager().getBoolean("key_ratings_dialog_ask_later", false)) {
            increasedReviewPeriodMonths
        } else {
            reviewPeriodMonths
        }
        return ratingsNotShownMoreThanMonths(ratingsPeriod)
    }

    /**
     * Adds the period to the last view time in UTC and requires now to be strictly after it. A
     * stored 0 means no view was ever recorded, which returns true at once. Calendar clamps month
     * ends, so 31 January plus one month lands on the last day of February.
     */
    private fun ratingsNotShownMoreThanMonths(months: Int): Boolean {
        val prefManager = getPreferenceManager()
        val lastRatingsViewTime = prefManager.getLong("key_ratings_dialog_view_time", 0)
        val defaultTimeZone = TimeZone.getTimeZone("UTC")
        val currentDate = Calendar.getInstance(defaultTimeZone)
        val lastViewTimeDate = Calendar.getInstance(defaultTimeZone)
        lastViewTimeDate.timeInMillis = lastRatingsViewTime
        lastViewTimeDate.add(Calendar.MONTH, months)
        return lastRatingsViewTime == 0L || currentDate.after(lastViewTimeDate)
    }

    override fun onCleared() {
    }

    /**
     * Carries the prompt decision together with the possibly incremented count, so the caller can
     * save the count without recomputing it.
     */
    private class RatingsState(
        val needToShowRatings: Boolean,
        val callCount: Int,
    )

    private companion object {
        private const val LOG_TAG = "ReviewManager:"
    }
}
