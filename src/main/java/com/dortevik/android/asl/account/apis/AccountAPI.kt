package com.dortevik.android.asl.account.apis

import com.dortevik.android.asl.errorhandling.domain.Result

/**
 * API related to the current Account
 */

interface AccountAPI {

    /**
     * Success carries no payload; callers only learn whether the change went through.
     */
    suspend fun changePassword(accountId: String, userId: String, password: String): Result<Void?>
}
