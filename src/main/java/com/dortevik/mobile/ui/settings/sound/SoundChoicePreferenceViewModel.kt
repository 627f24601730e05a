/*
 * Keeps the sound chosen for either ringtones or notifications. It reads and writes that sound
 * through AppConfigStore and publishes each choice as a SoundSelection on selectionLiveData.
 * setupRingtoneType must run first: it fixes screenType, which decides which store list and URI
 * every getter and selectUri use, and it classifies the stored URI into a source. selectUri then
 * maps the picked source to a URI, saves it for the current screenType and emits the new
 * selection.
 */
package com.dortevik.mobile.ui.settings.sound

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.utilities.getSystemDefaultRingtone

private const val TAG = "SoundChoicePreferenceViewModel"

class SoundChoicePreferenceViewModel : ViewModel() {
    private val _selectionLiveData  = MutableLiveData<SoundSelection?>(null)
    val selectionLiveData: LiveData<SoundSelection?>
        get() = _selectionLiveData

    /**
     * Stays Notifications until setupRingtoneType sets it, and only that method can change it.
     */
    var screenType: SoundScreenType = SoundScreenType.Notifications
        private set

    val customSoundList: List<Uri>
        get() = if (screenType == SoundScreenType.Ringtones) {
            AppConfigStore.ringtoneAppSoundList
        } else {
            AppConfigStore.notificationAppSoundList
        }

    val selectedUri: Uri?
        get() = if (screenType == SoundScreenType.Ringtones) {
            AppConfigStore.ringtoneSoundUri
        } else {
            AppConfigStore.notificationSoundUri
        }

    val defaultSystemtUri: Uri?
        get() = getSystemDefaultRingtone(screenType.toRingtoneManagerType())

    fun setupRingtoneType(type: SoundScreenType) {
        screenType = type
        var source = SoundSource.NONE
        // Reads the getter once into a local so the classification and the emitted selection both
        // use the same value.
        val selectedUri = selectedUri
        selectedUri?.let {
            // The order of checks matters: a URI that is both in the custom list and equal to the
            // system default counts as CUSTOM. When no URI is stored, the source stays NONE.
            source = when {
                customSoundList.contains(it) -> SoundSource.CUSTOM
                it == defaultSystemtUri -> SoundSource.DEFAULT
                else -> SoundSource.DEVICE
            }
        }

        _selectionLiveData.value = SoundSelection(source, selectedUri)
    }

    fun selectUri(source: SoundSource, uri: Uri? = null) {
        val finalUri = when (source) {
            SoundSource.NONE -> null
            // DEFAULT ignores the uri argument and uses the system default for the current
            // screenType, which can be null.
            SoundSource.DEFAULT -> defaultSystemtUri
            SoundSource.CUSTOM, SoundSource.DEVICE -> uri
        }
        applySound(screenType, finalUri)
        // needPlaySound is true only for CUSTOM and DEFAULT, so choosing NONE or DEVICE emits the
        // selection without asking for playback.
        _selectionLiveData.value = SoundSelection(source, finalUri, needPlaySound = listOf(SoundSource.CUSTOM, SoundSource.DEFAULT).contains(source))
    }

    private fun applySound(selectedType: SoundScreenType, selectedUri: Uri?) {
        if (selectedType == SoundScreenType.Ringtones) {
            updateRingtoneSound(selectedUri)
        } else {
            updateNotificationSound(selectedUri)
        }
    }

    private fun updateRingtoneSound(uri: Uri?) {
        ASLog.d("$TAG: ringtone selected uri: $uri")
        AppConfigStore.setRingtoneSound(uri)
    }

    private fun updateNotificationSound(uri: Uri?) {
        ASLog.d("$TAG: notification selected uri: $uri")
        AppConfigStore.setNotificationSound(uri)
    }

    enum class SoundSource {
        NONE, CUSTOM, DEVICE, DEFAULT
    }

    data class SoundSelection(val source: SoundSource, val uri: Uri?, val needPlaySound: Boolean = false)

}
