/*
 * Runs the screen where the user enters a verification code. It shows the user's partly hidden
 * email and a countdown until another code may be requested. The wait is taken from the last
 * request timestamp and the attempt count kept by VerificationInteractor. Interactor calls run on
 * the IO dispatcher, and their results are written to viewState or sent once as
 * VerificationCheckCodeEffect values. The single CountDownTimer is shared by checkTimer,
 * verifyCode and onCleared.
 */
package com.dortevik.mobile.ui.login.verification.checkcode.viewmodel

import android.os.CountDownTimer
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.verification.domain.VerificationError
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.mobile.utilities.hideEmailPartly
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerificationCheckCodeViewModel :
    BaseViewModel<VerificationCheckCodeViewState>() {

    private companion object {
        @Deprecated("Use BuildConfig LoginActivity.TIMER_STEP_VALUE instead")
        private const val ONE_MINUTE_SEC = 60

        @Deprecated("Use BuildConfig LoginActivity.TIMER_STEP_MS instead")
        private const val TICK_INTERVAL = 1000L
    }

    private var timer: CountDownTimer? = null
    private val accountPreferencesInteractor = AccountPreferencesInteractor.getInstance()

    private val verificationInteractor = VerificationInteractor()

    init {
        // The initial state must be set before updateUserEmail and checkTimer, because both build
        // new state by copying viewState.
        viewState = VerificationCheckCodeViewState(null, false, null)

        updateUserEmail()
        checkTimer()
    }

    sealed class VerificationCheckCodeEffect : Effect {
        object VerificationCompleted : VerificationCheckCodeEffect()
        object InvalidCodeEffect : VerificationCheckCodeEffect()
        object TooManyAttemptsEffect : VerificationCheckCodeEffect()
        object ShowErrorEffect : VerificationCheckCodeEffect()
    }

    private fun checkTimer() {
        // Remaining wait is lastRequest + interval - now, all in milliseconds. For example, a last
        // request at 100000 with 6 attempts (600000 ms wait) and a current time of 400000 leaves
        // 300000 ms. Zero or a negative result means a code can be requested now.
        val countDownMs = getCountDownTime(
            verificationInteractor.getLastRequestCodeTimestamp(),
            getCurrentTime(),
            getWaitingTimeInterval(verificationInteractor.getAttemptsCount())
        )
        if (countDownMs > 0) {
                // requestCode calls this again, so the old timer is cancelled first to stop two
                // timers writing resendTime.
                timer?.cancel()
                startTimer(countDownMs)
        } else {
            viewState = viewState.copy(resendTime = null)
        }
    }

    private fun startTimer(countDownMs: Long) {
        timer = object : CountDownTimer(countDownMs, TICK_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // resendTime holds the milliseconds left, updated once per TICK_INTERVAL.
                viewState = viewState.copy(resendTime = millisUntilFinished)
            }

            override fun onFinish() {
                viewState = viewState.copy(resendTime = null)
                // Clearing the stored timestamp here ends the wait once the countdown has run out.
                verificationInteractor.resetLastRequestCodeTimestamp()
            }
        }.also { it.start() }
    }

    override fun onCleared() {
        timer?.cancel()
        timer = null
        super.onCleared()
    }

    fun verifyCode(code: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                verificationInteractor.verifyCode(code)
            }
            // InvalidCode and TooManyRequests get their own effects; any other error falls back to
            // ShowErrorEffect.
            if (result is Result.Failure) {
                setViewEffect(
                    when (val verificationError = result.error) {
                        is VerificationError.InvalidCode -> VerificationCheckCodeEffect.InvalidCodeEffect
                        is NetworkError.TooManyRequests -> VerificationCheckCodeEffect.TooManyAttemptsEffect
                        else -> VerificationCheckCodeEffect.ShowErrorEffect
                    }
                )
            } else if (result is Result.Success) {
                // After a success the countdown is stopped, so resendTime keeps its last value.
                verificationInteractor.verificationPassed()
                timer?.cancel()
                setViewEffect(VerificationCheckCodeEffect.VerificationCompleted)
            }
        }
    }

    fun requestCode() {
        viewModelScope.launch {
            viewState = viewState.copy(isLoading = true)
            val result = withContext(Dispatchers.IO) {
                verificationInteractor.requestVerificationCode()
            }

            // Runs whether the request failed or succeeded, so the countdown uses whatever
            // timestamp and attempt count the interactor now holds.
            checkTimer()

            viewState = viewState.copy(isLoading = false)
            if (result is Result.Failure) {
                setViewEffect(VerificationCheckCodeEffect.ShowErrorEffect)
            } else if (result is Result.Success) {
                return@launch
            }
        }
    }

    private fun updateUserEmail() {
        viewModelScope.launch {
            val email = withContext(Dispatchers.IO) {
                getUserEmail()
            }
            viewState = viewState.copy(email = email)
        }
    }

    /**
     * Returns null when there is no local profile or it has no email.
     */
    private suspend fun getUserEmail(): String? {
        return accountPreferencesInteractor.getProfilePreferencesLocally()
            ?.email
            ?.hideEmailPartly()
    }

    /**
     * The stored request timestamp must use this same elapsed-since-boot clock, or the subtraction
     * in getCountDownTime is meaningless.
     */
    private fun getCurrentTime(): Long = SystemClock.elapsedRealtime()

    private fun getCountDownTime(
        timeOfLastRequestCode: Long,
        currentTime: Long,
        waitingTime: Long
    ): Long {
        return timeOfLastRequestCode + waitingTime - currentTime
    }

    /**
     * The wait grows with attempts: under 5 gives 60 s, 5 to 9 gives 600 s, 10 to 24 gives 3600 s,
     * and 25 or more gives 86400 s. The result is converted to milliseconds, so 7 attempts gives
     * 600000.
     */
    private fun getWaitingTimeInterval(attemptsCount: Int): Long = when {
        attemptsCount < 5 -> 1 * ONE_MINUTE_SEC
        attemptsCount < 10 -> 10 * ONE_MINUTE_SEC
        attemptsCount < 25 -> 60 * ONE_MINUTE_SEC
        else -> 24 * 60 * ONE_MINUTE_SEC
    } * 1000L
}
