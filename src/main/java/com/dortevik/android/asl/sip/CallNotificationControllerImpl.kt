/*
 * Injectable concrete controller that takes all its behaviour from BaseCallNotificationController
 * unchanged.
 */
package com.dortevik.android.asl.sip

import javax.inject.Inject

class CallNotificationControllerImpl @Inject constructor()
    : BaseCallNotificationController()
