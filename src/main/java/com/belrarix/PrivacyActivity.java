/*
 * Shows the privacy statement from bundled assets and, once the user agrees and any permission
 * request is answered, runs the app's startup work on a background thread and then opens
 * MainActivity; declining ends the process. The startup work fills static fields on
 * MainApplication: the Qiniu client, the provinces JSON, the auto-login flag and latch, initResult
 * and systemContextInited. Code that waits on those fields depends on this sequence. The steps run
 * in a fixed order: cloud client, asset read, environment setup and version check, saved-user
 * login, usage-history record, sync task, push setup, then navigation.
 */
package com.belrarix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;
import cn.cytarel.androidwrapper.cloud.qiniu.QiniuClient;
import cn.cytarel.androidwrapper.login.LoginUtil;
import cn.cytarel.androidwrapper.uitls.EncriptUtil;
import cn.cytarel.androidwrapper.util.PermissionsUtil;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.service.AppUsageHisService;
import cn.cytarel.belrarix.service.UserService;
import cn.cytarel.belrarix.thread.AppVersionCompareTask;
import cn.cytarel.belrarix.thread.SyncDataFromAndroidToServerTask;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.SYSEnvSetup;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.tool.Logger;
import cn.cytarel.one.tool.ThreadPool;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        findViewById(R.id.agreePrivacy).setVisibility(View.VISIBLE);
        findViewById(R.id.denyPrivacy).setVisibility(View.VISIBLE);

        findViewById(R.id.agreePrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When needRequestAllPermissions returns false the app goes on at once; otherwise
                // going on is left to onRequestPermissionsResult.
                if (!PermissionsUtil.needRequestAllPermissions(MainApplication.mainApplication, PrivacyActivity.this, 777)) {
                    gotoMainActivity();
                }
            }
        });

        findViewById(R.id.denyPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.this.finish();
                // System.exit(0) ends the whole process, not just this activity, so nothing of the
                // app keeps running after a refusal.
                System.exit(0);
            }
        });

        WebView webView = findViewById(R.id.privacyWebview);
        // The statement comes from the APK's assets through the android_asset URL, so showing it
        // needs no network.
        webView.loadUrl("file:///android_asset/web/privacyStatementcopy.html");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Continues whatever the request code or grant results are, so a denied permission still
        // leads into the app.
        gotoMainActivity();
    }

    public void gotoMainActivity() {
        // doInBackground runs on a worker thread, so the asset read, database calls and setup stay
        // off the UI thread; startActivity is also called from that worker thread.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String[] params) {
                String accessKey = "CTrUYwgaqgKzeaCM1Aaid8JbE/GZAhQrZbezVxg1DGbki0u2Uqk3nftsg9Nx32eeFvsADJSWyyoD+hGP0pujgy==";
                String secretKey = "phkh6zbuvsXEQ+D2uNHjqTV1T0KIvniOEh8Sz2B2CKPc9hHTDQquMP41xqNc3rvzb+j4+bSvh0aMGhlLZeukbP==";
                try {
                    // If either decrypt call throws, the trace is printed and that variable keeps
                    // the value it held before the failing call.
                    accessKey = new String(EncriptUtil.decrypt(MainApplication.mainApplication, accessKey), "UTF-8");
                    secretKey = new String(EncriptUtil.decrypt(MainApplication.mainApplication, secretKey), "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                MainApplication.qiniuClient = new QiniuClient(accessKey, secretKey);
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                try {

                    inputStreamReader = new InputStreamReader(
                            PrivacyActivity.this.getAssets().open("provinces.json"), "UTF-8");
                    reader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the file's lines are joined with no
                    // newline between them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    MainApplication.provincesJson = sb.toString();
                } catch (Exception e) {
                    // On a read failure provincesJson keeps whatever it held before.
                    Logger.error(e.getMessage(), e);
                } finally {
                    // Closing the BufferedReader also closes the reader it wraps; the second close
                    // covers a failure after the stream reader was made but before the
                    // BufferedReader was.
                    CommonUtil.closeQuietly(reader);
                    CommonUtil.closeQuietly(inputStreamReader);
                }

                try {
                    // A JSONException from the version check is caught just below and never
                    // reaches the "regionone" log; if setUp throws, getVersion is skipped.
                    SYSEnvSetup.setUp(MainApplication.mainApplication);

                    try {
                        AppVersionCompareTask.getVersion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Logger.error("regionone", e);
                }

                try {
                    // The beans come from SystemContext after SYSEnvSetup.setUp; if anything here
                    // throws, the catch below skips the rest of this block.
                    UserService userService = SystemContext.getInstance().getManagedBean(UserService.class);

                    AppUsageHisService appUsageHisService = SystemContext.getInstance().getManagedBean(AppUsageHisService.class);

                    AppUsageHis appUsageHis = appUsageHisService.getAppUsageHis();

                    AppCache.getInstance().setAppUsageHis(appUsageHis);

                    // Three cases: no history or no current account, an account with no stored
                    // user, or a stored user. The first two mark auto-login done and count down
                    // the latch; the third logs in with the stored account, password and channel.
                    if (appUsageHis != null && appUsageHis.getCurUserAccount() != null) {
                        User user = userService.getByAccount(appUsageHis.getCurUserAccount());
                        if(user != null){
                            LoginUtil.login(user.getAccount(), user.getPwd(), user.getChannel());

                        }else{
                            MainApplication.autoLoginCompleted = true;
                            MainApplication.autoLoginAction.countDown();
                        }
                    }else{
                        MainApplication.autoLoginCompleted = true;
                        MainApplication.autoLoginAction.countDown();
                    }

                    Logger.debug("user:" + AppCache.getInstance().getUser());

                    // A first run has no history: a record with shownSplash true is saved and
                    // initResult is 1. A saved record with shownSplash true gives 0, and false
                    // gives 1.
                    if (appUsageHis == null) {
                        appUsageHis = new AppUsageHis();
                        appUsageHis.setShownSplash(true);
                        appUsageHisService.create(appUsageHis);
                        AppCache.getInstance().setAppUsageHis(appUsageHis);
                        MainApplication.initResult = 1;
                    } else {
                        // AppCache holds the same record that was set from appUsageHis above.
                        if (AppCache.getInstance().getAppUsageHis().getShownSplash()) {
                            MainApplication.initResult = 0;
                        } else {
                            MainApplication.initResult = 1;
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                }

                // Set even when an earlier step failed, since every failure above is caught.
                MainApplication.systemContextInited = true;
                SyncDataFromAndroidToServerTask task = new SyncDataFromAndroidToServerTask();
                // The sync goes to the slow-task pool, so it doesn't hold back the launch below.
                ThreadPool.getInstance().submitSlowTask(task);


                // Push and share are set up before MainActivity is started.
                initJpush();
                Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
                startActivity(intent);
                return null;
            }

        }.execute();
    }

    private void initJpush() {
        // JPush gets debug mode before init, JShare after it.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(MainApplication.mainApplication);
        JShareInterface.init(MainApplication.mainApplication);
        JShareInterface.setDebugMode(true);
    }
}
