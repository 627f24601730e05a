package com.dortevik.android.asl.events

/**
 * Empty event class whose type alone signals an ongoing GSM call.
 */
class OngoingGSMCallEvent {}
