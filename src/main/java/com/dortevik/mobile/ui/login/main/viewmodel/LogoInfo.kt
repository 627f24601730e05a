/*
 * Describes the logo to show: a default one, or an image at a file path.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

sealed class LogoInfo {

    object LogoDefault : LogoInfo()

    data class LogoFile(val filePath: String) : LogoInfo()

}
