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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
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
		api.put("/lineState", this::lineState);
		api.put("/lineStation", this::lineStation);
		api.put("/busInfo", this::busInfo);
		api.put("/getDragBusSerialNo", this::dragBusSerialNo);
		api.put("/getModifyPointTime", this::modifyPointTime);
		api.put("/getPhoneNumByBusNo", this::phoneNum);
		api.put("/handChuchang", this::handChuchang);
		api.put("/getLineDriver", this::lineDriver);
		api.put("/planwaybillerrinfo", this::roadException);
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
	 * lineNo = "1,K3" → one LineEntity per known line, computed from its buses and plan: assigned buses, buses
	 * in service (willRun 1), buses running on the route, trips run so far against the day's planned trips,
	 * buses and mean speed per direction.
	 */
	private String lineState(Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (String no : p.getOrDefault("lineNo", "").split(",")) {
			no = no.trim();
			if (no.isEmpty() || find("lines", "lineNo", no) == null) {
				continue;
			}
			int assign = 0, serival = 0, run = 0, trips = 0, queued = 0;
			int[] count = new int[2];
			int[] speed = new int[2];
			for (JsonObject b : all("buses", "lineNo", no)) {
				int ud = num(b, "isUpDown");
				assign++;
				trips += num(b, "trips");
				if (num(b, "willRun") == 1) {
					serival++;
				}
				if (num(b, "runState") == 1 && ud < 2) {
					run++;
					count[ud]++;
					speed[ud] += num(b, "velocity");
				} else if (ud == 3 || ud == 4) {
					queued++;
				}
			}
			int plan = num(find("plans", "lineNo", no), "planTrips");
			JsonObject l = new JsonObject();
			l.addProperty("lineNo", no);
			l.addProperty("lineState", run > 0 ? "运营中" : "未运营");
			l.addProperty("busAssignCount", String.valueOf(assign));
			l.addProperty("busSerivalCount", String.valueOf(serival));
			l.addProperty("busRunCount", String.valueOf(run));
			l.addProperty("busStartCount", String.valueOf(trips));
			l.addProperty("upBusCount", String.valueOf(count[0]));
			l.addProperty("downBusCount", String.valueOf(count[1]));
			l.addProperty("busStartRate", plan == 0 ? "0" : String.format("%.1f", trips * 100.0 / plan));
			l.addProperty("sumPlan", String.valueOf(plan));
			l.addProperty("currPlan", String.valueOf(queued));
			l.addProperty("planSum", String.valueOf(Math.max(plan - trips, 0)));
			l.addProperty("upVelocity", count[0] == 0 ? "0" : String.format("%.1f", speed[0] / (double) count[0]));
			l.addProperty("downVelocity", count[1] == 0 ? "0" : String.format("%.1f", speed[1] / (double) count[1]));
			out.add(l);
		}
		return gson.toJson(out);
	}

	/**
	 * lineNo → {"station": [StationInfo of both directions, labelNo 1.. in order, distance in metres from the
	 * first station], "line": [route points as LineInfo], "point": [route points as PointInfo]}; [] for an
	 * unknown line. Coordinates are WGS-84.
	 */
	private String lineStation(Map<String, String> p) {
		String no = p.getOrDefault("lineNo", "");
		JsonObject line = find("lines", "lineNo", no);
		JsonArray station = new JsonArray();
		JsonArray route = new JsonArray();
		JsonArray point = new JsonArray();
		for (JsonObject dir : all("stations", "lineNo", no)) {
			JsonArray list = dir.getAsJsonArray("stations");
			double distance = 0;
			for (int i = 0; i < list.size(); i++) {
				JsonObject s = list.get(i).getAsJsonObject();
				if (i > 0) {
					distance += metres(list.get(i - 1).getAsJsonObject(), s);
				}
				JsonObject o = new JsonObject();
				o.addProperty("stationId", num(s, "stationId"));
				o.addProperty("stationName", str(s, "stationName"));
				o.add("lng", s.get("lng"));
				o.add("lat", s.get("lat"));
				o.addProperty("labelNo", i + 1);
				o.addProperty("isMarked", s.has("isMarked") ? str(s, "isMarked") : "0");
				o.addProperty("isUpDown", num(dir, "isUpDown"));
				o.addProperty("OffMark", num(s, "OffMark"));
				o.addProperty("OffSatrtLabelName", s.has("OffSatrtLabelName") ? str(s, "OffSatrtLabelName") : "");
				o.addProperty("OffEndLabelName", s.has("OffEndLabelName") ? str(s, "OffEndLabelName") : "");
				o.addProperty("distance", String.valueOf(Math.round(distance)));
				station.add(o);
			}
		}
		for (JsonObject r : all("routes", "lineNo", no)) {
			JsonArray pts = r.getAsJsonArray("points");
			for (int i = 0; i < pts.size(); i++) {
				JsonArray xy = pts.get(i).getAsJsonArray();
				JsonObject l = new JsonObject();
				l.addProperty("lineNo", no);
				l.addProperty("lineName", str(line, "lineName"));
				l.addProperty("isUpDown", num(r, "isUpDown"));
				l.addProperty("pointNo", i + 1);
				l.add("prLng", xy.get(0));
				l.add("prLat", xy.get(1));
				route.add(l);
				JsonObject o = new JsonObject();
				o.addProperty("isUpDown", num(r, "isUpDown"));
				o.addProperty("pointNo", i + 1);
				o.add("pointLng", xy.get(0));
				o.add("pointLat", xy.get(1));
				point.add(o);
			}
		}
		if (line == null || station.size() == 0) {
			return "[]";
		}
		JsonObject out = new JsonObject();
		out.add("station", station);
		out.add("line", route);
		out.add("point", point);
		return gson.toJson(out);
	}

	/**
	 * lineNo [, isUpDown] → the line's buses (only those with that isUpDown when given), each the union of
	 * BusStateEntity, BusState and BusInfo: the stored fields plus the driver's name and phone, the load
	 * (fullRate, % of 80 places), today's date on siteTime, and a position and heading worked out from the
	 * stations (depot and exited buses at their direction's park).
	 */
	private String busInfo(Map<String, String> p) {
		String no = p.getOrDefault("lineNo", "");
		String ud = p.get("isUpDown");
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		JsonArray out = new JsonArray();
		for (JsonObject b : all("buses", "lineNo", no)) {
			int isUpDown = num(b, "isUpDown");
			if (ud != null && !ud.isEmpty() && !ud.equals(String.valueOf(isUpDown))) {
				continue;
			}
			JsonObject o = b.deepCopy();
			JsonObject driver = find("drivers", "opNo", str(b, "opNo"));
			o.addProperty("carNum", str(b, "busNoChar"));
			o.addProperty("opName", driver == null ? "" : str(driver, "opName"));
			o.addProperty("phone_num", driver == null ? "" : str(driver, "phone"));
			o.addProperty("isOffUpDown", num(b, "isOffUpDown"));
			o.addProperty("offLineR", b.has("offLineR") ? str(b, "offLineR") : "");
			o.addProperty("SpecialOffR", b.has("SpecialOffR") ? str(b, "SpecialOffR") : "");
			o.addProperty("fullRate", String.valueOf(num(b, "passenger") * 100 / 80));
			o.addProperty("siteTime", today + " " + str(b, "siteTime"));
			o.addProperty("siteState", num(b, "onStation"));
			o.addProperty("isFix", 1);
			o.addProperty("type", 0);
			o.addProperty("runType", 0);
			o.addProperty("isLock", 0);
			// 方向: 0/3 上行, 1/4 下行, 掉线车 isOffUpDown 4 为下行
			int dir = isUpDown == 1 || isUpDown == 4 || (isUpDown == 2 && num(b, "isOffUpDown") == 4) ? 1 : 0;
			double[] pos = position(no, dir, num(b, "labelNo"),
					isUpDown == 3 || isUpDown == 4 || num(b, "runState") == 0, num(b, "onStation") == 1);
			o.addProperty("busLng", (float) pos[0]);
			o.addProperty("busLat", (float) pos[1]);
			o.addProperty("lng", pos[0]);
			o.addProperty("lat", pos[1]);
			o.addProperty("longitude", pos[0]);
			o.addProperty("latitude", pos[1]);
			o.addProperty("ORIENTATION", pos[2]);
			o.addProperty("azimuth", pos[2]);
			out.add(o);
		}
		return gson.toJson(out);
	}

	/**
	 * params = {lineNo, busNo, serialNo (1-based slot in the depot queue), moveStep, moveType "0" earlier / "1"
	 * later, upDown "3"/"4"}: moves the bus in its depot queue (the line's buses with that isUpDown, by planTime);
	 * the departure times stay with the slots. {"result":"9000"} when done, "9001" when the bus is not at that
	 * slot or the move leaves the queue.
	 */
	private String dragBusSerialNo(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		List<JsonObject> queue = new ArrayList<>();
		for (JsonObject b : all("buses", "lineNo", str(q, "lineNo"))) {
			if (String.valueOf(num(b, "isUpDown")).equals(str(q, "upDown"))) {
				queue.add(b);
			}
		}
		queue.sort(Comparator.comparing(b -> String.valueOf(str(b, "planTime"))));
		int from = Integer.parseInt(q.has("serialNo") ? str(q, "serialNo") : "0") - 1;
		int step = Integer.parseInt(q.has("moveStep") ? str(q, "moveStep") : "0");
		int to = "0".equals(str(q, "moveType")) ? from - step : "1".equals(str(q, "moveType")) ? from + step : -1;
		JsonObject result = new JsonObject();
		if (from < 0 || from >= queue.size() || step <= 0 || to < 0 || to >= queue.size()
				|| !queue.get(from).get("busNo").getAsString().equals(str(q, "busNo"))) {
			result.addProperty("result", "9001");
			return gson.toJson(result);
		}
		List<String> times = new ArrayList<>();
		for (JsonObject b : queue) {
			times.add(str(b, "planTime"));
		}
		queue.add(to, queue.remove(from));
		for (int i = 0; i < queue.size(); i++) {
			queue.get(i).addProperty("planTime", times.get(i));
		}
		result.addProperty("result", "9000");
		return gson.toJson(result);
	}

	/**
	 * params = {lineNo, serialNo (1-based slot in the depot queue, as for the drag), isUpdown "3"/"4",
	 * remodifyTime "HH:mm", strIfsynchronous "1"/"0"}: sets the plan time of the bus at that slot; with "1" the
	 * later buses of the queue move by the same number of minutes. "9001" for no bus at that slot or a bad time.
	 */
	private String modifyPointTime(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		List<JsonObject> queue = new ArrayList<>();
		for (JsonObject b : all("buses", "lineNo", str(q, "lineNo"))) {
			if (String.valueOf(num(b, "isUpDown")).equals(str(q, "isUpdown"))) {
				queue.add(b);
			}
		}
		queue.sort(Comparator.comparing(b -> String.valueOf(str(b, "planTime"))));
		String time = String.valueOf(str(q, "remodifyTime"));
		int slot = q.has("serialNo") && str(q, "serialNo").matches("\\d+") ? Integer.parseInt(str(q, "serialNo")) - 1 : -1;
		if (slot < 0 || slot >= queue.size() || !time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
			return result("9001", null);
		}
		int delta = minutes(time) - minutes(str(queue.get(slot), "planTime"));
		queue.get(slot).addProperty("planTime", time);
		for (int i = slot + 1; "1".equals(str(q, "strIfsynchronous")) && i < queue.size(); i++) {
			int m = ((minutes(str(queue.get(i), "planTime")) + delta) % 1440 + 1440) % 1440;
			queue.get(i).addProperty("planTime", String.format("%02d:%02d", m / 60, m % 60));
		}
		return result("9000", null);
	}

	/** lineNo, busNo → {"result":true,"data":phone of the bus's driver}, or {"result":false} when there is none. */
	private String phoneNum(Map<String, String> p) {
		JsonObject bus = find("buses", "busNo", p.getOrDefault("busNo", ""));
		JsonObject driver = bus == null || !str(bus, "lineNo").equals(p.get("lineNo")) ? null
				: find("drivers", "opNo", str(bus, "opNo"));
		String phone = driver == null ? null : str(driver, "phone");
		JsonObject r = new JsonObject();
		r.addProperty("result", phone != null && !phone.isEmpty());
		if (phone != null && !phone.isEmpty()) {
			r.addProperty("data", phone);
		}
		return gson.toJson(r);
	}

	/**
	 * params = {busNo, upDown "3"/"4"}: a bus waiting in that depot leaves it now: it runs from the first station
	 * of its direction (isUpDown 0/1), departTime = now. "9001" with the reason otherwise.
	 */
	private String handChuchang(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		JsonObject bus = find("buses", "busNo", String.valueOf(str(q, "busNo")));
		if (bus == null || !String.valueOf(num(bus, "isUpDown")).equals(str(q, "upDown"))
				|| num(bus, "isUpDown") < 3) {
			return result("9001", "车辆不在" + ("3".equals(str(q, "upDown")) ? "上行" : "下行") + "场站待发");
		}
		String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
		bus.addProperty("isUpDown", num(bus, "isUpDown") - 3);
		bus.addProperty("labelNo", 1);
		bus.addProperty("onStation", 1);
		bus.addProperty("departTime", now);
		bus.addProperty("planTime", "");
		return result("9000", "车辆" + str(bus, "busNoChar") + "已于" + now + "出场");
	}

	/** lineNo → [{opName, opNo}] of the line's drivers. */
	private String lineDriver(Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (JsonObject d : all("drivers", "lineNo", p.getOrDefault("lineNo", ""))) {
			JsonObject o = new JsonObject();
			o.addProperty("opName", str(d, "opName"));
			o.addProperty("opNo", str(d, "opNo"));
			out.add(o);
		}
		return gson.toJson(out);
	}

	/**
	 * params = {lineNo, busNo (absent when reported from the waybill menu), opNo, opName, note, noteTime "0.5".."8",
	 * noteDate, driverNo, driverName, type}: stores the missed-trip report in roadExceptions. "9001" when a field
	 * is missing, the operator is no user, the bus is not on the line or the driver (number and name) is not the line's.
	 */
	private String roadException(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		String line = String.valueOf(str(q, "lineNo"));
		JsonObject driver = find("drivers", "opNo", String.valueOf(str(q, "driverNo")));
		JsonObject bus = q.has("busNo") ? find("buses", "busNo", str(q, "busNo")) : null;
		boolean ok = find("lines", "lineNo", line) != null && find("users", "name", String.valueOf(str(q, "opNo"))) != null
				&& str(q, "note") != null && !str(q, "note").isEmpty() && str(q, "noteDate") != null
				&& String.valueOf(str(q, "noteTime")).matches("0\\.5|[1-7](\\.5)?|8")
				&& driver != null && line.equals(str(driver, "lineNo")) && str(driver, "opName").equals(str(q, "driverName"))
				&& (!q.has("busNo") || bus != null && line.equals(str(bus, "lineNo")));
		if (ok) {
			data.getAsJsonArray("roadExceptions").add(q);
		}
		return result(ok ? "9000" : "9001", null);
	}

	/** {"result": code[, "message": message]} */
	private String result(String code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("result", code);
		if (message != null) {
			r.addProperty("message", message);
		}
		return gson.toJson(r);
	}

	/** "HH:mm" → minutes of the day (0 for no time). */
	private static int minutes(String hhmm) {
		return hhmm == null || !hhmm.contains(":") ? 0
				: Integer.parseInt(hhmm.split(":")[0].trim()) * 60 + Integer.parseInt(hhmm.split(":")[1].trim());
	}

	/**
	 * Where a bus of the line is, as {lng, lat, heading in degrees}: at its direction's park (inPark), on
	 * station labelNo (onStation, or labelNo 0 = the first station), else halfway to the next station.
	 */
	private double[] position(String lineNo, int dir, int labelNo, boolean inPark, boolean onStation) {
		JsonArray list = new JsonArray();
		for (JsonObject d : all("stations", "lineNo", lineNo)) {
			if (num(d, "isUpDown") == dir) {
				list = d.getAsJsonArray("stations");
			}
		}
		if (list.size() == 0) {
			return new double[] {0, 0, 0};
		}
		int i = Math.min(Math.max(labelNo, 1), list.size()) - 1;
		JsonObject a = list.get(i).getAsJsonObject();
		JsonObject b = list.get(Math.min(i + 1, list.size() - 1)).getAsJsonObject();
		if (a == b && i > 0) {
			a = list.get(i - 1).getAsJsonObject();
		}
		double heading = (Math.toDegrees(Math.atan2(dbl(b, "lng") - dbl(a, "lng"), dbl(b, "lat") - dbl(a, "lat"))) + 360) % 360;
		JsonObject at = list.get(i).getAsJsonObject();
		if (inPark) {
			for (JsonObject park : all("parks", "lineNo", lineNo)) {
				if (num(park, "isUpDown") == dir) {
					return new double[] {dbl(park, "Lng"), dbl(park, "Lat"), heading};
				}
			}
		}
		if (inPark || onStation || labelNo <= 0 || i == list.size() - 1) {
			return new double[] {dbl(at, "lng"), dbl(at, "lat"), heading};
		}
		return new double[] {(dbl(a, "lng") + dbl(b, "lng")) / 2, (dbl(a, "lat") + dbl(b, "lat")) / 2, heading};
	}

	/** Distance in metres between two objects with lng/lat (equirectangular, fine at a city's scale). */
	private static double metres(JsonObject a, JsonObject b) {
		double x = Math.toRadians(dbl(b, "lng") - dbl(a, "lng")) * Math.cos(Math.toRadians((dbl(a, "lat") + dbl(b, "lat")) / 2));
		double y = Math.toRadians(dbl(b, "lat") - dbl(a, "lat"));
		return Math.sqrt(x * x + y * y) * 6371000;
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

	/** Every object of the array data[section] whose key equals value. */
	List<JsonObject> all(String section, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray arr = data.getAsJsonArray(section);
		if (arr != null) {
			for (JsonElement e : arr) {
				JsonObject o = e.getAsJsonObject();
				if (value != null && value.equals(str(o, key))) {
					out.add(o);
				}
			}
		}
		return out;
	}

	static double dbl(JsonObject o, String key) {
		return o == null || !o.has(key) ? 0 : o.get(key).getAsDouble();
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
