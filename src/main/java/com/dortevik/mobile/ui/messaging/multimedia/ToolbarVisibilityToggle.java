/*
 * Implemented by screens so that others can toggle their toolbar's visibility.
 */
package com.dortevik.mobile.ui.messaging.multimedia;

public interface ToolbarVisibilityToggle {
    void changeToolbarVisibility();
}
