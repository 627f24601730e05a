package com.dortevik.android.asl.managers.storage.migration

import com.dortevik.android.asl.models.DndPeriod

/**
 * DND parameters of one account.
 */
data class AccountDndParameters constructor(
        val login: String,
        val extension: String,
        val period: DndPeriod,
        val time: Long
)
