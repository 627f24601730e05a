/*
 * Rebuilds account_table so that each account's on/off do-not-disturb flag becomes a period column
 * and a time column, keeping every other account field. The whole sequence runs inside one
 * transaction. Rows are copied into a temporary backup, and the old flag is read from the active
 * accounts. The table is then dropped and recreated with the new columns, the rows are copied
 * back, and the converted values are written per account. The old flag has to be read before the
 * drop, because neither copy carries device_do_not_disturb_status.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.models.DndPeriod

/**
 * Migration step that replaces the do-not-disturb status column of account_table with a period
 * column and a time column.
 */
class DoNotDisturbPeriodFeatureMigration : MigrationProcedure() {

	/**
	 * oldVersion is not read. Each step depends on the one before it, so the order of the
	 * statements below must be kept.
	 */
	override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
		db.beginTransaction()

		// The backup declares device_do_not_disturb_status, but the insert below leaves it out, so
		// that column stays null in the backup.
		db.execSQL(
			" CREATE TEMPORARY TABLE account_backup (table_column_id integer primary key AUTOINCREMENT, account_id INTEGER, account_extension TEXT, account_customer_pk TEXT, account_display_name TEXT, account_active INTEGER, account_transport TEXT, account_media INTEGER, account_password TEXT, account_host TEXT, account_port INTEGER, account_url TEXT, account_use_hd INTEGER, account_is_outbound_accepted INTEGER, account_is_inbound_accepted INTEGER, account_is_911_accepted INTEGER, account_calling_mode INTEGER, account_sip_login TEXT, account_sip_password TEXT, account_sip_realm TEXT, account_level TEXT, account_number TEXT, ratings_counter INTEGER, account_is_pickup_time_defined INTEGER, account_is_onboarding_passed INTEGER, account_need_to_show_cell_flow INTEGER, account_tenant TEXT, account_need_to_show_cell_dialog INTEGER, account_account_account_id TEXT, account_owner_id TEXT, account_device_id TEXT, account_roaming_check_ts INTEGER, account_messaging_did TEXT, account_messaging_did_status INTEGER, account_call_recording_status INTEGER, device_do_not_disturb_status INTEGER, account_faxes_enabled INTEGER, account_cellular_status INTEGER, account_use_app_ringtone INTEGER, account_call_park_prefix INTEGER, account_role_id INTEGER, account_sso INTEGER, account_is_call_screening_enabled INTEGER, account_ring_devices_specific_order_enabled INTEGER );"
        )
        // table_column_id is not in the column list, so copied rows get new ids from AUTOINCREMENT
        // here and again when they are copied back.
        db.execSQL(
            " INSERT INTO account_backup ( account_id , account_extension , account_display_name , account_active , account_transport , account_media , account_password , account_host , account_port , account_url , account_use_hd , account_is_outbound_accepted , account_is_inbound_accepted , account_is_911_accepted , account_calling_mode , account_sip_login , account_sip_password , account_sip_realm , account_level , account_number , ratings_counter , account_is_pickup_time_defined , account_customer_pk , account_is_onboarding_passed , account_need_to_show_cell_flow , account_tenant , account_need_to_show_cell_dialog , account_account_account_id , account_owner_id , account_device_id , account_roaming_check_ts , account_messaging_did , account_messaging_did_status , account_call_recording_status , account_faxes_enabled , account_cellular_status , account_use_app_ringtone , account_call_park_prefix , account_role_id , account_sso , account_is_call_screening_enabled , account_ring_devices_specific_order_enabled ) SELECT account_id , account_extension , account_display_name , account_active , account_transport , account_media , account_password , account_host , account_port , account_url , account_use_hd , account_is_outbound_accepted , account_is_inbound_accepted , account_is_911_accepted , account_calling_mode , account_sip_login , account_sip_password , account_sip_realm , account_level , account_number , ratings_counter , account_is_pickup_time_defined , account_customer_pk , account_is_onboarding_passed , account_need_to_show_cell_flow , account_tenant , account_need_to_show_cell_dialog , account_account_account_id , account_owner_id , account_device_id , account_roaming_check_ts , account_messaging_did , account_messaging_did_status , account_call_recording_status , account_faxes_enabled , account_cellular_status , account_use_app_ringtone , account_call_park_prefix , account_role_id , account_sso , account_is_call_screening_enabled , account_ring_devices_specific_order_enabled FROM account_table ;"
        )

		//Backup old DND status for further migration to DND period
		val columns = arrayOf("account_number", "account_extension", "device_do_not_disturb_status")
		// Only rows with account_active = 1 are read, so only active accounts get period and time
		// values; other rows keep null in both new columns.
		val selection = "account_active=?"
		val selectionArgs = arrayOf("1")
		var cursor: Cursor? = null
		// The try/finally closes the cursor even if reading a row throws, and the list is fully
		// built before the table is dropped.
		val newDndValues = try {
			cursor = db.query("account_table", columns, selection, selectionArgs, null, null, null)
			getNewDndParameters(cursor)
		} finally {
			cursor?.close()
		}
		// From here on, the old status values exist only in newDndValues.
		db.execSQL(" DROP TABLE account_table;")
		// The new schema drops device_do_not_disturb_status and adds device_do_not_disturb_period
		// and device_do_not_disturb_time; both new columns start null for the copied rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS account_table (table_column_id integer primary key AUTOINCREMENT, account_id INTEGER, account_extension TEXT, account_customer_pk TEXT, account_display_name TEXT, account_active INTEGER, account_transport TEXT, account_media INTEGER, account_password TEXT, account_host TEXT, account_port INTEGER, account_url TEXT, account_use_hd INTEGER, account_is_outbound_accepted INTEGER, account_is_inbound_accepted INTEGER, account_is_911_accepted INTEGER, account_calling_mode INTEGER, account_sip_login TEXT, account_sip_password TEXT, account_sip_realm TEXT, account_level TEXT, account_number TEXT, ratings_counter INTEGER, account_is_pickup_time_defined INTEGER, account_is_onboarding_passed INTEGER, account_need_to_show_cell_flow INTEGER, account_tenant TEXT, account_need_to_show_cell_dialog INTEGER, account_account_account_id TEXT, account_owner_id TEXT, account_device_id TEXT, account_roaming_check_ts INTEGER, account_messaging_did TEXT, account_messaging_did_status INTEGER, account_call_recording_status INTEGER, account_faxes_enabled INTEGER, account_cellular_status INTEGER, account_use_app_ringtone INTEGER, account_call_park_prefix INTEGER, account_role_id INTEGER, account_sso INTEGER, account_is_call_screening_enabled INTEGER, account_ring_devices_specific_order_enabled INTEGER,device_do_not_disturb_period INTEGER,device_do_not_disturb_time LONG);")
		// The column list matches the backup insert exactly, so all fields except the DND status
		// come back unchanged.
		db.execSQL(" INSERT INTO account_table ( account_id , account_extension , account_display_name , account_active , account_transport , account_media , account_password , account_host , account_port , account_url , account_use_hd , account_is_outbound_accepted , account_is_inbound_accepted , account_is_911_accepted , account_calling_mode , account_sip_login , account_sip_password , account_sip_realm , account_level , account_number , ratings_counter , account_is_pickup_time_defined , account_customer_pk , account_is_onboarding_passed , account_need_to_show_cell_flow , account_tenant , account_need_to_show_cell_dialog , account_account_account_id , account_owner_id , account_device_id , account_roaming_check_ts , account_messaging_did , account_messaging_did_status , account_call_recording_status , account_faxes_enabled , account_cellular_status , account_use_app_ringtone , account_call_park_prefix , account_role_id , account_sso , account_is_call_screening_enabled , account_ring_devices_specific_order_enabled ) SELECT account_id , account_extension , account_display_name , account_active , account_transport , account_media , account_password , account_host , account_port , account_url , account_use_hd , account_is_outbound_accepted , account_is_inbound_accepted , account_is_911_accepted , account_calling_mode , account_sip_login , account_sip_password , account_sip_realm , account_level , account_number , ratings_counter , account_is_pickup_time_defined , account_customer_pk , account_is_onboarding_passed , account_need_to_show_cell_flow , account_tenant , account_need_to_show_cell_dialog , account_account_account_id , account_owner_id , account_device_id , account_roaming_check_ts , account_messaging_did , account_messaging_did_status , account_call_recording_status , account_faxes_enabled , account_cellular_status , account_use_app_ringtone , account_call_park_prefix , account_role_id , account_sso , account_is_call_screening_enabled , account_ring_devices_specific_order_enabled FROM account_backup ;")

		// This must run after the copy back, since it updates rows that only exist in the
		// recreated table.
		updateDndParameters(db, newDndValues)
		db.execSQL(" DROP TABLE account_backup;")

		// The transaction is marked successful only after every statement above has run without
		// throwing.
		db.setTransactionSuccessful()
		db.endTransaction()
	}

	/**
	 * Turns each cursor row into one AccountDndParameters value; a null cursor or a cursor with no
	 * rows yields an empty list.
	 */
	private fun getNewDndParameters(cursor: Cursor?): List<AccountDndParameters> {
		val result = mutableListOf<AccountDndParameters>()
		cursor?.let {
			while (it.moveToNext()) {
				val accountNumber = it.getString(it.getColumnIndex("account_number"))
				val extensions = it.getString(it.getColumnIndex("account_extension"))
				// The stored integer is converted with DatabaseUtils.toBoolean before it decides
				// the period and the time.
				val status = DatabaseUtils.toBoolean(it.getInt(it.getColumnIndex("device_do_not_disturb_status")))
				// A row whose flag is on maps to UNTIL_TURN_OFF, and a row whose flag is off maps
				// to OFF.
				val dndPeriod = if (status) {
					DndPeriod.UNTIL_TURN_OFF
				} else {
					DndPeriod.OFF
				}
				// The time pairs with the period: 0 goes with UNTIL_TURN_OFF and -1 goes with OFF,
				// so a row with the flag off is stored as OFF with time -1.
				val dndTime = if (status) {
					0L
				} else {
					-1L
				}
				// Number and extension are kept so that updateDndParameters can find the same
				// account row after the table is rebuilt.
				result.add(AccountDndParameters(accountNumber, extensions, dndPeriod, dndTime))
			}
		}
		return result
	}

	/**
	 * Issues one UPDATE per item, matched on item.login against account_number and item.extension
	 * against account_extension. Every row matching both values is updated, and an item that
	 * matches no row changes nothing.
	 */
	private fun updateDndParameters(db: SQLiteDatabase, newDndValues: List<AccountDndParameters>) {
		for (item in newDndValues) {
			ContentValues().apply {
				// The period is stored by its type value, not by the enum itself.
				put("device_do_not_disturb_period", item.period.type)
				put("device_do_not_disturb_time", item.time)
			}.also { contentValues ->
				db.update("account_table", contentValues, "account_number=? AND account_extension=?", arrayOf(item.login, item.extension))
			}
		}
	}

}
