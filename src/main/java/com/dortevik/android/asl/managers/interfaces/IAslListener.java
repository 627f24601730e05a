package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.sip.models.ServiceNotification;

/**
 * What the app gives the library when it starts it: the notification shown for a call.
 */
public interface IAslListener {

    ServiceNotification getCallNotification(CallInfoContaiter callInfo);
}
