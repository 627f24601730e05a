/*
 * Preference row showing an error layout whose reload button calls an optional callback. The
 * callback can be swapped or cleared at any time.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R

class ErrorPlaceholderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    private var reloadClickListener: (() -> Unit)? = null

    init {
        layoutResource = R.layout.pref_notifications_error
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The lambda reads reloadClickListener when clicked, so a listener set after binding still
        // takes effect.
        holder.itemView.findViewById<Button>(R.id.reload_button)!!
            .setOnClickListener { reloadClickListener?.invoke() }
    }

    fun setReloadClickListener(listener: (() -> Unit)?) {
        reloadClickListener = listener
    }
}
