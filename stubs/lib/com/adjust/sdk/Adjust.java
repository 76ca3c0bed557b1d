// Stand-in for the Adjust SDK (install attribution), which no registry serves: it does nothing.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    public static void onResume(Context context) {
    }

    public static void onPause() {
    }
}
