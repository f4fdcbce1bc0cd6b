/*
 * A small stand-in for NoHttp's OnResponseListener, written for this project: the callbacks a
 * RequestQueue delivers on the main thread, in the order onStart, onSucceed or onFailed, onFinish.
 */
package com.yolanda.nohttp;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
