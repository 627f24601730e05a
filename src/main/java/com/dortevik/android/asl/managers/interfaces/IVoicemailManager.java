package com.dortevik.android.asl.managers.interfaces;

/**
 * Adds per-message details and a silent way to fetch new voicemails.
 */
public interface IVoicemailManager extends ICommonVoicemailManager{

	/**
	 * get full information of message by id in server 
	 * @param messageId voicemail id (web id)
	 */
	void getVoicemailDetails(String messageId);
	
	/**
	 * get new voicemails silently
	 */
	void getNewVoicemailsAsyncSilent();
}
