/*
 * Models each list row as either a trailing loading placeholder or a wrapped greeting.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel

sealed class GreetingItem {
    object Loading : GreetingItem()
    data class Greeting(val item: GreetingDomainModel) : GreetingItem()
}
