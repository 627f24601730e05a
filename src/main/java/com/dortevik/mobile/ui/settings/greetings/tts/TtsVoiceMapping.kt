/*
 * Turns each TtsVoice into a localized label for display by looking up a matching string resource.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.content.Context

import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.R

fun TtsVoice.toUIString(context: Context): String {
    // The when has no else branch, so it must list every TtsVoice value to compile as an
    // expression.
    val id = when (this) {
        TtsVoice.FEMALE_EN_US -> R.string.tts_voice_female_en_us
        TtsVoice.MALE_EN_US -> R.string.tts_voice_male_en_us
        TtsVoice.FEMALE_EN_BR -> R.string.tts_voice_female_en_br
        TtsVoice.MALE_EN_BR -> R.string.tts_voice_male_en_br
        TtsVoice.FEMALE_EN_AU -> R.string.tts_voice_female_en_au
        TtsVoice.FEMALE_FR_CA -> R.string.tts_voice_female_fr_ca
        TtsVoice.MALE_FR_CA -> R.string.tts_voice_male_fr_ca
        TtsVoice.FEMALE_FR_FR -> R.string.tts_voice_female_fr_fr
        TtsVoice.MALE_FR_FR -> R.string.tts_voice_male_fr_fr
        TtsVoice.FEMALE_ES_ES -> R.string.tts_voice_female_es_es
        TtsVoice.FEMALE_DA_DK -> R.string.tts_voice_female_da_dk
    }
    // The label is resolved against the given context's current configuration, so its language
    // follows that context's locale.
    return context.getString(id)
}
