/*
 * Passes each session status callback, with its session, state and exception, to the owning
 * manager's package-private onSessionStateChange.
 */
package com.htc.uefa.api.session;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStateForwarder implements Session.StatusCallback {

    final FacebookSessionManager owner;
    
    SessionStateForwarder(final FacebookSessionManager owner) {
        this.owner = owner;
    }
    
    
    @Override
    public void call(Session session, SessionState state,
            Exception exception) {
        owner.onSessionStateChange(session, state, exception);
    }
    
}
