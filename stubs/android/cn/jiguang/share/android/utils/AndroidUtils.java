// Stand-in for the JShare SDK's AndroidUtils: the two view helpers the Weibo page uses.
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.res.ColorStateList;

public class AndroidUtils {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
