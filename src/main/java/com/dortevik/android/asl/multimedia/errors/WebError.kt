package com.dortevik.android.asl.multimedia.errors

/**
 * UnableConnection is the fallback MediaRepositoryBaseImpl uses for unmapped failures.
 */
sealed class WebError : MediaError {

    object NoNetworkConnection : WebError()
    object AirplaneConnection : WebError()
    object UnableConnection : WebError()
    object DailyLimitReached : WebError()
    object MonthlyLimitReached : WebError()
    object InsufficientStorage : WebError()
    object InvalidDevice : WebError()
}
