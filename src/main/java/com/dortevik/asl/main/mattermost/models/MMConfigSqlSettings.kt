/*
 * Holds the SQL section of a JSON configuration for Gson, mapping each PascalCase key through its
 * SerializedName annotation onto a nullable property.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves its value null.
 */
data class MMConfigSqlSettings (
	@SerializedName("DriverName")
	val driverName: String? = null,
	@SerializedName("DataSource")
	val dataSource: String? = null,
	@SerializedName("DataSourceReplicas")
	val dataSourceReplicas: List<String>? = null,
	@SerializedName("MaxIdleConns")
	val maxIdleConns: Long? = null,
	@SerializedName("MaxOpenConns")
	val maxOpenConns: Long? = null,
	@SerializedName("Trace")
	val trace: Boolean? = null,
	@SerializedName("AtRestEncryptKey")
	val atRestEncryptKey: String? = null
)
