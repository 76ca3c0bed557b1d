package com.htc.uefa.api.session;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ai;
import com.facebook.as;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookSessionManager {

    protected final static String tag = FacebookSessionManager.class.getSimpleName();

    private static FacebookSessionManager instance;
    
    public static interface LoginStateListener {
        void onStateChanged(int state);
    }

    public static FacebookSessionManager getInstance() {
        return instance;
    }
    
    public static FacebookSessionManager create(LoginStateListener listener) {
        instance = new FacebookSessionManager(listener);
        return instance;
    }
    
    private LoginStateListener listener;
    private boolean initialized = false;

    public final static int STATE_LOGGED_IN = 0;

    public final static int STATE_LOGGED_OUT = 1;

    public final static int STATE_TOKEN_UPDATED = 2;

    private FacebookSessionManager(LoginStateListener listener) {
        this.listener = listener;
    }

    private ai.g stateCallback = new SessionStateForwarder(
            this);

    final void onSessionStateChange(ai session, as state,
            Exception exception) {
        Log.i(tag, "onSessionStateChange " + state.name());
        if (state.equals(as.OPENED_TOKEN_UPDATED))
            listener.onStateChanged(STATE_TOKEN_UPDATED);
        if (state.a()) {
            listener.onStateChanged(STATE_LOGGED_IN);
            Log.i(tag, "Logged in...");
        } else if (state.b()) {
            listener.onStateChanged(STATE_LOGGED_OUT);
            Log.i(tag, "Logged out...");
        }
    }

    private final static List<String> publishPermissions = Arrays
            .asList("publish_actions");

    private boolean containsAll(Collection<String> permissions,
            Collection<String> result) {
        for (String permission : permissions) {
            if (!result.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    public void login(Activity activity) {
        ai session = ai.j();
        List<String> result = session.g();
        if (!containsAll(publishPermissions, result)) {
            session.a(new ai.d(activity,
                    publishPermissions));
        } else {
            listener.onStateChanged(STATE_TOKEN_UPDATED);
        }
    }

    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        ai session = ai.j();
        if (session != null) {
            session.a(activity, requestCode, resultCode,
                    data);
        }
    }

    public void checkState() {
        Log.i(tag, "checkState ");
        ai session = ai.j();
        if (session != null
                && (session.a() || session.b())) {
            onSessionStateChange(session, session.c(), null);
        } else {
            Log.i(tag, "return logget out ");
            listener.onStateChanged(STATE_LOGGED_OUT);
        }
    }

    public void openSession(Activity activity) {
        ai session = ai.j();

        if (session == null || session.a()
                || session.b()) {
            Log.i(tag, "Open active session");
            ai.a(activity, true,
                    stateCallback);
        } else {
            Log.i(tag, "OpenRequest");
            ai.e request = new ai.e(
                    activity);
            request.b(stateCallback);
            session.a(request);
        }
    }
}
