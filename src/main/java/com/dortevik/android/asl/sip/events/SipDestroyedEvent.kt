/*
 * A data-free singleton; every reference is the same marker instance.
 */
package com.dortevik.android.asl.sip.events

object SipDestroyedEvent
