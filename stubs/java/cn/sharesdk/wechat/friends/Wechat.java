/*
 * A small stand-in for ShareSDK's WeChat platform, written for this project: only its name, used to
 * look the platform up with ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
