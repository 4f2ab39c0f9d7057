/*
 * Close-button handler that reports a pending authorization as cancelled through
 * WeiboAuthActivity, then finishes that activity.
 */
package cn.jiguang.share.weibo.a;

import android.view.View;

class CloseListener implements View.OnClickListener {

    final WeiboAuthActivity activity;

    CloseListener(WeiboAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeiboAuthActivity.cancelAuthorizeOf(activity);
        activity.finish();
    }
}
