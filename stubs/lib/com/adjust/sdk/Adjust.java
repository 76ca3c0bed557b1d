// Stand-in for the Adjust SDK (install attribution): it counts the sessions it is told of.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static boolean resumed;

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
