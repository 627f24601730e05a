/*
 * Pads the bottom of the main view, or of an optional player view, with the system-bar, cutout or
 * keyboard inset, and does so only when isVersionBelow35Api() is false. An insets listener on the
 * main view stores the latest inset in bottomInset and pads whichever view suits the current
 * player state. A coroutine tied to the lifecycle reapplies that stored inset whenever
 * playerViewFlow emits CLOSED or MINIMIZED.
 */
package com.dortevik.mobile.ui.common.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.isVersionBelow35Api
import kotlinx.coroutines.launch

class BottomInsetsController(
    lifecycle: Lifecycle,
    mainView: View,
    playerView: View? = null
) {

    /**
     * Latest inset picked by the listener; it stays null until the first insets dispatch, so
     * earlier player-state emissions change no padding.
     */
    private var bottomInset: Int? = null

    init {
        if (!isVersionBelow35Api()) {
            /*keep actual inset when player state changed to show player gap before "main view"*/
            playerView?.let { lifecycle.coroutineScope.launch {
                PlayerController.playerViewFlow.collect {state ->
                    bottomInset?.let {
                        // CLOSED gives the inset back to the main view; MINIMIZED moves it to the
                        // player and zeroes the main view, and any other state leaves padding as
                        // it is.
                        if (state == PlayerController.STATE.CLOSED) {
                            mainView.setPadding(0, 0, 0, it)
                        } else if (state == PlayerController.STATE.MINIMIZED) {
                            playerView.setPadding(0, 0, 0, it)
                            mainView.setPadding(0, 0, 0, 0)
                        }
                    }
                }
            }}


            // The keyboard inset wins whenever it is non-zero, so the content sits above the
            // keyboard rather than only above the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(mainView) { _, insets ->
                /*retrieve "regular" bottom inset*/
                val bottom = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            or WindowInsetsCompat.Type.displayCutout()
                ).bottom

                /*retrieve keyboard inset*/
                val bottomKeyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                /*
                * if we have keyboard inset - use it
                * if not - use "regular" bottom inset
                * */
                bottomInset = if (bottomKeyboard != 0) bottomKeyboard else bottom

                // Example: with the keyboard open at 800 and the bars at 48, bottomInset is 800,
                // which goes to the player view when it is minimized and to the main view
                // otherwise.
                if (playerView != null
                    && PlayerController.state == PlayerController.STATE.MINIMIZED) {
                    playerView.setPadding(0, 0, 0, bottomInset ?: 0)
                } else {
                    mainView.setPadding(0, 0, 0, bottomInset ?: 0)
                }
                // Returning CONSUMED stops these insets from being dispatched on to the main
                // view's children.
                WindowInsetsCompat.CONSUMED
            }
        }
    }
}
