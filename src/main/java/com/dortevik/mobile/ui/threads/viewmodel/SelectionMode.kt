/*
 * Whether one item or several can be selected at once.
 */
package com.dortevik.mobile.ui.threads.viewmodel

enum class SelectionMode {
    SINGLE,
    MULTIPLE
}
