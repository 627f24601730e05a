/*
 * Holds string keys, as compile-time constants, under which screens put and read extras and
 * results for contacts, templates, device availability, password updates and MFA requests.
 */
package com.dortevik.mobile.ui

class NavExtra {
    companion object {
        const val CONTACT_EXTRA = "contact_extra"
        const val TEMPLATE_EXTRA = "template_extra"
        const val IS_REGUS = "is_regus"
        const val ON_CONTACT_SELECTED = "nav_on_contact_selected"
        const val ON_DEVICE_AVAILABLE = "nav_on_device_available"
        const val ON_DEVICE_NOT_AVAILABLE = "nav_on_device_not_available"
        const val ON_SUCCESSFUL_PASSWORD_UPDATE = "nav_on_successful_password_update"
        const val MFA_REQUEST_RESULT_IS_SUCCESS = "mfa_request_result_is_success"
        const val MFA_REQUEST_KEY = "mfa_request_key"
    }
}
