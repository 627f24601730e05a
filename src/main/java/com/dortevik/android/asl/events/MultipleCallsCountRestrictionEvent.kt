/*
 * Event pairing a restriction count with a RestrictionEventType value.
 */
package com.dortevik.android.asl.events

class MultipleCallsCountRestrictionEvent(val restrictionCount: Int, val type: RestrictionEventType)
