/*
 * Tells whether one item or several can be selected at once.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

enum class SelectionMode {
    SINGLE,
    MULTIPLE
}
