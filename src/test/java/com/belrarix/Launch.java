/*
 * The test prints what each step shows instead of asserting, so it fails only if a step throws. No
 * permission dialog appears under Robolectric, so it grants the requested permissions itself and
 * hands all-granted results to onRequestPermissionsResult. It then waits for the next activity
 * from the start-up thread, builds it and runs the main looper before reading the visible
 * fragments and the page URL.
 */
package com.belrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.cytarel.host.ServerStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start example: plays the host's part under Robolectric. It starts the server
 * stand-in, launches the launcher activity, taps agree, grants the permissions it asks for and
 * brings up the MainActivity that the app starts, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // ServerStandIn is started before any screen, so the app's server requests get answers.
        ServerStandIn.start();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView privacyPage = privacy.findViewById(R.id.privacyWebview);
        System.out.println("Privacy screen: " + shadowOf(privacyPage).getLastLoadedUrl() + " ["
                + ((Button) privacy.findViewById(R.id.denyPrivacy)).getText() + "] ["
                + ((Button) privacy.findViewById(R.id.agreePrivacy)).getText() + "]");

        privacy.findViewById(R.id.agreePrivacy).performClick();
        // The permissions the agree tap asked for, read back from the activity's shadow.
        String[] asked = shadowOf(privacy).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asks for: " + Arrays.toString(asked) + " -> granted");
        // They are granted on the application first, so the app's later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        // Each entry is marked granted, in the same order the permissions were asked.
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        privacy.onRequestPermissionsResult(777, asked, results);

        // The test waits here because the start-up starts the next activity from its own thread.
        Intent next = TestApp.nextStarted(privacy);
        System.out.println("Start-up opens: " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs queued main-looper work so that the fragments settle before isVisible is read.
        TestApp.idle();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                System.out.println("Main screen shows: " + fragment.getClass().getSimpleName());
            }
        }
        System.out.println("Its page: " + shadowOf(main.mainContentFragment.getWebView()).getLastLoadedUrl());
    }
}
