/*
 * Event that wraps one received ThreadContainer and nothing else.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.models.ThreadContainer

class ThreadReceivedEvent(val thread: ThreadContainer) {}
