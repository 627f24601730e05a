/*
 * Labels each search row: Empty for contacts, others mark group headers.
 */
package com.dortevik.mobile.ui.contacts.viewobjects

enum class GroupType {
    Empty,
    Personal,
    Company,
    Shared,
    Business
}
