/*
 * Starts the two identity steps from static app state. realNameStart needs a stored ID card image;
 * it releases faceCompareWait, which ManageFaceTimes waits on, and opens the live-detection
 * screen. contractValidate needs a regionId and opens the e-sign screen with regionId and mineId
 * extras. Each throws an Exception when its required value is empty.
 */
package cn.cytarel.androidwrapper.util;

import android.content.Intent;
import android.text.TextUtils;

import cn.belretra.demo.AppStaticCache;
import cn.belretra.demo.EsignMainActivity;

import com.belrarix.MainApplication;
import com.livedetection.ui.activity.DetectionSuccessActivity;

public class RealNameAuthUtil {

	/**
	 * Starts the live detection for the ID card stored by AndroidClient.saveBase64.
	 */
	public static void realNameStart() throws Exception {
		if (TextUtils.isEmpty(AppStaticCache.idcardzm)) {
			throw new Exception("未上传身份证");
		}
		MainApplication.faceCompareWait.release();
		MainApplication.mainActivity.startActivity(new Intent(MainApplication.mainActivity, DetectionSuccessActivity.class));
	}

	public static void contractValidate() throws Exception {
		if (TextUtils.isEmpty(AppStaticCache.regionId)) {
			throw new Exception("缺少regionId");
		}
		Intent intent = new Intent(MainApplication.mainActivity, EsignMainActivity.class);
		intent.putExtra("regionId", AppStaticCache.regionId);
		intent.putExtra("mineId", AppStaticCache.mineId);
		MainApplication.mainActivity.startActivity(intent);
	}
}
