/*
 * Maps DirectNumberModel to and from database rows and builds the where clause that identifies one
 * row. Rows are keyed by the direct number together with the account login and extension.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.DirectNumberModel;
import com.dortevik.android.asl.models.ModelInterface;

public class DirectNumbersConverter implements IDbModelConverter {

	@Override
	public ContentValues convert(ModelInterface input) {
		ContentValues result = new ContentValues();
		DirectNumberModel directNumber = (DirectNumberModel) input;
		
		//BASE MODEL
		result.put("direct_number", directNumber.getDirectNumber());
		result.put("account_number", directNumber.getAccountLogin());
		result.put("account_extension", directNumber.getExtension());
		
		return result;
	}

	@Override
	public ModelInterface convert(Cursor cursorInput) {
		DirectNumberModel result = new DirectNumberModel();
		if (cursorInput != null){
			// A null cursor yields an empty model; the id is read from table_column_id, which
			// convert(ModelInterface) never writes.
			result.setId(cursorInput.getInt(cursorInput.getColumnIndex("table_column_id")));
			result.setAccountLogin(cursorInput.getString(cursorInput.getColumnIndex("account_number")));
			result.setExtension(cursorInput.getString(cursorInput.getColumnIndex("account_extension")));
			result.setDirectNumber(cursorInput.getString(cursorInput.getColumnIndex("direct_number")));
		}
		return result;
	}

	@Override
	public Pair<String, String[]> createWhereAndArgs(ModelInterface input) {
		String where = "";
		// Placeholders and args line up by index, giving direct_number =? AND account_number =?
		// AND account_extension =? with args number, login, extension.
		String [] args = new String [3];
		
		DirectNumberModel directNumber = (DirectNumberModel) input;
		
		where = where + "direct_number" + " =? " + " AND ";
		args [0] = directNumber.getDirectNumber();
		where = where + "account_number" + " =? " + " AND ";
		args [1] = directNumber.getAccountLogin();
		where = where + "account_extension" + " =? ";
		args [2] = directNumber.getExtension();
		
		return new Pair<String, String[]>(where, args);
	}

}
