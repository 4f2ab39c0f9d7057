/*
 * Robolectric tests of the app's update download and of its real-name and e-sign bridge calls.
 * setUp serves a fixed random APK from the test server, opens the main activity and installs a
 * SecurityManager that counts System.exit calls and throws instead, so exit attempts become
 * assertions rather than ending the test run. tearDown removes that manager and resets the statics
 * the tests change. Each update test goes through update, which checks that DownLoadAppActivity
 * was started and builds it from the same intent.
 */
package cn.belretra.demo;

import static com.belrarix.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.belrarix.R;
import com.belrarix.TestApp;
import com.livedetection.ui.activity.DetectionSuccessActivity;

import cn.cytarel.belrarix.thread.FragmentDownLoadThread;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateEsignTest {
    /**
     * Seed 1 yields the same bytes every run, so the downloaded file can be compared byte for
     * byte.
     */
    static final byte[] apk = new byte[20003];
    static {
        new Random(1).nextBytes(apk);
    }
    /**
     * volatile because the exit attempt may come from another thread than the test thread that
     * reads the count.
     */
    static volatile int exits;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        exits = 0;
        AppStaticCache.init();
        AppStaticCache.version = "1.0.2";
        TestApp.server().addFile("/shared/apks/belrarix1.0.2.apk", apk);
        main = TestApp.main();
        shadowOf(main).clearNextStartedActivities();
        FragmentDownLoadThread.PathFile = MainApplication.mainApplication.getFilesDir() + "/apks/"; // fixed at the first test's files dir
        // An empty checkPermission leaves every other check allowed; only exit is vetoed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) {
                exits++;
                throw new SecurityException("exit");
            }
        });
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        // Drops the blocking cache that refusedForcedUpdateLeavesTheApp installs, so later tests
        // download freely.
        ResponseCache.setDefault(null);
        DownLoadAppActivity.isStop = false;
        DownLoadAppActivity.forceUpdate = "1";
        AppStaticCache.init();
    }

    /**
     * The bridge only starts an intent; building the activity from that intent and calling
     * TestApp.idle runs what its startup posts.
     */
    DownLoadAppActivity update(String forced) {
        main.androidClient.downLoadApp(forced);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(DownLoadAppActivity.class.getName(), i.getComponent().getClassName());
        DownLoadAppActivity a = Robolectric.buildActivity(DownLoadAppActivity.class, i).setup().get();
        TestApp.idle();
        return a;
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        DownLoadAppActivity.isStop = true; // as a cancelled earlier update leaves it
        DownLoadAppActivity a = update("1");
        // The download finishes asynchronously, so the test waits until both the install intent
        // and the expected toast are there.
        await(() -> shadowOf(main).peekNextStartedActivity() != null && "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent install = shadowOf(main).getNextStartedActivity();
        File file = new File(MainApplication.mainApplication.getFilesDir(), "apks/belrarix1.0.2.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent reaches the file through the file provider's root path followed by
        // the absolute path.
        assertEquals("content://com.belrarix.fileProvider/root" + file.getAbsolutePath(), install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, ((ProgressDialog) dialog).getProgress());
        assertTrue(a.isFinishing());
        // One exit attempt after handing the file to the installer, caught by the SecurityManager.
        assertEquals(1, exits);

        // downloadNewApp opens a view intent on a fixed page instead of downloading.
        main.androidClient.downloadNewApp();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://cdn.appvendor.example/shared/apks/app0.2.0.apk", page.getDataString());
    }

    @Test
    public void refusedForcedUpdateLeavesTheApp() throws Exception {
        // gate holds ranged requests and sized holds the plain request, letting the test decide
        // when each proceeds.
        CountDownLatch gate = new CountDownLatch(1), sized = new CountDownLatch(1);
        boolean[] waitedOut = {false};
        ResponseCache.setDefault(new ResponseCache() {
            // Runs before each HTTP request: blocking here stalls that request, and returning null
            // sends it to the network.
            public CacheResponse get(URI u, String m, Map<String, List<String>> h) {
                try {
                    // Each wait lasts at most 5 seconds; waitedOut records a plain request whose
                    // wait ran out.
                    if (h.containsKey("Range")) gate.await(5, TimeUnit.SECONDS);
                    else waitedOut[0] |= !sized.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return null;
            }
            public CacheRequest put(URI u, URLConnection c) {
                return null;
            }
        });
        DownLoadAppActivity a = update("0");
        assertFalse(waitedOut[0]); // the activity is up before the size is known
        sized.countDown();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(); // the dialog hands the click on through the main looper
        assertTrue(DownLoadAppActivity.isStop);
        // Releasing the ranged requests only now means the download starts with isStop already
        // set.
        gate.countDown();
        await(() -> "已取消更新".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertTrue(exits > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Resuming main again must throw SecurityException, the exception checkExit throws.
        assertThrows(SecurityException.class, () -> new Instrumentation().callActivityOnResume(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingApkIsNoCompletedDownload() throws Exception {
        AppStaticCache.version = "1.0.3"; // its APK is not on the server: each range request gets 404
        DownLoadAppActivity a = update("1");
        await(a::isFinishing);
        // A failed download closes the activity without showing any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameAuthAndReturn() throws Exception {
        // An empty image is refused with a message; for "data:image/jpeg;base64,QUJD" the text
        // after the comma, QUJD, is stored and null is returned.
        assertEquals("未上传身份证", main.androidClient.saveBase64("", "bm", "1", "2", "r1", "m1", "3"));
        assertNull(main.androidClient.saveBase64("data:image/jpeg;base64,QUJD", "bm", "1", "2", "r1", "m1", "3"));
        assertEquals("QUJD", AppStaticCache.idcardzm);
        assertEquals(DetectionSuccessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.androidClient.openEsignActivity("r1", "m1", "1", "2");
        assertEquals(DetectionSuccessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppStaticCache.reason = "ok"; // as the live detection leaves it
        // With a reason set, resuming main evaluates mnclick3 with the region, mine and reason
        // given earlier.
        new Instrumentation().callActivityOnResume(main);
        TestApp.idle();
        String js = "mnclick3('r1','m1','ok')";
        assertEquals(js, shadowOf(main.mainContentFragment.getWebView()).getLastEvaluatedJavascript());
        // The second resume must evaluate different script, so the same call is not repeated.
        new Instrumentation().callActivityOnResume(main);
        TestApp.idle();
        assertNotEquals(js, shadowOf(main.mainContentFragment.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void contractSigning() throws Exception {
        assertEquals("ok", main.androidClient.contractValidate("r1", "m1", "2"));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("m1", i.getStringExtra("mineId"));
        // The cache is reset first, so regionId r1 can only come from the intent.
        AppStaticCache.init();
        EsignMainActivity e = Robolectric.buildActivity(EsignMainActivity.class, i).setup().get();
        assertEquals("r1", AppStaticCache.regionId);
        // Without the storage write permission granted, the activity asks for it on start.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(e).getLastRequestedPermission().requestedPermissions);
        shadowOf(e).clearNextStartedActivities();
        // Content children by index: 2 opens the URL and 3 clears it.
        ViewGroup root = (ViewGroup) ((ViewGroup) e.findViewById(android.R.id.content)).getChildAt(0);
        EditText url = e.findViewById(R.id.edt_sign_url);
        // Surrounding spaces are trimmed before H5Activity gets the URL; an empty field starts
        // nothing.
        url.setText(" https://sign.example/c1 ");
        root.getChildAt(2).performClick();
        Intent h5 = shadowOf(e).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://sign.example/c1", h5.getStringExtra("url"));
        root.getChildAt(3).performClick();
        assertEquals("", url.getText().toString());
        root.getChildAt(2).performClick();
        assertNull(shadowOf(e).getNextStartedActivity());

        // Once the permission is granted, a new activity asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        e = Robolectric.buildActivity(EsignMainActivity.class, i).setup().get();
        assertNull(shadowOf(e).getLastRequestedPermission());
    }
}
