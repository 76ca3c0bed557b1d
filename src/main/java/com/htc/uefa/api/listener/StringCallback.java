/*
 * Receives a string result and a separate completion notice.
 */
package com.htc.uefa.api.listener;

public interface StringCallback {
    void onResult(String value);
    void onComplete();
}
