/*
 * A card that shows a call queue name, caller name and caller number under titles, with a header
 * that collapses and expands them. The three properties write straight to their TextViews, and
 * their getters read back from those views. init inflates the layout into the card, so the text
 * views exist before any property is set. Tapping the activeCall header flips isExpanded, rotates
 * the drop-down arrow, and shows or hides the three values, their titles and the divider line.
 */
package com.dortevik.mobile.v2.callqueue.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dortevik.mobile.R

class CustomCallQueueCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {

    var callQueueName: String? = null
        get() = callQueueNameTextView.text.toString()
        set(value) {
            field = value
            callQueueNameTextView.text = value
        }

    var callerName: String? = null
        get() = callerNameTextView.text.toString()
        set(value) {
            field = value
            callerNameTextView.text = value
        }

    var callerNumber: String? = null
        get() = callerNumberTextView.text.toString()
        set(value) {
            field = value
            callerNumberTextView.text = value
        }

    /**
     * Starts true, so the first tap collapses the details and turns the arrow 180 degrees.
     */
    private var isExpanded: Boolean = true

    private var callQueueNameTextView: TextView
    private var callerNameTextView: TextView
    private var callerNumberTextView: TextView

    init {
        // Attaching to this card (true) makes the layout's views its children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_call_queue_call_info, this, true)
        cardElevation = 0f // Remove elevation from the parent CardView

        callQueueNameTextView = findViewById(R.id.callQueueNameSubtitle)
        callerNameTextView = findViewById(R.id.callerNameSubtitle)
        callerNumberTextView = findViewById(R.id.callerNumberSubtitle)

        val activeCallTextView = findViewById<TextView>(R.id.activeCall)
        val dropDownImageView = findViewById<ImageView>(R.id.dropDownImageView)

        activeCallTextView.setOnClickListener {
            isExpanded = !isExpanded
            dropDownImageView.rotation = if (isExpanded) 0f else 180f
            callQueueNameTextView.visibility = if (isExpanded) VISIBLE else GONE
            callerNameTextView.visibility = if (isExpanded) VISIBLE else GONE
            callerNumberTextView.visibility = if (isExpanded) VISIBLE else GONE
            findViewById<View>(R.id.callQueueNameTitle).visibility =
                if (isExpanded) VISIBLE else GONE
            findViewById<View>(R.id.callerNameTitle).visibility = if (isExpanded) VISIBLE else GONE
            findViewById<View>(R.id.callerNumberTitle).visibility =
                if (isExpanded) VISIBLE else GONE
            findViewById<View>(R.id.lineView).visibility = if (isExpanded) VISIBLE else GONE
        }
    }
}
