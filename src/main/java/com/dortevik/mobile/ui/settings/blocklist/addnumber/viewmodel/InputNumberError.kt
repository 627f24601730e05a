/*
 * Input rejection reasons, each mapped from one AddToBlockListError constant.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel

enum class InputNumberError {
    COMPANY_NUMBER,
    SHARED_NUMBER,
    ALREADY_BLOCKED
}
