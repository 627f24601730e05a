/*
 * Choices offered by the access-code debug menu of the select-app screen.
 */
package com.dortevik.mobile.ui.login.selectapp.viewmodel

enum class AccessCodeDebugOption {
    PROD_SERVICE,
    NON_PROD_SERVICE,
    PREDEFINED_CONFIG
}
