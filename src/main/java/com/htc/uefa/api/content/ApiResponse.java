/*
 * Holds one response's HTTP status code and body stream; ApiClient fills it with a fully buffered
 * in-memory stream.
 */
package com.htc.uefa.api.content;

import java.io.InputStream;

public class ApiResponse {
    
    private InputStream content;
    private int statusCode;
    
    public ApiResponse() {
        
    }
    
    public ApiResponse(int statusCode, InputStream content) {
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }
    
    public InputStream getContent() {
        return content;
    }

}
