package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.EncryptionFailException;

/**
 * A migration step with a second part that runs after every schema step is done (it may need the
 * managers or re-encrypt data).
 */
public interface PostponedMigrationProcedure {

    void postponeMigrate(SQLiteDatabase db, int oldVersion) throws EncryptionFailException;
}
