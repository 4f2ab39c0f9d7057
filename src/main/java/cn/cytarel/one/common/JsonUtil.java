package cn.cytarel.one.common;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String listToJson(List<?> list) {
		return gson.toJson(list);
	}

	/**
	 * Numbers come back as Double and nested objects as maps; the map may be changed.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonToMap(String json) {
		return gson.fromJson(json, Map.class);
	}

	public static String parseToJson(Object object) {
		return gson.toJson(object);
	}
}
