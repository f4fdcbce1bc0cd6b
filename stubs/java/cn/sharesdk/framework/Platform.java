/*
 * A small stand-in for ShareSDK's Platform, written for this project: a share and sign-in platform
 * whose stored data (getDb) is always empty.
 */
package cn.sharesdk.framework;

public class Platform {

    private final PlatformDb db = new PlatformDb();

    public PlatformDb getDb() {
        return db;
    }
}
