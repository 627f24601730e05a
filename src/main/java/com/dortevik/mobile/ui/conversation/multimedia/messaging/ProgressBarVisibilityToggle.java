/*
 * Lets a hosted fragment show or hide its host's progress indicator.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging;

public interface ProgressBarVisibilityToggle {

    void changeProgressBarVisibility(boolean isVisible);
}
