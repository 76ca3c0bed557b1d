package com.htc.uefa.api.service;

import com.htc.uefa.api.service.result.Success;

// Delivers a success result to all listeners and drops the pending request once every listener handled it.
class RequestCompletionTask implements Runnable {
    final UefaService service;
    final Success request;

    RequestCompletionTask(UefaService service, Success request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        // Acts only while the request is still pending. &= does not short-circuit, so every
        // listener is called. Any false keeps the request pending.
        if(UefaService.pendingRequests.containsKey(request.getTimestamp())) {
            boolean complete = true;
            for(UefaService.ResultListener listener : UefaService.listeners) {
                complete &= listener.onSuccess(request);
            }
            if(complete) {
                UefaService.pendingRequests.remove(request.getTimestamp());
            }
        }
    }
}
