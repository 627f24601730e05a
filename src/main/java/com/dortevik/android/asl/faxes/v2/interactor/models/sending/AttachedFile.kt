/*
 * Holds a file attached to an outgoing fax, with its size, URI and an optional rejection reason.
 */
package com.dortevik.android.asl.faxes.v2.interactor.models.sending

data class AttachedFile(
    val name: String,
    val fileSize: Long,
    val count: Int = 0,
    val uri: String,
    val error: FaxFileError? = null
) {
    enum class FaxFileError {
        TOO_BIG,
        INCORRECT_FORMAT,
        NOT_READABLE
    }
}
