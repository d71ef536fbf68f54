// Stand-in for ShareSDK's LinkedIn platform: only its name, which the app passes to
// ShareSDK.getPlatform. The LinkedIn service can't be had here (see Platform.share).
package cn.sharesdk.linkedin;

public class LinkedIn {

    public static final String NAME = "LinkedIn";
}
