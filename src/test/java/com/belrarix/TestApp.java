package com.belrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.belrarix.service.AppUsageHisService;
import cn.cytarel.host.ServerStandIn;
import cn.cytarel.one.core.SYSEnvSetup;
import cn.cytarel.one.core.SystemContext;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the app as the start-up leaves it, with the server stand-in answering. */
public class TestApp {
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "secret";

    /** The server stand-in, emptied, with one account. */
    public static ServerStandIn server() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        server.reset();
        server.addAccount(ACCOUNT, PASSWORD);
        return server;
    }

    /** Settings, database and beans as PrivacyActivity sets them up, then the MainActivity it opens. */
    public static MainActivity main() throws Exception {
        SYSEnvSetup.setUp(RuntimeEnvironment.getApplication());
        AppCache.getInstance().setUser(null);
        AppUsageHis his = new AppUsageHis();
        his.setShownSplash(true);
        bean(AppUsageHisService.class).create(his);
        AppCache.getInstance().setAppUsageHis(his);
        MainApplication.systemContextInited = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** main(), then the account logged in through the bridge. */
    public static MainActivity loggedIn() throws Exception {
        MainActivity main = main();
        if (main.androidClient.login(ACCOUNT, PASSWORD, "app", true) != 0) {
            throw new AssertionError("login failed");
        }
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T bean(Class<T> type) {
        return SystemContext.getInstance().getManagedBean(type);
    }

    /** Runs the main looper until done holds, for at most 20 s, then asserts it. */
    public static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 1000 && !ok; i++) {
            idle();
            Thread.sleep(20);
            ok = done.call();
        }
        idle();
        Assert.assertTrue(ok);
    }

    /** The next activity that a starts, waited for: the start-up runs on its own thread. */
    public static Intent nextStarted(Activity a) throws Exception {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Runs r, which ends in System.exit; the exit is stopped and its status returned (-1: none). */
    public static int exits(Runnable r) {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
