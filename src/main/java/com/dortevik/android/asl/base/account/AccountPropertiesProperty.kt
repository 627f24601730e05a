package com.dortevik.android.asl.base.account

import com.dortevik.android.asl.models.AccountModel

/**
 * The account's properties, or null when any of them is missing (property form of
 * getAccountProperties).
 */
val AccountModel?.accountProperties: AccountProperties?
    get() = getAccountProperties()
