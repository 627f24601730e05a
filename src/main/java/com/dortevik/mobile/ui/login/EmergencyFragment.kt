package com.dortevik.mobile.ui.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortevik.mobile.R

/**
 * Shown when the app's calling library could not be loaded on this device, so the app cannot
 * place calls: it says so and still lets the user place an emergency call through the phone's
 * dialer.
 */
class EmergencyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (CONTENT_PADDING_DP * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setText(R.string.UnableToMakeCall)
            })
            addView(Button(context).apply {
                setText(R.string.EmergencyCall)
                setOnClickListener { openEmergencyDialer() }
            })
        }
    }

    private fun openEmergencyDialer() {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$EMERGENCY_NUMBER")))
    }

    private companion object {
        const val EMERGENCY_NUMBER = "911"
        const val CONTENT_PADDING_DP = 24
    }
}
