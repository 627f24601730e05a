/*
 * A closed set of call-handling destinations. Two variants carry a Contact.Extension and two are
 * single objects with no data, so a when over them can be exhaustive.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel

import com.dortevik.android.asl.models.Contact

sealed class DestinationType {
    data class AnotherExtension(val extension: Contact.Extension) : DestinationType()
    data class AnotherVoicemail(val extension: Contact.Extension) : DestinationType()
    object MyVoicemail : DestinationType()
    object BusyTone : DestinationType()
}
