/*
 * A small stand-in for ShareSDK's PlatformDb, written for this project: the stored sign-in of a
 * platform. Nobody signs in through ShareSDK here, so there is no user id and no token (null).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
