/*
 * Lists the system features whose availability can be queried.
 */
package com.dortevik.android.asl.android.feature.domain

enum class AndroidSystemFeature {
    TELECOM
}
