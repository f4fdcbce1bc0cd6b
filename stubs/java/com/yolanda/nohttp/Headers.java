/*
 * A small stand-in for NoHttp's response Headers, written for this project: it only carries the
 * HTTP response code.
 */
package com.yolanda.nohttp;

public class Headers {

    private final int responseCode;

    Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
