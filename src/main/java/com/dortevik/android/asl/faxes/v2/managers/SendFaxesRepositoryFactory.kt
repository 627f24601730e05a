/*
 * Chooses which fax-sending repository to build. When the FAXES_SEND_WEBAPI feature toggle is on,
 * it builds a web API repository with its own data source and auth source; otherwise it builds the
 * Kazoo repository. Both get the same caller-supplied FaxFilesDataSource, and callers only see the
 * SendFaxRepository interface.
 */
package com.dortevik.android.asl.faxes.v2.managers

import android.content.Context
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.faxes.v2.apis.FaxFilesDataSource
import com.dortevik.android.asl.faxes.v2.kazoo.apis.KazooSendFaxesDataSource
import com.dortevik.android.asl.faxes.v2.kazoo.repository.KazooSendFaxesRepository
import com.dortevik.android.asl.faxes.v2.webserver.apis.WebApiSendFaxesDataSource
import com.dortevik.android.asl.faxes.v2.webserver.repository.WebApiSendFaxesRepository
import com.dortevik.android.asl.webapi.data.AuthDataSource

class SendFaxesRepositoryFactory {
    companion object {
        @JvmStatic
        fun create(
            context: Context,
            faxFilesDataSource: FaxFilesDataSource
        ): SendFaxRepository {
            return getSendStrategy(context, faxFilesDataSource)
        }

        private fun getSendStrategy(
            context: Context,
            faxFilesDataSource: FaxFilesDataSource
        ): SendFaxRepository {
            // The toggle is read once per create call, so a repository that is already built keeps
            // its strategy if the flag changes later.
            return if (Feature.FAXES_SEND_WEBAPI.isEnabled) {
                WebApiSendFaxesRepository(
                    faxFilesDataSource,
                    WebApiSendFaxesDataSource(context),
                    AuthDataSource(context)
                )
            } else {
                KazooSendFaxesRepository(
                    faxFilesDataSource,
                    KazooSendFaxesDataSource()
                )
            }
        }
    }
}
