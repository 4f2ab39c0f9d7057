package cn.cytarel.androidwrapper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtil {

	/**
	 * Asks for the permissions the app needs at start when any is missing; returns whether it asked.
	 */
	public static boolean needRequestAllPermissions(Context context, Activity activity, int requestCode) {
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				return true;
			}
		}
		return false;
	}
}
