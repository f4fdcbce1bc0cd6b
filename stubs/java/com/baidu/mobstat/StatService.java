/*
 * A small stand-in for Baidu's StatService analytics, written for this project: page visits are not
 * reported anywhere, so both calls do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
