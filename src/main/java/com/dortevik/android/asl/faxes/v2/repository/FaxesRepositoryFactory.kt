/*
 * Builds the FaxesRepository that callers use by wiring FaxesRepositoryImpl to a remote
 * FaxesDataSource and a LocalFaxesDataSource. The FAXES_SEND_KAZOO flag is read when the
 * repository is built and passed as filterByFaxBox, so turning it on or off later does not affect
 * a repository already built.
 */
package com.dortevik.android.asl.faxes.v2.repository

import android.content.Context
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.faxes.v2.apis.FaxesDataSource
import com.dortevik.android.asl.faxes.v2.apis.LocalFaxesDataSource

class FaxesRepositoryFactory {
    companion object {
        @JvmStatic
        fun create(context: Context): FaxesRepository {
            return getFaxesRepository(context)
        }

        private fun getFaxesRepository(context: Context): FaxesRepository {
            return FaxesRepositoryImpl(
                FaxesDataSource(
                    context,
                    filterByFaxBox = Feature.FAXES_SEND_KAZOO.isEnabled,
                ),
                LocalFaxesDataSource(),
            )
        }
    }
}
