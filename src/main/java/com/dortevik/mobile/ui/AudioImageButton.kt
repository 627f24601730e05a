/*
 * Image view that shows an audio-output icon chosen from three inputs: its device (phone, speaker
 * or Bluetooth), its button type (call or player) and its enabled state. The device and button
 * type come from XML attributes, read as enum ordinals. The icon is redrawn whenever the device or
 * the enabled state changes.
 */
package com.dortevik.mobile.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dortevik.mobile.R

@SuppressLint("CustomViewStyleable")
class AudioImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var buttonType: AudioButtonType = AudioButtonType.Call

    /**
     * Setting the device redraws the icon at once.
     */
    var device: AudioDevice = AudioDevice.Phone
        set(value) {
            field = value
            refreshLayout()
        }

    init {
        // initAttributes assigns the device through its setter before buttonType is read, so that
        // first redraw uses the default Call type. The refresh that follows applies the final
        // type.
        initAttributes(attrs)
        refreshLayout()
    }

    /**
     * The call icons depend on the enabled state, so the icon is redrawn here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshLayout()
    }

    fun setPhone() {
        device = AudioDevice.Phone
    }

    fun setSpeaker() {
        device = AudioDevice.Speaker
    }

    fun setBluetooth() {
        device = AudioDevice.Bluetooth
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // Each attribute integer is used as an enum ordinal; the default 0 gives Phone and
            // Call.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioImageButton, 0, 0)
            try {
                // index 0: audio device, index 1: button type
                device = AudioDevice.values()[typedArray.getInt(0, 0)]
                buttonType =
                    AudioButtonType.values()[typedArray.getInt(1, 0)]
            } finally {
                // The TypedArray is recycled even if reading fails.
                typedArray.recycle()
            }
        }
    }

    private fun refreshLayout() {
        val resId = when (buttonType) {
            AudioButtonType.Call -> getCallIconResource(device, isEnabled)
            // Player icons ignore the enabled state.
            AudioButtonType.Player -> getVoicemailIconResource(device)
        }
        setImageResource(resId)
    }

    private fun getCallIconResource(audioDevice: AudioDevice, isEnabled: Boolean) = when (audioDevice) {
        AudioDevice.Phone -> if (isEnabled) R.drawable.ic_audio_off else R.drawable.ic_audio_on_disabled
        AudioDevice.Speaker -> if (isEnabled) R.drawable.ic_btn_audio_speaker else R.drawable.ic_btn_audio_speaker_disabled
        AudioDevice.Bluetooth -> if (isEnabled) R.drawable.ic_btn_audio_bluetooth else R.drawable.ic_btn_audio_bluetooth_disabled
    }

    private fun getVoicemailIconResource(audioDevice: AudioDevice) = when (audioDevice) {
        AudioDevice.Phone -> R.drawable.ic_audio_output_phone
        AudioDevice.Speaker -> R.drawable.ic_audio_output_speaker
        AudioDevice.Bluetooth -> R.drawable.ic_audio_output_bluetooth
    }

    enum class AudioDevice {
        Phone,
        Speaker,
        Bluetooth
    }

    private enum class AudioButtonType {
        Call,
        Player;
    }
}
