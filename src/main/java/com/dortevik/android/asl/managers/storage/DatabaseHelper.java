/*
 * Keeps the app's models in one SQLite database: a single helper opened through getInstance
 * creates every table on first run and hands schema upgrades to a MigrationWarden. Storage calls
 * take a ModelInterface, ask it for its table name and its IDbModelConverter, and let the
 * converter turn the model into ContentValues, turn a cursor row back into a model, and build the
 * where clause that finds a model's row. Each storage method takes the lock on this helper before
 * it touches the database, so calls from different threads run one at a time. Reads go through a
 * check that fails if the last migration did not succeed, while writes open the database directly.
 */
package com.dortevik.android.asl.managers.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.dortevik.android.asl.managers.interfaces.IModelStorageInterface;
import com.dortevik.android.asl.managers.storage.migration.MigrationFailException;
import com.dortevik.android.asl.managers.storage.migration.MigrationWarden;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.ASLog;

import java.util.ArrayList;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper implements IModelStorageInterface {

    /**
     * SQLiteDatabase.insert returns -1 when the row could not be written, so each insert result is
     * compared with this value to detect failure.
     */
    private static final int UNSUCCESSFUL_OPERATION = -1;
    private static final String DATABASE_NAME = "asl_database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open, so every raise needs a matching migration step in the warden.
     */
    private static final int DATABASE_VERSION = 47;

    /**
     * Shared helper built by getInstance and cleared by closeDb, so the next getInstance after a
     * close builds a new helper and a new connection.
     */
    private static DatabaseHelper sInstance;
    /**
     * Kept so the migration warden can be built lazily with the same context the helper was opened
     * with.
     */
    private final Context mContext;
    /**
     * Built on first use by getMigrationWarden and kept, so the migration flag that onUpgrade sets
     * is the one that later reads check.
     */
    private MigrationWarden mMigrationWarden;

    /**
     * Private so that callers go through getInstance and share one helper, and with it one
     * connection and one lock.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only when no database file exists yet, and builds the full current schema directly, so
     * a fresh install never passes through the migration steps. A table added here must also be
     * added by a migration, or devices that upgrade will not have it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ASLog.d("DatabaseHelper onCreate");

        db.execSQL("CREATE TABLE IF NOT EXISTS calllogs_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, calllogs_id TEXT, calllogs_call_id TEXT, calllogs_call_start INTEGER, calllogs_call_end INTEGER, calllogs_call_type TEXT, calllogs_call_callee TEXT, calllogs_call_caller TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS voicemail_table(table_column_id integer primary key AUTOINCREMENT,account_number TEXT, account_extension TEXT, voicemail_web_id_name TEXT, voicemail_remote_name TEXT, voicemail_is_new INTEGER, voicemail_duration TEXT, voicemail_remote_number TEXT, voicemail_date INTEGER, voicemail_url TEXT, vmboxes_id TEXT, voicemail_sender_visible_name TEXT, voicemail_sender_lookup_key TEXT, voicemail_sender_contact_name TEXT, voicemail_is_transcribed INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS account_table (table_column_id integer primary key AUTOINCREMENT, account_id INTEGER, account_extension TEXT, account_customer_pk TEXT, account_display_name TEXT, account_active INTEGER, account_transport TEXT, account_media INTEGER, account_password TEXT, account_host TEXT, account_port INTEGER, account_url TEXT, account_use_hd INTEGER, account_is_outbound_accepted INTEGER, account_is_inbound_accepted INTEGER, account_is_911_accepted INTEGER, account_calling_mode INTEGER, account_sip_login TEXT, account_sip_password TEXT, account_sip_realm TEXT, account_level TEXT, account_number TEXT, ratings_counter INTEGER, account_is_pickup_time_defined INTEGER, account_is_onboarding_passed INTEGER, account_need_to_show_cell_flow INTEGER, account_tenant TEXT, account_need_to_show_cell_dialog INTEGER, account_account_account_id TEXT, account_owner_id TEXT, account_device_id TEXT, account_roaming_check_ts INTEGER, account_messaging_did TEXT, account_messaging_did_status INTEGER, account_call_recording_status INTEGER, account_faxes_enabled INTEGER, account_cellular_status INTEGER, account_use_app_ringtone INTEGER, account_call_park_prefix INTEGER, account_role_id INTEGER, account_sso INTEGER, account_iam_login TEXT, account_iam_password TEXT, account_is_call_screening_enabled INTEGER, account_ring_devices_specific_order_enabled INTEGER,device_do_not_disturb_period INTEGER,device_do_not_disturb_time LONG,is_preregistration_done INTEGER );");
        db.execSQL("CREATE TABLE IF NOT EXISTS voicemail_prefs_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, voicemail_prefs_pickup_time INTEGER, voicemail_prefs_voicemail_monitoring INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, favorite_lookup_key TEXT, favorite_system_id INTEGER, favorite_name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS system_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, system_ten_digits_dialing INTEGER, system_call_waiting_indicator INTEGER, system_time_zone TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS privacy_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, privacy_block_outbound_cid INTEGER, privacy_outbound_cid_number TEXT, privacy_block_anonymous INTEGER, privacy_anonymous_treatment TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS callforwarding_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, callforwarding_number TEXT, callforwarding_ring_home_phone INTEGER, callforwarding_ring_mobile_app INTEGER, callforwarding_ring_external_number INTEGER, callforwarding_external_number TEXT, callforwarding_extended_prompt INTEGER, callforwarding_conditional_forward TEXT, callforwarding_nest_status TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, blacklist_community_enabled INTEGER, blacklist_community_treatment TEXT, blacklist_expanded_enabled INTEGER, blacklist_expanded_treatment TEXT, blacklist_personal_enabled INTEGER, blacklist_personal_treatment TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS basic_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, basic_type TEXT, basic_first_name TEXT, basic_last_name TEXT, basic_email TEXT, basic_password TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS advanced_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, advanced_outgoingcallerid TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS extension_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, extension_number TEXT, extension_name TEXT, extension_type TEXT, extension_online INTEGER, extension_email TEXT, extension_user_id TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS users_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, users_id TEXT, username TEXT, users_first_name TEXT, users_last_name TEXT, users_presense_id TEXT, users_revision TEXT, user_do_not_disturb INTEGER, users_photo INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS vmboxes_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, vmboxes_id TEXT, vmboxes_owner_id TEXT, vmboxes_new_messages INTEGER, vmboxes_total_messages INTEGER, vmboxes_name TEXT, vmboxes_box_type TEXT, vmboxes_box_number TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS direct_numbers_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, number_type INTEGER, direct_number TEXT ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS device_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, device_type TEXT, device_calling_preference TEXT, device_sip_username TEXT, device_sip_type TEXT, device_sip_realm TEXT, device_cell_number TEXT, device_cell_bridge_number TEXT, device_enabled INTEGER,device_inbound_enabled INTEGER,device_outbound_enabled INTEGER,device_inbound_accepted INTEGER,device_outbound_accepted INTEGER,device_911_accepted INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS cellular (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, bridge_number TEXT, cellular_number TEXT, calling_preference TEXT, cellular_require_keypress INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist_entries_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, blacklist_category TEXT, blacklist_number TEXT, blacklist_comments TEXT, blacklist_caller_name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS extension_phone_number_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, phone_number TEXT, is_fax_number INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS dids_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, did TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS messaging_notifications_table (table_column_id integer primary key AUTOINCREMENT, phone_number TEXT, notification_type TEXT, msg_id TEXT, box_id TEXT, from_number TEXT, is_media INTEGER, text TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS message_box_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_box_id TEXT, key_box_number TEXT, key_is_notificaiton_enabled INTEGER, key_is_coworkers_enabled INTEGER, key_is_shared INTEGER, key_box_name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS message_box_owner_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_box_id TEXT, key_owner_id TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_device (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, device_type TEXT, device_sip_username TEXT, device_id TEXT, device_owner_id TEXT, device_enabled INTEGER,device_revision TEXT, device_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS book_contacts_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, book_type TEXT, contact_name TEXT, contact_numbers TEXT )");

        // The chat and notification tables below have no table_column_id key, so their rows are
        // found only by the values in their columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_chat_media (media_id TEXT, media_file_uri TEXT, mime_type TEXT, media_type TEXT, last_access_timestamp INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_chat_channels (channel_id TEXT, channel_is_direct INTEGER, last_message TEXT, last_media TEXT, last_sender_id TEXT, display_name TEXT, recipient_id TEXT, unread_count INTEGER, members_count INTEGER, last_direction INTEGER, is_pinned INTEGER, pinned_timestamp INTEGER, last_created_ts INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_chat_notifications (channel_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_voicemails_notifications (vm_box_id TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS extension_favorite_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_favorite_extension TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS shared_favorite_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_name TEXT, key_number TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_faxes (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, fax_id TEXT, fax_is_unread INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_loaded_fax_boxes (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, fax_box_id TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS dynamic_numbers_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, dynamic_number_id TEXT, dynamic_number TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS business_contacts_table (table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, contact_id TEXT, contact_name TEXT, company TEXT, department TEXT, job_title TEXT, notes TEXT, addresses TEXT, account_extension TEXT, user_id TEXT, contact_last_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS business_contact_numbers_table (table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, contact_id TEXT, contact_number_type TEXT, contact_number TEXT, account_extension TEXT, user_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS business_contact_emails_table (table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, contact_id TEXT, contact_emails_type TEXT, contact_emails TEXT, account_extension TEXT, user_id TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS myooma_favorite_table (table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, account_extension TEXT, contact_id TEXT)");
    }

    /**
     * The context of the first caller builds the helper, and the context passed in any later call
     * is ignored until closeDb clears the instance.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }


    /**
     * SQLiteOpenHelper calls this from inside getWritableDatabase when the stored version is lower
     * than DATABASE_VERSION. The warden runs its steps starting from oldVersion, for example steps
     * from 45 on when a device still holds version 45.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ASLog.d("DatabaseHelper onUpgrade: oldVersion = " + oldVersion + " newVersion = " + newVersion);

        // Any Throwable is rethrown as a RuntimeException, so the open that triggered the upgrade
        // fails and SQLiteOpenHelper rolls back the version change, leaving the old version stored
        // for the next attempt.
        try {
            getMigrationWarden().executeMigrationProcedureFlowFrom(db, oldVersion);
        } catch (Throwable throwable) {
            final String message = "Exception when migrating DB from version " + oldVersion + " to version " + newVersion;
            ASLog.e(message);
            throw new RuntimeException(message, throwable);
        }
    }

    /**
     * Not synchronized itself; it is reached from onUpgrade during an open, and from the read path
     * while the helper's lock is held.
     */
    private MigrationWarden getMigrationWarden() {
        if (mMigrationWarden == null) {
            mMigrationWarden = new MigrationWarden(mContext);
        }
        return mMigrationWarden;
    }

    /**
     * Replaces the default SQLiteOpenHelper behaviour, which throws on a lower version. Here it
     * only logs, so the database opens with the lower version number and the existing schema left
     * as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        ASLog.d("DatabaseHelper onDowngrade: oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    /**
     * updates every element of the list. If no row is updated for an element, inserts it to the DB
     *
     * @param data list of elements to update in DB
     * @param <T>  type of list elements
     * @return true if all operations are successful, false if any of operations fails
     */
    @Override
    public <T extends ModelInterface> boolean update(ArrayList<T> data) {
        // A null or empty list returns false without opening the database. The first element
        // decides the converter and the table for the whole list, so every element must map to the
        // same table.
        if (data != null && !data.isEmpty()) {
            ModelInterface instance = data.get(0);
            ASLog.d("DatabaseHelper updates, data size " + data.size());

            boolean success = true;
            synchronized (this) {
                final SQLiteDatabase db = getWritableDatabase();
                // The whole list is written in one transaction, so either every element is stored
                // or, after a failed insert, none of them are.
                db.beginTransaction();
                try {
                final int size = data.size();
                // The converter and table name come from the first element and are reused for each
                // object in the loop.
                IDbModelConverter converter = instance.getDbModelConverter();
                String model = instance.getDbTable();
                for (int i = 0; i < size; i++) {
                    T object = data.get(i);
                    ContentValues value = converter.convert(object);

                    Pair<String, String[]> pair = converter.createWhereAndArgs(object);
                    // Each element is an upsert: update the row its converter's where clause
                    // matches, and if no row matched, insert it. An element that updated one or
                    // more rows counts as stored, so only inserts can fail.
                    int rowsUpdated = db.update(model, value, pair.first, pair.second);
                    if (rowsUpdated == 0) { //if nothing updated -> insert the object
                        long insertId = db.insert(model, null, value);
                        // The first failed insert stops the loop. For example, with three elements
                        // where the second insert fails, the third is never tried and the first
                        // element's update is rolled back as well.
                        if (insertId == UNSUCCESSFUL_OPERATION) {
                            success = false;
                            break;
                        }
                    }
                }
                // Leaving the transaction unmarked makes endTransaction roll back every write made
                // in this call.
                if (success) {
                    db.setTransactionSuccessful();
                }
                } finally {
                // Ending the transaction in finally releases it even if a converter or the
                // database throws partway through the loop.
                db.endTransaction();
                }
                return success;
            }
        }
        return false;
    }

    /**
     * A null model returns false; otherwise the model's own converter is used.
     */
    @Override
    public <T extends ModelInterface> boolean update(T model) {
        return model != null && update(model, model.getDbModelConverter());
    }

    /**
     * Callers can pass a different converter than the model's own, which decides both the columns
     * written and the where clause used to find the existing row.
     */
    @Override
    public <T extends ModelInterface> boolean update(T model, IDbModelConverter converter){
    if(model == null){
        return false;
    }

        ASLog.d("DatabaseHelper update model " + model.getNamespace());
        boolean success = true;
        // Converted before the lock: a converter encrypts through ServiceManager, whose lock a manager being made holds while it reads here (deadlock at sign-in).
        Pair<String, String[]> pair = converter.createWhereAndArgs(model);
        final ContentValues values = converter.convert(model);
        synchronized (this){
            final SQLiteDatabase db = getWritableDatabase();
            // Holds a single upsert in a transaction so that the update and the fallback insert
            // commit together or not at all.
            db.beginTransaction();
            String table = model.getDbTable();

            // When the where clause matches several rows, all of them receive the same values. The
            // insert below runs only when none matched.
            int updates = db.update(table, values, pair.first, pair.second);
            if(updates == 0){ //if nothing updated -> insert element
                long insertId = db.insert(table, null, values);
                if(insertId == UNSUCCESSFUL_OPERATION){
                    success = false;
                }
            }
            if(success){
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
        return success;
    }


    /**
     * @param table       model whose table is used
     * @param conditions  map with arguments. <i>Key</i> - table column,<i>value</i> - column value
     * @param updateExtra map with columns that should be updated. If no rows updated, inserts the values to the DB.
     *                    <i>Key</i> - table column,<i>value</i> - column value
     * @param <T>         model that should update a table
     * @return true if all required operations are successful, false if not
     */
    @Override
    public <T extends ModelInterface> boolean update(T table, Map<String, String> conditions, Map<String, String> updateExtra) {
        // Any null argument returns false without touching the database.
        if (table == null || conditions == null || updateExtra == null) {
            return false;
        }
        ASLog.d("DatabaseHelper update model " + table.getNamespace());

        boolean success = true;
        synchronized (this) {
            final SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            String model = table.getDbTable();
            StringBuilder selection = new StringBuilder();
            // Column names from the keys are joined into the clause and the values go in as bound
            // arguments. For example, {a=1, b=2} gives "a =? AND b =?" with arguments ["1", "2"],
            // in the map's iteration order.
            String[] selectionArgs = new String[conditions.size()];
            boolean addAnd = false;
            int i = 0;
            // An empty conditions map leaves the selection empty, so the update then applies to
            // every row in the table.
            for (Map.Entry<String, String> entry : conditions.entrySet()) {
                if (addAnd) {
                    selection.append(" AND ");
                }
                selection.append(entry.getKey()).append(" =? ");
                selectionArgs[i++] = entry.getValue();
                addAnd = true;
            }
            // Values are stored as strings whatever the column's declared type.
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> entry : updateExtra.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
            int updates = db.update(model, values, selection.toString(), selectionArgs);

            // The fallback insert writes only the updateExtra columns. The condition columns stay
            // null in the new row unless updateExtra repeats them.
            if (updates == 0) {
                long insertId = db.insert(model, null, values);
                if (insertId == UNSUCCESSFUL_OPERATION) {
                    success = false;
                }
            }
            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
        return success;
    }

    /**
     * insert list of objects to the DB
     *
     * @param data list of elements to insert
     * @param <T>  type of list elements
     * @return true if all operations are successful, false if any of operations fails
     */
    @Override
    public <T extends ModelInterface> boolean insert(ArrayList<T> data) {
        // A null or empty list returns false. As in the list update, the first element's converter
        // and table are used for every element.
        if (data != null && !data.isEmpty()) {
            ASLog.d("DatabaseHelper insert, data size - " + data.size());

            ModelInterface instance = data.get(0);
            boolean success = true;
            IDbModelConverter converter = instance.getDbModelConverter();
            String model = instance.getDbTable();
            synchronized (this) {
                final SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();

                final int size = data.size();
                for (int i = 0; i < size; i++) {
                    T object = data.get(i);
                    ContentValues value = converter.convert(object);
                    // Inserts never replace existing rows, so calling this twice with the same
                    // list stores each element twice.
                    long insertId = db.insert(model, null, value);
                    if (insertId == UNSUCCESSFUL_OPERATION) {
                        success = false;
                        break;
                    }
                }
                // A single failed insert stops the loop and rolls back the earlier inserts from
                // this call, so the table is left as it was.
                if (success) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
                return success;
            }
        }
        return false;
    }

    /**
     * Returns true only when the row was inserted. A null model returns false without opening the
     * database.
     */
    @Override
    public boolean insert(ModelInterface data) {
        if (data == null) {
            return false;
        }
        ASLog.d("DatabaseHelper insert model - " + data.getNamespace());

        boolean success = true;
        IDbModelConverter converter = data.getDbModelConverter();
        String model = data.getDbTable();
        synchronized (this) {
            final SQLiteDatabase db = getWritableDatabase();
            // A transaction around one insert commits it only when insert reported a row id other
            // than -1.
            db.beginTransaction();

            ContentValues value = converter.convert(data);
            long insertId = db.insert(model, null, value);
            if (insertId == UNSUCCESSFUL_OPERATION) {
                success = false;
            }

            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            return success;
        }
    }

    /**
     * @param table      table from which data should be selected
     * @param conditions query conditions. <i>Key</i> - table column; <i>value</i> - table value
     * @param <T>        model extends ModelInterface
     * @return list of ModelInterface elements or null if table is null.
     * <b>Warning!!!</b> all returned elements should be cast to type that you need in other case exceptions can be thrown.
     * Models can be combined
     */
    @Override
    public <T extends ModelInterface> ArrayList<ModelInterface> query(T table, Map<String, String> conditions, IDbModelConverter conv)
            throws DataCorruptedException, EncryptionFailException, MigrationFailException {
        // A null table returns null, while a table with no matching rows returns an empty list, so
        // callers must tell these two results apart.
        if (table == null) {
            return null;
        }
        // An explicit converter overrides the table model's own, letting one table be read into a
        // different model type.
        IDbModelConverter converter = conv != null ? conv : table.getDbModelConverter();
        ASLog.d("DatabaseHelper query, model - " + table.getNamespace());
        ArrayList<ModelInterface> data = new ArrayList<>();
        String model = table.getDbTable();

        Cursor cr;
        synchronized (this) {
            // Unlike the write methods, reads fail with MigrationFailException when the last
            // migration did not succeed, instead of reading a half-migrated schema.
            final SQLiteDatabase db = getWritableDatabaseWithMigrationEnsured();
            String where = "";
            String[] selectionArgs = null;
            // The clause is built by string concatenation with bound values. For example, {a=1,
            // b=2} yields " WHERE a = ? AND b = ?" with ["1", "2"]. An empty or null map selects
            // every row.
            if (conditions != null && !conditions.isEmpty()) {
                where += " WHERE ";

                int size = conditions.size();
                selectionArgs = new String[size];
                int j = 0;
                for (Map.Entry entry : conditions.entrySet()) {
                    where += (String) entry.getKey() + " = ?";
                    selectionArgs[j++] = (String) entry.getValue();
                    if(j < size){
                        where += " AND ";
                    }
                }

            }
            // The cursor is obtained inside the lock, but its rows are read outside it. Each row
            // is converted by the converter, so a mixed table may return models of different
            // types.
            cr = db.rawQuery("SELECT * FROM " + model + where, selectionArgs);
        }
        // Rows are converted after the lock, as in update: a converter decrypts through ServiceManager.
        if (cr != null) {
            try {
                while (cr.moveToNext()) {
                    data.add(converter.convert(cr));
                }
            } finally {
                cr.close();
            }
        }
        return data;
    }

    /**
     * delete the given elements from the table of the first element
     *
     * @param data list of elements to delete. Every element in list should be of same type.
     * @param <T>  type of data
     * @return true if all data deleted, in other case false
     */
    @Override
    public <T extends ModelInterface> boolean delete(ArrayList<T> data) {
        // A null or empty list returns false. The first element decides the converter and the
        // table, and each element is deleted by the where clause its converter builds.
        if (data != null && !data.isEmpty()) {
            ASLog.d("DatabaseHelper delete, data type - " + data.get(0).getNamespace());
            boolean success = true;
            ModelInterface instance = data.get(0);
            IDbModelConverter converter = instance.getDbModelConverter();
            String model = instance.getDbTable();

            synchronized (this) {
                final SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    T object = data.get(i);
                    Pair<String, String[]> pair = converter.createWhereAndArgs(object);
                    // An element whose converter returns no where clause is skipped and does not
                    // make the result false.
                    if (pair != null) {
                        int affectedRows = db.delete(model, pair.first, pair.second);
                        // An element that matched no rows makes the result false, but the loop
                        // goes on with the remaining elements.
                        if (affectedRows == 0) {
                            success = false;
                        }
                    }
                }
                // The transaction is committed regardless of the result, so rows deleted for the
                // other elements stay deleted even when the method returns false.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            return success;
        }
        return false;
    }


    @Override
    public boolean delete(ModelInterface data) {
        if (data == null) {
            return false;
        }
        ASLog.d("Delete one model - " + data);

        // Starts at false, so the result is true only when the converter gave a where clause and
        // at least one row was removed.
        boolean success = false;
        IDbModelConverter converter = data.getDbModelConverter();
        String model = data.getDbTable();

        synchronized (this) {
            final SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();

            Pair<String, String[]> pair = converter.createWhereAndArgs(data);
            // With no where clause nothing is deleted, the transaction is left unmarked, and the
            // method returns false.
            if (pair != null) {
                int affectedRows = db.delete(model, pair.first, pair.second);
                if (affectedRows > 0) {
                    success = true;
                }
            }
            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
        return success;
    }

    /**
     * @param table      db table for which deleting is performed
     * @param conditions query arguments
     * @return true if deleted size more 0, false in other case
     */
    @Override
    public boolean delete(ModelInterface table, Map<String, String> conditions) {
        // A null table returns false. Unlike the other write methods, this delete runs without a
        // transaction.
        if (table == null) {
            return false;
        }
        ASLog.d("DatabaseHelper delete by conditions - " + table);

        boolean success = false;
        int size = 0;
        String model = table.getDbTable();

        String where = "";
        String[] selectionArgs = null;
        // With null or empty conditions the where string stays empty, and SQLiteDatabase.delete
        // then removes every row in the table. The result is still true only if at least one row
        // went.
        if (conditions != null && !conditions.isEmpty()) {

            int k = conditions.size();
            selectionArgs = new String[k];
            int j = 0;
            for (Map.Entry entry : conditions.entrySet()) {
                where += (String) entry.getKey() + " = ?";
                selectionArgs[j++] = (String) entry.getValue();
                if(j < k){
                    where += " AND ";
                }
            }
        }

        // The clause is built before the lock is taken, since it depends only on the arguments.
        // For example, {a=1, b=2} gives "a = ? AND b = ?".
        synchronized (this) {
            final SQLiteDatabase db = getWritableDatabase();
            size = db.delete(model, where, selectionArgs);
        }
        ASLog.d("Delete size - " + size);
        if (size > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Clears the whole table of the given model. A model whose table name is null or empty is
     * ignored.
     */
    @Override
    public void deleteAllRelatedData(ModelInterface model) {
        String modelName = model.getDbTable();
        if (TextUtils.isEmpty(modelName)) {
            return;
        }
        ASLog.d("Delete all data from table " + modelName);
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            // A null where clause deletes every row. The count is discarded, so the caller cannot
            // tell whether the table held anything.
            db.delete(modelName, null, null);
        }
    }

    /**
     * Runs on every open of the connection, including the first open after closeDb.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        System.out.println("Database opened!");
    }

    /**
     * After this call the next getInstance builds a new helper, and with it a new MigrationWarden,
     * so a migration failure recorded in the old warden is not seen by the new one.
     */
    public void closeDb() {
        System.out.println("Database closed!");
        close();
        sInstance = null;
    }

    /**
     * getWritableDatabase comes first because opening is what runs onUpgrade and sets the warden's
     * result.
     */
    private SQLiteDatabase getWritableDatabaseWithMigrationEnsured() throws MigrationFailException {
        SQLiteDatabase database = getWritableDatabase();
        MigrationWarden migrationWarden = getMigrationWarden();
        // The flag is cleared before throwing, so the failure is reported to this caller and the
        // flag no longer holds the failed state afterwards.
        if (!migrationWarden.isMigrationSuccessful()) {
            migrationWarden.resetIsMigrationSuccessful();
            throw new MigrationFailException();
        }
        return database;
    }
}
