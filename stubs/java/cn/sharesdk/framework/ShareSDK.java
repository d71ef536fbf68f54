// Stand-in for ShareSDK's entry point: getPlatform(name) gives a Platform whose share() hands the
// text to Android's share sheet (the share service itself can't be had here).
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
