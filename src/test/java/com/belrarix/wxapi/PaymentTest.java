/*
 * setUp empties ServerStandIn with one account, clears the static payment and WeChat state, and
 * grants both permissions so no request interrupts. It then runs TestApp.main and builds a second
 * MainActivity held in ctl, whose WebView the JS helpers read. Payments go out through
 * androidClient; WeChat answers come back by building WXPayEntryActivity or WXEntryActivity with
 * the extras that answer sets. Outcomes are read from the pay notify JSON, from PayStatusService
 * and from the last JavaScript the page evaluated, and tearDown resets the process-wide PaidAnswer
 * and ResponseCache.
 */
package com.belrarix.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import cn.cytarel.androidwrapper.login.WechatLoginDto;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.service.PayStatusService;
import cn.cytarel.host.ServerStandIn;

import com.alipay.sdk.app.PaidAnswer;
import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.belrarix.TestApp;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.StandInWXAPI;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Alipay, WeChat pay and WeChat login through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ServerStandIn server;
    private ActivityController<MainActivity> ctl;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        MainApplication.payNotifyParaString = null;
        // Cleared so each test sees only the WeChat API object that its own calls create.
        MainActivity.iwxApi = null;
        AppCache.getInstance().setWechatLoginDto(null);
        // Already granted, so starting MainActivity makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        TestApp.main();
        // The activity is kept in ctl so that wechatPay can pause it and deliver a new intent.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        TestApp.idle();
    }

    @After
    public void tearDown() {
        // Sets PayTask back to answering unpaid, so a paid answer cannot reach the next test.
        PaidAnswer.set(null);
        // Removes the blocking cache installed by wechatLoginBound, which every later URL
        // connection would otherwise consult.
        ResponseCache.setDefault(null);
    }

    private void login() throws Exception {
        assertEquals(0, main.androidClient.login(TestApp.ACCOUNT, TestApp.PASSWORD, "app", true));
    }

    /** The page's last JS call since the previous one read. */
    private String js() {
        TestApp.idle();
        WebView w = main.mainContentFragment.getWebView();
        String s = shadowOf(w).getLastEvaluatedJavascript();
        // Evaluating an empty script makes the next read return "" unless the page makes a new
        // call, which wechatLoginNotOk relies on.
        w.evaluateJavascript("", null);
        return s;
    }

    /** Waits for the page's JS call expected: the WeChat login asks the server in the background. */
    private void awaitJs(String expected) throws Exception {
        // The test polls because the login answer reaches the page only after a background server
        // request.
        TestApp.await(() -> expected.equals(shadowOf(main.mainContentFragment.getWebView()).getLastEvaluatedJavascript()));
    }

    private String notify(String key) throws Exception {
        // optString with a null fallback gives null for a key the notify JSON lacks, as in the
        // check for paymentNo after a cancel.
        return new JSONObject(main.androidClient.getPayNotifyParaMap()).optString(key, null);
    }

    private String status(String infoId) throws Exception {
        // Payment status stored for one info id; null means nothing was recorded for it.
        return TestApp.bean(PayStatusService.class).getStatusById(infoId, "1");
    }

    private <T extends android.app.Activity> T answer(Class<T> type, int command, int errCode, String code) {
        // The extras follow the WeChat SDK's response keys: command type 5 is a pay answer, 1 an
        // auth answer and 2 a share.
        return Robolectric.buildActivity(type, new Intent(main, type).putExtra("_wxapi_command_type", command)
                .putExtra("_wxapi_baseresp_errcode", errCode).putExtra("_wxapi_sendauth_resp_token", code)).setup().get();
    }

    @Test
    public void aliPay() throws Exception {
        login();
        main.androidClient.aliPay("order", "src", "7,8", "1");
        // Without PaidAnswer, PayTask does not answer paid, so the page still goes to payNotify
        // but with payStatus 2 and no status stored.
        assertEquals("javascript:RegionUtil.gotoScreen('payNotify')", js());
        assertEquals("2", notify("payStatus"));
        assertEquals("src", notify("paySource"));
        // The info ids arrive as the comma list "7,8".
        assertNull(status("7"));

        // From here PayTask answers paid with trade number T1, which comes back as paymentNo.
        PaidAnswer.set("T1");
        main.androidClient.aliPay("order", "src2", "7,8", "1");
        assertEquals("javascript:RegionUtil.gotoScreen('payNotify')", js());
        // A paid answer gives payStatus 1.
        assertEquals("1", notify("payStatus"));
        assertEquals("T1", notify("paymentNo"));
        // Alipay is recorded as payType 4, against 3 for WeChat below.
        assertEquals("4", notify("payType"));
        assertEquals("src2", notify("paySource"));
        // Each id in the list gets status 1.
        assertEquals("1", status("7"));
        assertEquals("1", status("8"));
    }

    @Test
    public void wechatPay() throws Exception {
        login();
        main.androidClient.wechatPay("app", "partner", "prepay", "pkg", "nonce", "123", "sign", "W1", "src", "9", "1");
        PayReq req = (PayReq) ((StandInWXAPI) MainActivity.iwxApi).lastReq;
        // The first seven arguments reach the PayReq fields in this order; the eighth, W1, becomes
        // the paymentNo.
        assertEquals("app partner prepay pkg nonce 123 sign", String.join(" ", req.appId, req.partnerId,
                req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));

        // An ERR_OK pay answer records the payment before the page is told.
        WXPayEntryActivity pay = answer(WXPayEntryActivity.class, 5, ErrCode.ERR_OK, null);
        // Info id 9 came from the wechatPay arguments and is now marked paid.
        assertEquals("1", status("9"));
        assertEquals("1", notify("payStatus"));
        assertEquals("W1", notify("paymentNo"));
        // WeChat pay is recorded as payType 3.
        assertEquals("3", notify("payType"));
        assertTrue(pay.isFinishing());
        // Clears the last JS call so the check below sees only what the returned intent causes.
        js();
        // The pay activity's next intent is handed to MainActivity, and only then does the page go
        // to payNotify.
        ctl.pause().newIntent(shadowOf(pay).getNextStartedActivity()).resume();
        assertEquals("javascript:RegionUtil.gotoScreen('payNotify')", js());
    }

    @Test
    public void wechatPayCancelledOrFailed() throws Exception {
        main.androidClient.wechatPay("a", "p", "p", "p", "n", "1", "s", "W2", "src", "9", "1");
        // This test does not log in; a cancelled answer still writes the notify data with
        // payStatus 2.
        WXPayEntryActivity pay = answer(WXPayEntryActivity.class, 5, ErrCode.ERR_USER_CANCEL, null);
        assertEquals("2", notify("payStatus"));
        assertEquals("src", notify("paySource"));
        // With no payment there is no paymentNo.
        assertNull(notify("paymentNo"));
        Intent back = shadowOf(pay).getNextStartedActivity();
        // The pay activity sends back an intent flagged paidCallBack and finishes.
        assertTrue(back.getBooleanExtra("paidCallBack", false) && pay.isFinishing());

        for (int err : new int[] {ErrCode.ERR_COMM, ErrCode.ERR_SENT_FAILED, ErrCode.ERR_UNSUPPORT, ErrCode.ERR_AUTH_DENIED}) {
            // Cleared so each answer's notify data is read fresh.
            MainApplication.payNotifyParaString = null;
            pay = answer(WXPayEntryActivity.class, 5, err, null);
            assertEquals("2", notify("payStatus"));
            assertTrue(shadowOf(pay).getNextStartedActivity().getBooleanExtra("paidCallBack", false) && pay.isFinishing());
        }
    }

    @Test
    public void wechatLoginBound() throws Exception {
        main.androidClient.wechatLogin();
        // wechatLogin asks WeChat for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) ((StandInWXAPI) MainActivity.iwxApi).lastReq).scope);
        // ServerStandIn maps code c1 to the known account, so the login finds a bound user.
        server.addWechatCode("c1", TestApp.ACCOUNT);
        CountDownLatch gate = new CountDownLatch(1);
        boolean[] waitedOut = {false};
        ResponseCache.setDefault(new ResponseCache() { // the server is reached only once the activity is up
            public CacheResponse get(URI u, String m, Map<String, List<String>> h) {
                try {
                    // The |= keeps any timed-out wait recorded; the gate opens only after the
                    // entry activity is built.
                    waitedOut[0] |= !gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                // Returning null means no cached answer, so each request goes on to the server.
                return null;
            }
            public CacheRequest put(URI u, URLConnection c) {
                return null;
            }
        });
        // WXEntryActivity gets auth code c1; its server request stays blocked until the gate
        // opens.
        answer(WXEntryActivity.class, 1, ErrCode.ERR_OK, "c1");
        // Opening the gate lets the request finish after the activity is up.
        gate.countDown();
        awaitJs("javascript:RegionUtil.replacePage('app/app.html')");
        // No wait ran out, so each request went through only after the gate opened.
        assertFalse(waitedOut[0]);
        assertEquals("wechat", AppCache.getInstance().getUser().getChannel());
        // The stored WeChat login data is cleared once the login completes.
        assertNull(AppCache.getInstance().getWechatLoginDto());
    }

    @Test
    public void wechatLoginUnboundAndResultCode3() throws Exception {
        server.addWechatCode("c2", null);
        answer(WXEntryActivity.class, 1, ErrCode.ERR_OK, "c2");
        // Code c2 maps to no account, so the page is sent to telBind.
        awaitJs("javascript:RegionUtil.gotoScreen('telBind')");
        assertEquals("0", main.androidClient.getWechatLoginResultCode());
        // A six-digit verify code is produced for the phone binding.
        assertTrue(main.androidClient.getWechatVerifiCode().matches("\\d{6}"));
        assertNull(AppCache.getInstance().getUser());

        WechatLoginDto dto = new WechatLoginDto();
        // Result code 3 also leads preLoginWithWechat to telBind, and it does so without waiting
        // on the server.
        dto.wechatLoginResultCode = 3;
        AppCache.getInstance().setWechatLoginDto(dto);
        main.preLoginWithWechat();
        // Read with js rather than awaitJs because this path needs no background request.
        assertEquals("javascript:RegionUtil.gotoScreen('telBind')", js());
    }

    @Test
    public void wechatLoginNotOk() throws Exception {
        js();
        // A share's answer causes no call on the page.
        answer(WXEntryActivity.class, 2, ErrCode.ERR_OK, null); // a share's answer
        assertEquals("", js());
        // An unknown code fails at the server, and the page is told loading is complete.
        answer(WXEntryActivity.class, 1, ErrCode.ERR_OK, "unknown");
        awaitJs("javascript:RegionUtil.loadingComplete()");
        js();
        // Every failed auth answer ends the loading at once and leaves no WeChat login data
        // behind.
        for (int err : new int[] {ErrCode.ERR_AUTH_DENIED, ErrCode.ERR_USER_CANCEL, ErrCode.ERR_UNSUPPORT, ErrCode.ERR_COMM}) {
            answer(WXEntryActivity.class, 1, err, null);
            // These answers reach the page without a server request, so js reads them directly.
            assertEquals("javascript:RegionUtil.loadingComplete()", js());
            assertNull(AppCache.getInstance().getWechatLoginDto());
        }
    }
}
