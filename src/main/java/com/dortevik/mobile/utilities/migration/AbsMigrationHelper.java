/*
 * Finds a legacy database and, when a migration can handle it, imports the old account and its
 * favorites in the background, then deletes the old database. startMigration picks the first
 * existing name from getOldDbNames, asks getMigrationType for an IMigration, and runs an AsyncTask
 * whose callbacks notify the optional listener before and after the work. The chosen path and
 * migration live in fields that the task reads later, so a second call overwrites them.
 */
package com.dortevik.mobile.utilities.migration;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ASLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbsMigrationHelper {
    protected final Context mContext;
    private IMigration mMigration;
    private String mOldDatabasePath;

    AbsMigrationHelper(Context context) {
        mContext = context;
    }

    public void startMigration(final MigrationListener migrationListener) {
        // Stops at the first name whose file exists; if none exist, the field ends up null from
        // the last lookup.
        for (String dbName : getOldDbNames()) {
            mOldDatabasePath = getOldDatabasePath(mContext, dbName);
            if (!TextUtils.isEmpty(mOldDatabasePath)) {
                break;
            }
        }
        if (TextUtils.isEmpty(mOldDatabasePath)) {
            ASLog.d("The old database doesn't exist. No migration procedure.");
            return;
        }

        mMigration = getMigrationType(mOldDatabasePath);
        // A null migration means the database found is not one this helper can import, so nothing
        // runs and the listener is never called.
        if (mMigration == null) {
            return;
        }

        ASLog.d("There is an old application database. We should perform the migration procedure...");
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (migrationListener != null) {
                    migrationListener.onMigrationStarted();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // If the account cannot be imported, favorites are skipped and the old database is
                // kept; onPostExecute still runs.
                if (!mMigration.importAccount()) {
                    return null;
                }

                importFavorites(mMigration);
                try {
                    // Waits two seconds before deleting; an interruption is only logged, and
                    // deletion goes ahead.
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    ASLog.e("The migration thread has been interrupted: " + e.getMessage());
                }
                removeOldDatabase(mOldDatabasePath);
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                if (migrationListener != null) {
                    // The account may be null when importAccount never stored one.
                    migrationListener.onMigrationCompleted(mMigration.getOldAccount());
                }
            }
        }.execute();
    }

    private void importFavorites(IMigration migration) {
        saveOldFavorites(migration.getOldFavorites());
    }

    private void saveOldFavorites(List<TmpFavoriteModel> favs) {
        // An empty list returns before the current account is touched.
        if (favs.isEmpty()) {
            return;
        }
        ServiceManager manager = ServiceManager.getInstance();
        IAccountManager accountManager = (IAccountManager) manager.getManager("account");
        // Favorites are added while the old account is current, then the current account is
        // cleared to null.
        accountManager.setCurrentAccount(mMigration.getOldAccount());
        IContactsManager cm = (IContactsManager) manager.getManager("contacts");
        for (TmpFavoriteModel tmp : favs) {
            ContactModel contact = cm.getContact(tmp.getContactId(), tmp.getLookupKey());
            cm.addContactToFavorites(contact);
        }
        accountManager.setCurrentAccount(null);
    }

    private void removeOldDatabase(String oldDbPath) {
        mContext.deleteDatabase(oldDbPath);
    }

    /**
     * Returns the absolute path of the named database when the file exists, otherwise null.
     */
    static String getOldDatabasePath(Context context, String oldDatabaseName) {
        final File dbFile = context.getDatabasePath(oldDatabaseName);
        if ((dbFile != null) && (dbFile.exists())) {
            return dbFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    protected abstract IMigration getMigrationType(String oldDatabasePath);

    protected abstract String[] getOldDbNames();

    /**
     * Both callbacks come from AsyncTask's UI-thread hooks: started before the background work,
     * completed after it.
     */
    public interface MigrationListener {

        void onMigrationStarted();

        void onMigrationCompleted(AccountModel migratedAccount);
    }
}
