package com.dortevik.android.asl.repository.login.models

import com.dortevik.android.asl.models.webapi.KazooAuthUserModel

/**
 * User authentication request that names the account by its login name.
 */
class KazooAuthUserByNameModel : KazooAuthUserModel()
