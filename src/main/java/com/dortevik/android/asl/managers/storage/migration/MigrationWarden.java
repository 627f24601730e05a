/*
 * Runs the database upgrade chain. Each schema version number maps to one migration step, and
 * every step newer than the stored version runs in ascending version order against the same
 * database. Steps that also implement PostponedMigrationProcedure get a second pass after all
 * regular steps have run, and an EncryptionFailException there marks the whole migration as
 * failed. After a successful run, if any applied step asks for it, a relogin flag is written to
 * preferences and PostMigrationReloginService is queued. The success flag is instance state that
 * persists across runs until resetIsMigrationSuccessful is called.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PostMigrationReloginService;

import java.util.ArrayList;
import java.util.List;

public class MigrationWarden {
    /**
     * Version numbers run consecutively from 2 to 47, each registered once in the constructor. A
     * new step needs a new, higher constant and a matching registration. Only the highest constant
     * is public.
     */
    static final int VERSION_RATINGS = 2;
    static final int VERSION_NEW_CELL_2_0_AND_BLACKLISTS = 3;
    static final int VERSION_TENANT = 4;
    static final int VERSION_RSA_TO_AES_MIGRATION = 5;
    static final int VERSION_CELL_DIALOG_SHOW_OPTIONAL = 6;
    static final int VERSION_MESSAGING = 7;
    static final int VERSION_KAZOO_API_AND_ROAMING_CHECK = 8;
    static final int VERSION_PUSH_TOKEN_PROXY = 9;
    static final int VERSION_ONBOARDING_PERMISSIONS = 10;
    static final int VERSION_CALL_RECORDING = 11;
    static final int VERSION_DO_NOT_DISTURB_FEATURE = 12;
    static final int VERSION_VOICEMAIL_TRANSCRIPTION_FEATURE = 13;
    static final int VERSION_MESSAGING_NOTIFICATION = 14;
    static final int VERSION_MESSAGING_BOX = 15;
    static final int VERSION_FAXES = 16;
    static final int VERSION_USE_APP_RINGTONE = 17;
    static final int VERSION_USERS_DEVICES = 18;
    static final int VERSION_CALL_PARK_PREFIX = 19;
    static final int VERSION_KAZOO_VOICEMAIL = 20;
    static final int VERSION_CHAT_CACHE = 21;
    static final int VERSION_CHAT_UNREAD_COUNT = 22;
    static final int VERSION_CELLULAR = 23;
    static final int VERSION_NEW_RATINGS = 24;
    static final int VERSION_PHONE_NUMBERS_TYPE = 25;
    static final int VERSION_PHONE_BOOK_CONTACTS = 26;
    static final int VERSION_CHAT_NOTIFICATIONS = 27;
    static final int VERSION_CHAT_TABLES_REMOVE_FEATURE_FLAG = 28;
    static final int VERSION_NEW_ABSLOGINMANAGER_VERSION_KEY = 29;
    static final int VERSION_NEW_ACCESS_TOKEN_ENCRYPTION = 30;
    static final int VERSION_LOGIN_SSO = 31;
    static final int VERSION_SHARED_VMBOX_STORE_TYPE = 32;
    static final int VERSION_SHARED_VMBOX_NOTIFICATIONS = 33;
    static final int VERSION_NEW_FAVORITES = 34;
    static final int VERSION_MESSAGING_SENDERS_NAME = 35;
    static final int VERSION_READ_FAXES = 36;
    static final int VERSION_CALL_HANDLING = 37;
    static final int VERSION_EXTENSION_NUMBERS_TYPE = 38;
    static final int VERSION_CHAT_PINNED_THREADS = 39;
    static final int VERSION_DYNAMIC_NUMBERS = 40;
    static final int VERSION_CHAT_MEMBERS_COUNT = 41;
    static final int VERSION_CALL_LOGS_WITH_IDS = 42;
    static final int VERSION_DO_NOT_DISTURB_PERIOD_FEATURE = 43;
    static final int VERSION_BUSINESS_CONTACTS = 44;
    static final int VERSION_FUSIONAUTH_SOCIAL_LOGIN = 45;
    static final int VERSION_ACCOUNT_PREREGISTRATION = 46;
    public static final int VERSION_UPDATE_BUSINESS_CONTACTS = 47;

    /**
     * SparseArray keeps its keys sorted, so iterating by index visits steps in ascending version
     * order whatever the order of the put calls. For instance, version 9 is put before version 8
     * yet runs after it.
     */
    private final SparseArray<MigrationProcedure> mProcedures = new SparseArray<>();
    private final Context mContext;
    /**
     * Starts true and is set false only by a failed postponed step. Nothing in this class sets it
     * back except resetIsMigrationSuccessful.
     */
    private boolean isMigrationSuccessful = true;

    public MigrationWarden(Context context) {
        mContext = context;
        mProcedures.put(VERSION_RATINGS, new RatingsMigration());
        mProcedures.put(VERSION_NEW_CELL_2_0_AND_BLACKLISTS, new NewCellular2Migration());
        mProcedures.put(VERSION_TENANT, new TenantMigration());
        mProcedures.put(VERSION_RSA_TO_AES_MIGRATION, new Rsa2AesMigration());
        mProcedures.put(VERSION_CELL_DIALOG_SHOW_OPTIONAL, new CellDialogOptionalMigration());
        mProcedures.put(VERSION_MESSAGING, new MessagingMigration());
        mProcedures.put(VERSION_PUSH_TOKEN_PROXY, new PushProxyMigration());
        mProcedures.put(VERSION_KAZOO_API_AND_ROAMING_CHECK, new KazooApiAndRoamingMigration());
        mProcedures.put(VERSION_ONBOARDING_PERMISSIONS, new OnboardingPermissionsMigration());
        mProcedures.put(VERSION_CALL_RECORDING, new CallRecordingMigration());
        mProcedures.put(VERSION_DO_NOT_DISTURB_FEATURE, new DoNotDisturbFeatureMigration());
        mProcedures.put(VERSION_VOICEMAIL_TRANSCRIPTION_FEATURE, new VoicemailTranscriptionFeatureMigration());
        mProcedures.put(VERSION_MESSAGING_NOTIFICATION, new MessagingNotificationMigration());
        mProcedures.put(VERSION_MESSAGING_BOX, new MessagingBoxMigration());
        mProcedures.put(VERSION_FAXES, new FaxesFeatureMigration());
        mProcedures.put(VERSION_USE_APP_RINGTONE, new UseAppRingtoneFeatureMigration());
        mProcedures.put(VERSION_USERS_DEVICES, new UsersDevicesMigration());
        mProcedures.put(VERSION_CALL_PARK_PREFIX, new CallParkPrefixMigration());
        mProcedures.put(VERSION_KAZOO_VOICEMAIL, new KazooVoicemailMigration());
        mProcedures.put(VERSION_CHAT_CACHE, new ChatRecipientIdMigration());
        mProcedures.put(VERSION_CHAT_UNREAD_COUNT, new ChatUnreadCountMigration());
        mProcedures.put(VERSION_CELLULAR, new CellularMigration());
        mProcedures.put(VERSION_NEW_RATINGS, new NewRatingsMigration());
        mProcedures.put(VERSION_PHONE_NUMBERS_TYPE, new PhoneNumbersTypeMigration());
        mProcedures.put(VERSION_PHONE_BOOK_CONTACTS, new PhoneBookContactsMigration());
        mProcedures.put(VERSION_CHAT_NOTIFICATIONS, new ChatNotificationsStorageMigration());
        mProcedures.put(VERSION_CHAT_TABLES_REMOVE_FEATURE_FLAG, new ChatTablesRemoveFeatureFlagMigration());
        mProcedures.put(VERSION_NEW_ABSLOGINMANAGER_VERSION_KEY, new AbsLoginManagerMigration());
        mProcedures.put(VERSION_NEW_ACCESS_TOKEN_ENCRYPTION, new NewAccessTokenEncryptMigration());
        mProcedures.put(VERSION_LOGIN_SSO, new LoginSsoMigration());
        mProcedures.put(VERSION_SHARED_VMBOX_STORE_TYPE, new SharedVmBoxTypeMigration());
        mProcedures.put(VERSION_SHARED_VMBOX_NOTIFICATIONS, new SharedVmBoxNotificationsMigration());
        mProcedures.put(VERSION_NEW_FAVORITES, new FavoritesContactsMigration());
        mProcedures.put(VERSION_MESSAGING_SENDERS_NAME, new MessagingSendersNameMigration());
        mProcedures.put(VERSION_READ_FAXES, new ReadFaxesMigration());
        mProcedures.put(VERSION_CALL_HANDLING, new CallHandlingMigration());
        mProcedures.put(VERSION_EXTENSION_NUMBERS_TYPE, new ExtensionPhoneNumbersMigration());
        mProcedures.put(VERSION_CHAT_PINNED_THREADS, new ChatPinnedThreadsMigration());
        mProcedures.put(VERSION_DYNAMIC_NUMBERS, new DynamicNumbersMigration());
        mProcedures.put(VERSION_CHAT_MEMBERS_COUNT, new ChatMembersCountThreadsMigration());
        mProcedures.put(VERSION_CALL_LOGS_WITH_IDS, new CallLogsMigration());
        mProcedures.put(VERSION_DO_NOT_DISTURB_PERIOD_FEATURE, new DoNotDisturbPeriodFeatureMigration());
        mProcedures.put(VERSION_BUSINESS_CONTACTS, new BusinessContactsMigration());
        mProcedures.put(VERSION_FUSIONAUTH_SOCIAL_LOGIN, new FusionAuthSocialLoginMigration());
        mProcedures.put(VERSION_ACCOUNT_PREREGISTRATION, new AccountPreregistrationMigration());
        mProcedures.put(VERSION_UPDATE_BUSINESS_CONTACTS, new BusinessContactsTableMigration());
    }

    /**
     * oldVersion is the version the database had before the upgrade, and only steps whose key is
     * greater run. With 46 only the step for 47 runs; with 47 none run.
     */
    public void executeMigrationProcedureFlowFrom(SQLiteDatabase db, int oldVersion) {
        List<PostponedMigrationProcedure> postponedProcedureList = new ArrayList<>();
        MigrationProcedure migrationProcedure;
        int key;

        for (int index = 0, procedureCount = mProcedures.size(); index < procedureCount; index++) {
            key = mProcedures.keyAt(index);

            if (oldVersion < key) {
                migrationProcedure = mProcedures.get(key);
                // Each step receives the starting database version, not its own key.
                migrationProcedure.migrate(db, oldVersion);
                // A postponed step has already done its regular migrate at this point. It is
                // queued for a second call after every regular step has finished.
                if (migrationProcedure instanceof PostponedMigrationProcedure) {
                    postponedProcedureList.add((PostponedMigrationProcedure) migrationProcedure);
                }
            }
        }
        // Runs after the loop, so postponed work sees the schema produced by all the newer regular
        // steps.
        executePostponedMigrations(db, postponedProcedureList, oldVersion);

        // A failed postponed step suppresses the relogin entirely. For oldVersion 6, steps 7 to 47
        // run, and because MessagingMigration at 7 asks for relogin, the flag is set.
        if (isMigrationSuccessful && isReloginNeeded(oldVersion)) {
            IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance().getManager("preference");
            // Persists the relogin request before queueing the service with an empty Intent, so
            // the flag is already set when that work is enqueued.
            preferenceManager.putBoolean("key_need_to_relogin", true);
            PostMigrationReloginService.enqueueWork(mContext, new Intent());
        }
    }

    /**
     * Reports false only if a postponed step has thrown EncryptionFailException since the last
     * reset.
     */
    public boolean isMigrationSuccessful() {
        return isMigrationSuccessful;
    }

    public void resetIsMigrationSuccessful() {
        isMigrationSuccessful = true;
    }

    /**
     * Every postponed step is attempted even after one fails. Only the last exception is kept, and
     * it serves just as a marker that at least one step failed.
     */
    private void executePostponedMigrations(SQLiteDatabase db, List<PostponedMigrationProcedure> postponedProcedureList, int oldVersion) {
        if (postponedProcedureList.isEmpty()) {
            return;
        }

        EncryptionFailException ex = null;
        for (PostponedMigrationProcedure postponedMigrationProcedure : postponedProcedureList) {
            try {
                postponedMigrationProcedure.postponeMigrate(db, oldVersion);
            } catch (EncryptionFailException e) {
                // handled, report and continue
                ex = e;
                ASLog.d("Postponed migration has failed: " + postponedMigrationProcedure.getClass().getSimpleName());
            }
        }

        // The flag only goes from true to false here, so a later clean run does not restore it
        // without a reset.
        if (null != ex) {
            isMigrationSuccessful = false;
        }
    }

    /**
     * Returns true as soon as any step newer than oldVersion asks for relogin. For oldVersion 9 it
     * checks steps 10 to 47 and so skips MessagingMigration and PushProxyMigration.
     */
    private boolean isReloginNeeded(int oldVersion) {
        int size = mProcedures.size();
        for (int index = 0; index < size; index++) {
            int key = mProcedures.keyAt(index);

            // Uses the same key > oldVersion test as the migration loop, so it covers exactly the
            // steps that ran.
            if (key > oldVersion && mProcedures.get(key).isReloginNeeded()) {
                return true;
            }
        }
        return false;
    }

}
