package com.dortevik.android.asl.account

import com.dortevik.android.asl.models.AccountModel

/**
 * Calculates the value that identifies the numbers collection of an account.
 */
interface AccountNumbersFilter {

  /**
   * @return String - identifier of the numbers collection, or an empty string if there is none
   */
  fun getFilter(account: AccountModel?): String
}
