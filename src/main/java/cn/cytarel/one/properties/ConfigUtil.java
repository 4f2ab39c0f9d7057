package cn.cytarel.one.properties;

import android.content.Context;

import cn.cytarel.one.core.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The settings of the asset config.properties, copied to the files folder and read through
 * PropertiesFileMeta.
 */
public class ConfigUtil {
	private static final String FILE_NAME = "config.properties";
	private static PropertiesFileMeta meta;

	/**
	 * Loads the settings once per process; later calls keep them (with any setProperty change).
	 */
	public static synchronized void load(Context context) throws IOException {
		if (meta != null)
			return;
		File file = new File(context.getFilesDir(), FILE_NAME);
		InputStream in = context.getAssets().open(FILE_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			CommonUtil.copy(in, out);
		} finally {
			CommonUtil.closeQuietly(in);
			CommonUtil.closeQuietly(out);
		}
		PropertiesFileMeta loaded = new PropertiesFileMeta();
		loaded.loadProperties(file);
		meta = loaded;
	}

	/**
	 * Null before load and for a missing key.
	 */
	public static String getProperty(String key) {
		return meta == null ? null : meta.getProperty(key);
	}

	public static Integer getPropertyAsInteger(String key) {
		return Integer.valueOf(getProperty(key));
	}

	public static void setProperty(String key, String value) {
		meta.getProperties().setProperty(key, value);
	}
}
