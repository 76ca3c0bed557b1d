/*
 * Passes one Success result to every listener in UefaService.listeners through onBatchDone. It
 * neither checks nor removes pending requests.
 */
package com.htc.uefa.api.service;

import com.htc.uefa.api.service.result.Success;

class ListenerNotifyTask implements Runnable {
    final UefaService service;
    final Success request;

    ListenerNotifyTask(UefaService service, Success request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        for(UefaService.ResultListener listener : UefaService.listeners) {
            listener.onBatchDone(request);
        }
    }
}
