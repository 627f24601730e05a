/*
 * Value holder for a file's name, extension and MIME type, any of which may be null.
 */
package com.dortevik.android.asl.chat.models.web

data class MattermostMediaInfoApiModel(val fileName : String?, val extension : String?,
                                       val mimeType : String?)
