/*
 * Which credential the login form asks for: a phone number or a name.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

enum class LoginFormMode {
    LOGIN_BY_NUMBER, LOGIN_BY_NAME
}
