/*
 * Wraps the Facebook SDK's active Session and reports login state to one listener as int codes.
 * create builds the single instance and replaces any earlier one; getInstance returns it and is
 * null before create. openSession opens or reuses the active session with a callback that
 * SessionStateForwarder passes to onSessionStateChange. login asks for publish permission only
 * when it is missing. The hosting activity must pass its results to onActivityResult so the SDK
 * can finish its login screens, and checkState reports the current state on demand.
 */
package com.htc.uefa.api.session;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookSessionManager {

    protected final static String tag = FacebookSessionManager.class.getSimpleName();

    /**
     * Null until create is called.
     */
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

    private Session.StatusCallback stateCallback = new SessionStateForwarder(
            this);

    /**
     * An OPENED_TOKEN_UPDATED state counts as opened, so the listener gets STATE_TOKEN_UPDATED and
     * then STATE_LOGGED_IN.
     */
    final void onSessionStateChange(Session session, SessionState state,
            Exception exception) {
        Log.i(tag, "onSessionStateChange " + state.name());
        if (state.equals(SessionState.OPENED_TOKEN_UPDATED))
            listener.onStateChanged(STATE_TOKEN_UPDATED);
        if (state.isOpened()) {
            listener.onStateChanged(STATE_LOGGED_IN);
            Log.i(tag, "Logged in...");
        } else if (state.isClosed()) {
            listener.onStateChanged(STATE_LOGGED_OUT);
            Log.i(tag, "Logged out...");
        }
    }

    private final static List<String> publishPermissions = Arrays
            .asList("publish_actions");

    /**
     * Returns true when permissions is empty.
     */
    private boolean containsAll(Collection<String> permissions,
            Collection<String> result) {
        for (String permission : permissions) {
            if (!result.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs an active session, because getPermissions is called on it without a null check.
     */
    public void login(Activity activity) {
        Session session = Session.getActiveSession();
        List<String> result = session.getPermissions();
        if (!containsAll(publishPermissions, result)) {
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity,
                    publishPermissions));
        } else {
            // Publish permission is already granted, so token-updated is reported without a new
            // request.
            listener.onStateChanged(STATE_TOKEN_UPDATED);
        }
    }

    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode,
                    data);
        }
    }

    /**
     * A session that is neither opened nor closed, such as one still opening, is reported as
     * logged out, the same as no session.
     */
    public void checkState() {
        Log.i(tag, "checkState ");
        Session session = Session.getActiveSession();
        if (session != null
                && (session.isOpened() || session.isClosed())) {
            onSessionStateChange(session, session.getState(), null);
        } else {
            Log.i(tag, "return logget out ");
            listener.onStateChanged(STATE_LOGGED_OUT);
        }
    }

    /**
     * With no session, or one already opened or closed, openActiveSession makes a new one and may
     * show the login screen. Otherwise the existing unopened session is opened for reading.
     */
    public void openSession(Activity activity) {
        Session session = Session.getActiveSession();

        if (session == null || session.isOpened()
                || session.isClosed()) {
            Log.i(tag, "Open active session");
            Session.openActiveSession(activity, true,
                    stateCallback);
        } else {
            Log.i(tag, "OpenRequest");
            Session.OpenRequest request = new Session.OpenRequest(
                    activity);
            request.setCallback(stateCallback);
            session.openForRead(request);
        }
    }
}
