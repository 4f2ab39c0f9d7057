/*
 * reset starts every test with ServerStandIn emptied and holding one account, and it clears the
 * static flags and caches that MainApplication, AppCache and AppStaticCache keep. agree drives the
 * privacy screen into MainActivity: it either answers the permission request or checks that none
 * was made, then waits for the start-up thread's next activity. The tests then check what start-up
 * recorded, the main screen's WebView, dialog and back key, and the login and verify-code results
 * of the androidClient bridge. The last test checks LoginUtil and VerfiyCodeRegisterUtil directly.
 */
package com.belrarix;

import static com.belrarix.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.belretra.demo.AppStaticCache;
import cn.cytarel.androidwrapper.AndroidClient;
import cn.cytarel.androidwrapper.login.LoginUtil;
import cn.cytarel.androidwrapper.register.VerfiyCodeRegisterUtil;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.JpushRecordDao;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.entitys.VerfiyCode;
import cn.cytarel.belrarix.service.AppUsageHisService;
import cn.cytarel.belrarix.service.UserService;
import cn.cytarel.belrarix.service.VerfiyCodeService;
import cn.cytarel.host.ServerStandIn;
import cn.cytarel.one.properties.ConfigUtil;
import cn.jpush.android.api.JPushInterface;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The privacy screen, the start-up, the main screen, login, version and verify code. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The order matters: assertArrayEquals compares it with the order in which the agree tap
	 * requests the permissions.
	 */
	static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
	ServerStandIn server;

	@Before
	public void reset() throws Exception {
		server = server();
		// -1 is neither start-up result seen here (1 on a first start, 0 when a saved user is
		// logged in), so a stale value cannot pass the checks.
		MainApplication.systemContextInited = false;
		MainApplication.initResult = -1;
		AppCache.getInstance().setUser(null);
		AppCache.getInstance().setAppUsageHis(null);
		// Both fields are cleared in one chained assignment.
		AppStaticCache.versionStr = AppStaticCache.compayTel = null;
	}

	/** Taps agree and returns the MainActivity the start-up opens. */
	static MainActivity agree(PrivacyActivity privacy, boolean answer) throws Exception {
		privacy.findViewById(R.id.agreePrivacy).performClick();
		if (answer) {
			// A request is expected only while the permissions are not yet granted.
			assertArrayEquals(PERMS, shadowOf(privacy).getLastRequestedPermission().requestedPermissions);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
			// new int[2] is two zeros, which equals PackageManager.PERMISSION_GRANTED, so both
			// permissions read as granted.
			privacy.onRequestPermissionsResult(777, PERMS, new int[2]);
		} else {
			// When the permissions are already granted, the tap requests none and the start-up
			// goes straight on.
			assertNull(shadowOf(privacy).getLastRequestedPermission());
		}
		Intent next = nextStarted(privacy);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		// The content fragment is hidden until MainActivity sees the context ready, as mainScreen
		// shows, so a visible fragment means start-up finished.
		assertFalse(main.mainContentFragment.isHidden());
		return main;
	}

	@Test
	public void privacyDenyExits() {
		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		assertEquals("file:///android_asset/web/privacyStatementcopy.html",
				shadowOf((WebView) privacy.findViewById(R.id.privacyWebview)).getLastLoadedUrl());
		// Deny ends in System.exit(0); exits stops the exit and returns 0, whereas -1 would mean
		// no exit happened.
		assertEquals(0, exits(() -> privacy.findViewById(R.id.denyPrivacy).performClick()));
		assertTrue(privacy.isFinishing());
	}

	@Test
	public void firstStartAsksPermissionsAndChecksVersion() throws Exception {
		// The assertions below read this release back: getVersion then reports an update, and
		// gmTel returns the last argument.
		server.setRelease("1.0.2", "false", "1", "400-123-4567");
		MainActivity main = agree(Robolectric.buildActivity(PrivacyActivity.class).setup().get(), true);
		assertTrue(MainApplication.systemContextInited);
		assertEquals(1, MainApplication.initResult);
		// The first start records that the splash was shown.
		assertTrue(bean(AppUsageHisService.class).getAppUsageHis().getShownSplash());
		assertNull(AppCache.getInstance().getUser());
		// The version answer is a JSON text, so the test checks it with contains.
		assertTrue(main.androidClient.getVersion().contains("\"update\":\"true\""));
		assertEquals("400-123-4567", main.androidClient.gmTel());
	}

	@Test
	public void nextStartGoesStraightOnAndLogsIn() throws Exception {
		loggedIn();
		JpushRecordDao records = bean(JpushRecordDao.class);
		// The record left by the login is removed and the alias cleared, so the alias check below
		// can only pass if this start-up sets it again.
		records.delete(records.findAll().get(0).getId());
		JPushInterface.alias = null;
		AppCache.getInstance().setUser(null);
		MainApplication.mainActivity = null;
		// Granted beforehand, so agree is called with false and expects no request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		MainActivity main = agree(Robolectric.buildActivity(PrivacyActivity.class).setup().get(), false);
		assertEquals(ACCOUNT, AppCache.getInstance().getUser().getAccount());
		assertEquals(server.token(ACCOUNT), main.androidClient.getToken());
		// 0 marks a start-up that logged in a saved user, against 1 on a first start.
		assertEquals(0, MainApplication.initResult);
		assertEquals("1", JPushInterface.alias); // what follows a login ran for the auto-login too
		assertTrue(main.androidClient.getVersion().contains("\"update\":\"false\""));
	}

	@Test
	public void mainScreen() throws Exception {
		main();
		// With notifications switched off before the activity starts, MainActivity raises the
		// AlertDialog checked below.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		MainApplication.systemContextInited = false;
		// systemContextInited was set to false just above, so the new activity keeps its content
		// fragment hidden.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		assertTrue(main.mainContentFragment.isHidden());
		MainApplication.systemContextInited = true;
		// MainActivity waits for the flag through work posted on the main looper; running 100 ms
		// of it lets that work see the flag and show the fragment.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(main.mainContentFragment.isHidden());
		WebView web = main.mainContentFragment.getWebView();
		assertEquals("file:///android_asset/web/index.html", shadowOf(web).getLastLoadedUrl());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog's message must hold the text checked here.
		assertTrue(shadowOf(prompt).getMessage().toString().contains("通知权限"));

		String url = "file:///android_asset/web/index.html#news";
		main.androidClient.gotoMainACtivity(url);
		// gotoMainACtivity starts MainActivity with the URL; newIntent hands that intent to the
		// same activity, which loads the URL into its WebView.
		c.newIntent(shadowOf(main).getNextStartedActivity());
		idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The page is reported finished before the back key is pressed.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(web).setCanGoBack(true);
		// While the WebView can go back, back navigates within it once instead of leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With no history left, the first back press only shows this toast and does not finish.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The next press exits with status 0 and finishes the activity.
		assertEquals(0, exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(main.isFinishing());
	}

	@Test
	public void login() throws Exception {
		AndroidClient client = main().androidClient;
		// login returns 1 for a wrong password, 0 on success and, below, 2 when the server cannot
		// be reached.
		assertEquals(1, client.login(ACCOUNT, "wrong", "app", true));
		assertEquals(0, client.login(ACCOUNT, PASSWORD, "app", true));
		User user = bean(UserService.class).getByAccount(ACCOUNT);
		assertEquals(server.token(ACCOUNT), user.getToken());
		// The stored password is the LoginUtil.encode form, not the plain text.
		assertEquals(LoginUtil.encode(PASSWORD), user.getPwd());
		assertEquals(ACCOUNT, bean(AppUsageHisService.class).getAppUsageHis().getCurUserAccount());
		assertEquals("1", client.getMyId());
		assertEquals(server.token(ACCOUNT), client.getToken());
		String base = ConfigUtil.getProperty("server_base_path");
		// Points the base path at an address the test expects to refuse connections.
		ConfigUtil.setProperty("server_base_path", "http://127.0.0.1:1");
		try {
			assertEquals(2, client.login(ACCOUNT, PASSWORD, "app", true));
		} finally {
			ConfigUtil.setProperty("server_base_path", base);
		}
	}

	@Test
	public void verifyCode() throws Exception {
		AndroidClient client = main().androidClient;
		assertEquals(1, client.getVerfiyCode("12345678901"));
		// The first request for the known account returns 3.
		assertEquals(3, client.getVerfiyCode(ACCOUNT));
		// An immediate repeat returns 2.
		assertEquals(2, client.getVerfiyCode(ACCOUNT));
		VerfiyCodeService codes = bean(VerfiyCodeService.class);
		VerfiyCode code = codes.getVerfiyCodeByMobile(ACCOUNT);
		// The last request time is moved back 90 s (90_000 ms), after which a request returns 3
		// again, so repeats are refused only within a shorter interval.
		code.setLastRequestTime(new Date(System.currentTimeMillis() - 90_000));
		codes.updateCode(code);
		// This passes only if updateCode wrote the moved time back to the stored code.
		assertEquals(3, client.getVerfiyCode(ACCOUNT));
	}

	@Test
	public void rules() {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", LoginUtil.encode("abc"));
		// Numbers of 11 digits with the prefixes 139, 145, 166, 170 and 199 pass; p is the
		// assertion message, so a failure names the number.
		for (String p : new String[] {"13912345678", "14512345678", "16612345678", "17012345678", "19912345678"})
			assertTrue(p, VerfiyCodeRegisterUtil.isPhone(p));
		// Rejected: 10 and 12 digits, the prefixes 165 and 146, a comma and a trailing letter.
		for (String p : new String[] {"1391234567", "139123456789", "16512345678", "14612345678", "14,12345678", "1391234567a"})
			assertFalse(p, VerfiyCodeRegisterUtil.isPhone(p));
	}
}
