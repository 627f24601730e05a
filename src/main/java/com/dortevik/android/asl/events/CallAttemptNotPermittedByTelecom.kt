/*
 * Event with no data whose type alone signals a call attempt telecom did not permit.
 */
package com.dortevik.android.asl.events

class CallAttemptNotPermittedByTelecom()
