/*
 * Private top-level constants, visible only inside this file.
 */
package com.dortevik.android.asl.sip.interactor

private const val TICK_INTERVAL = 1000L

private const val FLIP_TTL = 61_000L

private const val LOG_TAG = "CallInteractorImpl:"
