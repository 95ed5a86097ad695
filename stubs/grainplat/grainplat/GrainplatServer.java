/*
 * Stand-in for the app's server ("grainplat") and the SMS verification service it uses, neither of
 * which can be had here. A small working replacement: an HTTP server on loopback (the JDK's
 * com.sun.net.httpserver) whose data sit in memory, loaded from stubs/grainplat/seed.json; each
 * endpoint the app calls does its work on that data. Every answer is JSON in UTF-8.
 * Run alone: GrainplatServer [port] [seed file]
 */
package grainplat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Loads the seed tables into memory, registers the endpoints in two path maps (one needing a
 * session, one open), then serves requests on loopback through handle. handle merges the query and
 * body form fields into one parameter map, with a body field replacing a query field of the same
 * name, and finds the session's user from the JSESSIONID cookie that login_login set. A
 * session-only path without a session gets the refusal text. A RuntimeException thrown by an
 * endpoint becomes an error text with status 200. Endpoints read and change the shared rows in
 * place, so saved changes show through table(). Resetting a password by phone needs three calls in
 * order: /sms/sendcode stores a code, /sms/verifycode moves a correct code into checkedCodes, and
 * user_updateHL uses it up.
 */
public class GrainplatServer {

	/** What an endpoint gets: the request's parameters and the session's user (null without one). */
	interface Endpoint extends Function<Request, Object> {
	}

	static class Request {
		final Map<String, String> params;
		final Map<String, Object> user;

		Request(Map<String, String> params, Map<String, Object> user) {
			this.params = params;
			this.user = user;
		}

		/** The parameter, or "" when absent. */
		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}
	}

	private static final String REFUSED = "发现异常信息：请先登录";
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final HttpServer server;
	private final Map<String, List<Map<String, Object>>> data;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, Endpoint> openEndpoints = new HashMap<>();
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Codes checked right, by phone: a password reset by phone carries one and uses it up. */
	private final Map<String, String> checkedCodes = new ConcurrentHashMap<>();
	private final Random random = new Random();

	public GrainplatServer(int port, String seedFile) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
			data = GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() {
			}.getType());
		}
		registerEndpoints();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		GrainplatServer server = new GrainplatServer(port, args.length > 1 ? args[1] : "stubs/grainplat/seed.json");
		System.out.println("grainplat stand-in on http://127.0.0.1:" + server.getPort() + "/grainplat/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A table of the data, for a person's or a test's look at what the app saved. */
	public List<Map<String, Object>> table(String name) {
		return data.get(name);
	}

	/** The last code sent to that phone: what its owner reads on the phone. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String sessionId = sessionId(exchange);
		Map<String, Object> user = sessionId == null ? null : sessions.get(sessionId);
		Object answer;
		try {
			if (path.equals("/grainplat/login_login")) {
				answer = login(exchange, params);
			} else if (path.matches("/grainplat/.+\\.(png|jpg)")) {
				sendImage(exchange, path);
				return;
			} else if (openEndpoints.containsKey(path)) {
				answer = openEndpoints.get(path).apply(new Request(params, user));
			} else if (endpoints.containsKey(path)) {
				answer = user == null ? REFUSED : endpoints.get(path).apply(new Request(params, user));
			} else {
				send(exchange, 404, "no such page: " + path);
				return;
			}
		} catch (RuntimeException e) {
			answer = "发现异常信息：" + e;
		}
		send(exchange, 200, answer instanceof String ? (String) answer : GSON.toJson(answer));
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String sessionId(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("JSESSIONID=")) {
					return part.trim().substring("JSESSIONID=".length());
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** News icons and depot pictures: a plain picture coloured by its path. */
	private static void sendImage(HttpExchange exchange, String path) throws IOException {
		BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(path.hashCode() & 0xffffff));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, bytes.size());
		exchange.getResponseBody().write(bytes.toByteArray());
		exchange.close();
	}

	// ---------------------------------------------------------------- helpers on the data

	private static String str(Map<String, Object> row, String key) {
		Object value = row.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	private static double num(Map<String, Object> row, String key) {
		String value = str(row, key);
		return value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	private List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : data.get(table)) {
			if (where.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private Map<String, Object> first(String table, String key, String value) {
		List<Map<String, Object>> rows = select(table, row -> str(row, key).equals(value));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** An absent or empty filter passes every row. */
	private static boolean is(Map<String, Object> row, String key, String value) {
		return value.isEmpty() || str(row, key).equals(value);
	}

	/** ids: one or more ids separated by commas. */
	private static boolean in(Map<String, Object> row, String key, String ids) {
		return ids.isEmpty() || List.of(ids.split(",")).contains(str(row, key));
	}

	private static boolean contains(Map<String, Object> row, String key, String text) {
		return text.isEmpty() || str(row, key).contains(text);
	}

	/** {"total": rows in this answer, "rows": [...]} for page (from 1) of Rows rows, all when absent. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, Request request) {
		int size = request.get("Rows").isEmpty() ? rows.size() : Integer.parseInt(request.get("Rows"));
		int page = request.get("page").isEmpty() ? 1 : Integer.parseInt(request.get("page"));
		int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
		return list(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("total", rows.size());
		answer.put("rows", rows);
		return answer;
	}

	private static Map<String, Object> object(Object... keyValues) {
		Map<String, Object> answer = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			answer.put((String) keyValues[i], keyValues[i + 1]);
		}
		return answer;
	}

	/** Compares dotted versions part by part: "1.0" < "1.0.1" < "1.1" < "1.10". */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- endpoints

	/** An endpoint of /grainplat/ that needs a session, or with open, one that needs none. */
	private void on(String name, boolean open, Endpoint endpoint) {
		(open ? openEndpoints : endpoints).put(name.startsWith("/") ? name : "/grainplat/" + name, endpoint);
	}

	private void registerEndpoints() {
		on("login_loginApp", true, this::loginApp);
		on("login_logout", false, r -> {
			sessions.values().removeIf(user -> str(user, "username").equals(r.get("user.username")));
			return object("message", "1");
		});
		on("user_checkTelHL", true, r -> object("message", first("users", "telphone", r.get("telphone")) == null ? "1" : "0"));
		on("user_saveHL", true, this::register);
		on("user_updateHL", true, this::updateUser);
		on("user_findAllUser", false, r -> {
			Map<String, Object> user = first("users", "username", r.get("refusername"));
			return list(user == null ? List.of() : List.of(withAreaNames(user)));
		});
		on("/sms/sendcode", true, r -> {
			// No text message goes out here, unlike a real SMS service: the six-digit code is only
			// stored in smsCodes and printed on standard output, and a test reads it back through
			// smsCode.
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(r.get("mobile"), code);
			System.out.println("SMS " + r.get("mobile") + " " + code);
			return object("code", 200);
		});
		on("/sms/verifycode", true, r -> {
			boolean right = !r.get("code").isEmpty() && r.get("code").equals(smsCodes.get(r.get("mobile")));
			if (right) {
				checkedCodes.put(r.get("mobile"), smsCodes.remove(r.get("mobile")));
			}
			return object("code", right ? 200 : 413);
		});
		on("news_findIndexNewsByRow", false, r -> {
			List<Map<String, Object>> rows = newest(select("news", row -> is(row, "noticestatus", r.get("noticestatus"))));
			return list(rows.subList(0, Math.min(rows.size(), Integer.parseInt(r.get("rows")))));
		});
		on("news_findNewsCate", false, r -> list(data.get("newscates")));
		on("news_findNewsforHL", false, r -> page(newest(select("news", row -> is(row, "spflag", r.get("item.spflag"))
				&& is(row, "noticestatus", r.get("item.noticestatus")) && is(row, "newscate", r.get("newscate")))), r));
		on("appointment_findadvicetel", true, r -> list(data.get("advicetels")));
		on("grainquotedprice_findintercommongrain", false, r -> list(data.get("grains")));
		on("grainquotedprice_findinterprice", false, this::price);
		on("graindepot_findPageGraindepot", false, r -> page(depots(r, row -> true), r));
		on("grainquotedprice_addUpdateEffective", false, r -> {
			Map<String, Object> depot = first("depots", "graindepotid", r.get("id"));
			if (depot == null) {
				return "null";
			}
			for (String field : new String[] { "effective", "lxdh", "zyprice" }) {
				if (r.params.containsKey(field)) {
					depot.put(field, r.get(field));
				}
			}
			return depot;
		});
		on("company_findAllCompanyforHL", false, r -> list(select("companies", row -> inUserScope(row, r)
				&& contains(row, "companyname", r.get("companyname")))));
		on("graindepot_findGraindepotByCompanyIdforHL", false, r -> list(depots(r,
				row -> is(row, "companyid", r.get("graindepot.companyid")) && !str(row, "isclosed").equals("1"))));
		on("grain_findAllCommonGrain", false, r -> data.get("grains"));
		on("appointment_save", false, this::saveAppointment);
		on("appointment_findAll", false, this::appointments);
		on("appointment_confirm", false, r -> setStatus(r.get("ids"), "1", ""));
		on("appointment_returnAppointment", false, r -> setStatus(r.get("ids"), "2", r.get("reason")));
		on("graindepot_findPageGraindepotNotClosedApp", false, this::openDepots);
		on("graindepot_findGraindepotByCompanyId", false, r -> page(depots(r,
				row -> is(row, "companyid", r.get("graindepot.companyid"))), r));
		on("company_findPageCompany", false, r -> page(companies(r), r));
		on("company_findCompTypeCount", false, this::typeCounts);
		on("sysMessage_findLastAppversion", true, r -> {
			Map<String, Object> last = null;
			for (Map<String, Object> row : select("appversions", row -> is(row, "apptype", r.get("apptype")))) {
				if (last == null || compareVersions(str(row, "version"), str(last, "version")) > 0) {
					last = row;
				}
			}
			return last == null ? "null" : last;
		});
		on("sysMessage_findPageAppversion", false, r -> page(data.get("appversions"), r));
	}

	/** GET login_login: starts a session (a cookie) for a valid user. */
	private Object login(HttpExchange exchange, Map<String, String> params) {
		Map<String, Object> user = user(params.get("user.username"), params.get("user.password"));
		if (user == null) {
			return "发现异常信息：用户名或密码错误";
		}
		String id = UUID.randomUUID().toString();
		sessions.put(id, user);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return object("success", true);
	}

	private Map<String, Object> user(String username, String password) {
		Map<String, Object> user = first("users", "username", username == null ? "" : username);
		return user != null && str(user, "password").equals(password) ? user : null;
	}

	private Object loginApp(Request r) {
		Map<String, Object> user = user(r.get("user.username"), r.get("user.password"));
		if (user == null) {
			return object("loginflag", "0");
		}
		Map<String, Object> answer = withAreaNames(user);
		answer.remove("password");
		return object("user", answer);
	}

	/** A copy of the user with the names of its province, city and county. */
	private Map<String, Object> withAreaNames(Map<String, Object> user) {
		Map<String, Object> answer = new LinkedHashMap<>(user);
		for (String area : new String[] { "province", "city", "county" }) {
			Map<String, Object> row = first("areas", "id", str(user, area + "id"));
			answer.put(area + "name", row == null ? "" : str(row, "name"));
		}
		return answer;
	}

	/** user_saveHL: a new farmer, unless the username is taken. */
	private Object register(Request r) {
		if (first("users", "username", r.get("username")) != null) {
			return object("message", "1");
		}
		Map<String, Object> city = first("areas", "id", r.get("cityid"));
		Map<String, Object> user = object("userid", String.valueOf(data.get("users").size() + 1),
				"username", r.get("username"), "password", r.get("password"), "realname", r.get("realname"),
				"telphone", r.get("telphone"), "grainarea", r.get("grainarea"), "address", r.get("address"),
				"userlevel", "7", "provinceid", r.get("proviceid"), "cityid", r.get("cityid"), "countyid", r.get("countyid"),
				"companyid", "", "graindepotid", "", "latitude", city == null ? "" : str(city, "latitude"),
				"longitude", city == null ? "" : str(city, "longitude"));
		data.get("users").add(user);
		return object("message", "2");
	}

	/**
	 * user_updateHL: with a phone, the SMS code checked for it and no id, the password of the user
	 * with that phone; with an id, the session's own user, whichever of its fields is sent.
	 * Answers the user, or null.
	 */
	private Object updateUser(Request r) {
		Map<String, Object> user = r.get("id").isEmpty() ? first("users", "telphone", r.get("telphone"))
				: first("users", "userid", r.get("id"));
		if (user == null || (r.get("id").isEmpty() && (r.get("telphone").isEmpty()
				|| !r.get("code").equals(checkedCodes.remove(r.get("telphone")))))
				|| (!r.get("id").isEmpty() && user != r.user)) {
			return "null";
		}
		for (String field : new String[] { "password", "realname", "grainarea", "address", "telphone", "provinceid",
				"cityid", "countyid" }) {
			if (r.params.containsKey(field) && !(field.equals("telphone") && r.get("id").isEmpty())) {
				user.put(field, r.get(field));
			}
		}
		return user;
	}

	/** The user parameters that UserManageUtil adds: an area, a company or a depot. */
	private static boolean inUserScope(Map<String, Object> row, Request r) {
		return in(row, "provinceid", r.get("provinceids")) && in(row, "cityid", r.get("cityids"))
				&& in(row, "countyid", r.get("countyids")) && in(row, "companyid", r.get("companyids"))
				&& (!row.containsKey("graindepotid") || in(row, "graindepotid", r.get("graindepotids")));
	}

	/** Depots in the user's scope that pass the filter, with their company's name and type. */
	private List<Map<String, Object>> depots(Request r, Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> depot : select("depots", row -> inUserScope(row, r) && filter.test(row))) {
			Map<String, Object> company = first("companies", "companyid", str(depot, "companyid"));
			if (!is(company, "isccpc", r.get("isccpc"))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>(depot);
			row.put("companyname", str(company, "companyname"));
			row.put("comptypeid", company.get("comptypeid"));
			rows.add(row);
		}
		return rows;
	}

	/** Companies in the user's scope of the types asked for, whose name holds companyname. */
	private List<Map<String, Object>> companies(Request r) {
		return select("companies", row -> inUserScope(row, r) && is(row, "isccpc", r.get("isccpc"))
				&& in(row, "comptypeid", r.get("comptypeids")) && contains(row, "companyname", r.get("companyname")));
	}

	/** company_findCompTypeCount: per company type, its companies and the sums over their depots. */
	private Object typeCounts(Request r) {
		Map<String, Map<String, Object>> types = new LinkedHashMap<>();
		for (Map<String, Object> company : companies(r)) {
			Map<String, Object> type = types.computeIfAbsent(str(company, "comptypeid"), id -> object("comptypeid",
					company.get("comptypeid"), "comptypename", company.get("comptypename"), "count", 0L, "zdmj", 0.0,
					"sjcr", 0.0, "shjcr", 0.0, "yxcr", 0.0, "quantity", 0.0));
			type.put("count", (Long) type.get("count") + 1);
			for (Map<String, Object> depot : select("depots", row -> str(row, "companyid").equals(str(company, "companyid")))) {
				for (String sum : new String[] { "zdmj", "sjcr", "shjcr", "yxcr", "quantity" }) {
					type.put(sum, (Double) type.get(sum) + num(depot, sum));
				}
			}
		}
		return list(new ArrayList<>(types.values()));
	}

	/**
	 * graindepot_findPageGraindepotNotClosedApp: the open depots, nearest to the given point first;
	 * with istssg=1 only those buying at the minimum price (托市) in the given year.
	 */
	private Object openDepots(Request r) {
		double lng = Double.parseDouble(r.get("longitude")), lat = Double.parseDouble(r.get("latitude"));
		List<Map<String, Object>> rows = depots(r, row -> !str(row, "isclosed").equals("1")
				&& (!r.get("istssg").equals("1") || List.of(str(row, "tsyears").split(",")).contains(r.get("years")))
				&& contains(row, "kdmc", r.get("kdmc")));
		rows.sort((a, b) -> Double.compare(Math.hypot((num(a, "qyjd") - lng) * Math.cos(Math.toRadians(lat)), num(a, "qywd") - lat),
				Math.hypot((num(b, "qyjd") - lng) * Math.cos(Math.toRadians(lat)), num(b, "qywd") - lat)));
		return list(rows);
	}

	/** appointment_save: a reservation of the session's user, waiting for the depot (status 0). */
	private Object saveAppointment(Request r) {
		Map<String, Object> item = GSON.fromJson(r.get("str"), new TypeToken<Map<String, Object>>() {
		}.getType());
		Map<String, Object> depot = first("depots", "graindepotid", str(item, "graindepotid"));
		for (String field : new String[] { "apptype", "grainname", "graincode", "appselltimestr", "appweight", "username",
				"userphone" }) {
			if (str(item, field).isEmpty()) {
				depot = null;
			}
		}
		if (depot == null || !str(depot, "companyid").equals(str(item, "companyid"))) {
			return object("item", null);
		}
		item.put("appointmentid", String.valueOf(data.get("appointments").size() + 1));
		item.put("userid", str(r.user, "userid"));
		item.put("appstatus", "0");
		item.put("reason", "");
		data.get("appointments").add(item);
		return object("item", item);
	}

	/** appointment_findAll: the reservations of the depots in the user's scope, newest selling time first. */
	private Object appointments(Request r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> depot : depots(r, row -> contains(row, "kdmc", r.get("kdmc")))) {
			for (Map<String, Object> item : select("appointments", row -> is(row, "graindepotid", str(depot, "graindepotid"))
					&& is(row, "userid", r.get("userid")) && is(row, "apptype", r.get("apptype"))
					&& is(row, "appstatus", r.get("appstatus")))) {
				String day = str(item, "appselltimestr").substring(0, 10);
				if ((r.get("yytime").isEmpty() || day.compareTo(r.get("yytime")) >= 0)
						&& (r.get("ddtime").isEmpty() || day.compareTo(r.get("ddtime")) <= 0)) {
					Map<String, Object> row = new LinkedHashMap<>(item);
					row.put("companyname", depot.get("companyname"));
					row.put("kdmc", depot.get("kdmc"));
					rows.add(row);
				}
			}
		}
		rows.sort((a, b) -> str(b, "appselltimestr").compareTo(str(a, "appselltimestr")));
		return page(rows, r);
	}

	/** appointment_confirm / appointment_returnAppointment: the new status of each of the ids. */
	private Object setStatus(String ids, String status, String reason) {
		List<Map<String, Object>> items = select("appointments", row -> !ids.isEmpty() && in(row, "appointmentid", ids));
		for (Map<String, Object> item : items) {
			item.put("appstatus", status);
			item.put("reason", reason);
		}
		return object("message", items.isEmpty() ? "0" : "1");
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * grainquotedprice_findinterprice: the grade sent, else the one the grain's grading field
	 * reaches; the grade's price per kg (三等 is the seed's price, 0.04 a grade); the weight
	 * deducted for water over the grain's standard (1.5 times the excess); net weight and total.
	 */
	@SuppressWarnings("unchecked")
	private Object price(Request r) {
		Map<String, Object> grain = first("grains", "graincode", r.get("graincode"));
		int grade = r.get("grade").isEmpty() ? 0 : Integer.parseInt(r.get("grade"));
		if (grade == 0 && !str(grain, "grading").isEmpty()) {
			double value = Double.parseDouble(r.get(str(grain, "grading")));
			List<Number> limits = (List<Number>) grain.get("grades");
			for (int i = 0; i < limits.size() && grade == 0; i++) {
				grade = value >= limits.get(i).doubleValue() ? i + 1 : 0;
			}
		}
		if (grade == 0) {
			return list(List.of());
		}
		double djia = round2(num(grain, "price") + (3 - grade) * 0.04);
		double zliang = Double.parseDouble(r.get("zliang"));
		double water = r.get("fwaterrate").isEmpty() ? 0 : Double.parseDouble(r.get("fwaterrate"));
		double kliang = round2(zliang * Math.max(0, water - num(grain, "water")) * 1.5);
		double jszl = round2(zliang - kliang);
		return list(List.of(object("grade", String.valueOf(grade), "djia", djia, "zliang", zliang, "kliang", kliang,
				"jszl", jszl, "zjia", round2(jszl * djia))));
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> news) {
		news.sort((a, b) -> str(b, "uptimestr").compareTo(str(a, "uptimestr")));
		return news;
	}
}
