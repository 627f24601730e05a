/*
 * Builds the repository on a new IamLoginDataSourceImpl; each create() call returns a fresh
 * instance.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.login.iam.impl.IamLoginDataSourceImpl

class IamLoginRepositoryFactory {

    fun create(): IamLoginRepository {
        return IamLoginRepositoryImpl(IamLoginDataSourceImpl())
    }
}
