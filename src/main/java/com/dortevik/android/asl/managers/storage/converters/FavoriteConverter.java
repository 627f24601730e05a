/*
 * Maps FavoriteModel to and from database rows tied to an account login and extension, and builds
 * the where clause that picks out one favorite. The login goes into the account_number column, as
 * in the other storage converters.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.FavoriteModel;
import com.dortevik.android.asl.models.ModelInterface;

public class FavoriteConverter implements IDbModelConverter {

	@Override
	public ContentValues convert(ModelInterface input) {
		ContentValues result = new ContentValues();
		FavoriteModel model = (FavoriteModel) input;
		result.put("favorite_lookup_key", model.getLookupKey());
		result.put("favorite_system_id", model.getSystemId());
		result.put("favorite_name", model.getName());
		result.put("account_number", model.getAccountLogin());
		result.put("account_extension", model.getExstension());
		return result;
	}

	@Override
	public ModelInterface convert(Cursor cursorInput) {
		FavoriteModel result = new FavoriteModel();
		if (cursorInput != null){
			// A null cursor leaves every field at the FavoriteModel default; table_column_id is
			// only read here, never put into ContentValues.
			result.setId(cursorInput.getInt(cursorInput.getColumnIndex("table_column_id")));
			result.setLookupKey(cursorInput.getString(cursorInput.getColumnIndex("favorite_lookup_key")));
			result.setSystemId(cursorInput.getLong(cursorInput.getColumnIndex("favorite_system_id")));
			result.setName(cursorInput.getString(cursorInput.getColumnIndex("favorite_name")));
			result.setAccountLogin(cursorInput.getString(cursorInput.getColumnIndex("account_number")));
			result.setExstension(cursorInput.getString(cursorInput.getColumnIndex("account_extension")));
		}
		return result;
	}

	@Override
	public Pair<String, String[]> createWhereAndArgs(ModelInterface input) {
		String where = "";
		// Four conditions are joined by AND, and args are filled in the same order as the
		// placeholders.
		String [] args = new String [4];
		
		FavoriteModel model = (FavoriteModel) input;
		
		where = where + "account_number" + " =? " + " AND ";
		args [0] = model.getAccountLogin();
		
		where = where + "favorite_lookup_key" + " =? " + " AND ";
		args [1] = model.getLookupKey();
		
		where = where + "favorite_system_id" + " =? " + " AND ";
		// Selection args are strings, so the long system id is turned into text; for example, 42
		// becomes "42".
		args [2] = Long.toString(model.getSystemId());
		
		where = where + "account_extension" + " =? ";
		args [3] = model.getExstension();

		return new Pair<String, String[]>(where, args);
	}

}
