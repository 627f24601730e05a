/*
 * Builds a MediaRepositoryImpl from a fresh MediaDataSourceImpl and two adapters. The first reads
 * the network error from the web API manager registered in ServiceManager under "web_api". The
 * second forwards NetworkExceptions to the messaging bridge passed to create. Each call to create
 * yields a new, independent set of these objects.
 */
package com.dortevik.android.asl.multimedia.impl

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge
import com.dortevik.android.asl.multimedia.impl.webapi.MediaDataSourceImpl
import com.dortevik.android.asl.multimedia.repository.MediaRepository
import com.dortevik.android.asl.multimedia.repository.MediaRepositoryFactory
import com.dortevik.android.asl.multimedia.web.errors.WebError
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.NetworkError

class MediaRepositoryFactoryImpl : MediaRepositoryFactory {

    override fun create(msgBridge: IMessagingBridge): MediaRepository {
        val mediaDataSource = MediaDataSourceImpl()
        val connectionErrorProvider = object : ConnectionErrorProvider {

            override fun getConnectionError(): NetworkError = webApiManager.networkError

            // The manager is looked up again on every access, so each getConnectionError call
            // reads the currently registered instance. The cast throws if that entry is not a
            // WebAPIManager.
            val webApiManager: WebAPIManager get() {
                    return ServiceManager.getInstance().getManager("web_api") as WebAPIManager
            }
        }

        val messagingErrorHandler = object : MessagingErrorHandler {
            override fun handleNetworkErrorCode(exception: NetworkException): WebError {
                // msgBridge is captured here, so each repository stays bound to the bridge it was
                // created with.
                return msgBridge.handleNetworkErrorCode(exception)
            }

        }

        return MediaRepositoryImpl(mediaDataSource, connectionErrorProvider, messagingErrorHandler)
    }
}
