/*
 * A small stand-in for ShareSDK (a share and sign-in service), written for this project: there is
 * no service here, so init and stop do nothing and every platform has no stored sign-in.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
