/*
 * A small stand-in for NoHttp's Request, written for this project: a URL, a method and the params
 * added in order, URL-encoded as UTF-8 (a null value is sent as empty). GET sends them as the query
 * string, POST as a form body.
 */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class Request<T> {

    final String url;
    final RequestMethod method;
    final StringBuilder params = new StringBuilder();
    /** Set by RequestQueue.cancelAll, read on the main thread before each callback. */
    boolean canceled;

    Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            params.append(URLEncoder.encode(key, "utf-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void add(String key, int value) {
        add(key, Integer.toString(value));
    }

    abstract T parse(byte[] body, String contentType) throws IOException;
}
