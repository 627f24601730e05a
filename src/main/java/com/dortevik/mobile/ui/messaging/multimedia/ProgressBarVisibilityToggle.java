/*
 * Implemented by screens so that others can show or hide their progress bar.
 */
package com.dortevik.mobile.ui.messaging.multimedia;

public interface ProgressBarVisibilityToggle {
    void changeProgressBarVisibility(boolean visibility);
}
