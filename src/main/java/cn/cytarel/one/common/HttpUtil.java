package cn.cytarel.one.common;

import cn.cytarel.one.core.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {

	/**
	 * Posts a form body and returns the response body.
	 */
	public static String post(String url, String formBody) throws IOException {
		return requestWithTimeOutWithHeaders(url, "POST", null, formBody, null, 5000).getBody();
	}

	/**
	 * headers may be null; a null formBody sends no body; a null contentType sends a form. The
	 * timeout applies to connecting and to reading. A status of 400 or more throws IOException.
	 */
	public static HttpRes requestWithTimeOutWithHeaders(String url, String method, Map<String, String> headers,
			String formBody, String contentType, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestProperty("Content-Type",
					contentType == null ? "application/x-www-form-urlencoded;charset=utf-8" : contentType);
			if (headers != null)
				for (Map.Entry<String, String> header : headers.entrySet())
					conn.setRequestProperty(header.getKey(), header.getValue());
			if (formBody != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(formBody.getBytes("utf-8"));
				out.close();
			}
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			CommonUtil.copy(in, body);
			Map<String, List<String>> resHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
				if (header.getKey() != null)
					resHeaders.put(header.getKey(), header.getValue());
			return new HttpRes(body.toString("utf-8"), resHeaders);
		} finally {
			CommonUtil.closeQuietly(in);
			conn.disconnect();
		}
	}
}
