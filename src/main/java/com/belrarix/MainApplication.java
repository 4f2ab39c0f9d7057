/*
 * Holds process-wide static state shared by the main activity, start-up code and other screens,
 * and records the application instance. onCreate returns early unless the current process is named
 * com.belrarix, so in any other process mainApplication stays null. The process name is found by
 * matching this pid in ActivityManager's list of running processes.
 */
package com.belrarix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.cytarel.androidwrapper.cloud.qiniu.QiniuClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class MainApplication extends Application {

    public static String paySource;

    // 上下文是否初始化完毕，主界面切换前会等待此标志
    public static volatile boolean systemContextInited = false;

    // 运行状态 initResult
    // -1         未初始化
    //  0         初始化成功
    public static volatile int initResult = -1;

    public static volatile boolean autoLoginCompleted = false;
    /**
     * A latch with a count of one: its first countDown releases all waiters, and later awaits
     * return at once.
     */
    public static final CountDownLatch autoLoginAction = new CountDownLatch(1);

    /**
     * Starts with no permits, so an acquire blocks until a release.
     */
    public static volatile Semaphore faceCompareWait = new Semaphore(0);

    // 主界面
    public static MainActivity mainActivity;

    public static String payNotifyParaString;

    public static String infoId;
    public static String infoType;

    public static String provincesJson;

    public static String pushRedirectClickStr;

    public static String wechatPaymentNo;

    public static MainApplication mainApplication= null;

    public static QiniuClient qiniuClient;

    public static String copiedStr = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // 只在主进程中初始化
        if (!"com.belrarix".equals(getCurrentProcessName())) {
            return;
        }
        mainApplication = this;
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        // An empty string comes back when no entry matches the pid, which onCreate treats as a
        // non-main process.
        return processName;

    }
}
