/*
 * Uploads a fax to a fax box through a Retrofit service that is built once per instance from
 * ApiServiceDI's web URL and interceptors. sendFax wraps a description file as JSON and the fax
 * file as PDF, turns each into a multipart part, and reports whether the reply's status equals
 * success.
 */
package com.dortevik.android.asl.faxes.v2.kazoo.apis

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.faxes.v2.kazoo.requests.SendFaxesApi
import com.dortevik.android.asl.managers.web.WebAPIHelper
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class KazooSendFaxesDataSource {

    private companion object {
        const val APPLICATION_JSON = "application/json"
        const val APPLICATION_PDF = "application/pdf"
        const val CONTENT = "content"
        const val SUCCESS = "success"
    }

    private val di = ApiServiceDI()
    private val apiService: SendFaxesApi = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(SendFaxesApi::class.java)


    suspend fun sendFax(accountId: String, faxBoxId: String, description: File, fax: File): Boolean {
        val faxParam = fax.asRequestBody(APPLICATION_PDF.toMediaTypeOrNull())
        val descParam = description.asRequestBody(APPLICATION_JSON.toMediaTypeOrNull())
        // Both parts use the same form field name, CONTENT, and the description part is passed to
        // the API ahead of the fax part.
        val descFileToUpload = MultipartBody.Part.createFormData(CONTENT, description.name, descParam)
        val faxFileToUpload = MultipartBody.Part.createFormData(CONTENT, fax.name, faxParam)
        val response = apiService.sendFax(accountId, faxBoxId, descFileToUpload, faxFileToUpload)
        // Any status other than exactly "success", including a differently cased one, returns
        // false.
        return response.status == SUCCESS
    }
}
