/*
 * Declares the local store for voicemail boxes, which reads and replaces the cached box rows for
 * an account login and extension and keeps the last selected box id.
 */
package com.dortevik.android.asl.voicemails.data.source.local

import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.voicemails.data.storage.boxes.VmBoxesDbModel
import java.io.IOException

interface VoicemailsLocalDataSource {

    @Throws(NetworkException::class, IOException::class)
    suspend fun getAllBoxes(
        accountLogin: String,
        accountExtension: String
    ): List<VmBoxesDbModel>

    suspend fun insertBoxes(boxes: List<VmBoxesDbModel>)

    fun getLastSelectedBoxId(): String?

    fun saveSelectedBoxId(boxId: String)
}
