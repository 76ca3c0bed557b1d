/*
 * Routes UefaService results back to a UefaApiManager. A result whose timestamp matches a tracked
 * operation id is removed from the manager's map and reported to its listener. The return value
 * tells the service whether this manager owned the result.
 */
package com.htc.uefa.api;

import com.htc.uefa.api.service.UefaService;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;

class ServiceListener implements UefaService.ResultListener {
	
	final UefaApiManager manager;
	
	ServiceListener(UefaApiManager manager) {
		this.manager = manager;
	}
	
	@Override
	public boolean onError(Failure e) {
		if (manager.operations.containsKey(e.getTimestamp())) {
			manager.listener.onFailure(
					manager.operations.remove(e.getTimestamp()), e);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onSuccess(Success s) {
		if (manager.operations.containsKey(s.getTimestamp())) {
			manager.listener.onSuccess(
					manager.operations.remove(s.getTimestamp()), s);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onBatchDone(Success event) {
		// Unlike the other callbacks, this one leaves the batch operation tracked in the map.
		if (manager.operations.containsKey(event.getTimestamp())) {
			manager.listener.onSameRequestData();
			return true;
		} else {
			return false;
		}
	}
	
}
