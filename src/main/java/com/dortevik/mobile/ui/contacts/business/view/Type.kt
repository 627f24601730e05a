/*
 * Declares two constants, Email and Phone.
 */
package com.dortevik.mobile.ui.contacts.business.view

enum class Type {
    Email, Phone
}
