/*
 * Holds the call log table name, its column keys and the statements that create and drop it; each
 * row is tied to an account number and extension.
 */
package com.dortevik.android.asl.managers.storage.tables;

public class CallLogsTable extends AccountRelationTable {
	
	public static final String TABLE_CALLLOGS = "calllogs_table";
	public static final String KEY_CALLLOGS_ID = "calllogs_id";
	public static final String KEY_CALLLOGS_CALL_ID = "calllogs_call_id";
	public static final String KEY_CALLLOGS_CALL_START = "calllogs_call_start";
	public static final String KEY_CALLLOGS_CALL_END = "calllogs_call_end";
	public static final String KEY_CALLLOGS_CALL_TYPE = "calllogs_call_type";
	/**
	 * The remote-number key maps to the calllogs_call_callee column and the local-number key to
	 * calllogs_call_caller, so code should use these constants.
	 */
	public static final String KEY_CALLLOGS_REMOTE_NUMBER = "calllogs_call_callee";
	public static final String KEY_CALLLOGS_LOCAL_NUMBER = "calllogs_call_caller";
	
	/**
	 * IF NOT EXISTS lets this run again without error once the table exists; call start and end
	 * are stored as INTEGER columns.
	 */
	public static final String CREATE_TABLE_CALLLOGS = "CREATE TABLE IF NOT EXISTS " + TABLE_CALLLOGS
			+ " ("
			+ "table_column_id" + " integer primary key AUTOINCREMENT, "
			+ "account_number" + " TEXT, "
			+ "account_extension" + " TEXT, "
			+ KEY_CALLLOGS_ID + " TEXT, "
			+ KEY_CALLLOGS_CALL_ID + " TEXT, "
			+ KEY_CALLLOGS_CALL_START + " INTEGER, "
			+ KEY_CALLLOGS_CALL_END + " INTEGER, "
			+ KEY_CALLLOGS_CALL_TYPE + " TEXT, "
			+ KEY_CALLLOGS_REMOTE_NUMBER + " TEXT, "
			+ KEY_CALLLOGS_LOCAL_NUMBER + " TEXT"
			+ " )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_CALLLOGS;
}
