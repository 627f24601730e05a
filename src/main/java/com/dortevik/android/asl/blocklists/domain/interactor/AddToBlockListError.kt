/*
 * Reasons why a number cannot be added to a block list.
 */
package com.dortevik.android.asl.blocklists.domain.interactor

enum class AddToBlockListError {
    COMPANY_NUMBER_ERROR, SHARED_NUMBER_ERROR, ALREADY_BLOCKED_ERROR
}
