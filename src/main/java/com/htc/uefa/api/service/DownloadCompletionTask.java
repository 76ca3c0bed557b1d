package com.htc.uefa.api.service;

import com.htc.uefa.api.service.result.Failure;

// Delivers a failure result to all listeners and drops the pending request once every listener handled it.
class DownloadCompletionTask implements Runnable {
    final UefaService service;
    final Failure request;

    DownloadCompletionTask(UefaService service, Failure request) {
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
                complete &= listener.onError(request);
            }
            if(complete) {
                UefaService.pendingRequests.remove(request.getTimestamp());
            }
        }
    }
}
