/*
 * Empty recording response class with no fields, so nothing gets mapped.
 */
package com.dortevik.android.asl.recording.dto

class RecordingResponse
