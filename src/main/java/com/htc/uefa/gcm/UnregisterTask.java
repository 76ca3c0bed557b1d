/*
 * Withdraws the stored registration from the server in the background, with the same start and
 * finish notifications as registration. The id goes to the unreg endpoint with an empty body, with
 * up to five attempts and a 2-second pause between them. On success, save(false) keeps the id and
 * app version but blanks language and favorites. A later RegisterTask then sees the registration
 * as out of date and posts it again, unless the current language and favorites are also empty.
 */
package com.htc.uefa.gcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.htc.uefa.util.Logger;
import com.htc.uefa.util.AppPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous task to unregister device
 */
class UnregisterTask extends AsyncTask<Void, Void, Void> {
	final GcmManager manager;
	
	/**
	 * constructor
	 * @param gcmManager
	 */
	UnregisterTask(GcmManager gcmManager) {
		this.manager = gcmManager;
	}
    
	/*
	 *  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
    protected Void doInBackground(Void... args) {
		SharedPreferences p = manager.getPreferences();

        // Only the registration id matters here, because save(false) blanks the language and
        // favorites anyway.
        GcmManager.Registration gcmRegistration = manager.new Registration(
                p.getString("gcm_registration_id", ""),
                AppPreferences.getSelectedLanguage(manager.context),
                GcmManager.getFavorites(manager.context));

		//post unregistration request to our server
		String regId = gcmRegistration.registrationId;
		Map<String, String> params = new HashMap<String, String>();
		// postToServer sends these params as HTTP request headers, not in the body.
		params.put("gcmRegistrationId", regId);
		// With no stored id, nothing is posted and the task goes straight to IDLE.
		if (!TextUtils.isEmpty(regId)) {
			for (int i = 1; i <= 5; i++) {
				Logger.logDebug("gcm_uefa", "Attempt #" + i + " to unregister");
				try {
					manager.postToServer(System.getProperty("uefa.server", "https://api.backend.example") + "/app-api/gcm/unreg", params, "");
					// Runs only after a 200 or 201 response, since postToServer throws IOException
					// for any other code.
					gcmRegistration.save(false);
					break;
				} catch (IOException e) {
					// Retrying on any error
					Logger.logDebug("gcm_uefa", "Failed to unregister on attempt " + i + " exception: \\n" + e);
					// The fifth failure ends the loop without a pause, and the preferences stay
					// untouched.
					if (i == 5) {
						break;
					}
					try {
						Logger.logDebug("gcm_uefa", "Sleeping for 2 seconds before retry");
						Thread.sleep(2000L);
					} catch (InterruptedException e1) {
						Logger.logDebug("gcm_uefa", "Thread interrupted: abort remaining retries!");
						Thread.currentThread().interrupt();
					}
				}
			}
		}
        manager.status = GcmManager.IDLE;
    	return null;
    }
    /*
     *  (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void result) {
    	Logger.logVerbose("gcm_uefa", "Unregistration finish");
    	manager.status = GcmManager.IDLE;
        GcmManager.notifyListeners(manager, manager.new RegistrationEvent(GcmManager.RegistrationEvent.STATE_CHANGED));
    }

    /*
     *  (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
	@Override
	protected void onPreExecute() {
    	Logger.logVerbose("gcm_uefa", "Start unregistering");
    	manager.status = GcmManager.REGISTRATION_IN_PROGRESS;
    	//notify listeners that we start unregistration
    	GcmManager.notifyListeners(manager, manager.new RegistrationEvent(GcmManager.RegistrationEvent.STATE_CHANGED));
	}
}
