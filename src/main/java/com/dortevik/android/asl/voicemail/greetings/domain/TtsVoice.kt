/*
 * Lists the text-to-speech voices the app offers, each paired with the gender/locale string the
 * server uses for it.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

enum class TtsVoice(val serverValue: String) {
    FEMALE_EN_US("female/en-US"),
    MALE_EN_US("male/en-US"),
    FEMALE_EN_BR("female/en-GB"),
    MALE_EN_BR("male/en-GB"),
    FEMALE_EN_AU("female/en-AU"),
    FEMALE_FR_CA("female/fr-CA"),
    MALE_FR_CA("male/fr-CA"),
    FEMALE_FR_FR("female/fr-FR"),
    MALE_FR_FR("male/fr-FR"),
    FEMALE_ES_ES("female/es-ES"),
    FEMALE_DA_DK("female/da-DK");

    companion object {
        /**
         * Looks up a voice by an exact, case-sensitive match on serverValue and returns null for
         * any unknown string, e.g. "male/en-AU".
         */
        fun from(value: String) = entries.find { it.serverValue == value }
    }
}
