package com.dortevik.android.asl.repository.login.models

import com.dortevik.android.asl.models.webapi.KazooAuthUserModel

/**
 * User authentication request that names the account by its phone number.
 */
class KazooAuthUserByNumberModel : KazooAuthUserModel()
