/*
 * Builds a KazooLoginRepository backed by a new KazooLoginDataSourceImpl on each create call.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.login.iam.impl.KazooLoginDataSourceImpl

class KazooLoginRepositoryFactory {
    fun create(): KazooLoginRepository = KazooLoginRepositoryImpl(KazooLoginDataSourceImpl())
}
