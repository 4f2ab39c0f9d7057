// The stand-in of the app's server (host side, not app code): see the class comment.
package cn.cytarel.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in of the app's server, for the start example and the tests: an HTTP server on
 * 127.0.0.1:18080 (server_base_path, geocoder_host and apk_host of config.properties) that answers
 * the app's requests from its own in-memory data.
 */
public class ServerStandIn {
	private record Account(long userId, String pwd, String token, String sessionId) {}

	private static final String[][] PLACES = {{"39.9042", "116.4074", "北京市", "北京市", "东城区"},
			{"31.2304", "121.4737", "上海市", "上海市", "黄浦区"}, {"23.1291", "113.2644", "广东省", "广州市", "越秀区"},
			{"22.5431", "114.0579", "广东省", "深圳市", "福田区"}, {"30.2741", "120.1551", "浙江省", "杭州市", "上城区"}};
	private static ServerStandIn instance;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<Long, String> articles = new HashMap<>();
	private final Map<String, String> wechatCodes = new HashMap<>(), oneTimePasswords = new HashMap<>();
	private final Map<Long, Map<Long, JsonObject>> histories = new HashMap<>(), favourites = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private JsonObject release;
	private long seq;

	private ServerStandIn() {
		reset();
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized ServerStandIn start() throws IOException {
		if (instance == null) {
			ServerStandIn s = new ServerStandIn();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
			server.createContext("/", s::handle);
			server.start();
			instance = s;
		}
		return instance;
	}

	/** Drops all data; the release goes back to 1.0.1 (the app's own version). */
	public synchronized void reset() {
		for (Map<?, ?> m : List.of(accounts, articles, wechatCodes, oneTimePasswords, histories, favourites, files))
			m.clear();
		seq = 0;
		setRelease("1.0.1", "false", "1", "400-000-0000");
	}

	/** Adds an account with its plain password; login expects the password as LoginUtil.encode gives it. Returns the user id. */
	public synchronized long addAccount(String account, String password) throws GeneralSecurityException {
		String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(password.getBytes()));
		accounts.put(account, new Account(++seq, md5, UUID.randomUUID().toString(), UUID.randomUUID().toString()));
		return seq;
	}

	/** The token that login gives the account, to send as Cookie _token. */
	public synchronized String token(String account) {
		return accounts.get(account).token();
	}

	public synchronized void addArticle(long infoId, String jsondata) {
		articles.put(infoId, jsondata);
	}

	/** A WeChat auth code bound to the account, or unbound when account is null. Each code is used once. */
	public synchronized void addWechatCode(String code, String account) {
		wechatCodes.put(code, account);
	}

	public synchronized void setRelease(String releaseVersion, String cleanCache, String forceUpdate, String tel) {
		release = new JsonObject();
		release.addProperty("releaseVersion", releaseVersion);
		release.addProperty("cleanCache", cleanCache);
		release.addProperty("forceUpdate", forceUpdate);
		release.addProperty("tel", tel);
	}

	/** updateDate as yyyy-MM-dd; jsondata may be null. */
	public synchronized void addHistory(long userId, long infoId, int type, int source, long count, String jsondata, String updateDate) {
		JsonObject r = row(infoId, type);
		r.addProperty("source", source);
		r.addProperty("count", count);
		r.addProperty("jsondata", jsondata == null ? "null" : jsondata);
		r.addProperty("updateDate", updateDate);
		put(histories, userId, r);
	}

	public synchronized void addFavourite(long userId, long infoId, int type) {
		put(favourites, userId, row(infoId, type));
	}

	/** The user's browsing histories as a JSON array string, as the app gets them. */
	public synchronized String histories(long userId) {
		return array(histories, userId);
	}

	/** The user's favourites as a JSON array string, as the app gets them. */
	public synchronized String favourites(long userId) {
		return array(favourites, userId);
	}

	/** A file served at the path, e.g. /shared/apks/belrarix1.0.2.apk. */
	public synchronized void addFile(String path, byte[] content) {
		files.put(path, content);
	}

	private static JsonObject row(long infoId, int type) {
		JsonObject r = new JsonObject();
		r.addProperty("infoId", infoId);
		r.addProperty("type", type);
		return r;
	}

	private Map<Long, JsonObject> rows(Map<Long, Map<Long, JsonObject>> m, long userId) {
		return m.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	private void put(Map<Long, Map<Long, JsonObject>> m, long userId, JsonObject r) {
		JsonObject old = rows(m, userId).get(r.get("infoId").getAsLong());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		r.addProperty("userId", userId);
		r.addProperty("id", old == null ? ++seq : old.get("id").getAsLong());
		r.addProperty("createBy", String.valueOf(userId));
		r.addProperty("updateBy", String.valueOf(userId));
		r.addProperty("softDelete", 0);
		r.addProperty("createDt", old == null ? now : old.get("createDt").getAsString());
		r.addProperty("updateDt", now);
		rows(m, userId).put(r.get("infoId").getAsLong(), r);
	}

	private String array(Map<Long, Map<Long, JsonObject>> m, long userId) {
		JsonArray a = new JsonArray();
		rows(m, userId).values().forEach(a::add);
		return a.toString();
	}

	private static JsonObject parse(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			JsonObject data = null, out = new JsonObject(), d = new JsonObject();
			int i = body.indexOf("requestStr=");
			if (i >= 0) {
				// Some requests send the JSON as it is, others URL-encoded.
				String s = body.substring(i + 11);
				data = parse(str(parse(s.startsWith("{") ? s : URLDecoder.decode(s, UTF_8)), "data"));
			}
			Long user = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					for (Account a : accounts.values())
						if (c.trim().equals("_token=" + a.token())) user = a.userId();
			if (path.startsWith("/RCS_Info") && user == null) {
				out.addProperty("success", false);
				out.addProperty("respCode", 401);
				out.addProperty("msg", "not logged in");
			} else switch (path) {
				case "/RCS_Auth/login" -> {
					String account = str(data, "account"), pwd = str(data, "password");
					Account a = accounts.get(account);
					boolean valid = a != null && (a.pwd().equalsIgnoreCase(pwd)
							|| "wechat".equals(str(data, "channel")) && oneTimePasswords.remove(account, pwd));
					out.addProperty("validAccount", valid);
					if (valid) {
						out.addProperty("sessionId", a.sessionId());
						out.addProperty("token", a.token());
						out.addProperty("userId", String.valueOf(a.userId()));
						ex.getResponseHeaders().add("Set-Cookie", "_token=" + a.token() + "; Path=/");
						ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + a.sessionId() + "; Path=/");
					}
				}
				case "/RCS_BizBasic/appversion/getAndAboutUs" -> {
					out.addProperty("success", true);
					out.addProperty("data", release.toString());
				}
				case "/RCS_BizAuth/wechat/auth" -> {
					String code = str(data, "code");
					boolean known = wechatCodes.containsKey(code);
					String account = wechatCodes.remove(code), otp = UUID.randomUUID().toString();
					out.addProperty("success", known);
					if (!known) out.addProperty("msg", "invalid code");
					else {
						if (account == null) {
							d.addProperty("wechatLoginResultCode", 0);
							d.addProperty("wechatLoginVerifyCode", String.valueOf(100000 + random.nextInt(900000)));
						} else {
							oneTimePasswords.put(account, otp);
							d.addProperty("wechatLoginResultCode", 1);
							d.addProperty("account", account);
							d.addProperty("oneTimePassword", otp);
						}
						out.addProperty("data", d.toString());
					}
				}
				case "/RCS_Info/app/favourites/android-getIds" -> {
					JsonObject q = parse(str(parse(str(data, "queryStrData")), "data"));
					for (String type : q.keySet())
						for (String id : q.get(type).getAsString().split(","))
							if (articles.containsKey(Long.valueOf(id))) d.addProperty(id, articles.get(Long.valueOf(id)));
					out.addProperty("success", true);
					out.addProperty("data", d.toString());
				}
				case "/RCS_Info//app/favourites/info-del-fav" -> {
					for (String id : str(data, "infoId").split(","))
						rows(favourites, user).remove(Long.valueOf(id));
					out.addProperty("success", true);
				}
				case "/RCS_Info/browsinghistory/syncDataFromAndroidToServer" -> {
					for (JsonElement e : JsonParser.parseString(str(data, "browsingHistories")).getAsJsonArray()) {
						JsonObject r = e.getAsJsonObject();
						r.remove("data");
						if (!r.has("jsondata")) r.addProperty("jsondata", "null");
						put(histories, user, r);
					}
					out.addProperty("respCode", 200);
				}
				case "/RCS_Info/info/syncDataFromsServiceToAndroid" -> {
					d.addProperty("browsingHistory", array(histories, user));
					d.addProperty("favourites", array(favourites, user));
					out.addProperty("respCode", 200);
					out.addProperty("data", d.toString());
				}
				case "/geocoder" -> {
					String[] at = ex.getRequestURI().getQuery().replaceAll(".*location=([^&]*).*", "$1").split(",");
					double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
					String[] p = Arrays.stream(PLACES).min(Comparator.comparingDouble(c -> Math.pow(lat - Double.parseDouble(c[0]), 2)
							+ Math.pow(lng - Double.parseDouble(c[1]), 2))).get();
					d.addProperty("province", p[2]);
					d.addProperty("city", p[3]);
					d.addProperty("district", p[4]);
					JsonObject result = new JsonObject();
					result.add("addressComponent", d);
					out.addProperty("status", "OK");
					out.add("result", result);
				}
				default -> {
					byte[] f = files.get(path);
					if (f == null) {
						send(ex, 404, new byte[0], "text/plain");
						return;
					}
					String range = ex.getRequestHeaders().getFirst("Range");
					if (range == null) {
						send(ex, 200, f, "application/octet-stream");
						return;
					}
					String[] r = range.substring(6).split("-", 2);
					int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? f.length - 1 : Math.min(f.length - 1, Integer.parseInt(r[1]));
					ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
					send(ex, 206, Arrays.copyOfRange(f, from, to + 1), "application/octet-stream");
					return;
				}
			}
			send(ex, 200, out.toString().getBytes(UTF_8), "application/json;charset=UTF-8");
		} catch (RuntimeException e) {
			send(ex, 500, String.valueOf(e).getBytes(UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
