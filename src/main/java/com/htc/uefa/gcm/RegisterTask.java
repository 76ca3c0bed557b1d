/*
 * Registers the device in the background and tells listeners when it starts and ends. onPreExecute
 * marks the manager REGISTRATION_IN_PROGRESS and sends STATE_CHANGED. doInBackground then checks
 * the stored registration id, gets a new one from GCM if needed, and posts it to the server when
 * it is new or out of date. onPostExecute sets IDLE and sends STATE_CHANGED again.
 */
package com.htc.uefa.gcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.htc.uefa.util.Logger;
import com.htc.uefa.util.AppPreferences;

/**
 * Asynchronous task to register device
 */
class RegisterTask extends AsyncTask<Void, Void, Void> {

	final GcmManager manager;
	RegisterTask(GcmManager gcmManager) {
		this.manager = gcmManager;
	}
    
	/*
	 *  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
    protected Void doInBackground(Void... params) {
		SharedPreferences p = manager.getPreferences();
        // The current language and favorites are compared with the values saved after the last
        // successful post. The saved id is replaced further down if it is no longer valid.
        GcmManager.Registration gcmRegistration = manager.new Registration(
                p.getString("gcm_registration_id", ""),
                AppPreferences.getSelectedLanguage(manager.context),
                GcmManager.getFavorites(manager.context));
        // Invalid means the stored id is empty, or the saved gcm_app_version (-1 if never saved)
        // differs from the current versionCode. If all five GCM attempts fail,
        // obtainNewRegistrationId returns "", and sendRegistrationToServer then reports an error
        // to listeners without posting.
        if (!GcmManager.isRegistrationValid(manager, gcmRegistration.registrationId)) {
        	Logger.logVerbose("gcm_uefa", "RegID : " + gcmRegistration.registrationId + " is not valid");
        	gcmRegistration.registrationId = manager.obtainNewRegistrationId();
        	GcmManager.sendRegistrationToServer(manager, gcmRegistration);
        } else if (!gcmRegistration.isUpToDate()) {
        	//Registration id is valid but languages/favorites have changed -> sync with server
        	GcmManager.sendRegistrationToServer(manager, gcmRegistration);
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
    	Logger.logVerbose("gcm_uefa", "Registration finish");
        manager.status = GcmManager.IDLE;
        GcmManager.notifyListeners(manager, manager.new RegistrationEvent(GcmManager.RegistrationEvent.STATE_CHANGED));
    }

    /*
     *  (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
	@Override
	protected void onPreExecute() {
    	Logger.logVerbose("gcm_uefa", "Start registering");
    	manager.status = GcmManager.REGISTRATION_IN_PROGRESS;
    	//notify listeners that we start registration
    	GcmManager.notifyListeners(manager, manager.new RegistrationEvent(GcmManager.RegistrationEvent.STATE_CHANGED));
	}
}
