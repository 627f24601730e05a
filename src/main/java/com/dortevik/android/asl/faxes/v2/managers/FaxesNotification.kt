/*
 * Common sealed parent for fax events and loading notifications.
 */
package com.dortevik.android.asl.faxes.v2.managers

sealed class FaxesNotification
