package com.htc.uefa.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.htc.uefa.R;
import com.htc.uefa.api.provider.UefaContract;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.util.Logger;
import com.htc.uefa.util.NetworkUtils;
import com.htc.uefa.util.AppPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation of GCM (Google Cloud Messaging) manager, that handles
 * registration of the GCM Id to the server.
 */
public class GcmManager {
	/**
	 * Only one manager exists per process; the Context passed on the first getInstance call is
	 * kept for every later call, and later ctx arguments are ignored.
	 */
	private static GcmManager instance;
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	private GoogleCloudMessaging gcmClient; //used to get from GCM the registration ID to associate this device/user
	Context context;
 	/**
 	 * Holds IDLE or REGISTRATION_IN_PROGRESS; listeners read it through onStateChanged, and the
 	 * register and unregister tasks move it.
 	 */
 	int status;	//status of the manager
	public static final int IDLE = 0; //no registration or unregistration is running
	public static final int REGISTRATION_IN_PROGRESS = 1; //a registration or unregistration is running
	private GcmManager(Context ctx) {
    	this.context = ctx;
    	this.status = IDLE;
	}
	/**
	 * returns instance of the GcmManager
	 */
	public static GcmManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new GcmManager(ctx);
		}
		return instance;
	}


	/**
	 * Renews the GCM registration if notifications are enabled and the network is available
	 */
	public void renewRegistration() {
		Logger.logVerbose("gcm_uefa", "renewGcmRegistration");
    	//get preferences and check if notifications are enabled. If not, no action is required
		SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// An unset preference counts as enabled, so registration runs unless the user switched
		// notifications off.
		if (!sp.getBoolean(context.getString(R.string.key_p_notification_settings), true)) {
			//Notifications are not enabled. No further action is required
			Logger.logVerbose("gcm_uefa", "Notifications are not eabled -> return");
			return;
		}
        // Without network no task starts and status stays unchanged; listeners only get
        // onNetworkUnavailable.
        if (!NetworkUtils.isNetworkAvailable(context)) {
        	notifyListeners(this, new RegistrationEvent(RegistrationEvent.ERROR_NETWORK_NOT_AVAILABLE));
    		return;
        }
	    //get GCM client initialized
		gcmClient = GoogleCloudMessaging.getInstance(context);
		new RegisterTask(this).execute();		
	}


    public void addListener(Listener l){
        if(l != null){
        	listeners.add(l);
        	// The new listener gets the current status at once instead of waiting for the next
        	// change.
        	l.onStateChanged(status);
        }
    }

    public void removeListener(Listener l){
        if(l != null){
            listeners.remove(l);
        }
    }

    /**
     * Get the current registration state of this application
     * @see GcmManager#IDLE
     * @see GcmManager#REGISTRATION_IN_PROGRESS
     */
    public int getStatus(){
        return this.status;
    }

    /**
     * Call this function if you want to unregister this device from the server.
     */
    public void unregister(){
    	new UnregisterTask(this).execute();
    }
    /**
     * Notify all registered listeners with an event.
     * @param e
     */
    static void notifyListeners(GcmManager gcmManager, RegistrationEvent e){
    	// For STATE_CHANGED listeners receive the manager's status at call time, not a value
    	// stored in the event; other event types are ignored.
    	for(Listener l : gcmManager.listeners){
            switch (e.type){
                case RegistrationEvent.ERROR:
                    l.onError(e.message);
                    break;
                case RegistrationEvent.STATE_CHANGED:
                    l.onStateChanged(gcmManager.status);
                    break;
                case RegistrationEvent.ERROR_NETWORK_NOT_AVAILABLE:
                	l.onNetworkUnavailable();
                	break;
            }
        }
    }
	/**
     * Keeps registration information
     */
    class Registration {
    	/**
    	 * registrationId obtained by google for this device/user
    	 */
		String registrationId;
		/**
		 * current language
		 */
		String language;
		/**
		 * comma separated list of favorites
		 */
		String favoriteTeams;
		public Registration(String registrationId, String language, String favoriteTeams) {
			this.registrationId = registrationId;
			this.language = language;
			this.favoriteTeams = favoriteTeams;
		}
		/**
		 * saves the registration
		 * @param success defines if we are to mark it as updated or not
		 */
		final void save(boolean success) {
            getPreferences().edit()
	            .putString("gcm_registration_id", registrationId)
	            .putString("gcm_alhabet", success ? language : "")
	            .putString("gcm_favorite_teams", success ? favoriteTeams : "")
	            .putInt("gcm_app_version", getAppVersion())
	            .apply();
		}
		/**
		 * checks if the registration is up to date, using the language and the favorites  
		 * @return true if up to date, false otherwise
		 */
		public boolean isUpToDate() {
			// Compares with the values of the last successful send; with nothing stored both
			// defaults are "".
			SharedPreferences p = GcmManager.this.getPreferences();
            return TextUtils.equals(favoriteTeams, p.getString("gcm_favorite_teams", "")) &&
                    TextUtils.equals(language, p.getString("gcm_alhabet", ""));
		}
		@Override
		public boolean equals(Object o) {
			if (o instanceof Registration) {
				// Only language and favorites are compared; registrations with different ids but
				// the same data are equal.
				return TextUtils.equals(((Registration)o).language, language) && TextUtils.equals(((Registration)o).favoriteTeams, favoriteTeams); 
			}
			return false;
		}
    }
    /**
     * Definition of an event
     * 
     */
    class RegistrationEvent {
    	/**
    	 * These event types are separate from the manager's IDLE/REGISTRATION_IN_PROGRESS values
    	 * even though the numbers overlap.
    	 */
    	public static final int ERROR = 2;
        public static final int STATE_CHANGED = 0;
        public static final int ERROR_NETWORK_NOT_AVAILABLE = 1;
        public String message;
        public int type;

        public RegistrationEvent(int type){
            this.type = type;
        }
        public RegistrationEvent(int type, String nMessage){
            this.type = type;
            message = nMessage;
        }
    }

    public static interface Listener {
        void onStateChanged(int status);

		/**
         * This function is called when the network is not available for the registration.
         */
		void onNetworkUnavailable();
        void onError(String message);
	}	

	// Posts the body to the given endpoint, sending the params as request properties.
	final void postToServer(String endpoint, Map<String, String> params, String body) throws IOException {

		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// Rethrown unchecked, so a bad endpoint escapes the callers' IOException retry loops
			// instead of being retried.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		// Encoded once so the fixed streaming length below matches the bytes written.
		byte[] bytes = body.getBytes();

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					Logger.logVerbose("gcm_uefa", "Posting: '" + param.getKey() + " = " + param.getValue());
					// The params go out as request headers, not in the body; the body carries only
					// the given string.
					conn.setRequestProperty(param.getKey(), param.getValue());
				}
			}
			Logger.logVerbose("gcm_uefa", "Posting body: '" + body + "' to " + url);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			// Fail if the response is not a success
			 if (status == 200 || status == 201) {
				 Logger.logDebug("gcm_uefa", "Registration successefully sent to server");
			 }else{
				 // Any status other than 200 or 201 becomes an IOException, which the callers
				 // count as a failed attempt.
				 throw new IOException("Post failed with error code " + status);
			 }
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	/**
	 * check if the registration is valid
	 * @param regId 
	 */
	static boolean isRegistrationValid(GcmManager gcmManager, String regId) {
		// -1 means nothing was saved; any change of the app's version code also invalidates the
		// stored id and forces a new one.
		int registeredVersion = gcmManager.getPreferences().getInt("gcm_app_version", -1);
		return !android.text.TextUtils.isEmpty(regId) && (registeredVersion == gcmManager.getAppVersion());  
	}
	
	/**
	 * sends the registration id to the server
	 * @param gcmManager 
	 * @param gcmRegistration 
	 */
	static void sendRegistrationToServer(GcmManager gcmManager, Registration gcmRegistration) {
		Logger.logVerbose("gcm_uefa", "sendNewDataToServer");
		Map<String, String> params = new HashMap<String, String>();
        params.put("gcmRegistrationId", gcmRegistration.registrationId);
        params.put("lang", AppPreferences.getSelectedLanguage(gcmManager.context));
        if (!TextUtils.isEmpty(gcmRegistration.registrationId)) {
			// At most five posts with 2 s pauses between them, so about 8 s of waiting plus
			// request time before giving up.
			for (int i = 1; i <= 5; i++) {
				Logger.logDebug("gcm_uefa", "Attempt #" + i + " to register");
				try {
					gcmManager.postToServer(System.getProperty("uefa.server", "https://api.backend.example") + "/app-api/gcm/reg", params, gcmRegistration.favoriteTeams);
					// Only a successful post records language and favorites, so a failure is
					// retried on the next renewal.
					gcmRegistration.save(true);
					return;
				} catch (IOException e) {
					// Retrying on any error
					Logger.logError("gcm_uefa", "Failed to register on attempt " + i + " exception: " + e.getStackTrace());
					if (i == 5) {
						break;
					}
					try {
						Logger.logDebug("gcm_uefa", "Sleeping for 2 seconds before retry");
						Thread.sleep(2000L);
					} catch (InterruptedException e1) {
						Logger.logDebug("gcm_uefa", "Thread interrupted: abort remaining retries!");
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		} else {
			Logger.logError("gcm_uefa", "regID : " + gcmRegistration.registrationId + " is not valid. Abort sending to server.");
		}
		// Reached both when the id is empty and when all attempts failed; in both cases listeners
		// get onError.
		Logger.logDebug("gcm_uefa", "Registration failed after 5 attempts");
        notifyListeners(gcmManager, gcmManager.new RegistrationEvent(RegistrationEvent.ERROR, "Failed to register"));
        return;
	}
    static String getFavorites(Context context) {
		StringBuilder sb = new StringBuilder();
		// read all favorites
		Cursor c = context.getContentResolver().query(
				UefaContract.Favorites.CONTENT_URI, null, null, null, null);
		// A null cursor or an empty table gives "".
		if (c != null && c.moveToFirst()) {
			try {
				do {
					sb.append(CursorUtils.getStringValue(c, "favorite"));
					// Commas go only between entries: rows "a", "b", "c" give "a,b,c".
					if (!c.isLast()) {
						sb.append(",");
					}
				} while (c.moveToNext());
			} finally {
				CursorUtils.closeQuietly(c);
			}
		} else {
			CursorUtils.closeQuietly(c);
		}
		return sb.toString();
	}
	/**
	 * register to GCM and obtain new registration id from google
	 */
	final String obtainNewRegistrationId() {
		Logger.logVerbose("gcm_uefa", "registerNewGcmId");
		String regid = "";
		// Five attempts with 2 s pauses, as in sendRegistrationToServer.
		for (int i = 1; i <= 5; i++) {
			Logger.logDebug("gcm_uefa", "Attempt #" + i + " to register new GCM Id");
			try {
				if (gcmClient == null) {
					gcmClient = GoogleCloudMessaging.getInstance(context);
				}
				regid = gcmClient.register("YOUR_GCM_SENDER_ID");
				Logger.logDebug("gcm_uefa", "Device registered, registration ID=" + regid);
				break;
			} catch (IOException e) {
				// Retrying on any error
				Logger.logError("gcm_uefa", "Failed to register on attempt " + i + " exception: " + e.getStackTrace());
				Logger.logError("gcm_uefa", "Error :" + e.getMessage());
				if (i == 5) {
					break;
				}
				try {
					Logger.logDebug("gcm_uefa", "Sleeping for 2 seconds before retry");
					Thread.sleep(2000L);
				} catch (InterruptedException e1) {
					Logger.logDebug("gcm_uefa", "Thread interrupted: abort remaining retries!");
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// Still "" when every attempt failed; the empty id then makes sendRegistrationToServer
		// skip the post and report an error.
		return regid;
	}
	   /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated as unrecoverable rather than as an invalid
            // registration.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    /**
     * @return Application's {@code SharedPreferences}.
     */
    final SharedPreferences getPreferences() {
        // Kept apart from the default preferences that hold the user's notification setting.
        return context.getSharedPreferences(
        	"gcm_prefs", Context.MODE_PRIVATE);
    }
}
