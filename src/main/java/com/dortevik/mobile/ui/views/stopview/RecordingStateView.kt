/*
 * Shows a recording button that switches between a loading look and a stop look, and displays the
 * timer text from a CallRecordingController. The init block inflates the layout and reads the
 * loading flag from the StopRecordingView styleable attribute. attach stores the controller and
 * the lifecycle owner, and initView must be called after it to start observing. Before attach both
 * are null, so initView observes nothing.
 */
package com.dortevik.mobile.ui.views.stopview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dortevik.mobile.R

class RecordingStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var isLoading: Boolean = false

    private val timeView: TextView
    private val loadingText: TextView
    private val callRecordingProgressIcon: View
    private val callRecordingStopIcon: View
    private val titleText: View
    private var callRecordingController: CallRecordingController? = null
    private var lifecycleOwner: LifecycleOwner? = null

    init {
        View.inflate(context, R.layout.layout_stop_button, this)
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        timeView = requireViewById(R.id.time_view)
        loadingText = requireViewById(R.id.loading_text)
        callRecordingProgressIcon = requireViewById(R.id.call_recording_progress_icon)
        callRecordingStopIcon = requireViewById(R.id.call_recording_stop_icon)
        titleText = requireViewById(R.id.title_text)
        initLoading(context, attrs)
    }

    fun attach(lifecycleOwner: LifecycleOwner, callRecordingController: CallRecordingController) {
        this.callRecordingController = callRecordingController
        this.lifecycleOwner = lifecycleOwner
    }

    fun initView() {
        // LiveData delivers updates only while the owner is at least started, and it drops this
        // observer when the owner is destroyed.
        lifecycleOwner?.let { owner -> callRecordingController?.run { timerText.observe(owner) { timeView.text = it } } }
    }

    fun setLoading(value: Boolean) {
        isLoading = value

        // Loading shows the progress icon and the loading text and hides the title and the stop
        // icon. Not loading swaps all four.
        if (isLoading) {
            callRecordingProgressIcon.visibility = View.VISIBLE
            loadingText.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            callRecordingStopIcon.visibility = View.GONE
        } else {
            callRecordingProgressIcon.visibility = View.GONE
            loadingText.visibility = View.GONE
            titleText.visibility = View.VISIBLE
            callRecordingStopIcon.visibility = View.VISIBLE
        }

        refreshDrawableState()
    }

    private fun initLoading(context: Context, attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StopRecordingView,
            0, 0
        )
        // recycle runs in finally so the TypedArray is released even if reading throws. A missing
        // attribute defaults to false.
        val loading = try {
            a.getBoolean(R.styleable.StopRecordingView_loading, false)
        } finally {
            a.recycle()
        }
        setLoading(loading)
    }
}
