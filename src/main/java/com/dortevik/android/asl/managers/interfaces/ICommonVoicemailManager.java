package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

/**
 * This is a common interface (only for voicemails type managers)
 * */
interface ICommonVoicemailManager {
	
	/**
	 * Folder names are compared as written, and the two differ in case.
	 */
	String TRASH = "Trash";
	String INBOX = "INBOX";
	/**
	 * Key strings for the stored new-voicemail count and for the extras.
	 */
	String NEW_VOICEMAILS_COUNT = "new_voicemails_count";
	String EXTRA_NEED_REFRESH = "extra_need_refresh";
	String EXTRA_DATA_FOLDER_NAME = "extra_data_folder_name";
	String EXTRA_UPDATED_VOICEMAILS = "extra_updated_voicemails";
	
	/**
	 * -1 marks a value that is not set or not valid.
	 */
	int INVALID_VALUE = -1;
	int DOWNLOAD_COUNT = 10;
	
	/**
	 * Read cached messages
	 * @return list of voicemails
	 */
	ArrayList<VoicemailModel> getCachedMessages();

	void getCachedMessagesAsync();
	
	/**
	 * mark messages as new/read according to input
	 */
	boolean markAsNew(ArrayList<VoicemailModel> voicemails, boolean isNew);

	/**
	 * mark messages as new/read according to input (asynchronously)
	 */
	void markAsNewAsync(ArrayList<VoicemailModel> voicemails, boolean isNew);
	
	/**
	 * Returns a success flag. The Async variant returns nothing.
	 */
	boolean deleteVoicemails(ArrayList<VoicemailModel> voicemails);

	void deleteVoicemailsAsync(ArrayList<VoicemailModel> voicemails);
	
	void getVoicemailUrlForDownloadAsync(String url);

	/**
	 * Stores the count of new voicemails locally
	 * @param newVoicemailsCountLocally value
	 */
	void setNewVoicemailsCountLocally(int newVoicemailsCountLocally);
	
	/**
	 * Requests new voicemails asynchronously
	 */
	void getNewVoicemailsAsync();

	/*
	 * Gets actual folder name which is currently selected in UI
	 */
	String getCurrentFolder();
	
	void cancelGetVoicemailsJobs();
	
	boolean isCurrentFolderFullLoaded();

	ArrayList<VoicemailModel> getNewVoicemails();
	
	/**
	 * Loads next several voicemails asynchronously
	 */
	void loadNextVoicemailsAsync();
	
	int getNewVoicemailsCountLocally();

	/**
	 * A folder name is passed explicitly so that other folders can be checked or loaded, not only
	 * the current folder.
	 */
	boolean isCacheInvalidatedForFolder(String folderName);

	void getCachedMessagesInFolderAsync(String folderName);

	void getNewVoicemailsInFolderAsync(String folderName);

	void updateVoicemalsLocalAsync();
}
