package com.dortevik.android.asl.managers.storage.migration;

/**
 * Base of the RSA to AES re-encryption step: its work is postponed until the schema steps are
 * done, and it keeps the version the upgrade started from.
 */
public abstract class AbsRsa2AesMigration extends MigrationProcedure implements PostponedMigrationProcedure {

    /** Database version the upgrade started from; set by postponeMigrate. */
    protected int mMigratingFromVersion;
}
