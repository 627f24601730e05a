package com.dortevik.mobile.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dortevik.android.asl.utils.ASLog

/**
 * Passes the page events of the main frame to its [WebViewHolder]. Network errors arrive with the
 * negative WebViewClient.ERROR_* codes, HTTP errors with their positive status code (e.g. 404).
 * Links with a scheme other than http, https or file are opened in another app.
 */
class OomaWebViewClient(
    private val context: Context,
    private val holder: WebViewHolder
) : WebViewClient() {

    interface WebViewHolder {
        fun onReceivedError(failedUrl: String, errorCode: Int)

        fun onPageStarted(url: String)

        fun onPageFinished(url: String)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        holder.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        holder.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Errors of images, scripts and other sub-resources leave the page as it is.
        if (request.isForMainFrame) {
            holder.onReceivedError(request.url.toString(), error.errorCode)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request.isForMainFrame) {
            holder.onReceivedError(request.url.toString(), errorResponse.statusCode)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        return when (uri.scheme) {
            "http", "https", "file" -> false
            else -> {
                // mailto:, tel: and similar links are handed to the app that handles them.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    ASLog.w("WebViewClient: no app for $uri")
                }
                true
            }
        }
    }
}
