/*
 * Aligns the stored server URL of the active account with the app configuration. It reads the
 * first active account's number and URL, derives a node name from the URL and a country code from
 * the number, and asks the app config manager to restore its state from them. The resulting Kazoo
 * URL is then written back when it differs from the stored one.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog

import kotlinx.coroutines.runBlocking

class KazooApiAndRoamingMigration : CommonKazooApiAndRoamingMigration(), PostponedMigrationProcedure {

	/**
	 * The postponed step only refreshes the server URL.
	 */
	override fun postponeMigrate(db: SQLiteDatabase, oldVersion: Int) {
		updateServerUrlIfNeeded(db)
	}

	private fun updateServerUrlIfNeeded(db: SQLiteDatabase) {
		var url: String? = null
		var accNumber: String? = null
		var cursor: Cursor? = null
		try {
			cursor =
				db.rawQuery(
					"SELECT account_number, account_url FROM account_table WHERE account_active =?",
					arrayOf("1")
				)
			cursor?.run {
				// Only the first active row is read, even if several rows are active.
				if (moveToNext()) {
					url = getString(getColumnIndex("account_url"))
					accNumber = getString(getColumnIndex("account_number"))
				}
			}
		} finally {
			cursor?.close()
		}

		// Nothing happens when there is no active account or its number is null or empty, and
		// nothing happens when appConfig is null.
		accNumber.takeIf { !it.isNullOrEmpty() }?.let { number ->
			val node = getAccountNode(url)
			val country = getAccountDialplan(number)
			val appConfigManager =
				ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
			val appConfig = appConfigManager.appConfig
			appConfig?.let {
				// runBlocking holds the calling thread until the restore finishes, so the URL
				// compared below is read after it.
				runBlocking {
					appConfigManager.restoreStateFromNodeAndCountry(node, country)
				}
				val newUrl = it.server.kazoo.url
				if (newUrl != url) {
					// The update applies to every active row, not only to the row that was read.
					db.execSQL("UPDATE account_table SET account_url = ? WHERE account_active=1", arrayOf<Any?>(newUrl))
				}
			}
		}
	}

	/**
	 * Prefixes "+" and checks the parsed number against the CA region. A number valid in Canada
	 * yields "CA", while any other number, or one that fails to parse, yields "US".
	 */
	private fun getAccountDialplan(accountNumber: String): String {
		try {
			val parsedOrigCallId = PhoneNumberUtil.getInstance().parse("+$accountNumber", null)
			if (PhoneNumberUtil.getInstance().isValidNumberForRegion(parsedOrigCallId, "CA")) {
				return "CA"
			}
		} catch (e: NumberParseException) {
			ASLog.w("Could not recognize dialplan")
		}
		return "US"
	}

	/**
	 * Falls back to "Production" when the URL is null or empty or when Nodes.fromUrl returns null
	 * or empty.
	 */
	private fun getAccountNode(oomaUrl: String?): String {
		var accountNode = "Production"
		if (!oomaUrl.isNullOrEmpty()) {
			val node = Nodes.fromUrl(oomaUrl)
			if (!node.isNullOrEmpty()) {
				accountNode = node
			}
		}
		return accountNode
	}

	/**
	 * Always true for this migration.
	 */
	override fun isReloginNeeded(): Boolean {
		return true
	}

}
