package com.dortevik.mobile.v2.call

// The auto-test field separator is SEPARATOR in CallViewModel2Kt.kt (same package); the log tag
// of CallViewModel is in CallViewModel.kt.
