package com.dortevik.android.asl.events;

/**
 * Posted (sticky) when the current account is loaded and ready to use.
 */
public class AccountReadyEvent {
}
