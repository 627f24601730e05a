/*
 * Shows an avatar, loaded through Picasso as a circle, and a presence-status badge inside a
 * notification preference row. The image source and the presence status are kept in fields, so
 * they can be set before or after the row is bound. Each setter stores its value and redraws only
 * if the views are already known. onBindViewHolder looks up both views and replays the stored
 * state onto them, so a newly bound or recycled row shows the latest values.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.squareup.picasso.Picasso

class AvatarNotificationPreference : NotificationPreference {

    private var iconImage: ImageView? = null
    private var presenceStatusIcon: ImageView? = null

    private var imageSrc: String? = null
    private var presenceStatus = PresenceStatus.EMPTY

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The views are looked up again on every bind because the holder may be recycled. Both
        // casts are non-null, so a layout without either id throws here.
        iconImage = holder.findViewById(android.R.id.icon) as ImageView
        setImage()
        presenceStatusIcon = holder.findViewById(R.id.user_presence_icon) as ImageView
        updatePresenceStatus()
    }

    fun setImageSrc(image: String) {
        imageSrc = image
        setImage()
    }

    fun setPresenceStatus(status: PresenceStatus) {
        presenceStatus = status
        updatePresenceStatus()
    }

    private fun setImage() {
        // Before the first bind iconImage is null and nothing loads. The stored imageSrc is
        // applied later by onBindViewHolder.
        iconImage?.let {
            Picasso.get()
                .load(imageSrc)
                .transform(CircleTransform())
                .placeholder(R.drawable.ic_contact_extension)
                .into(it)
        }
    }

    private fun updatePresenceStatus() {
        presenceStatusIcon?.let {
            it.applyPresenceStatusIcon(presenceStatus)
        }
    }
}
