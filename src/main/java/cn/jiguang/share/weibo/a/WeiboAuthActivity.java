/*
 * Builds the title bar for a Weibo authorization screen on top of the share library's
 * PluginActivity. createTitleBar makes a 45dp white bar with a close button on the left and a
 * centred title; both the close button, through CloseListener, and the back key end in
 * cancelAuthorize. That method reports cancellation to the AuthorizeHelper only while the
 * authorized flag is false and a helper has been set. The title is read once when the bar is
 * built, so setTitle has to come first.
 */
package cn.jiguang.share.weibo.a;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.ui.PluginActivity;
import cn.jiguang.share.android.utils.AndroidUtils;

public class WeiboAuthActivity extends PluginActivity {

    /**
     * Set through setAuthorizeHelper; while it is null, cancelling does nothing.
     */
    protected AuthorizeHelper authorizeHelper;
    protected TextView closeButton;
    protected TextView titleView;
    protected String title;
    /**
     * Starts false; while it stays false, closing or going back counts as a cancelled
     * authorization.
     */
    private boolean authorized;

    // Lets CloseListener reach the private cancelAuthorize()
    static void cancelAuthorizeOf(WeiboAuthActivity activity) {
        activity.cancelAuthorize();
    }

    private void cancelAuthorize() {
        if (!authorized && authorizeHelper != null) {
            authorizeHelper.onAuthCancle();
        }
    }

    protected View createTitleBar() {
        RelativeLayout contentView = new RelativeLayout(getContext());
        // Full width and 45dp tall, converted to pixels with dp2px for the current screen density.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dp2px(getContext(), 45)));
        contentView.setBackgroundColor(Color.WHITE);

        //关闭按钮
        closeButton = new TextView(getContext());
        closeButton.setClickable(true);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        closeButton.setTextColor(AndroidUtils.createColorStateList(Color.parseColor("#ff8200"), Color.parseColor("#23400209")));
        closeButton.setText("关闭");
        RelativeLayout.LayoutParams closeBtnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnLp.addRule(RelativeLayout.ALIGN_LEFT);
        closeBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeBtnLp.leftMargin = AndroidUtils.dp2px(getContext(), 10);
        closeBtnLp.rightMargin = AndroidUtils.dp2px(getContext(), 10);
        closeButton.setLayoutParams(closeBtnLp);
        contentView.addView(closeButton);

        //页面标题
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#525252"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // With single line, END ellipsizing and a 160dp cap, a long title is cut with an ellipsis
        // rather than running into the close button.
        titleView.setMaxWidth(AndroidUtils.dp2px(getContext(), 160));

        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleLp);
        contentView.addView(titleView);
        // The title is copied into the view here only; a later setTitle call leaves an existing
        // bar unchanged.
        titleView.setText(title);

        closeButton.setOnClickListener(new CloseListener(this));

        return contentView;
    }

    public void setAuthorizeHelper(AuthorizeHelper authorizeHelper) {
        this.authorizeHelper = authorizeHelper;
    }

    /**
     * Only stores the text for createTitleBar to read.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onBackPress() {
        super.onBackPress();
        cancelAuthorize();
    }
}
