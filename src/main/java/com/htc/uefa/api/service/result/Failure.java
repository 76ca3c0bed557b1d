/*
 * Failure result that pairs a completion time with the Throwable that ended an operation.
 */
package com.htc.uefa.api.service.result;

public class Failure extends TimedResult {
    private final Throwable cause;

    public Failure(long timestamp, Throwable cause) {
        super(timestamp);
        this.cause = cause;
    }
}
