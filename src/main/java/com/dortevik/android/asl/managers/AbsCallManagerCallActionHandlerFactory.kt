/*
 * Supplies a lambda that builds a new CallActionHandler on each call.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.sip.webactions.CallActionHandler

private val callActionHandlerFactory: () -> CallActionHandler = { CallActionHandler() }
