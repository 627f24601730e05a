/*
 * Preference row whose avatar image is loaded through Picasso as a circle and whose image view can
 * pass clicks to a listener. The listener is only attached in onBindViewHolder, so it must be set
 * before binding to take effect. Assigning imageUri reloads the image at once if the view is
 * bound, skipping the memory and network caches. Binding loads the stored URI with normal caching.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools

class AvatarPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private val mCircleTransform = CircleTransform()

    private var image: ImageView? = null
    private var clickListener: View.OnClickListener? = null
    var imageUri: Uri? = null
        set(value) {
            field = value
            // A null URI shows the contact placeholder. Otherwise a loading animation shows until
            // the image arrives or is replaced by the error drawable.
            val pi = if (value == null) R.drawable.ic_contact_extension else R.drawable.progress_load_image_animation
            image?.let {
                PicassoTools.clearCache(Picasso.get())
                Picasso.get()
                    .load(value)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.ic_contact_extension)
                    .placeholder(pi)
                    .transform(mCircleTransform)
                    .into(it)
            }
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        image = holder.findViewById(R.id.avatar_image) as ImageView?
        image?.setOnClickListener(clickListener)
        Picasso.get()
            .load(imageUri)
            .placeholder(R.drawable.ic_contact_extension)
            .transform(mCircleTransform)
            .into(image)
    }

    fun setImageClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }
}
