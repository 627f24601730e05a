/*
 * Screen states: before data, loaded with category flags, or failed.
 */
package com.dortevik.mobile.ui.settings

internal sealed class State {
    object Initial: State()
    data class Success(val boxCategoriesInfo: BoxCategoriesInfo): State()
    object Error: State()
}
