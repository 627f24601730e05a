/*
 * Fills one onboarding permission page. bind looks up the explanation text, illustration and title
 * for the given Permission and sets them on the inflated explanation layout. The text is resolved
 * to a String here, while the image and title stay as resource ids for the views to load.
 */
package com.dortevik.mobile.ui.onboarding

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutPermissionExplanationBinding
import com.dortevik.mobile.utilities.getStringWithAppName

class PermissionViewHolder(
    private val binding: LayoutPermissionExplanationBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(permission: Permission) {
        // The destructuring follows getValues' Triple order: text, then image, then title.
        val (text, image, title) = getValues(permission, binding.root.context)

        binding.image.setImageResource(image)
        binding.title.setText(title)
        binding.text.setText(text)
    }

    /**
     * Returns the text as a String and the image and title as resource ids. The when has no else
     * branch, so every new Permission value needs its own case here.
     */
    private fun getValues(permission: Permission, context: Context): Triple<String, Int, Int> {
        return when (permission) {
            Permission.Contacts -> {
                // Only the Contacts and Phone texts go through getStringWithAppName; the other
                // permissions use plain getString.
                val text = context.getStringWithAppName(R.string.PermissionsExplanationTextContacts)
                val image = R.drawable.permission_contacts
                val title = R.string.PhoneContacts

                Triple(text, image, title)
            }

            Permission.Phone -> {
                val text = context.getStringWithAppName(R.string.PermissionsExplanationTextPhone)
                val image = R.drawable.permission_phone
                val title = R.string.PhoneTypePhone

                Triple(text, image, title)
            }

            Permission.Microphone -> {
                val text = context.getString(R.string.PermissionsMicrophoneDescription)
                val image = R.drawable.permission_microphone
                val title = R.string.PermissionsMicrophoneTitle

                Triple(text, image, title)
            }

            Permission.Notifications -> {
                val text = context.getString(R.string.PermissionNotificationDescription)
                val image = R.drawable.permission_notifications
                val title = R.string.Notifications

                Triple(text, image, title)
            }

            Permission.FullScreenNotifications -> {
                val text = context.getString(R.string.PermissionFullScreenNotificationDescription)
                val image = R.drawable.permission_full_screen
                val title = R.string.FullScreenCallNotifications

                Triple(text, image, title)
            }
        }
    }
}
