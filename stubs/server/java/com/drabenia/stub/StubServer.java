// Stand-in for the app's HTTP server (the real one can't be had): serves the API the app's code calls, answering from the data file stubs/server/data.json.
package com.drabenia.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 模拟服务器：每个路径一个处理函数 (参数表 → JSON 文本)，答复全部由内存中的数据 (data.json) 和请求参数算出，
 * 改动数据的操作只改内存中的数据。新增接口：在 {@link #StubServer} 里 api.put("/path", this::method) 一行。
 */
public class StubServer {
	/** System property naming the data file; relative paths are taken from the working directory. */
	public static final String DATA_PROPERTY = "stub.data";
	public static final String DEFAULT_DATA = "stubs/server/data.json";
	/** Pseudo parameter carrying the request's Host header (host[:port]) to the handlers. */
	public static final String HOST = "@host";
	private static final String JSON_TYPE = "application/json;charset=utf-8";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Function<Map<String, String>, String>> api = new HashMap<>();
	private final File dataFile;
	private final JsonObject data;
	private final HttpServer server;

	private StubServer(int port, File dataFile) throws IOException {
		this.dataFile = dataFile.getAbsoluteFile();
		this.data = JsonParser.parseString(new String(Files.readAllBytes(this.dataFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		api.put("/login", this::login);
		api.put("/update", this::update);
		api.put("/wayBillInfo", this::wayBillInfo);
		api.put("/getLineDriver", this::lineDriver);
		api.put("/getApproverRole", this::approverRole);
		api.put("/busInfo", this::busInfo);
		api.put("/wayBillNewAddInfo", this::addTrip);
		api.put("/getApprovalInfo", this::approvalInfo);
		api.put("/getExcview", this::excview);
		api.put("/huizong", this::huizong);
		api.put("/zaixianlv", this::zaixianlv);
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on port (0 = any free port) with the data file of -Dstub.data or stubs/server/data.json. */
	public static StubServer start(int port) {
		return start(port, System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
	}

	public static StubServer start(int port, String dataPath) {
		try {
			return new StubServer(port, new File(dataPath));
		} catch (IOException e) {
			throw new IllegalStateException("stub server failed to start on port " + port + " with " + dataPath, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The live (mutable) data the answers are computed from. */
	public JsonObject getData() {
		return data;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String path = args.length > 1 ? args[1] : System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
		StubServer s = start(port, path);
		System.out.println("StubServer on http://localhost:" + s.getPort() + " data " + s.dataFile);
	}

	// ---------------------------------------------------------------- endpoints

	/** loginName, password → [0] no such user, [1] wrong password, [] empty input, else the user's lines as LineNo. */
	private String login(Map<String, String> p) {
		String name = p.getOrDefault("loginName", "");
		String psw = p.getOrDefault("password", "");
		if (name.isEmpty() || psw.isEmpty()) {
			return "[]";
		}
		JsonObject user = find("users", "name", name);
		if (user == null) {
			return "[0]";
		}
		if (!psw.equals(str(user, "password"))) {
			return "[1]";
		}
		JsonObject own = user.has("linePopedom") ? user.getAsJsonObject("linePopedom") : new JsonObject();
		List<JsonObject> lines = new ArrayList<>();
		for (JsonElement e : user.getAsJsonArray("lines")) {
			String no = e.getAsString();
			JsonObject line = find("lines", "lineNo", no);
			JsonObject l = new JsonObject();
			l.addProperty("lineNo", no);
			// 用户自己的线路权限优先，否则取线路的
			l.addProperty("linePopedom", own.has(no) ? own.get(no).getAsInt() : num(line, "linePopedom"));
			l.addProperty("lineIscall", num(line, "lineIscall"));
			l.addProperty("lineVideo", num(line, "lineVideo"));
			lines.add(l);
		}
		lines.sort(Comparator.comparing(l -> l.get("lineNo").getAsString()));
		return gson.toJson(lines);
	}

	/** UpdateInfo {version, content, link, url}; url = http://<Host header> + link. */
	private String update(Map<String, String> p) {
		JsonObject u = data.getAsJsonObject("update");
		JsonObject info = new JsonObject();
		info.addProperty("version", str(u, "version"));
		info.addProperty("content", str(u, "content"));
		info.addProperty("link", str(u, "link"));
		info.addProperty("url", "http://" + p.get(HOST) + str(u, "link"));
		return gson.toJson(info);
	}

	/**
	 * line={"lineNo","startTime":yyyyMMdd} → {"rows":[the day's waybill of each bus of the line]}: trips of
	 * the bus's daily plan dated that day, odd = up, even = down, with the trips added for that day; no rows
	 * after today.
	 */
	private String wayBillInfo(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("line", "{}")).getAsJsonObject();
		LocalDate day;
		try {
			day = LocalDate.parse(String.valueOf(str(q, "startTime")), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return "{}";
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : day.isAfter(LocalDate.now()) ? new JsonArray() : data.getAsJsonArray("waybills")) {
			JsonObject bus = find("buses", "busNo", str(e.getAsJsonObject(), "busNo"));
			if (bus != null && str(bus, "lineNo").equals(str(q, "lineNo"))) {
				rows.add(waybill(e.getAsJsonObject(), bus, day.toString()));
			}
		}
		JsonObject r = new JsonObject();
		r.add("rows", rows);
		return gson.toJson(r);
	}

	private JsonObject waybill(JsonObject w, JsonObject bus, String day) {
		JsonObject r = new JsonObject();
		String busNo = str(bus, "busNo");
		r.addProperty("busNo", busNo);
		r.addProperty("carNum", str(bus, "busNoChar"));
		r.addProperty("motorcadeNo", num(w, "motorcadeNo"));
		JsonArray trips = w.getAsJsonArray("trips");
		r.addProperty("ringCount", trips.size());
		double meters = 0;
		for (int n = 1; n <= trips.size(); n++) {
			JsonArray t = trips.get(n - 1).getAsJsonArray();
			String driver = t.get(0).getAsString();
			r.addProperty("driverNo" + n, driver);
			r.addProperty("driverName" + n, str(find("drivers", "opNo", driver), "opName"));
			r.addProperty("planTime" + n, t.get(1).getAsString());
			r.addProperty("pointTime" + n, t.get(1).getAsString());
			r.addProperty("startTime" + n, day + " " + t.get(2).getAsString() + ":00");
			r.addProperty("endTime" + n, day + " " + t.get(3).getAsString() + ":00");
			r.addProperty("runDistance" + n, t.get(4).getAsString());
			meters += t.get(4).getAsDouble();
			// 主运单: 首位司机、出车时间、换班司机的出车时间、收车时间
			if (n == 1) {
				r.addProperty("driverNo0", driver);
				r.addProperty("AstartTime0", t.get(2).getAsString());
			} else if (!r.has("BstartTime0") && !driver.equals(str(r, "driverNo0"))) {
				r.addProperty("BstartTime0", t.get(2).getAsString());
			}
			r.addProperty("endTime0", day + " " + t.get(3).getAsString() + ":00");
		}
		int k = 0;
		for (JsonElement e : data.getAsJsonArray("addTrips")) {
			JsonObject a = e.getAsJsonObject();
			if (k < 3 && busNo.equals(str(a, "busNo")) && str(a, "beginTime").startsWith(day)) {
				k++;
				r.addProperty("countDriverName" + k, str(a, "opName"));
				r.addProperty("countopno" + k, str(a, "opNo"));
				r.addProperty("countTimes" + k, str(a, "addTimes"));
				// 追加里程(公里) = 追加趟次 × 本车单趟平均里程
				r.addProperty("countRunDistance" + k, String.format(Locale.US, "%.2f",
						Double.parseDouble(str(a, "addTimes")) * meters / trips.size() / 1000));
			}
		}
		r.addProperty("mark", k == 0 ? "0" : "1");
		return r;
	}

	/** lineNo → [{opName, opNo}] of the line's drivers. */
	private String lineDriver(Map<String, String> p) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("drivers")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("lineNo").getAsString().equals(p.get("lineNo"))) {
				JsonObject o = new JsonObject();
				o.addProperty("opName", str(d, "opName"));
				o.addProperty("opNo", str(d, "opNo"));
				list.add(o);
			}
		}
		return gson.toJson(list);
	}

	/** loginName → {isSure, isApprove} of the user; {} for an unknown user. */
	private String approverRole(Map<String, String> p) {
		JsonObject user = find("users", "name", p.getOrDefault("loginName", ""));
		if (user == null) {
			return "{}";
		}
		JsonObject r = new JsonObject();
		r.addProperty("isSure", str(user, "isSure"));
		r.addProperty("isApprove", str(user, "isApprove"));
		return gson.toJson(r);
	}

	/** lineNo → the line's buses. */
	private String busInfo(Map<String, String> p) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("buses")) {
			if (str(e.getAsJsonObject(), "lineNo").equals(p.get("lineNo"))) {
				list.add(e.deepCopy());
			}
		}
		return gson.toJson(list);
	}

	/**
	 * params={operatorNo, busNo, lineNo, opName, opNo, beginTime, endTime, addTimes, addReson, …} → stores the
	 * added trip (pending review and approval) {"result":"追加成功","return":"9000"}; refused with 9001 and the
	 * reason when the bus is not on the line, the count is not above 0 or the bus has an added trip overlapping
	 * the time.
	 */
	private String addTrip(Map<String, String> p) {
		JsonObject a = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		JsonObject bus = find("buses", "busNo", String.valueOf(str(a, "busNo")));
		String begin = String.valueOf(str(a, "beginTime")), end = String.valueOf(str(a, "endTime"));
		String refusal = null;
		if (bus == null || !str(bus, "lineNo").equals(str(a, "lineNo"))) {
			refusal = "该车辆不属于" + str(a, "lineNo") + "路";
		} else if (!(Double.parseDouble(String.valueOf(str(a, "addTimes"))) > 0)) {
			refusal = "追加趟次必须大于0";
		}
		JsonArray all = data.getAsJsonArray("addTrips");
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (refusal == null && str(o, "busNo").equals(str(a, "busNo"))
					&& begin.compareTo(str(o, "endTime")) < 0 && str(o, "beginTime").compareTo(end) < 0) {
				refusal = "该车在" + str(o, "beginTime") + "至" + str(o, "endTime") + "已有追加记录";
			}
		}
		JsonObject r = new JsonObject();
		if (refusal != null) {
			r.addProperty("result", refusal);
			r.addProperty("return", "9001");
			return gson.toJson(r);
		}
		a.addProperty("recNo", String.valueOf(all.size() + 1));
		a.addProperty("operatorName", str(find("users", "name", String.valueOf(str(a, "operatorNo"))), "realName"));
		a.addProperty("operatorDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		all.add(a);
		r.addProperty("result", "追加成功");
		r.addProperty("return", "9000");
		return gson.toJson(r);
	}

	/** → {"approvelist":[added trips, newest first, with the bus's plate]}. */
	private String approvalInfo(Map<String, String> p) {
		JsonArray all = data.getAsJsonArray("addTrips"), list = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject a = all.get(i).getAsJsonObject().deepCopy();
			a.addProperty("busNoChar", str(find("buses", "busNo", str(a, "busNo")), "busNoChar"));
			list.add(a);
		}
		JsonObject r = new JsonObject();
		r.add("approvelist", list);
		return gson.toJson(r);
	}

	/** lines={"items":[lineNo…]} → {"lines":[{"lineNo", "outline":[the line's vehicle exceptions]}]}. */
	private String excview(Map<String, String> p) {
		JsonArray lines = new JsonArray();
		for (JsonElement no : JsonParser.parseString(p.getOrDefault("lines", "{}")).getAsJsonObject().getAsJsonArray("items")) {
			JsonArray outline = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("vehicleExceptions")) {
				if (str(e.getAsJsonObject(), "lineNo").equals(no.getAsString())) {
					outline.add(e.deepCopy());
				}
			}
			JsonObject l = new JsonObject();
			l.addProperty("lineNo", no.getAsString());
			l.add("outline", outline);
			lines.add(l);
		}
		JsonObject r = new JsonObject();
		r.add("lines", lines);
		return gson.toJson(r);
	}

	/** time (yyyy-MM-dd) → the day's summary of all companies: vehicles, trips, passengers, punctuality, mileage, online rates. */
	private String huizong(Map<String, String> p) {
		JsonObject day = gather(p.get("time"));
		return day == null ? "{}" : gson.toJson(day);
	}

	/** time → only the day's online rates (all and per company) and passenger count. */
	private String zaixianlv(Map<String, String> p) {
		JsonObject day = gather(p.get("time"));
		JsonObject o = new JsonObject();
		if (day != null) {
			for (String k : new String[] {"num_passenger", "zx_lv", "allZx_lv"}) {
				o.add(k, day.get(k));
			}
		}
		return gson.toJson(o);
	}

	/**
	 * A day's figures from data.gather: each company runs allnum × week[weekday, Sunday first] of its vehicles, each making
	 * `trips` trips of km[0] + km[1] km with `passengers` riders, `ontime` percent of them on time, and
	 * driving `blank` km empty. fila_no "-1" is the whole group. null for a date that can't be read.
	 */
	private JsonObject gather(String time) {
		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			c.setTime(f.parse(time));
		} catch (ParseException | NullPointerException e) {
			return null;
		}
		JsonObject g = data.getAsJsonObject("gather");
		double share = g.getAsJsonArray("week").get(c.get(Calendar.DAY_OF_WEEK) - 1).getAsDouble();
		long all = 0, online = 0, trips = 0, passengers = 0;
		double onTime = 0, d1 = 0, d2 = 0, blank = 0;
		JsonArray rates = new JsonArray();
		for (JsonElement e : g.getAsJsonArray("companies")) {
			JsonObject co = e.getAsJsonObject();
			int n = num(co, "allnum");
			long on = Math.round(n * share);
			long t = on * num(co, "trips");
			all += n;
			online += on;
			trips += t;
			passengers += t * num(co, "passengers");
			onTime += t * co.get("ontime").getAsDouble() / 100;
			d1 += t * co.getAsJsonArray("km").get(0).getAsDouble();
			d2 += t * co.getAsJsonArray("km").get(1).getAsDouble();
			blank += on * co.get("blank").getAsDouble();
			rates.add(rate(str(co, "fila_no"), on, n));
		}
		JsonArray allRates = new JsonArray();
		allRates.add(rate("-1", online, all));
		allRates.addAll(rates);
		JsonObject bus = new JsonObject();
		bus.addProperty("allnum", String.valueOf(all));
		bus.addProperty("onlinenum", String.valueOf(online));
		bus.addProperty("notonline", String.valueOf(all - online));
		JsonArray listBus = new JsonArray();
		listBus.add(bus);
		JsonObject o = new JsonObject();
		o.addProperty("time", time);
		o.add("listBus", listBus);
		o.addProperty("zx_lv", percent(online, all));
		o.add("allZx_lv", allRates);
		o.addProperty("secondary", String.valueOf(trips));
		o.addProperty("num_passenger", String.valueOf(passengers));
		o.addProperty("punctuality", percent(onTime, trips));
		o.addProperty("distanceOne", String.format(Locale.US, "%.1f", d1));
		o.addProperty("distanceTwo", String.format(Locale.US, "%.1f", d2));
		o.addProperty("blank_distance", String.format(Locale.US, "%.1f", blank));
		o.addProperty("operationSum", String.format(Locale.US, "%.1f", d1 + d2));
		return o;
	}

	private static JsonObject rate(String filaNo, long online, long all) {
		JsonObject r = new JsonObject();
		r.addProperty("fila_no", filaNo);
		r.addProperty("zx_lv", percent(online, all));
		return r;
	}

	private static String percent(double part, double whole) {
		return String.format(Locale.US, "%.2f", whole == 0 ? 0 : 100 * part / whole);
	}

	/** The file served at a path (the update package at update.link), relative to the data file's folder. */
	private File fileAt(String path) {
		JsonObject u = data.getAsJsonObject("update");
		if (u != null && path.equals(str(u, "link"))) {
			File f = new File(str(u, "file"));
			return f.isAbsolute() ? f : new File(dataFile.getParentFile(), f.getPath());
		}
		return null;
	}

	// ---------------------------------------------------------------- data helpers

	/** First object of the array data[section] whose key equals value, or null. */
	JsonObject find(String section, String key, String value) {
		JsonArray arr = data.getAsJsonArray(section);
		if (arr != null) {
			for (JsonElement e : arr) {
				JsonObject o = e.getAsJsonObject();
				if (value.equals(str(o, key))) {
					return o;
				}
			}
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}

	static int num(JsonObject o, String key) {
		return o == null || !o.has(key) ? 0 : o.get(key).getAsInt();
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Function<Map<String, String>, String> f = api.get(path);
			byte[] body;
			String type = JSON_TYPE;
			int status = 200;
			synchronized (data) {
				if (f != null) {
					Map<String, String> p = params(ex);
					body = f.apply(p).getBytes(StandardCharsets.UTF_8);
				} else {
					File file = fileAt(path);
					if (file != null && file.isFile()) {
						body = Files.readAllBytes(file.toPath());
						type = "application/vnd.android.package-archive";
					} else {
						body = "{}".getBytes(StandardCharsets.UTF_8);
						status = 404;
					}
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Query string and form body (UTF-8, URL-encoded) in one map, plus the Host header under {@link #HOST}. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		try (InputStream in = ex.getRequestBody()) {
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		p.put(HOST, host != null ? host : "localhost:" + getPort());
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			if (!k.isEmpty()) {
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}
}
