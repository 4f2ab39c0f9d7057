package cn.cytarel.androidwrapper.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.cytarel.belrarix.service.JpushRecordService;
import cn.cytarel.host.ServerStandIn;
import cn.cytarel.one.properties.ConfigUtil;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jpush.android.api.JPushInterface;

import com.belrarix.MainActivity;
import com.belrarix.TestApp;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JPush after login, the opened notification, and sharing to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

    @Test
    public void loginSetsAliasOnceAndOpenedNotificationLeadsToPushPage() throws Exception {
        TestApp.server();
        // Cleared so any alias seen next comes from this login.
        JPushInterface.alias = null;
        MainActivity main = TestApp.loggedIn();
        // The alias is the logged-in user's id, and a push record now exists for user 1.
        assertEquals("1", JPushInterface.alias);
        assertNotNull(TestApp.bean(JpushRecordService.class).getByUserId(1L));
        // A second initJPush, run once the record exists, leaves the alias unset, so it is set
        // only once per user.
        JPushInterface.alias = null;
        JpushUtil.initJPush(main);
        TestApp.idle();
        assertNull(JPushInterface.alias);

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        TestApp.idle(); // no task of its own: the app opens, then the push page
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("redirectClick", false));
        // Reports a task with MainActivity on top, so the app counts as already running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        while (shadowOf(app).getNextStartedActivity() != null);
        // A plain message starts no activity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m"));
        TestApp.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The opened notification's extra JSON is kept for the page through getPushClick, and a
        // redirectClick intent is started.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}"));
        TestApp.idle();
        assertEquals("{\"id\":7}", main.androidClient.getPushClick());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("redirectClick", false));
        // Building the activity from that intent makes its web view evaluate the push redirect
        // script.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestApp.idle();
        assertEquals("javascript:RegionUtil.gotoScreen('pushRedirectClick')",
                shadowOf(page.mainContentFragment.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void shareSendsSharePageWithIconAndShareAppTheNoticePage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ServerStandIn server = TestApp.server();
        // Both paths serve the same 2x2 PNG, so image fetches for share and shareApp succeed.
        server.addFile("/icon.png", png.toByteArray());
        server.addFile("/applogo.png", png.toByteArray());
        MainActivity main = TestApp.main();
        String base = ConfigUtil.getProperty("server_base_port");
        // "undefined" is stripped from title and text, type "3" becomes share type 3, the URL is
        // built from base, type and id, and the icon is fetched as image data.
        main.androidClient.share("undefined标题", "内容undefined", base + "/icon.png", "42", "3");
        ShareParams sent = JShareInterface.lastParams;
        assertEquals("Wechat", JShareInterface.lastPlatform);
        assertEquals("标题", sent.getTitle());
        assertEquals("内容", sent.getText());
        assertEquals(3, sent.getShareType());
        assertEquals(base + "/app/shared.html?type=3&id=42", sent.getUrl());
        assertNotNull(sent.getImageData());
        // An icon address that cannot be fetched leaves the image data null, but the share still
        // goes out with its URL.
        main.androidClient.share("t", "c", "no address", "43", "3");
        assertNull(JShareInterface.lastParams.getImageData());
        assertEquals(base + "/app/shared.html?type=3&id=43", JShareInterface.lastParams.getUrl());

        // shareApp links the notice page with the APK address URL-encoded as appUrl, and it
        // carries image data.
        main.androidClient.shareApp();
        assertTrue(JShareInterface.lastParams.getUrl().startsWith(base + "/app/notice.html?type=app&appUrl="
                + URLEncoder.encode(ConfigUtil.getProperty("apk_host") + "/shared/apks/app", "utf-8")));
        assertNotNull(JShareInterface.lastParams.getImageData());
    }
}
