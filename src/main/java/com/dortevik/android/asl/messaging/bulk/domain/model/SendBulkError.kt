/*
 * Two bulk-send failure kinds, as stateless singletons usable wherever CustomError is expected.
 */
package com.dortevik.android.asl.messaging.bulk.domain.model

import com.dortevik.android.asl.errorhandling.domain.CustomError

internal sealed class SendBulkError : CustomError() {
    object CalleeNotAllowed : SendBulkError()
    object BulkFailed : SendBulkError()
}
