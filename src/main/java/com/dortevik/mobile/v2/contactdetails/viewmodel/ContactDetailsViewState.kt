/*
 * Holds everything the contact details view shows as one snapshot: name, visibility flags for
 * edit, favorite, add contact and more, contact type, avatar, numbers, emails, personal info,
 * notes, address, presence, refresh flag and calls. avatarData, notes and postalAddress may be
 * null.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * As a data class, equality compares every field, including list contents, so states with
 * identical values are equal.
 */
data class ContactDetailsViewState(
    val contactName: ContactDetailsViewModel.ContactName,
    val contactRemoteName: String,
    val isEditVisible: Boolean,
    val isFavoriteVisible: Boolean,
    val isFavoriteSelected: Boolean,
    val isAddContactVisible: Boolean,
    val isMoreVisible: Boolean,
    val numbersSectionVisible: Boolean,
    val contactType: ContactType,
    val avatarData: AvatarData?,
    val numbers: ArrayList<NumberData>,
    val emails: ArrayList<ContactDetailsItemVO>,
    val personalInfo: ArrayList<ContactDetailsItemVO>,
    val notes: ContactDetailsItemVO?,
    val postalAddress: ContactDetailsItemVO?,
    val presenceStatus: PresenceStatus,
    val isRefreshingNumbers: Boolean,
    val calls: List<CallDataVO>
) : ViewState
