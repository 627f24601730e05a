/*
 * Maps FolderModel, a voicemail folder's paging position and message counts, to and from database
 * rows, and builds the where clause that identifies one folder. Rows are keyed by account login,
 * extension and folder name, so each account and extension keeps its own row for a folder such as
 * INBOX.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.voicemails.FolderModel;

public class FolderConverter implements IDbModelConverter {

	@Override
	public ContentValues convert(ModelInterface input) {
		ContentValues result = new ContentValues();
		FolderModel model = (FolderModel) input;
		result.put("folder_name", model.getName());
		// Paging position and both counters are saved with the row and read back as ints by
		// convert(Cursor).
		result.put("folder_current_page", model.getCurrentPage());
		result.put("folder_messages_count", model.getMessages());
		result.put("folder_new_messages_count", model.getNewMessages());
		result.put("account_number", model.getAccountLogin());
		result.put("account_extension", model.getExtension());
		return result;
	}

	@Override
	public ModelInterface convert(Cursor cursorInput) {
		FolderModel result = new FolderModel();
		// With a null cursor the model keeps its defaults instead of being filled.
		if (cursorInput != null){
			result.setId(cursorInput.getInt(cursorInput.getColumnIndex("table_column_id")));
			result.setName(cursorInput.getString(cursorInput.getColumnIndex("folder_name")));
			result.setCurrentPage(cursorInput.getInt(cursorInput.getColumnIndex("folder_current_page")));
			result.setMessages(cursorInput.getInt(cursorInput.getColumnIndex("folder_messages_count")));
			result.setNewMessages(cursorInput.getInt(cursorInput.getColumnIndex("folder_new_messages_count")));
			result.setAccountLogin(cursorInput.getString(cursorInput.getColumnIndex("account_number")));
			result.setExtension(cursorInput.getString(cursorInput.getColumnIndex("account_extension")));
		}
		return result;
	}

	@Override
	public Pair<String, String[]> createWhereAndArgs(ModelInterface input) {
		String where = "";
		// Three conditions follow the order login, extension, name, and the args array follows the
		// same order.
		String [] args = new String [3];
		
		FolderModel model = (FolderModel) input;
		
		where = where + "account_number" + " =? " + " AND ";
		args [0] = model.getAccountLogin();
		
		where = where + "account_extension" + " =? " + " AND ";
		args [1] = model.getExtension();
		
		where = where + "folder_name" + " =? ";
		args [2] = model.getName();
		
		return new Pair<String, String[]>(where, args);
	}

}
