/*
 * Looks up the size in bytes of the APK for the release version cached in AppStaticCache.
 */
package cn.cytarel.belrarix.thread;

import cn.belretra.demo.AppStaticCache;
import cn.cytarel.one.properties.ConfigUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class DownThread implements Callable<Integer> {
	@Override
	public Integer call() throws Exception {

		HttpURLConnection connection = null;
		try {
			// For example, version "2.1" gives apk_host + /shared/apks/belrarix2.1.apk.
			connection = (HttpURLConnection) new URL(
					ConfigUtil.getProperty("apk_host") + "/shared/apks/belrarix"
							+ AppStaticCache.version + ".apk")
					.openConnection();
			// This sends the request; -1 means the server gave no length, and an exception yields
			// 0.
			int fileLength = connection.getContentLength();
			return fileLength;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
