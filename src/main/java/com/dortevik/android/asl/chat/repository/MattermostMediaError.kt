/*
 * Media failure cases for a wrong MIME type and a missing file, as singleton CustomError objects.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class MattermostMediaError : CustomError() {

    object WrongMimeType : MattermostMediaError()

    object NoFile : MattermostMediaError()

}
