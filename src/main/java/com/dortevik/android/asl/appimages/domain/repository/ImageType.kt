/*
 * Kinds of image the repository can look up by key.
 */
package com.dortevik.android.asl.appimages.domain.repository

enum class ImageType {
    COUNTRY_FLAG,
    APP_LOGO
}
