/*
 * Builds a new FaxManager, with fresh repositories, on each call to create, which only forwards to
 * getFaxManager. One FaxFilesDataSource is made per call and handed to both the files repository
 * and the send-faxes repository factory, so those two share it. The call-flow repository gets its
 * own new data source, and the cover page repository takes no arguments.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import com.dortevik.android.asl.callflows.v2.data.CallFlowDataSource
import com.dortevik.android.asl.callflows.v2.data.CallFlowRepositoryImpl
import com.dortevik.android.asl.faxes.v2.apis.FaxFilesDataSource
import com.dortevik.android.asl.faxes.v2.managers.FaxManager
import com.dortevik.android.asl.faxes.v2.managers.SendFaxesRepositoryFactory
import com.dortevik.android.asl.faxes.v2.repository.CoverPageRepository
import com.dortevik.android.asl.faxes.v2.repository.FaxFilesRepository
import com.dortevik.android.asl.faxes.v2.repository.FaxesRepositoryFactory

class FaxManagerFactory {
    companion object {
        /**
         * JvmStatic lets Java code call create on the class without naming the companion.
         */
        @JvmStatic
        fun create(context: Context): FaxManager {
            return getFaxManager(context)
        }

        private fun getFaxManager(context: Context): FaxManager {
            val faxFilesDataSource = FaxFilesDataSource(context)
            return FaxManager(
                CallFlowRepositoryImpl(CallFlowDataSource()),
                FaxesRepositoryFactory.create(context),
                FaxFilesRepository(faxFilesDataSource),
                CoverPageRepository(),
                SendFaxesRepositoryFactory.create(context, faxFilesDataSource),
            )
        }
    }
}
