package com.dortevik.android.asl.faxes.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.ResponseHandler
import com.dortevik.android.asl.base.api.UserLogoutException
import com.dortevik.android.asl.faxes.dto.FaxesResponse
import com.dortevik.android.asl.managers.web.WebAPIHelper
import okhttp3.ResponseBody

class FaxesApiManager {

    private val di = ApiServiceDI()
    private val apiService = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(FaxesApi::class.java)
    private val responseHandler = ResponseHandler()

    suspend fun getFaxes(accountId: String?, userId: String?): Resource<FaxesResponse> {
        return try {
            if (accountId == null || userId == null) throw UserLogoutException()
            val response = apiService.getFaxes(accountId, userId)
            responseHandler.handleSuccess(response)
        }
        catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }

    suspend fun getFaxAttachment(accountId: String?, faxId: String?): Resource<ResponseBody> {
        return try {
            if (accountId == null) throw UserLogoutException()
            val response = apiService.getFaxAttachment(accountId, faxId)
            responseHandler.handleSuccess(response)
        }
        catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }
}
