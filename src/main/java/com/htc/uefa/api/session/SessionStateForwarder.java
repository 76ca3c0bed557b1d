package com.htc.uefa.api.session;

import com.facebook.ai;
import com.facebook.as;

class SessionStateForwarder implements ai.g {

    final FacebookSessionManager owner;
    
    SessionStateForwarder(final FacebookSessionManager owner) {
        this.owner = owner;
    }
    
    
    @Override
    public void a(ai session, as state,
            Exception exception) {
        owner.onSessionStateChange(session, state, exception);
    }
    
}
