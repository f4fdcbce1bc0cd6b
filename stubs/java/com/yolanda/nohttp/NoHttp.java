/*
 * A small stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the entry
 * point that makes request queues and String requests. Requests run over java.net.HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

public class NoHttp {

    /** Nothing to set up: each queue holds its own threads. */
    public static void init(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /** A request whose body is decoded with the charset of its Content-Type (UTF-8 when none). */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            String parse(byte[] body, String contentType) throws IOException {
                String charset = "utf-8";
                if (contentType != null) {
                    for (String part : contentType.split(";")) {
                        part = part.trim();
                        if (part.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                            charset = part.substring(8).replace("\"", "").trim();
                        }
                    }
                }
                return new String(body, charset);
            }
        };
    }
}
