/*
 * Holds the SQL text for the account table as string constants, and runs none of it; other code
 * executes these strings against the database. The constants cover three jobs: column names, a
 * CREATE statement for the current layout and for the V3 and V5 layouts, and ALTER and UPDATE
 * statements that add columns to older databases. A rebuild through a temporary table is built for
 * the V3 and V4 layouts. Those statements only work in this order: create the temporary table,
 * copy into it, drop and recreate the account table, copy back, then drop the temporary table.
 * Both rebuilds use the same temporary table name.
 */
package com.dortevik.android.asl.managers.storage.tables;

import com.dortevik.android.asl.models.CallRecordingAvailability;

/**
 * Has only static final strings and no instance state. PRIMARY_KEY, SEPARATOR, INT_SEPARATOR,
 * TEXT_SEPARATOR and KEY_ACCOUNT_EXTENSION are not declared here, so they are inherited through
 * AccountRelationTable, and their text becomes part of every column list below.
 */
public class AccountTable extends AccountRelationTable {

    /**
     * Every statement below has this name concatenated into it. Renaming it changes the table all
     * of them touch, while a database that already exists keeps its table under the old name.
     */
    public final static String TABLE_ACCOUNT = "account_table";

    /**
     * The V3 and V4 temporary tables share this name. CREATE TEMPORARY TABLE is written without IF
     * NOT EXISTS, so DROP_TMP_TABLE must run before a second rebuild on the same connection, or
     * the second create fails. In SQLite a temporary table also disappears when its connection
     * closes.
     */
    private final static String TMP_TABLE = "account_backup";

    //account fields
    public final static String KEY_ACCOUNT_ID                           = "account_id";
    /**
     * This is a TEXT column. It is missing from SELECTED_COLUMNS_V3, so a V3 rebuild does not
     * carry its values over.
     */
    public final static String KEY_ACCOUNT_CUSTOMER_PK                  = "account_customer_pk";
    public final static String KEY_ACCOUNT_LEVEL                        = "account_level";
    public final static String KEY_ACCOUNT_TRANSPORT                    = "account_transport";
    //accounts chosen transport mode for low-level settings ( tcp, tls).
    public final static String KEY_ACCOUNT_MEDIA                        = "account_media";
    /**
     * The constant's name and its value differ, and SQL only ever sees the value: the login is
     * stored in the column account_number.
     */
    public final static String KEY_ACCOUNT_LOGIN                        = "account_number";
    public final static String KEY_ACCOUNT_PASSWORD                     = "account_password";
    public final static String KEY_ACCOUNT_HOST                         = "account_host";
    public final static String KEY_ACCOUNT_PORT                         = "account_port";
    /**
     * The URL is kept as TEXT in the column account_url.
     */
    public final static String KEY_ACCOUNT_OOMA_URL                     = "account_url";
    public final static String KEY_ACCOUNT_DISPLAY_NAME                 = "account_display_name";
    /**
     * This is an INTEGER column. Both UPDATE statements below pick their rows by testing it for
     * exactly 1.
     */
    public final static String KEY_ACCOUNT_ACTIVE                       = "account_active"; //private account setting value
    public final static String KEY_ACCOUNT_SIP_LOGIN                    = "account_sip_login";
    public final static String KEY_ACCOUNT_SIP_PASSWORD                 = "account_sip_password";
    public final static String KEY_ACCOUNT_SIP_REALM                    = "account_sip_realm";
    public final static String KEY_ACCOUNT_USE_HD                       = "account_use_hd";     //account setting: switch on/off HD
    public final static String KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED       = "account_is_pickup_time_defined";
    /**
     * The owner and device ids are TEXT columns. On older databases they are added by the two
     * ALTER statements that follow ALTER_TABLE_ACCOUNT_ACCOUNT_ID, with no default, so existing
     * rows get NULL.
     */
    public final static String KEY_ACCOUNT_OWNER_ID                     = "account_owner_id";
    public final static String KEY_ACCOUNT_DEVICE_ID                    = "account_device_id";

    // Use App Ringtone
    public final static String KEY_ACCOUNT_USE_APP_RINGTONE             = "account_use_app_ringtone";

    // Settings values
    public final static String KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED         = "account_is_outbound_accepted";
    public final static String KEY_ACCOUNT_IS_INBOUND_ACCEPTED          = "account_is_inbound_accepted";
    public final static String KEY_ACCOUNT_IS_911_ACCEPTED              = "account_is_911_accepted";
    public final static String KEY_ACCOUNT_CALLING_MODE                 = "account_calling_mode";

    // Rating screen
    public final static String KEY_ACCOUNT_RATINGS_COUNTER              = "ratings_counter";

    // Onboarding value
    public final static String KEY_ACCOUNT_IS_ONBOARDING_PASSED         = "account_is_onboarding_passed";
    /**
     * The ALTER adds this column with default 0. UPDATE_CELL_FLOW_FOR_EXISTING_ACCOUNTS then
     * raises it to 1, but only on active rows.
     */
    public final static String KEY_ACCOUNT_NEED_SHOW_CELL_FLOW          = "account_need_to_show_cell_flow";

    // Tenant ID
    public final static String KEY_ACCOUNT_TENANT                       = "account_tenant";
    /**
     * When the ALTER adds this column, existing rows get 1. That is the only flag here added with
     * default 1; the others use 0 or no default.
     */
    public final static String KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG        = "account_need_to_show_cell_dialog";
    /**
     * This is separate from KEY_ACCOUNT_ID: that column is INTEGER, while this one is TEXT and is
     * named account_account_account_id.
     */
    public final static String KEY_ACCOUNT_ACCOUNT_ID                   = "account_account_account_id";
    /**
     * This is an INTEGER column. Rows that exist when the ALTER adds it start at 0.
     */
    public final static String KEY_ACCOUNT_ROAMING_CHECK_TS             = "account_roaming_check_ts";
    public final static String KEY_ACCOUNT_MESSAGING_DID                = "account_messaging_did";
    public final static String KEY_ACCOUNT_MESSAGING_DID_STATUS         = "account_messaging_did_status";
    /**
     * The ALTER fills existing rows with the value of CallRecordingAvailability.NOT_AVAILABLE;
     * every layout here declares the column as INTEGER.
     */
    public final static String KEY_ACCOUNT_CALL_RECORDING_STATUS         = "account_call_recording_status";
    public final static String KEY_ACCOUNT_IS_FAXES_ENABLED             = "account_faxes_enabled";
    public final static String KEY_ACCOUNT_CELLULAR_STATUS              = "account_cellular_status";
    public final static String KEY_ACCOUNT_IAM_LOGIN                    = "account_iam_login";
    public final static String KEY_ACCOUNT_IAM_PASSWORD                 = "account_iam_password";
    /**
     * This is an INTEGER column, added with default 0. The IAM login and password just above are
     * TEXT columns with no default, and only the current layout includes them.
     */
    public final static String KEY_ACCOUNT_SSO                          = "account_sso";

    /**
     * This is an INTEGER column. When the ALTER adds it, existing rows get 41.
     */
    public final static String KEY_ACCOUNT_CALL_PARK_PREFIX             = "account_call_park_prefix";

    //ROLES
    public final static String KEY_ACCOUNT_ROLE_ID                      = "account_role_id";

    public final static String KEY_ACCOUNT_CALL_SCREENING_ENABLED       = "account_is_call_screening_enabled";
    /**
     * This is the last column of the V4 layout and the last one copied by SELECTED_COLUMNS_V4.
     */
    public final static String KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED   = "account_ring_devices_specific_order_enabled";

    /**
     * This appears only in ACCOUNT_TABLE_COLUMNS_V4 and in its own ALTER. Neither
     * CREATE_TABLE_ACCOUNT nor the V5 layout declares it, and SELECTED_COLUMNS_V4 does not copy
     * it.
     */
    public final static String KEY_DEVICE_DO_NOT_DISTURB_STATE          = "device_do_not_disturb_status";
    /**
     * The period is declared INTEGER and the time LONG. Under SQLite's affinity rules LONG gets
     * NUMERIC affinity, so whole-number values are still stored as integers. Only the current and
     * V5 layouts declare these two columns.
     */
    public final static String KEY_DEVICE_DO_NOT_DISTURB_PERIOD         = "device_do_not_disturb_period";
    public final static String KEY_DEVICE_DO_NOT_DISTURB_TIME           = "device_do_not_disturb_time";
    /**
     * The column name has no account_ prefix. It exists only in the current layout and in
     * ALTER_TABLE_ACCOUNT_PREREGISTRATION.
     */
    public final static String KEY_ACCOUNT_IS_PREREGISTRATION_DONE      = "is_preregistration_done";

    /**
     * This has no IF EXISTS, so it fails if the table is missing. A rebuild needs it before any
     * CREATE_TABLE_ACCOUNT variant: those use IF NOT EXISTS and would otherwise leave the old
     * layout in place.
     */
    public final static String DROP_ACCOUNT_TABLE =
            " DROP TABLE " + TABLE_ACCOUNT + ";";

    /**
     * This is the current layout. PRIMARY_KEY opens the list, and each column name is followed by
     * the separator that carries its type. The last four columns have their types written out. The
     * final one, preregistration, ends without a comma because CREATE_TABLE_ACCOUNT appends the
     * closing parenthesis straight after it.
     */
    private static final String ACCOUNT_TABLE_COLUMNS =
            PRIMARY_KEY +
                    KEY_ACCOUNT_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + TEXT_SEPARATOR +
                    KEY_ACCOUNT_CUSTOMER_PK + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + INT_SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MEDIA + INT_SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_HOST + TEXT_SEPARATOR +
                    KEY_ACCOUNT_PORT + INT_SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_USE_HD + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + INT_SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LEVEL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_ONBOARDING_PASSED + INT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + INT_SEPARATOR +
                    KEY_ACCOUNT_TENANT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG + INT_SEPARATOR +
                    KEY_ACCOUNT_ACCOUNT_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_OWNER_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DEVICE_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ROAMING_CHECK_TS + INT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_RECORDING_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_FAXES_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_CELLULAR_STATUS +  INT_SEPARATOR +
                    KEY_ACCOUNT_USE_APP_RINGTONE + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_PARK_PREFIX + INT_SEPARATOR +
                    KEY_ACCOUNT_ROLE_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_SSO + INT_SEPARATOR +
                    KEY_ACCOUNT_IAM_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_IAM_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_CALL_SCREENING_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED + " INTEGER," +
                    KEY_DEVICE_DO_NOT_DISTURB_PERIOD + " INTEGER," +
                    KEY_DEVICE_DO_NOT_DISTURB_TIME + " LONG," +
                    KEY_ACCOUNT_IS_PREREGISTRATION_DONE + " INTEGER ";

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists. An older database therefore
     * gets no new columns from this statement and depends on the ALTER statements below.
     */
    public static final String CREATE_TABLE_ACCOUNT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (" +
                    ACCOUNT_TABLE_COLUMNS +
                    ");";

    // add new columns
    public final static String ALTER_TABLE_ACCOUNT_RATINGS_COUNTER            = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN ratings_counter INTEGER;";
    /**
     * Like the ratings ALTER above, this one writes its column name as a literal that equals the
     * KEY constant's value. Changing the constant would not change these two statements, or the
     * two messaging DID ALTERs further down.
     */
    public final static String ALTER_TABLE_ACCOUNT_PICKUP_TIME_DEFINED        = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN account_is_pickup_time_defined INTEGER;";

    /**
     * In SQLite, ADD COLUMN fails with a duplicate-column error if the column already exists, so
     * each ALTER here can succeed only once per database. A column added without DEFAULT, like
     * this TEXT tenant column, is NULL in every existing row.
     */
    public final static String ALTER_TABLE_ACCOUNT_TENANT_DEFINED             = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_TENANT + " TEXT;";
    /**
     * Each row that exists when this column is added gets 1, so older accounts start with the flag
     * set.
     */
    public final static String ALTER_TABLE_ACCOUNT_NEED_TO_SHOW_DIALOG        = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG + " INTEGER DEFAULT 1";
    /**
     * All three of these ALTERs add a TEXT column with no default, so existing rows hold NULL
     * until they are written.
     */
    public final static String ALTER_TABLE_ACCOUNT_ACCOUNT_ID                 = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_ACCOUNT_ID + " TEXT;";
    public final static String ALTER_TABLE_KAZOO_OWNER_ID                     = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_OWNER_ID + " TEXT;";
    public final static String ALTER_TABLE_KAZOO_DEVICE_ID                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_DEVICE_ID + " TEXT;";
    /**
     * Existing rows start at timestamp 0 rather than NULL.
     */
    public final static String ALTER_TABLE_ACCOUNT_ROAMING_CHECK_TS           = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_ROAMING_CHECK_TS + " INTEGER DEFAULT 0;";
    /**
     * This must run before UPDATE_CELL_FLOW_FOR_EXISTING_ACCOUNTS, because that statement writes
     * to the column this one creates.
     */
    public final static String ALTER_TABLE_ACCOUNT_CELL_FLOW                  = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + " INTEGER DEFAULT 0;";
    /**
     * This adds no column; it needs account_is_onboarding_passed to exist already, and every
     * layout here, V3 included, declares it. Only rows whose active value is exactly 1 are set.
     * Rows holding 0 or NULL keep their value.
     */
    public final static String UPDATE_ONBOARDING_FOR_EXISTING_ACCOUNTS        = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_ACCOUNT_IS_ONBOARDING_PASSED + "=1 WHERE " + KEY_ACCOUNT_ACTIVE + "=1;";
    /**
     * Worked example after the ALTER above: row A with active=1 and row B with active=0 both start
     * at 0. This UPDATE then sets A to 1 and leaves B at 0.
     */
    public final static String UPDATE_CELL_FLOW_FOR_EXISTING_ACCOUNTS         = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + "=1 WHERE " + KEY_ACCOUNT_ACTIVE + "=1;";
    /**
     * The messaging DID ALTERs use literal column names equal to KEY_ACCOUNT_MESSAGING_DID and
     * KEY_ACCOUNT_MESSAGING_DID_STATUS. Here the DID is TEXT, the status is INTEGER, and neither
     * has a default.
     */
    public final static String ALTER_TABLE_ACCOUNT_MESSAGING_DID              = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN account_messaging_did TEXT;";
    public final static String ALTER_TABLE_ACCOUNT_MESSAGING_DID_STATUS       = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN account_messaging_did_status INTEGER;";

    /**
     * getValue() runs once, when the class initializes, and its result is spliced into the SQL as
     * the default. Databases already altered keep whatever default was written at the time.
     */
    public final static String ALTER_TABLE_ACCOUNT_CALL_RECORDING_STATUS       = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_CALL_RECORDING_STATUS + " INTEGER DEFAULT " + CallRecordingAvailability.NOT_AVAILABLE.getValue() + ";";

    /**
     * The faxes flag has no default, so existing rows get NULL, unlike the cellular and ringtone
     * flags below, which default to 0.
     */
    public final static String ALTER_TABLE_ACCOUNT_FAXES                      = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_IS_FAXES_ENABLED + " INTEGER;";

    public final static String ALTER_TABLE_ACCOUNT_CELLULAR                   = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_CELLULAR_STATUS + " INTEGER DEFAULT 0;";

    public final static String ALTER_TABLE_ACCOUNT_USE_APP_RINGTONE           = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_USE_APP_RINGTONE + " INTEGER DEFAULT 0;";

    /**
     * Every row present when this runs gets 41 as its prefix.
     */
    public final static String ALTER_TABLE_ACCOUNT_CALL_PARK_PREFIX           = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_CALL_PARK_PREFIX + " INTEGER DEFAULT 41;";

    /**
     * Every row present when this runs gets -1 as its role id.
     */
    public final static String ALTER_TABLE_ACCOUNT_ROLE_ID                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_ROLE_ID + " INTEGER DEFAULT -1;";

    public final static String ALTER_TABLE_ACCOUNT_SSO                        = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_SSO + " INTEGER DEFAULT 0;";

    /**
     * The IAM login and password columns are added as TEXT with no default, so existing rows get
     * NULL.
     */
    public final static String ALTER_TABLE_ACCOUNT_IAM_LOGIN                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_IAM_LOGIN + " TEXT;";

    public final static String ALTER_TABLE_ACCOUNT_IAM_PASSWORD                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_IAM_PASSWORD + " TEXT;";

    /**
     * Call screening and ring-order flags start at 0 in every row that already exists.
     */
    public final static String ALTER_TABLE_ACCOUNT_CALL_SCREENING                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_CALL_SCREENING_ENABLED + " INTEGER DEFAULT 0;";

    public final static String ALTER_TABLE_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER                    = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED + " INTEGER DEFAULT 0;";
    
    /**
     * This has no default, so existing rows get NULL. The column is not part of
     * CREATE_TABLE_ACCOUNT.
     */
    public final static String ALTER_TABLE_ACCOUNT_DO_NOT_DISTURB_STATE        = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_DEVICE_DO_NOT_DISTURB_STATE + " INTEGER;";
    
    /**
     * Existing rows get 0; only the current layout also creates this column directly.
     */
    public final static String ALTER_TABLE_ACCOUNT_PREREGISTRATION        = "ALTER TABLE " + TABLE_ACCOUNT + " ADD COLUMN " + KEY_ACCOUNT_IS_PREREGISTRATION_DONE + " INTEGER DEFAULT 0;";

    /**
     * This is the V3 layout, the shortest one here. It stops at the cell-flow column, which is
     * written with its type and no trailing comma because the CREATE statements close the list
     * right after it.
     */
    private final static String ACCOUNT_TABLE_COLUMNS_V3 =
            PRIMARY_KEY +
                    KEY_ACCOUNT_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + TEXT_SEPARATOR +
                    KEY_ACCOUNT_CUSTOMER_PK + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + INT_SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MEDIA + INT_SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_HOST + TEXT_SEPARATOR +
                    KEY_ACCOUNT_PORT + INT_SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_USE_HD + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + INT_SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LEVEL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_ONBOARDING_PASSED + INT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + " INTEGER";

    /**
     * This creates the table in the V3 layout. Because of IF NOT EXISTS, it only has an effect
     * once DROP_ACCOUNT_TABLE has removed any existing table.
     */
    public final static String CREATE_TABLE_ACCOUNT_V3 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (" +
                    ACCOUNT_TABLE_COLUMNS_V3 +
                    ");";

    /**
     * The temporary table uses the full V3 layout. Its customer-pk, onboarding and cell-flow
     * columns are not among SELECTED_COLUMNS_V3, so copying leaves them NULL.
     */
    public final static String CREATE_TMP_TABLE_V3 =
            " CREATE TEMPORARY TABLE " + TMP_TABLE + " (" +
                    ACCOUNT_TABLE_COLUMNS_V3 +
                    " );";

    /**
     * This list names 22 columns, from the account id to the pickup-time flag. The primary key
     * column is not listed, so its values are not carried through a rebuild; what the new rows get
     * depends on PRIMARY_KEY's definition.
     */
    private final static String SELECTED_COLUMNS_V3 =
            KEY_ACCOUNT_ID + SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + SEPARATOR +
                    KEY_ACCOUNT_MEDIA + SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + SEPARATOR +
                    KEY_ACCOUNT_HOST + SEPARATOR +
                    KEY_ACCOUNT_PORT + SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + SEPARATOR +
                    KEY_ACCOUNT_USE_HD + SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + SEPARATOR +
                    KEY_ACCOUNT_LEVEL + SEPARATOR +
                    KEY_ACCOUNT_LOGIN + SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED;

    /**
     * The same list appears on both sides of INSERT ... SELECT, so values are matched by column
     * name and the order of columns in either table does not matter. The statement fails if the
     * account table lacks any of the 22 columns.
     */
    public final static String COPY_ACCOUNT_TABLE_V3_TO_TMP =
            " INSERT INTO " + TMP_TABLE + " ( " +
                    SELECTED_COLUMNS_V3 +
                    " ) SELECT " +
                    SELECTED_COLUMNS_V3 +
                    " FROM "  + TABLE_ACCOUNT + " ;";

    /**
     * The recreated account table must have all 22 listed columns. Every column left off the list
     * takes its default or NULL in the copied rows.
     */
    public final static String COPY_TMP_V3_TO_ACCOUNT_TABLE =
            " INSERT INTO " + TABLE_ACCOUNT + " ( " +
                    SELECTED_COLUMNS_V3 +
                    " ) SELECT " +
                    SELECTED_COLUMNS_V3 +
                    " FROM "  + TMP_TABLE + " ;";

    /**
     * Drops the temporary table once the copy back is done. Without this, the next CREATE
     * TEMPORARY TABLE with the same name on this connection fails.
     */
    public final static String DROP_TMP_TABLE =
            " DROP TABLE " + TMP_TABLE + ";";

    /**
     * This is the V4 layout. Unlike the current one, it has the do-not-disturb state column,
     * placed between call recording status and faxes. It has no IAM login or password, no
     * do-not-disturb period or time, and no preregistration column.
     */
    private final static String ACCOUNT_TABLE_COLUMNS_V4 =
            PRIMARY_KEY +
                    KEY_ACCOUNT_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + TEXT_SEPARATOR +
                    KEY_ACCOUNT_CUSTOMER_PK + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + INT_SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MEDIA + INT_SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_HOST + TEXT_SEPARATOR +
                    KEY_ACCOUNT_PORT + INT_SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_USE_HD + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + INT_SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LEVEL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_ONBOARDING_PASSED + INT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + INT_SEPARATOR +
                    KEY_ACCOUNT_TENANT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG + INT_SEPARATOR +
                    KEY_ACCOUNT_ACCOUNT_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_OWNER_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DEVICE_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ROAMING_CHECK_TS + INT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_RECORDING_STATUS + INT_SEPARATOR +
                    KEY_DEVICE_DO_NOT_DISTURB_STATE + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_FAXES_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_CELLULAR_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_USE_APP_RINGTONE + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_PARK_PREFIX + INT_SEPARATOR +
                    KEY_ACCOUNT_ROLE_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_SSO + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_SCREENING_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED + " INTEGER";

    /**
     * This list names 42 columns. The customer pk comes after the pickup-time flag even though it
     * is third in the layout, which works because INSERT lists columns by name. The do-not-disturb
     * state column is in the V4 layout but not in this list, so its values are not copied.
     */
    private final static String SELECTED_COLUMNS_V4 =
            KEY_ACCOUNT_ID + SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + SEPARATOR +
                    KEY_ACCOUNT_MEDIA + SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + SEPARATOR +
                    KEY_ACCOUNT_HOST + SEPARATOR +
                    KEY_ACCOUNT_PORT + SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + SEPARATOR +
                    KEY_ACCOUNT_USE_HD + SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + SEPARATOR +
                    KEY_ACCOUNT_LEVEL + SEPARATOR +
                    KEY_ACCOUNT_LOGIN + SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED + SEPARATOR +
                    KEY_ACCOUNT_CUSTOMER_PK + SEPARATOR +
                    KEY_ACCOUNT_IS_ONBOARDING_PASSED + SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + SEPARATOR +
                    KEY_ACCOUNT_TENANT +  SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG + SEPARATOR +
                    KEY_ACCOUNT_ACCOUNT_ID + SEPARATOR +
                    KEY_ACCOUNT_OWNER_ID + SEPARATOR +
                    KEY_ACCOUNT_DEVICE_ID + SEPARATOR +
                    KEY_ACCOUNT_ROAMING_CHECK_TS + SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID + SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID_STATUS + SEPARATOR +
                    KEY_ACCOUNT_CALL_RECORDING_STATUS + SEPARATOR +
                    KEY_ACCOUNT_IS_FAXES_ENABLED + SEPARATOR +
                    KEY_ACCOUNT_CELLULAR_STATUS + SEPARATOR +
                    KEY_ACCOUNT_USE_APP_RINGTONE + SEPARATOR +
                    KEY_ACCOUNT_CALL_PARK_PREFIX + SEPARATOR +
                    KEY_ACCOUNT_ROLE_ID + SEPARATOR +
                    KEY_ACCOUNT_SSO + SEPARATOR +
                    KEY_ACCOUNT_CALL_SCREENING_ENABLED + SEPARATOR +
                    KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED;

    /**
     * This creates the temporary table in the V4 layout, so it can hold every column
     * SELECTED_COLUMNS_V4 names. It runs after DROP_TMP_TABLE has removed any earlier temporary
     * table with this name.
     */
    public final static String CREATE_TMP_ACCOUNT_TABLE_V4 =
            " CREATE TEMPORARY TABLE " + TMP_TABLE + " (" +
                    ACCOUNT_TABLE_COLUMNS_V4 +
                    " );";

    /**
     * The account table being copied from must already have all 42 listed columns. On a database
     * missing any of them, for example one still in the V3 layout, this statement fails.
     */
    public final static String COPY_ACCOUNT_TABLE_V4_TO_TMP =
            " INSERT INTO " + TMP_TABLE + " ( " +
                    SELECTED_COLUMNS_V4 +
                    " ) SELECT " +
                    SELECTED_COLUMNS_V4 +
                    " FROM "  + TABLE_ACCOUNT + " ;";

    /**
     * The account table that receives the copy back must have all 42 columns. Any column it has
     * beyond them, such as do-not-disturb period or time, gets its default or NULL.
     */
    public final static String COPY_TMP_V4_TO_ACCOUNT_TABLE =
            " INSERT INTO " + TABLE_ACCOUNT + " ( " +
                    SELECTED_COLUMNS_V4 +
                    " ) SELECT " +
                    SELECTED_COLUMNS_V4 +
                    " FROM "  + TMP_TABLE + " ;";

    // adds do-not-disturb period and time columns
    private final static String ACCOUNT_TABLE_COLUMNS_V5 =
            PRIMARY_KEY +
                    KEY_ACCOUNT_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_EXTENSION + TEXT_SEPARATOR +
                    KEY_ACCOUNT_CUSTOMER_PK + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DISPLAY_NAME + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ACTIVE + INT_SEPARATOR +
                    KEY_ACCOUNT_TRANSPORT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MEDIA + INT_SEPARATOR +
                    KEY_ACCOUNT_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_HOST + TEXT_SEPARATOR +
                    KEY_ACCOUNT_PORT + INT_SEPARATOR +
                    KEY_ACCOUNT_OOMA_URL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_USE_HD + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_OUTBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_INBOUND_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_911_ACCEPTED + INT_SEPARATOR +
                    KEY_ACCOUNT_CALLING_MODE + INT_SEPARATOR +
                    KEY_ACCOUNT_SIP_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_PASSWORD + TEXT_SEPARATOR +
                    KEY_ACCOUNT_SIP_REALM + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LEVEL + TEXT_SEPARATOR +
                    KEY_ACCOUNT_LOGIN + TEXT_SEPARATOR +
                    KEY_ACCOUNT_RATINGS_COUNTER + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_PICKUP_TIME_DEFINED + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_ONBOARDING_PASSED + INT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_FLOW + INT_SEPARATOR +
                    KEY_ACCOUNT_TENANT + TEXT_SEPARATOR +
                    KEY_ACCOUNT_NEED_SHOW_CELL_DIALOG + INT_SEPARATOR +
                    KEY_ACCOUNT_ACCOUNT_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_OWNER_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_DEVICE_ID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_ROAMING_CHECK_TS + INT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID + TEXT_SEPARATOR +
                    KEY_ACCOUNT_MESSAGING_DID_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_RECORDING_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_IS_FAXES_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_CELLULAR_STATUS + INT_SEPARATOR +
                    KEY_ACCOUNT_USE_APP_RINGTONE + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_PARK_PREFIX + INT_SEPARATOR +
                    KEY_ACCOUNT_ROLE_ID + INT_SEPARATOR +
                    KEY_ACCOUNT_SSO + INT_SEPARATOR +
                    KEY_ACCOUNT_CALL_SCREENING_ENABLED + INT_SEPARATOR +
                    KEY_ACCOUNT_RING_DEVICES_SPECIFIC_ORDER_ENABLED + " INTEGER," +
                    KEY_DEVICE_DO_NOT_DISTURB_PERIOD + " INTEGER," +
                    KEY_DEVICE_DO_NOT_DISTURB_TIME + " LONG";

    /**
     * This creates the V5 layout, which is V4 without the do-not-disturb state column and with
     * period and time added. Like the other creates, it has an effect only when the table does not
     * yet exist.
     */
    public final static String CREATE_TABLE_ACCOUNT_V5 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (" +
                    ACCOUNT_TABLE_COLUMNS_V5 +
                    ");";

}
