/*
 * Adds an extension that gives every view referenced by a ConstraintLayout Group the same click
 * listener. Each id is looked up from the root view.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.view.View
import androidx.constraintlayout.widget.Group

class ViewGroupOnClickListener {

    companion object {
        fun Group.setAllOnClickListener(listener: (View) -> Unit) {
            referencedIds.forEach { id ->
                rootView.findViewById<View>(id)!!.setOnClickListener(listener)
            }
        }
    }
}
