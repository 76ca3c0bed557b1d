/*
 * Base result holding a timestamp, which subclasses read through a final getter that they cannot
 * override.
 */
package com.htc.uefa.api.service.result;

public class TimedResult {
    private long timestamp;

    public TimedResult(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
