package com.dortevik.android.asl.models

import java.util.Date

interface CallItemModel : ModelInterface {
    /**
     * Remote's number.
     */
    var remoteNumber: String?

    /**
     * Type of the call/message.
     */
    val type: String?

    /**
     * Display name of the remote party.
     */
    var remoteName: String?

    /**
     * Creation date of the call item
     */
    val callStartDate: Date

    /**
     * Null when no contact is attached; callers must handle that case.
     */
    var contact: Contact?

    /**
     * What kind of party the remote is (extension, anonymous, unknown or a system contact).
     */
    val labelType: CallLogItemModel.LabelType
}
