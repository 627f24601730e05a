package com.dortevik.android.asl.init.firebase

import android.content.Context
import com.dortevik.android.asl.utils.ASLog
import kotlinx.serialization.json.Json
import java.io.InputStream

/**
 * Reads the Firebase project settings the app is built with from a Firebase project file (the
 * services JSON): the project, and the client entry of this app's package.
 */
object FirebaseProjectDataProvider {

    private const val LOG_TAG = "FirebaseProjectDataProvider:"

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * @param fileProvider opens the project file; it is read once and closed
     * @return the project data, or null when the file can't be read or lacks a required value
     */
    fun getProjectData(context: Context, fileProvider: () -> InputStream): FirebaseProjectData? {
        val model = try {
            fileProvider().use { stream ->
                json.decodeFromString(FirebaseProjectModel.serializer(), stream.bufferedReader().readText())
            }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG can't read the Firebase project file", e)
            return null
        }

        val projectInfo = model.projectInfo ?: return null
        val client = model.client.firstOrNull {
            it.clientInfo?.androidClientInfo?.packageName == context.packageName
        } ?: model.client.firstOrNull() ?: return null

        val projectId = projectInfo.projectId ?: return null
        val appId = client.clientInfo?.mobilesdkAppId ?: return null
        val apiKey = client.apiKey.firstOrNull()?.currentKey ?: return null

        return FirebaseProjectData(
            projectId = projectId,
            appId = appId,
            apiKey = apiKey,
            databaseUrl = projectInfo.firebaseUrl ?: "",
            storageBucket = projectInfo.storageBucket ?: "",
            gsmSenderId = projectInfo.projectNumber,
        )
    }
}
