/*
 * Replaces a Material Snackbar's content with a custom layout holding a message, a button and a
 * countdown view. show() displays the message alone for the given duration. showStartTimer() shows
 * the button and countdown, matches the snackbar's duration to the countdown and starts it.
 * setButtonTimer wires the button and the countdown end to caller listeners, and dismiss stops the
 * countdown before hiding.
 */
package com.dortevik.mobile.ui.views.common

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.dortevik.mobile.R

class CustomSnackbar(view: View,
                     val duration: Int) {
    private val customSnackView: View
    /**
     * Created with empty text; the custom view carries the message.
     */
    val snackbar: Snackbar = Snackbar.make(view, "", duration)
    private val messageText: TextView
    private val button: TextView
    private var progress: CustomProgressWithCount

    constructor(view: View, duration: Int, msgId: Int) : this(view, duration) {
        messageText.setText(msgId)
    }

    init {
        val context = view.context
        val inflater = LayoutInflater.from(context)

        customSnackView = inflater.inflate(R.layout.custom_toast_layout, null)
        // The transparent background and zero padding leave only the custom view's own styling
        // visible.
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        val snackbarLayout = snackbar.view as FrameLayout
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.addView(customSnackView, 0)
        messageText = customSnackView.requireViewById(R.id.message)
        button = customSnackView.requireViewById(R.id.button)
        progress = customSnackView.requireViewById(R.id.progress)
    }

    fun show() {
        button.visibility = View.GONE
        progress.visibility = View.GONE
        snackbar.duration = duration
        snackbar.show()
    }

    fun showStartTimer() {
        button.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        // For example, a countdown of 5000 ms keeps the snackbar up for 5000 ms, so both end
        // together.
        snackbar.duration = progress.timeTimer.toInt()
        snackbar.show()
        progress.startTimer()
    }

    fun dismiss() {
        // cancelTimer clears the finish listener and stops the countdown, so dismissing early does
        // not call the finish listener.
        progress.cancelTimer()
        snackbar.dismiss()
    }

    fun setText(resId: Int) {
        messageText.setText(resId)
    }

    fun setText(text: String) {
        messageText.text = text
    }

    fun setButtonTimer(clickListener: View.OnClickListener, finishListener: (() -> Unit)) {
        button.setOnClickListener {
            clickListener.onClick(it)
            // The caller's click handler runs before the snackbar and its countdown are dismissed.
            dismiss()
        }
        progress.setFinishListener(finishListener)
    }
}
