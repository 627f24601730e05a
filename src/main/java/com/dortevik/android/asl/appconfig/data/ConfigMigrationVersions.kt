/*
 * Holds one constant: the app config migration version, currently 23.
 */
package com.dortevik.android.asl.appconfig.data

object ConfigMigrationVersions {
    const val APP_CONFIG_MIGRATION_VERSION = 23
}
