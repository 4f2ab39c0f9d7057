// Stand-in for the JShare SDK's PluginActivity: not an Activity but a page over a host Activity.
package cn.jiguang.share.android.ui;

import android.app.Activity;
import android.content.Context;

public class PluginActivity {
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void finish() {
        activity.finish();
    }

    public void onBackPress() {
        finish();
    }
}
