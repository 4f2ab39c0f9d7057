/*
 * page wraps a WeiboAuthActivity around a host activity and gives it an AuthorizeHelper whose
 * onAuthCancle counts into cancels. The test reads the title bar's two children, clicks the first,
 * then presses back on a second page with its own host, expecting the count to reach 2 and each
 * host to finish.
 */
package cn.jiguang.share.weibo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.share.android.auth.AuthorizeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Weibo auth page's title bar; close and back cancel the authorization and finish. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAuthTest {
    /**
     * Both pages share this one counter, so the second cancel brings it to 2.
     */
    private int cancels;

    private WeiboAuthActivity page(Activity host) {
        WeiboAuthActivity page = new WeiboAuthActivity();
        page.setActivity(host);
        // The title set here is what the bar's second child must show.
        page.setTitle("微博授权");
        page.setAuthorizeHelper(new AuthorizeHelper() {
            @Override
            public void onAuthCancle() {
                cancels++;
            }
        });
        return page;
    }

    @Test
    public void titleBarCloseAndBackCancelAndFinish() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup bar = (ViewGroup) page(host).createTitleBar();
        // Child 0 is the close control with its fixed label, and child 1 shows the title set in
        // page.
        assertEquals("关闭", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("微博授权", ((TextView) bar.getChildAt(1)).getText().toString());
        // Clicking close calls onAuthCancle once and finishes the host.
        bar.getChildAt(0).performClick();
        assertEquals(1, cancels);
        assertTrue(host.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh host shows that back press finishes its own activity, not the first one.
        page(other).onBackPress();
        assertEquals(2, cancels);
        assertTrue(other.isFinishing());
    }
}
