// Stand-in for the live-detection SDK's DetectionSuccessActivity (a camera/face device SDK): a plain Activity.
package com.livedetection.ui.activity;

public class DetectionSuccessActivity extends android.app.Activity {
}
