/*
 * Maps VoicemailModel to and from rows of the voicemail table and builds the where clause for one
 * message. Booleans go through DatabaseUtils.toInt on write and toBoolean on read, so flags are
 * stored as integers. A row is identified by account login, extension and web id, which
 * VoicemailConverter fills in through its account stamping step.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;

public class VoiceMailConverter implements IDbModelConverter {

		@Override
		public ContentValues convert(ModelInterface input) {
			ContentValues result = new ContentValues();
			VoicemailModel model = (VoicemailModel)input;
			result.put("voicemail_web_id_name", model.getWebId());
			result.put("voicemail_remote_name", model.getRemoteName());
			result.put("voicemail_is_new", DatabaseUtils.toInt(model.getIsNew()));
			// Duration is stored as the string the model holds, not parsed to a number.
			result.put("voicemail_duration", model.getDuration());
			result.put("voicemail_remote_number", model.getRemoteNumber());
			// The date is the Unix time set by VoicemailConverter and is read back with getLong.
			result.put("voicemail_date", model.getDate());
			result.put("voicemail_url", model.getUrl());
			result.put("voicemail_folder_name", model.getFolderName());
			result.put("voicemail_sender_visible_name", model.getVisibleSenderName());
			result.put("voicemail_sender_lookup_key", model.getSenderLookupKey());
			// The sender contact type is stored in the column named voicemail_sender_contact_name
			// and read back from that column into setSenderContactType.
			result.put("voicemail_sender_contact_name", model.getSenderContactType());
			result.put("account_number", model.getAccountLogin());
			result.put("account_extension", model.getExtension());
			result.put("voicemail_is_transcribed", DatabaseUtils.toInt(model.isTranscribed()));
			return result;
		}

		@Override
		public ModelInterface convert(Cursor cursorInput) {
			VoicemailModel result = new VoicemailModel();
			// A null cursor returns an empty model; the id comes from table_column_id, which is
			// not among the written values.
			if (cursorInput != null){
				result.setId(cursorInput.getInt(cursorInput.getColumnIndex("table_column_id")));
				result.setWebId(cursorInput.getString(cursorInput.getColumnIndex("voicemail_web_id_name")));
				result.setRemoteName(cursorInput.getString(cursorInput.getColumnIndex("voicemail_remote_name")));
				result.setIsNew(DatabaseUtils.toBoolean(cursorInput.getInt(cursorInput.getColumnIndex("voicemail_is_new"))));
				result.setDuration(cursorInput.getString(cursorInput.getColumnIndex("voicemail_duration")));
				result.setRemoteNumber(cursorInput.getString(cursorInput.getColumnIndex("voicemail_remote_number")));
				result.setDate(cursorInput.getLong(cursorInput.getColumnIndex("voicemail_date")));
				result.setUrl(cursorInput.getString(cursorInput.getColumnIndex("voicemail_url")));
				result.setFolderName(cursorInput.getString(cursorInput.getColumnIndex("voicemail_folder_name")));
				result.setVisibleSenderName(cursorInput.getString(cursorInput.getColumnIndex("voicemail_sender_visible_name")));
				result.setSenderLookupKey(cursorInput.getString(cursorInput.getColumnIndex("voicemail_sender_lookup_key")));
				result.setSenderContactType(cursorInput.getString(cursorInput.getColumnIndex("voicemail_sender_contact_name")));
				result.setAccountLogin(cursorInput.getString(cursorInput.getColumnIndex("account_number")));
				result.setExtension(cursorInput.getString(cursorInput.getColumnIndex("account_extension")));
				result.setTranscribed(DatabaseUtils.toBoolean(cursorInput.getInt(cursorInput.getColumnIndex("voicemail_is_transcribed"))));
			}
			return result;
		}

		@Override
		public Pair<String, String[]> createWhereAndArgs(ModelInterface input) {
			VoicemailModel model = (VoicemailModel)input;
			
			String where = "";
			// The clause reads account_number =? AND account_extension =? AND
			// voicemail_web_id_name =?, with args login, extension and web id in that order.
			String [] args = new String [3];
			
			where = where + "account_number" + " =? " + " AND ";
			args [0] = model.getAccountLogin();
			where = where + "account_extension" + " =? " + " AND ";
			args [1] = model.getExtension();
			where = where + "voicemail_web_id_name" + " =? ";
			args [2] = model.getWebId();

			return new Pair<String, String[]>(where, args);
		}
	}
