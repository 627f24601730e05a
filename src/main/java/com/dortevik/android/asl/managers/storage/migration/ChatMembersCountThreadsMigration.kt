/*
 * Adds one nullable integer column to the chat channels table.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Add 'members_count' field to channels table
 */
class ChatMembersCountThreadsMigration : MigrationProcedure() {

  override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
    // There is no DEFAULT, so existing rows read null; the table must already exist.
    db.execSQL("ALTER TABLE table_chat_channels ADD COLUMN members_count INTEGER;")
  }
}
