/*
 * Pairs an extension contact with its presence status so one list row can show both.
 */
package com.dortevik.mobile.ui.company.models

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class CompanyContactVO(
        val extensionContact: Contact.Extension,
        val presenceStatus: PresenceStatus)
