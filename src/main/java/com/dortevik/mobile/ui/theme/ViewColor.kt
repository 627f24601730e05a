/*
 * Names a color source: the app's primary or secondary role, a color string, or a color resource
 * id.
 */
package com.dortevik.mobile.ui.theme

sealed class ViewColor {
    object PrimaryColor : ViewColor()
    object SecondaryColor : ViewColor()
    class ColorString(val colorString: String) : ViewColor()
    class ColorResId(val colorResId: Int) : ViewColor()
}
