/*
 * Sets up the default FirebaseApp once per process, using project data chosen by a stored
 * preference. The entry point first returns early if an app with the default name already exists.
 * Otherwise it resolves the project type and asks FirebaseProjectDataProvider for that project's
 * data through a file supplied by BaseApp. It then copies the fields into FirebaseOptions and
 * initializes the default app. When no project data is available, it only logs an error and leaves
 * Firebase uninitialized.
 */
package com.dortevik.android.asl.init.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.utils.ASLog

object FirebaseInitializer {

    private const val LOG_TAG = "FirebaseInitializer:"

    /**
     * Initialize the current [FirebaseApp] if it wasn't already initialized.
     */
    fun initializeFirebaseApp(context: Context) {
        if (isFirebaseAppInitialized(context)) {
            ASLog.d("$LOG_TAG initializeFirebaseApp: Firebase is already initialized, return")
            return
        }
        val projectType = context.getFirebaseProjectType()
        ASLog.d("$LOG_TAG initializeFirebaseApp: projectType = $projectType, initializing...")

        // Null when the provider yields no project data, in which case the branch below logs and
        // no app is created.
        val firebaseOptionsBuilder: FirebaseOptions.Builder? = getFirebaseOptionsBuilder(context, projectType)
        if (firebaseOptionsBuilder != null) {
            // Initialize a new instance of FirebaseApp
            val app: FirebaseApp = FirebaseApp.initializeApp(context, firebaseOptionsBuilder.build())
            ASLog.d("$LOG_TAG initializeFirebaseApp: initialized app = $app")
        } else {
            ASLog.e("$LOG_TAG initializeFirebaseApp: Unable to initialize app, " +
                    "firebaseOptionsBuilder = null")
        }
    }

    private fun isFirebaseAppInitialized(context: Context): Boolean {
        val existingFirebaseApp: FirebaseApp? = getFirebaseAppByName(context, FirebaseApp.DEFAULT_APP_NAME)
        ASLog.d("$LOG_TAG isFirebaseAppInitialized: existingFirebaseApp = $existingFirebaseApp")
        return existingFirebaseApp != null
    }

    private fun getFirebaseAppByName(context: Context, firebaseAppName: String): FirebaseApp? {
        ASLog.d("$LOG_TAG getFirebaseAppByName: firebaseAppName = $firebaseAppName")
        val firebaseApps: List<FirebaseApp> = FirebaseApp.getApps(context)
        ASLog.d("$LOG_TAG getFirebaseAppByName: firebaseApps = $firebaseApps")
        // Null when no app has that exact name.
        return firebaseApps.find { it.name == firebaseAppName }
    }

    private fun getFirebaseOptionsBuilder(
        context: Context,
        projectType: ProjectType,
    ): FirebaseOptions.Builder? {
        ASLog.d("$LOG_TAG getFirebaseOptionsBuilder: getting firebaseProjectData...")
        val firebaseProjectData: FirebaseProjectData? = FirebaseProjectDataProvider.getProjectData(context) {
            BaseApp.app.getFirebaseProjectFile(projectType)
        }
        return if (firebaseProjectData != null) {
            val builder = FirebaseOptions.Builder()
            builder.apply {
                setProjectId(firebaseProjectData.projectId)
                setApplicationId(firebaseProjectData.appId)
                setApiKey(firebaseProjectData.apiKey)
                setDatabaseUrl(firebaseProjectData.databaseUrl)
                setStorageBucket(firebaseProjectData.storageBucket)
                // The optional ids are set only when present, so the builder keeps its own
                // defaults otherwise.
                firebaseProjectData.gsmSenderId?.let { setGcmSenderId(it) }
                firebaseProjectData.gaTrackingId?.let { setGaTrackingId(it) }
            }
        } else {
            null
        }
    }
}
