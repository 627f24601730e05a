package com.dortevik.android.asl.messagingboxes.repository

import com.dortevik.android.asl.messagingboxes.domain.repositories.BoxesCountersRepository
import com.dortevik.android.asl.messagingboxes.impl.BoxesCountersRepositoryImpl
import kotlinx.coroutines.Dispatchers

internal object BoxesCountersRepositoryFactory {

    fun create(): BoxesCountersRepository = BoxesCountersRepositoryImpl(Dispatchers.IO)
}
