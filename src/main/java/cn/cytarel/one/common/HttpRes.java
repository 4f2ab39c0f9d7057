package cn.cytarel.one.common;

import java.util.List;
import java.util.Map;

/**
 * The body and the response headers of an HTTP request.
 */
public class HttpRes {
	private String body;
	private Map<String, List<String>> headers;

	public HttpRes(String body, Map<String, List<String>> headers) {
		this.body = body;
		this.headers = headers;
	}

	public String getBody() {
		return body;
	}

	/**
	 * Header names are matched without regard to case.
	 */
	public Map<String, List<String>> getHeaders() {
		return headers;
	}
}
