/*
 * Deprecated empty event class; its annotation points to isMessagingEnabled instead.
 */
package com.dortevik.android.asl.events

@Deprecated("Use { @link com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver#isMessagingEnabled() } instead")
class MsgEnabledEvent {}
