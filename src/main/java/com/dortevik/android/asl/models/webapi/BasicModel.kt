/*
 * Joins first and last name with a space; each null part becomes empty.
 */
package com.dortevik.android.asl.models.webapi

val BasicModel.fullName get() = "${this.firstName ?: ""} ${this.lastName ?: ""}"
