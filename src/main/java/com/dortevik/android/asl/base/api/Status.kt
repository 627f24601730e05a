/*
 * The three states a Resource can report.
 */
package com.dortevik.android.asl.base.api

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
}
