package com.dortevik.mobile.ui

/**
 * Marks an object that a screen puts on the event bus only while it is in the foreground.
 */
interface IForegroundSubscriber
