/*
 * Holds the SQL section of an environment config as nullable flags, each bound by Gson to the
 * PascalCase JSON key named in its annotation.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key absent from the JSON stays null rather than false, and
 * callers must treat null separately from either flag value.
 */
data class MMEnvironmentConfigSqlSettings(
    @SerializedName("DriverName")
    val driverName: Boolean? = null,
    @SerializedName("DataSource")
    val dataSource: Boolean? = null,
    @SerializedName("DataSourceReplicas")
    val dataSourceReplicas: Boolean? = null,
    @SerializedName("MaxIdleConns")
    val maxIdleConns: Boolean? = null,
    @SerializedName("MaxOpenConns")
    val maxOpenConns: Boolean? = null,
    @SerializedName("Trace")
    val trace: Boolean? = null,
    @SerializedName("AtRestEncryptKey")
    val atRestEncryptKey: Boolean? = null
)
