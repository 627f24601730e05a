/*
 * Runs the messaging schema changes and requires the user to log in again.
 */
package com.dortevik.android.asl.managers.storage.migration;

class MessagingMigration extends AbsMessagingMigration {

    @Override
    boolean isReloginNeeded() {
        return true;
    }
}
