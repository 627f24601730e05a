/*
 * Builds the request bodies for postCallRecording, one to start recording and one to stop it.
 */
package com.dortevik.android.asl.callrecording.api

class CallRecordingPostModel(val data: Data) {

    companion object {
        fun createStartModel() = CallRecordingPostModel(Data("start_record"))
        fun createStopRecordModel() = CallRecordingPostModel(Data("stop_record"))
    }
}
