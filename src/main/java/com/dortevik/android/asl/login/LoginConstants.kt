/*
 * Declares a compile-time constant holding the production web service address.
 */
package com.dortevik.android.asl.login

const val SERVICE_PRODUCTION_WEB_URL = "api-service.example:8000/v2/"
