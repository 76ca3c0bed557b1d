/*
 * Success result carrying only the time at which an operation finished.
 */
package com.htc.uefa.api.service.result;

public class Success extends TimedResult {
    public Success(long timestamp) {
        super(timestamp);
    }
}
