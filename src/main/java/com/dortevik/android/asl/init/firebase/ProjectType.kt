/*
 * Selects whether the initializer loads production or non-production Firebase data.
 */
package com.dortevik.android.asl.init.firebase

enum class ProjectType {
    PRODUCTION,
    NON_PRODUCTION,
}
