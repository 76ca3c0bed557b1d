// Stand-in for Play Services' GooglePlayServicesUtil: it reports the services present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always 0 (SUCCESS) here; the library checks the device.
        return 0;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != 0;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
    }
}
