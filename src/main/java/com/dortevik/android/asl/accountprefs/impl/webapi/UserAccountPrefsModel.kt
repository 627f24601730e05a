package com.dortevik.android.asl.accountprefs.impl.webapi

import com.google.gson.annotations.SerializedName

/**
 * The account preferences held on the Kazoo user: names, e-mail and call forwarding. Read from the
 * user and sent (with only the fields to change set) in user PATCH requests.
 */
class UserAccountPrefsModel {

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("username")
    var userName: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("call_forward")
    internal var callForwardingModel: UserCallForwardingModel? = null
}

/** "first last" of the user; a missing part is empty, the space stays. */
fun UserAccountPrefsModel.getFullName(): String = fullName
