package cn.cytarel.androidwrapper;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.belrarix.PrivacyActivity;
import com.belrarix.TestApp;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Camera and video for the page, pictures, location, cache and the rest of the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    /**
     * Requested together before a capture. The order matters: captureAsksFirst compares the
     * requested array with this one, and answer's results line up with it by position.
     */
    static final String[] CAPTURE = {CAMERA, WRITE_EXTERNAL_STORAGE};
    MainActivity main;
    AndroidClient c;
    ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        main = TestApp.main();
        c = main.androidClient;
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Answers the request pending from start-up with two denials (-1 is PERMISSION_DENIED), so
        // later getNextStartedActivityForResult calls only see intents that a test triggers.
        answer(-1, -1);
    }

    /** Answers the pending permission request as the system does. */
    void answer(int... results) {
        // The next started-for-result intent must be the system permission request; anything else
        // started earlier fails the assertion.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // Results are 0 for granted and -1 for denied, in the order of the requested permissions.
        // The reply copies the request intent, so the permission names travel with the results.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent(ask).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Resets a static AndroidClient field to null so a test starts from the unset state. Passing
     * null as the target works only for static fields.
     */
    static void clear(String field) throws Exception {
        Field f = AndroidClient.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The page's file input asks for the type; returns what its callback gets. */
    List<Uri[]> choose(String type) {
        // Holds every value given to the chooser callback. An empty list means the callback has
        // not run yet; an empty array inside it means it ran with nothing chosen.
        List<Uri[]> got = new ArrayList<>();
        WebView web = main.mainContentFragment.getWebView();
        // Calls the chrome client directly in open mode with one accept type and capture on.
        // Title, filename hint and intent are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {type}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return got;
    }

    /** The capture intent that went out, answered with result; returns its output Uri. */
    Uri capture(String action, int result) {
        // The next started intent must be the given capture action, and its EXTRA_OUTPUT must come
        // from the app's file provider authority.
        ShadowActivity.IntentForResult out = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, out.intent.getAction());
        Uri uri = out.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belrarix.fileProvider", uri.getAuthority());
        // Replies without a data intent, so the page can only get the file from EXTRA_OUTPUT,
        // which cameraAndVideo checks.
        shadowOf(main).receiveResult(out.intent, result, null);
        return uri;
    }

    @Test
    public void cameraAndVideo() {
        // With both permissions granted, no prompt comes before the capture intent.
        app.grantPermissions(CAPTURE);
        List<Uri[]> photo = choose("image/*");
        Uri uri = capture(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK);
        assertTrue(uri.getPath().endsWith(".jpg"));
        assertEquals(1, photo.size());
        assertArrayEquals(new Uri[] {uri}, photo.get(0));
        List<Uri[]> video = choose("video/*");
        // A cancelled video still calls the callback exactly once, with an empty array; the output
        // file still ends in .mp4.
        assertTrue(capture(MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_CANCELED).getPath().endsWith(".mp4"));
        assertEquals(1, video.size());
        assertEquals(0, video.get(0).length);
    }

    /** Camera denied while storage is granted (as the start-up leaves it): asked first. */
    @Test
    public void captureAsksFirst() {
        // With only storage granted, choosing asks for both CAPTURE permissions and holds the
        // callback until the answer arrives.
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        List<Uri[]> video = choose("video/*");
        assertArrayEquals(CAPTURE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(video.isEmpty());
        // Both granted, so the video capture starts, and RESULT_OK gives the callback one Uri.
        answer(0, 0);
        capture(MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_OK);
        assertEquals(1, video.get(0).length);

        List<Uri[]> photo = choose("image/*");
        // Camera denied and storage granted: no capture intent is started, and the callback gets
        // an empty array.
        answer(-1, 0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(1, photo.size());
        assertEquals(0, photo.get(0).length);
    }

    /**
     * The latest broadcast must be a media scanner request; each save is checked to announce its
     * file this way.
     */
    Intent lastBroadcast() {
        List<Intent> all = app.getBroadcastIntents();
        Intent last = all.get(all.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, last.getAction());
        return last;
    }

    @Test
    public void pictures() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // Null, empty, ".." and "a/.." are each rejected: nothing is written to DCIM and no toast
        // is shown.
        for (String bad : new String[] {null, "", "..", "a/.."})
            c.saveScreenShoot(bad);
        assertEquals(0, dcim.list().length);
        assertEquals(0, ShadowToast.shownToastCount());
        // "../shot" is accepted but lands as DCIM/shot.png, so the directory part is dropped
        // instead of followed.
        c.saveScreenShoot("../shot");
        File shot = new File(dcim, "shot.png");
        assertTrue(shot.length() > 0);
        assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.fromFile(shot), lastBroadcast().getData());

        // Writes a JPEG into the app's photos directory under a numeric name, returns its Uri and
        // broadcasts that same Uri.
        Uri saved = main.saveToSystemGallery(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(saved.getPath().matches("/data/data/com.belrarix/photos/\\d+\\.jpg"));
        assertEquals(saved, lastBroadcast().getData());
    }

    @Test
    public void location() throws Exception {
        // With the cached location cleared, the first call returns null and requests fine location
        // with request code 3.
        clear("locationStr");
        assertNull(c.getCurrentLocation());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, ask.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, ask.requestedPermissions);
        answer(-1);
        assertEquals("无法获取您的定位", ShadowToast.getTextOfLatestToast());

        // Once permission is granted and a GPS fix at 23.13, 113.26 is simulated, the call returns
        // province, city and district JSON for that point.
        app.grantPermissions(ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(23.13);
        at.setLongitude(113.26);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(at);
        assertEquals("{\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"越秀区\"}", c.getCurrentLocation());
    }

    @Test
    public void cache() throws Exception {
        File dir = new File(main.getCacheDir(), "web");
        dir.mkdirs();
        // Both the web directory in cacheDir and the external cache directory count toward the
        // size.
        try (RandomAccessFile a = new RandomAccessFile(new File(dir, "a"), "rw");
                RandomAccessFile b = new RandomAccessFile(new File(main.getExternalCacheDir(), "b"), "rw")) {
            a.setLength(2048);
            b.setLength(1024);
            // 2048 + 1024 = 3072 bytes, reported as "3KB".
            assertEquals("3KB", c.cacheSize());
            // 1536*1024 - 1024 plus b's 1024 gives exactly 1536 KB, reported as "1.5MB" once the
            // files are closed.
            a.setLength(1536 * 1024 - 1024);
        }
        assertEquals("1.5MB", c.cacheSize());
        assertEquals("清除成功", c.cleanCache());
        // An empty cache reads "0K", a different suffix from the non-empty case, and the whole
        // cacheDir is emptied, not only the web directory.
        assertEquals("0K", c.cacheSize());
        assertEquals(0, main.getCacheDir().list().length);
    }

    @Test
    public void provincesAfterStartUp() throws Exception {
        // Cleared so the value must come from the privacy-to-main start-up path; the bridge then
        // returns the bundled asset, trimmed.
        MainApplication.provincesJson = null;
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.gotoMainActivity();
        TestApp.nextStarted(privacy);
        assertEquals(new String(privacy.getAssets().open("provinces.json").readAllBytes(), "UTF-8").trim(), c.getProvincesJson());
    }

    @Test
    public void restOfBridge() throws Exception {
        c.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        clear("lastGetMsgTime");
        // With lastGetMsgTime cleared the gap reads 90; right after updateLastGetMsgTime it reads
        // 0.
        assertEquals(90, c.getLastGetMsgGap());
        c.updateLastGetMsgTime();
        assertEquals(0, c.getLastGetMsgGap());
        assertEquals("true", c.canOpen());

        // TestApp.exits runs the bridge's exit, and the test expects 0 from it.
        assertEquals(0, TestApp.exits(c::exit));
    }
}
