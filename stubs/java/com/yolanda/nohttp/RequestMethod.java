/*
 * A small stand-in for NoHttp's RequestMethod, written for this project: the HTTP methods the app
 * uses.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
