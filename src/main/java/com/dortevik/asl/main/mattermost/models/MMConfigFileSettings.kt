/*
 * Holds the file-storage section of a server configuration for Gson, with each @SerializedName
 * tying a Kotlin property to its capitalised JSON key. It covers the storage driver and directory,
 * public-link options, pixel sizes for thumbnails, previews and profile images, and settings for
 * S3-compatible object storage.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor. A JSON object that omits a key leaves that property null, and callers must read
 * null as unset rather than as zero or false.
 */
data class MMConfigFileSettings(
    @SerializedName("MaxFileSize") val maxFileSize: Long? = null,
    @SerializedName("DriverName") val driverName: String? = null,
    @SerializedName("Directory") val directory: String? = null,
    @SerializedName("EnablePublicLink") val enablePublicLink: Boolean? = null,
    @SerializedName("PublicLinkSalt") val publicLinkSalt: String? = null,
    @SerializedName("ThumbnailWidth") val thumbnailWidth: Long? = null,
    @SerializedName("ThumbnailHeight") val thumbnailHeight: Long? = null,
    @SerializedName("PreviewWidth") val previewWidth: Long? = null,
    @SerializedName("PreviewHeight") val previewHeight: Long? = null,
    @SerializedName("ProfileWidth") val profileWidth: Long? = null,
    @SerializedName("ProfileHeight") val profileHeight: Long? = null,
    @SerializedName("InitialFont") val initialFont: String? = null,
    @SerializedName("AmazonS3AccessKeyId") val amazonS3AccessKeyId: String? = null,
    @SerializedName("AmazonS3SecretAccessKey") val amazonS3SecretAccessKey: String? = null,
    @SerializedName("AmazonS3Bucket") val amazonS3Bucket: String? = null,
    @SerializedName("AmazonS3Region") val amazonS3Region: String? = null,
    @SerializedName("AmazonS3Endpoint") val amazonS3Endpoint: String? = null,
    @SerializedName("AmazonS3SSL") val amazonS3SSL: Boolean? = null,
)
