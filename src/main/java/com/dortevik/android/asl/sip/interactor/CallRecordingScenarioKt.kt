/*
 * A private top-level tag constant, visible only within this file.
 */
package com.dortevik.android.asl.sip.interactor

private const val TAG = "CallRecordingScenario"
