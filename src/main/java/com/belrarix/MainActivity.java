/*
 * Hosts the app's main screen, a web view inside MainContentFragment, and connects it to native
 * features. onCreate switches in the startup fragment and then posts message 1 to the handler. The
 * handler keeps polling every 100 ms until MainApplication.systemContextInited is true, then
 * switches to the main content. Other handler messages start push setup, a data sync and face-time
 * handling on a thread pool. Photo and video capture share state: tryOpenCamera or tryCaptureVideo
 * stores a mode (100 or 300) and a chooser callback and asks for permissions if needed, and
 * onActivityResult later hands the captured file's Uri to that callback and clears it. Results
 * reach the page by evaluating RegionUtil JavaScript calls on the fragment.
 */
package com.belrarix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.belretra.demo.AppStaticCache;
import cn.belretra.demo.DownLoadAppActivity;
import cn.cytarel.androidwrapper.AndroidClient;
import cn.cytarel.androidwrapper.core.RegionFragmentManager;
import cn.cytarel.androidwrapper.fragments.MainContentFragment;
import cn.cytarel.androidwrapper.fragments.StartupFragment;
import cn.cytarel.androidwrapper.jpush.JpushUtil;
import cn.cytarel.androidwrapper.login.WechatLoginDto;
import cn.cytarel.androidwrapper.util.PermissionsUtil;
import cn.cytarel.androidwrapper.wechat.OnetimePasswordLoginTask;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.service.FaceTimesService;
import cn.cytarel.belrarix.thread.ManageFaceTimes;
import cn.cytarel.belrarix.thread.SyncDataFromServiceToAndroid;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.Logger;
import cn.cytarel.one.tool.ThreadPool;

import com.livedetection.ui.model.LiveHomeViewModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used by the back key, onResume and the login flow to reach the web
     * view; other code reaches it through MainApplication.mainActivity.
     */
    public MainContentFragment mainContentFragment;
    private StartupFragment startupFragment;
    /**
     * Request codes passed to startActivityForResult by openCamera and captureVideo and matched
     * again in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHPTO = 200;
    public static final int REQUEST_TAKE_VIDEO = 201;
    /**
     * Matched in onActivityResult, where that branch only prints a marker.
     */
    public static final int WECHAT_LOGIN = 12;

    /**
     * Pending chooser callback for mode 100; mode 300 uses the array form below. Each is set back
     * to null wherever it is answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5Plus;


    private String mCurrentPhotoPath;

    /**
     * Mode of the pending chooser request, 100 or 300, set by tryOpenCamera and tryCaptureVideo.
     * It has the same name as the requestCode parameters of the result callbacks, which is why
     * those callbacks read this.requestCode.
     */
    private int requestCode;

    private LiveHomeViewModel model;

    /**
     * Static so other classes can reach it; created in initData from the app_id property, and left
     * unchanged if creation throws.
     */
    public static IWXAPI iwxApi;

    /**
     * Bound to the looper of the thread that constructs the activity, so each message runs on the
     * main thread. It dispatches on msg.what: 1 waits for init, 2 opens the main content at a URL,
     * 10, 11 and 13 start setup work, and 12 is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1) {
                // While the application has not marked its context ready, message 1 is posted
                // again after 100 ms, so the switch never happens early; polling continues as long
                // as the flag stays false.
                if(MainApplication.systemContextInited) {
                    RegionFragmentManager rfm = RegionFragmentManager.getInstance(MainActivity.this);

                    if(MainApplication.initResult == 0) {
                        rfm.switchToFragment(R.id.mainFragment, MainContentFragment.class, null);
                    } else {
                        rfm.switchToFragment(R.id.mainFragment, MainContentFragment.class, null);
                    }
                    // Runs once the main content is switched in and may show the
                    // notification-settings dialog, using the activity stored in MainApplication.
                    isNotificationEnabled(MainApplication.mainActivity);
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            } else if(msg.what == 2) {
                RegionFragmentManager rfm = RegionFragmentManager.getInstance(MainActivity.this);
                Bundle bundle = null;
                // A null obj leaves the bundle null, so the fragment gets no arguments; otherwise
                // the URL goes under key "url". For example, gotoMainContentFragment("a.html")
                // gives a bundle with url = "a.html".
                if(msg.obj != null) {
                    bundle = new Bundle();
                    bundle.putString("url", String.valueOf(msg.obj));
                }
                rfm.switchToFragment(R.id.mainFragment, MainContentFragment.class, bundle);
            } else if(msg.what == 10) {
                try {
                    // A push-setup failure is only printed, so the remaining setup messages still
                    // run.
                    JpushUtil.initJPush(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(msg.what == 11) {
                try {
                    // Queued as a slow task so the sync runs off the main thread.
                    ThreadPool.getInstance().submitSlowTask(new SyncDataFromServiceToAndroid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(msg.what == 12) {
                // 不做处理
            } else if(msg.what == 13) {
                try {
                    // Calls clean on the managed FaceTimesService before queuing ManageFaceTimes;
                    // a failure in either step is only printed.
                    SystemContext.getInstance().getManagedBean(FaceTimesService.class).clean();
                    ThreadPool.getInstance().submitSlowTask(new ManageFaceTimes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    public AndroidClient androidClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainbak);

        // 启动主屏
        RegionFragmentManager rfm = RegionFragmentManager.getInstance(this);

        // Both fragments go into the same container, R.id.mainFragment. The content fragment is
        // switched in first and its returned instance is kept, then the startup fragment is
        // switched in after it.
        mainContentFragment = (MainContentFragment) rfm.switchToFragment(R.id.mainFragment, MainContentFragment.class, null);

        startupFragment = (StartupFragment) rfm.switchToFragment(R.id.mainFragment, StartupFragment.class, null);
        // Only posts message 1; the main content returns once MainApplication.systemContextInited
        // is true.
        switchToMainContentFragment();

        checkPermission();
        // Published before the login check, so handler code and other classes that reach the
        // activity through MainApplication find it.
        MainApplication.mainActivity = this;
        // What follows a login, for the user that the start-up logged in before this activity existed.
        if (AppCache.getInstance().getUser() != null) {
            initJpush();
            initInfo();
            initVersion();
            initFactTimes();
        }
    }

    private void initData() {
        try {
            iwxApi = WXAPIFactory.createWXAPI(this, ConfigUtil.getProperty("app_id"));

        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
    }


    private void checkPermission() {
        // When needRequestAllPermissions returns true, initData is deferred to
        // onRequestPermissionsResult under RC_PERMISSION, which calls it whatever the outcome.
        if (!PermissionsUtil.needRequestAllPermissions(this, this, RC_PERMISSION)) {
            initData();
        }
    }

    /**
     * Request code for the start-up permission request, distinct from the codes 1, 2 and 3 that
     * onRequestPermissionsResult also handles.
     */
    private final int RC_PERMISSION = 101;

    /**
     * Time of the last back press that showed the exit hint. Its start value of 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!mainContentFragment.isAbleToGoBack()){
                return true;
            }
            if (mainContentFragment.getWebView().canGoBack()) {
                mainContentFragment.getWebView().goBack();
                return true;
            }else{
                // Example: a first press at t=10000 ms shows the toast and stores 10000. A second
                // press at 11500 (1500 ms later) exits, while one at 12500 shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000){
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                }else{
                    finish();
                    // finish alone would leave the process, and the static state in
                    // MainApplication, alive; exit ends the process.
                    System.exit(0);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //处理其他页点击请求
        String click = AppStaticCache.regionId;
        String mineId = AppStaticCache.mineId;
        String type = AppStaticCache.type;
        String reason = AppStaticCache.reason;
        //判断是否是从其他页面返回需要点击的
        if(reason!=null) {
            // Cleared before the JavaScript call so the same click is not replayed on the next
            // resume; the values were already copied to locals.
            AppStaticCache.init();
            // For example, type "A", click "5", mineId "7" and reason "r" give the call
            // mnclickA('5','7','r').
            AndroidClient.excuteJs(mainContentFragment.getWebView(), "mnclick"+type+"('" + click + "','" + mineId + "','" + reason + "')");
        }
        //控制隐藏欢迎页
        try {
            // Any failure here is swallowed so the rest of onResume still runs.
            this.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
        } catch (Throwable e) {
        }
        //判断强制更新，如果不更新关闭程序
        if(DownLoadAppActivity.forceUpdate!=null&&DownLoadAppActivity.forceUpdate.equals("0")) {
            finish();
            System.exit(0);
        } else {
            Intent intent = getIntent();
            // Each flag is reset on the stored intent after its JavaScript call, so a later resume
            // with the same intent does not repeat it. paidCallBack is checked first: if both
            // flags are set, only it fires now and redirectClick fires on the next resume.
            if(intent.getBooleanExtra("paidCallBack", false)) {
                // 通知JS
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('payNotify')", null);
                intent.putExtra("paidCallBack", false);
            } else if(intent.getBooleanExtra("redirectClick", false)) { // 极光推送
                Logger.warn("点击跳转时code = " + MainApplication.pushRedirectClickStr);
                MainApplication.mainActivity.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('pushRedirectClick')", null);
                intent.putExtra("redirectClick", false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the onResume that follows read the new intent's flags; a url extra is
        // routed through message 2.
        this.setIntent(intent);
        if (intent.getStringExtra("url") != null) {
            gotoMainContentFragment(intent.getStringExtra("url"));
        }
    }


    /**
     * Only posts message 1; the actual switch happens later on the handler, after init is done.
     */
    public void switchToMainContentFragment() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Hands the URL to message 2; a null URL opens the content fragment with no arguments.
     */
    public void gotoMainContentFragment(String url) {
        Message message = new Message();
        message.what = 2;
        message.obj = url;
        handler.sendMessage(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RC_PERMISSION:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    Logger.error("权限申请失败", null);
                    initData();
                }
                break;
            // Request code 3 is handled as a location request, and only a refusal is reported.
            case 3:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "无法获取您的定位", 2000).show();
                }
                break;
            // Request code 1 comes from tryOpenCamera and 2 from tryCaptureVideo. If the camera
            // is not granted, the pending chooser callback gets an empty result and is cleared.
            case 1:
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, code 2 resumes video capture and code 1 resumes the photo.
                    if (requestCode == 2) captureVideo(); else openCamera();
                } else {
                    if(this.requestCode == 100) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else if(this.requestCode == 300) {
                        mUploadMessageForAndroid5Plus.onReceiveValue(new Uri[0]);
                        mUploadMessageForAndroid5Plus = null;
                    }
                }
                break;
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(" # onActivityResult # requestCode=" + requestCode + " # resultCode=" + resultCode);
        // This branch takes every photo result plus failed or cancelled video results, so a
        // cancelled video answers the callback with null or an empty array here. Successful videos
        // fall through to the REQUEST_TAKE_VIDEO branch below.
        if (requestCode == REQUEST_TAKE_PHPTO || (requestCode == REQUEST_TAKE_VIDEO && resultCode != RESULT_OK)) {
            if (resultCode == RESULT_OK) {
                if(this.requestCode == 100) {
                    // The Uri is the one openCamera passed as EXTRA_OUTPUT, where the camera
                    // writes the image, so data is not read.
                    mUploadMessage.onReceiveValue(captureImageUrl);
                    mUploadMessage = null;
                } else if(this.requestCode == 300) {
                    mUploadMessageForAndroid5Plus.onReceiveValue(new Uri[]{captureImageUrl});
                    mUploadMessageForAndroid5Plus = null;
                }
            } else {
                if(this.requestCode == 100) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else if(this.requestCode == 300) {
                    mUploadMessageForAndroid5Plus.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5Plus = null;
                }
            }
        } else if (requestCode == WECHAT_LOGIN) {
            System.out.println(1);
        } else if (requestCode == REQUEST_TAKE_VIDEO) {
            if (resultCode == RESULT_OK) {
                if(this.requestCode == 100) {
                    mUploadMessage.onReceiveValue(captureVideoUrl);
                    mUploadMessage = null;
                } else if(this.requestCode == 300) {
                    mUploadMessageForAndroid5Plus.onReceiveValue(new Uri[]{captureVideoUrl});
                    mUploadMessageForAndroid5Plus = null;
                }
            }
        }


        // Called after the handling above so the framework can still dispatch the result, for
        // example to fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by openCamera and captureVideo just before they launch capture, and read back in
     * onActivityResult.
     */
    private Uri captureImageUrl = null;
    private Uri captureVideoUrl = null;

    /**
     * The callback arrives as Object and is cast by mode: 100 expects ValueCallback<Uri> and 300
     * expects ValueCallback<Uri[]>. Any other mode stores no callback, so nothing is answered
     * later. Without CAMERA or WRITE_EXTERNAL_STORAGE, both are requested under code 1.
     */
    public void tryOpenCamera(int requestCode, Object mUploadMessage) {
        this.requestCode = requestCode;
        if(requestCode == 100) {
            this.mUploadMessage = (ValueCallback<Uri>) mUploadMessage;
        } else if(requestCode == 300) {
            this.mUploadMessageForAndroid5Plus = (ValueCallback<Uri[]>) mUploadMessage;
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        } else {
            try {
                // An exception while launching, such as ActivityNotFoundException, is only
                // printed, and the stored callback stays pending.
                this.openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as tryOpenCamera but for video, with permission request code 2.
     */
    public void tryCaptureVideo(int requestCode, Object mUploadMessage) {
        this.requestCode = requestCode;
        if(requestCode == 100) {
            this.mUploadMessage = (ValueCallback<Uri>) mUploadMessage;
        } else if(requestCode == 300) {
            this.mUploadMessageForAndroid5Plus = (ValueCallback<Uri[]>) mUploadMessage;
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
        } else {
            try {
                this.captureVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera() {
        // Names the target file after the current time, as /data/data/<package>/<millis>.jpg.
        String filePath = "/data/data/" + getPackageName() + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.captureImageUrl = FileProvider.getUriForFile(this, "com.belrarix.fileProvider", file);
        } else {
            this.captureImageUrl = Uri.fromFile(new File(filePath));
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.captureImageUrl);
        startActivityForResult(captureIntent, REQUEST_TAKE_PHPTO);
    }

    private void captureVideo() {
        String filePath = "/data/data/" + getPackageName() + "/" + System.currentTimeMillis() + ".mp4";
        File file = new File(filePath);
        // Removes a same-named file so capture starts fresh; with a millisecond name this matters
        // only for a repeat within the same millisecond.
        if(file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureVideoUrl = FileProvider.getUriForFile(this, "com.belrarix.fileProvider", file);
        } else {
            captureVideoUrl = Uri.fromFile(new File(filePath));
        }
        Intent mediaCaptureIntent = new Intent();
        mediaCaptureIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        mediaCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureVideoUrl);
        startActivityForResult(mediaCaptureIntent, REQUEST_TAKE_VIDEO);
    }

    public Uri saveToSystemGallery(Bitmap bmp) {
        // 首先保存图片
        String appDir = "/data/data/" + getPackageName() + "/photos/";
        File appPath = new File(appDir);
        if (!appPath.exists()) {
            // mkdir creates only the last directory level, so the package directory must already
            // exist.
            appPath.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appPath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeQuietly(fos);
        }
        // 其次把文件插入到系统图库
        try {
            // The URI that insertImage returns is ignored; the caller gets the local file's Uri
            // instead.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        this.sendBroadcast(intent);
        return uri;
    }




    public void preLoginWithWechat() {
        // Reads the stored login info, which must be non-null. Result codes 0 and 3 both hide
        // loading and open the telBind screen; any other code logs in with the account and
        // one-time password.
        WechatLoginDto wechatLoginDto = AppCache.getInstance().getWechatLoginDto();
        if(wechatLoginDto.wechatLoginResultCode.equals(0)) {
            this.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
            this.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('telBind')", null);
        } else if(wechatLoginDto.wechatLoginResultCode.equals(3)) {
            this.mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
            this.mainContentFragment.evaluateJavascript("javascript:RegionUtil.gotoScreen('telBind')", null);
        } else {
            // The login runs off the main thread; its result comes back on it.
            OnetimePasswordLoginTask task = new OnetimePasswordLoginTask(wechatLoginDto.account, wechatLoginDto.oneTimePassword) {
                @Override
                protected void onPostExecute(Integer result) {
                    // A result of 0 clears the stored login info and loads app/app.html; any other
                    // result only hides loading.
                    if(result == 0) {
                        AppCache.getInstance().setWechatLoginDto(null); // 登录成功之后清空微信登录信息
                        // 进入首页
                        mainContentFragment.evaluateJavascript("javascript:RegionUtil.replacePage('app/app.html')", null);
                    } else {
                        mainContentFragment.evaluateJavascript("javascript:RegionUtil.loadingComplete()", null);
                    }
                }
            };
            try {
                task.execute();
            } catch (Exception e) {
                // A failure to start the task is logged and shown as a toast through
                // androidClient.
                Logger.error(e.getMessage(), e);
                androidClient.toast(e.getMessage());
            }
        }
    }




    /**
     * Each of these four only posts a message (10 to 13), so its work runs on the handler after
     * the current main-thread work. onCreate calls them in order when AppCache already has a user.
     */
    public void initJpush() {
        Message message = new Message();
        message.what = 10;
        handler.sendMessage(message);
    }

    public void initInfo() {
        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
    }

    public void initVersion() {
        Message message = new Message();
        message.what = 12;
        handler.sendMessage(message);
    }


    public void initFactTimes() {
        Message message = new Message();
        message.what = 13;
        handler.sendMessage(message);
    }

    private void isNotificationEnabled(Context context) {
        // Starts as false, so an exception during the check also shows the dialog.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isOpened) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示：");
            builder.setMessage("贝易网需要通知权限以便于您收到推送,是否前去打开？");
            // The button labelled 确定 (confirm) is set as the negative button and opens settings;
            // the positive 取消 (cancel) button only closes the dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoSet();
                }
            });
            builder.setPositiveButton("取消", null);
            builder.show();
        }
    }

    private void gotoSet() {
        // Picks the settings screen by API level: O and later pass EXTRA_APP_PACKAGE; 21 to 25
        // pass app_package and app_uid extras to the same action; older versions open the app
        // details page.
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", this.getPackageName());
            intent.putExtra("app_uid", this.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
}
