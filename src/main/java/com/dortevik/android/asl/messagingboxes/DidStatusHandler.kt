package com.dortevik.android.asl.messagingboxes

/**
 * Handed to the messaging settings manager by MessagingSettingsManagerFactory; its members come
 * with the manager that uses them.
 */
class DidStatusHandler
