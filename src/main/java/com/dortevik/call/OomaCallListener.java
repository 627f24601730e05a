package com.dortevik.call;

/**
 * Listener of current phone call state and status
 */
public interface OomaCallListener {

	/**
	 * Callback for call state change.
	 */
	void onCallState(String call_id, int status);

	/**
	 * Each callback names its call by call_id, and the boolean carries the new state for that
	 * call.
	 */
	void onCallRecordingState(String call_id, boolean recordingState);

	void onMediaState(String call_id, boolean active);

	void onCallTransferred(String call_id, boolean result, String referrerNumber);

	/**
     * Callback for call voice quality change.
	 */
	void onCallVoiceQuality(String call_id, int mos);

}
