/*
 * Defines the device table schema along with statements that rebuild it through a temporary backup
 * table. The rebuild works only in this order: CREATE_TMP_TABLE, COPY_DEVICE_TABLE_TO_TMP,
 * DROP_DEVICE_TABLE, CREATE_TABLE_DEVICE, COPY_TMP_TO_DEVICE_TABLE and DROP_TMP_TABLE. The
 * recreate step is required because the copy back inserts into the device table.
 */
package com.dortevik.android.asl.managers.storage.tables.office;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class OldDeviceTable extends AccountRelationTable {

	public static final String TABLE_DEVICE = "device_table";
	
	public static final String KEY_DEVICE_TYPE = "device_type";
	public static final String KEY_DEVICE_CALL_PREF = "device_calling_preference";
	public static final String KEY_DEVICE_SIP_USERNAME = "device_sip_username";
	/**
	 * The SIP password key maps to the device_sip_type column; use the constant rather than the
	 * column name.
	 */
	public static final String KEY_DEVICE_SIP_PASS = "device_sip_type";
	public static final String KEY_DEVICE_SIP_REALM = "device_sip_realm";
	public static final String KEY_DEVICE_CELL_NUMBER = "device_cell_number";
	public static final String KEY_DEVICE_CELL_BRIDGE_NUMBER = "device_cell_bridge_number";
	public static final String KEY_DEVICE_ENABLED = "device_enabled";
	public static final String KEY_DEVICE_INBOUND_ENABLED = "device_inbound_enabled";
	public static final String KEY_DEVICE_OUTBOUND_ENABLED = "device_outbound_enabled";
	public static final String KEY_DEVICE_INBOUND_ACCEPTED = "device_inbound_accepted";
	public static final String KEY_DEVICE_OUTBOUND_ACCEPTED = "device_outbound_accepted";
	public static final String KEY_DEVICE_911_ACCEPTED = "device_911_accepted";

	/**
	 * Shared by both the device table and its backup, so both get identical columns and types.
	 */
	private static final String DEVICE_TABLE_COLUMNS =
			"table_column_id" + " integer primary key AUTOINCREMENT, "
            + "account_number" + " TEXT, "
	        + "account_extension" + " TEXT, "
			+ KEY_DEVICE_TYPE + " TEXT, "
			+ KEY_DEVICE_CALL_PREF + " TEXT, "
			+ KEY_DEVICE_SIP_USERNAME + " TEXT, "
			+ KEY_DEVICE_SIP_PASS + " TEXT, "
			+ KEY_DEVICE_SIP_REALM + " TEXT, "
            + KEY_DEVICE_CELL_NUMBER + " TEXT, "
			+ KEY_DEVICE_CELL_BRIDGE_NUMBER + " TEXT, "
			+ KEY_DEVICE_ENABLED + " INTEGER,"
			+ KEY_DEVICE_INBOUND_ENABLED + " INTEGER,"
            + KEY_DEVICE_OUTBOUND_ENABLED + " INTEGER,"
            + KEY_DEVICE_INBOUND_ACCEPTED + " INTEGER,"
            + KEY_DEVICE_OUTBOUND_ACCEPTED + " INTEGER,"
            + KEY_DEVICE_911_ACCEPTED + " INTEGER";

	public static final String CREATE_TABLE_DEVICE = "CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + " ("
            + DEVICE_TABLE_COLUMNS + ");";

	private static final String TMP_TABLE = "device_backup";

	// Columns copied between the device table and its backup; the cell bridge number is not copied.
	private static final String SELECTED_COLUMNS =
			"table_column_id" + ","
			+ "account_number" + " , "
	        + "account_extension" + " , "
			+ KEY_DEVICE_TYPE + " , "
			+ KEY_DEVICE_CALL_PREF + " , "
			+ KEY_DEVICE_SIP_USERNAME + " , "
			+ KEY_DEVICE_SIP_PASS + " , "
			+ KEY_DEVICE_SIP_REALM + " , "
            + KEY_DEVICE_CELL_NUMBER + " , "
			+ KEY_DEVICE_ENABLED + " ,"
			+ KEY_DEVICE_INBOUND_ENABLED + " ,"
            + KEY_DEVICE_OUTBOUND_ENABLED + " ,"
            + KEY_DEVICE_INBOUND_ACCEPTED + " ,"
            + KEY_DEVICE_OUTBOUND_ACCEPTED + " ,"
            + KEY_DEVICE_911_ACCEPTED;

	/**
	 * A TEMPORARY table exists only for the current database connection. Without IF NOT EXISTS,
	 * creating it fails if a backup is already present, so every step of the rebuild must run on
	 * one connection.
	 */
	public static final String CREATE_TMP_TABLE = " CREATE TEMPORARY TABLE " + TMP_TABLE + " (" + DEVICE_TABLE_COLUMNS + " );";

	/**
	 * Copying table_column_id keeps the row ids across the rebuild; since the bridge number is
	 * left out, it is NULL in every restored row.
	 */
	public static final String COPY_DEVICE_TABLE_TO_TMP = " INSERT INTO " + TMP_TABLE + " ( " + SELECTED_COLUMNS + " ) " +
			"SELECT " + SELECTED_COLUMNS + " FROM " + TABLE_DEVICE + " ;";

	/**
	 * IF EXISTS lets the rebuild proceed even when the device table is missing.
	 */
	public static final String DROP_DEVICE_TABLE = " DROP TABLE IF EXISTS " + TABLE_DEVICE + ";";

	/**
	 * Requires the device table to have been recreated with CREATE_TABLE_DEVICE first, since it
	 * inserts into that table.
	 */
	public static final String COPY_TMP_TO_DEVICE_TABLE = " INSERT INTO " + TABLE_DEVICE + " ( " + SELECTED_COLUMNS + " ) " +
			"SELECT " + SELECTED_COLUMNS + " FROM " + TMP_TABLE + ";";

	/**
	 * Without IF EXISTS, this fails unless the backup table was created on the same connection.
	 */
	public static final String DROP_TMP_TABLE = " DROP TABLE " + TMP_TABLE + ";";

}
