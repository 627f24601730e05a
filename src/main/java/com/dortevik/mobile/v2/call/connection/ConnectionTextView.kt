/*
 * Shows the call connection state as a text warning. Normal hides the view, while Poor and Bad
 * make it visible with a matching color and string resource; the public set picks the resources
 * and the private overload applies them.
 */
package com.dortevik.mobile.v2.call.connection

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.dortevik.mobile.R

class ConnectionTextView : AppCompatTextView, ConnectionIndicator {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun set(connection: Connection) {
        when (connection) {
            Connection.Normal -> visibility = View.GONE
            Connection.Poor -> set(R.color.in_call_poor_connection_color, R.string.PoorConnection)
            Connection.Bad -> set(R.color.in_call_bad_connection_color, R.string.BadConnection)
        }
    }

    private fun set(textColorId: Int, textId: Int) {
        // Visibility is restored here because an earlier Normal state leaves the view GONE.
        visibility = View.VISIBLE
        setTextColor(ContextCompat.getColor(context, textColorId))
        setText(textId)
        invalidate()
        requestLayout()
    }
}
