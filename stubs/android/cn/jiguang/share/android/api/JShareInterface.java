// Stand-in for the JShare SDK's JShareInterface: no share service here; share keeps the request in
// lastPlatform / lastParams and reports onComplete.
package cn.jiguang.share.android.api;

import android.content.Context;

import java.util.HashMap;

public class JShareInterface {
    public static String lastPlatform;
    public static ShareParams lastParams;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void share(String platform, ShareParams params, PlatActionListener listener) {
        lastPlatform = platform;
        lastParams = params;
        listener.onComplete(new Platform(platform), Platform.ACTION_SHARE, new HashMap<>());
    }
}
