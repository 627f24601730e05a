/*
 * Two authentication phases that callers can tell apart by type.
 */
package com.dortevik.android.asl.models

enum class AuthType {
    WebAPIPhase,
    KazooPhase
}
