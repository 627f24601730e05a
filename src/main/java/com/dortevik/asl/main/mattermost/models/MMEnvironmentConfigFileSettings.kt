/*
 * Holds the file-storage section of an environment config as read by Gson, with @SerializedName
 * mapping each PascalCase JSON key to a camelCase property. Every property is a nullable Boolean
 * defaulting to null, so a key missing from the JSON leaves its property null instead of stopping
 * the parse.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * that Gson can call, so properties for keys absent from the JSON keep their null defaults.
 */
data class MMEnvironmentConfigFileSettings(
    @SerializedName("MaxFileSize")
    val maxFileSize: Boolean? = null,

    @SerializedName("DriverName")
    val driverName: Boolean? = null,

    @SerializedName("Directory")
    val directory: Boolean? = null,

    @SerializedName("EnablePublicLink")
    val enablePublicLink: Boolean? = null,

    @SerializedName("PublicLinkSalt")
    val publicLinkSalt: Boolean? = null,

    @SerializedName("ThumbnailWidth")
    val thumbnailWidth: Boolean? = null,

    @SerializedName("ThumbnailHeight")
    val thumbnailHeight: Boolean? = null,

    @SerializedName("PreviewWidth")
    val previewWidth: Boolean? = null,

    @SerializedName("PreviewHeight")
    val previewHeight: Boolean? = null,

    @SerializedName("ProfileWidth")
    val profileWidth: Boolean? = null,

    @SerializedName("ProfileHeight")
    val profileHeight: Boolean? = null,

    @SerializedName("InitialFont")
    val initialFont: Boolean? = null,

    @SerializedName("AmazonS3AccessKeyId")
    val amazonS3AccessKeyId: Boolean? = null,

    @SerializedName("AmazonS3SecretAccessKey")
    val amazonS3SecretAccessKey: Boolean? = null,

    @SerializedName("AmazonS3Bucket")
    val amazonS3Bucket: Boolean? = null,

    @SerializedName("AmazonS3Region")
    val amazonS3Region: Boolean? = null,

    @SerializedName("AmazonS3Endpoint")
    val amazonS3Endpoint: Boolean? = null,

    @SerializedName("AmazonS3SSL")
    val amazonS3SSL: Boolean? = null,
)
