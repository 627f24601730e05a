/*
 * View states mapped to Android state specs; REST_STATES matches any state.
 */
package com.dortevik.mobile.ui.theme

enum class ViewState {
    ENABLED_STATE,
    DISABLED_STATE,
    CHECKED_STATE,
    SELECTED_STATE,
    LOADING_STATE,
    REST_STATES,
}
