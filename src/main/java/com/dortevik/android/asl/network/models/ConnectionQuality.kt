/*
 * Three connection-quality states, declared in the order POOR, GOOD, ABSENT.
 */
package com.dortevik.android.asl.network.models

enum class ConnectionQuality {
    POOR,
    GOOD,
    ABSENT
}
