/*
 * Returns the account only when its accountProperties is set, otherwise null.
 */
package com.dortevik.android.asl.base.account

import com.dortevik.android.asl.models.AccountModel

fun AccountModel?.takeIfValid(): AccountModel? {
    return if (this.accountProperties == null) null
    else this
}
