/*
 * Callback to flip toolbar visibility; it takes no argument, so the implementer picks the new
 * state.
 */
package com.dortevik.mobile.ui.chat.multimedia;

public interface ToolbarVisibilityToggle {

    void changeToolbarVisibility();
}
