/*
 * Callback that lets a component show or hide a progress bar.
 */
package com.dortevik.mobile.ui.chat.multimedia;

public interface ProgressBarVisibilityToggle {

    void changeProgressBarVisibility(boolean progress);
}
