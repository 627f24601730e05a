package com.dortevik.android.asl.multimedia.impl.common

import com.dortevik.android.asl.utils.NetworkError

internal interface ConnectionErrorProvider {

    /**
     * Read only when an IOException occurs, to tell offline from airplane mode.
     */
    val connectionError: NetworkError
}
