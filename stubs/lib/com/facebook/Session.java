// Stand-in for the Facebook SDK's Session, a sign-in service that is not rebuilt here: there is
// no Facebook to sign in to, so every open attempt ends closed and nobody is ever signed in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The SDK can show its login screen when allowLoginUI is true. This stub never opens a
     * session: it ends CLOSED_LOGIN_FAILED and calls the callback before returning.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session();
        activeSession.callback = callback;
        activeSession.loginFailed();
        return activeSession;
    }

    public void openForRead(OpenRequest request) {
        callback = request.callback;
        loginFailed();
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        loginFailed();
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void loginFailed() {
        state = SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) {
            callback.call(this, state, new Exception("sign-in is not available"));
        }
    }

    public List<String> getPermissions() {
        return new ArrayList<String>();
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }
}
