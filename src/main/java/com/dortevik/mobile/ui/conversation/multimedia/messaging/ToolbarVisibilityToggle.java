/*
 * Lets a hosted fragment flip its host's toolbar between shown and hidden.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging;

public interface ToolbarVisibilityToggle {

    void changeToolbarVisibility();
}
