package com.dortevik.mobile.v2.call

// The auto-test field separator is SEPARATOR in CallViewModel2Kt.kt (same package).

private const val LOG_TAG = "CallViewModel: "
