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
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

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
	/** The data file, relative to the working directory (the project's root). */
	public static final String DATA = "stubs/server/data.json";
	/** Pseudo parameter carrying the request's Host header (host[:port]) to the handlers. */
	public static final String HOST = "@host";
	private static final String JSON_TYPE = "application/json;charset=utf-8";
	private static final String HTML_TYPE = "text/html;charset=utf-8";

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
		api.put("/getApproverRole", this::approverRole);
		api.put("/wayBillNewAddInfo", this::addTrip);
		api.put("/getApprovalInfo", this::approvalInfo);
		api.put("/getExcview", this::excview);
		api.put("/huizong", this::huizong);
		api.put("/zaixianlv", this::zaixianlv);
		api.put("/get_scheduling_and_wayBill", this::schedulingAndWayBill);
		api.put("/get_curr_group", this::currGroup);
		api.put("/get_his_fila", this::hisFila);
		api.put("/get_his_group", this::hisGroup);
		api.put("/getFilaDistanceInfo", this::filaDistance);
		api.put("/getLineDistanceInfo", this::lineDistance);
		api.put("/getBusCountByBusNo", this::onTimeByBus);
		api.put("/getBusBZDCountByPerson", this::lateByPerson);
		api.put("/lineState", this::lineState);
		api.put("/lineStation", this::lineStation);
		api.put("/busInfo", this::busInfo);
		api.put("/getDragBusSerialNo", this::dragBusSerialNo);
		api.put("/parkInfo", this::parkInfo);
		api.put("/pathBack", this::pathBack);
		api.put("/getModifyPointTime", this::modifyPointTime);
		api.put("/getPhoneNumByBusNo", this::phoneNum);
		api.put("/handChuchang", this::handChuchang);
		api.put("/getLineDriver", this::lineDriver);
		api.put("/planwaybillerrinfo", this::roadException);
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on port (0 = any free port) with the data file {@link #DATA}. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port, new File(DATA));
		} catch (IOException e) {
			throw new IllegalStateException("stub server failed to start on port " + port + " with " + DATA, e);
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

	/** From now on answers path with the given text in place of its handler: a server fault, for the tests. */
	public void answer(String path, String text) {
		api.put(path, p -> text);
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

	/** The line's buses with that isUpDown ("3"/"4" in the depot), by planTime: the depot queue. */
	private List<JsonObject> depotQueue(String lineNo, String upDown) {
		List<JsonObject> queue = new ArrayList<>();
		for (JsonObject b : all("buses", "lineNo", lineNo)) {
			if (String.valueOf(num(b, "isUpDown")).equals(upDown)) {
				queue.add(b);
			}
		}
		queue.sort(Comparator.comparing(b -> String.valueOf(str(b, "planTime"))));
		return queue;
	}

	/**
	 * params = {lineNo, busNo, serialNo (1-based slot in the depot queue), moveStep, moveType "0" earlier / "1"
	 * later, upDown "3"/"4"}: moves the bus in its depot queue (the line's buses with that isUpDown, by planTime);
	 * the departure times stay with the slots. {"result":"9000"} when done, "9001" when the bus is not at that
	 * slot or the move leaves the queue.
	 */
	private String dragBusSerialNo(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		List<JsonObject> queue = depotQueue(str(q, "lineNo"), str(q, "upDown"));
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

	/** lineNo → the line's parks as CircleInfo (park, in and out circles of each direction); [] for an unknown line. */
	private String parkInfo(Map<String, String> p) {
		return gson.toJson(all("parks", "lineNo", p.getOrDefault("lineNo", "")));
	}

	/**
	 * busJobNo (plate or bus number), startTime, endTime (yyyy-MM-dd HH:mm:ss) → the bus's recorded positions in the
	 * span as BusInfo, in time order: one every track.seconds up to now, the bus going round its line's up then down
	 * route at track.kmh from midnight. [] for an unknown bus or a span with no records.
	 */
	private String pathBack(Map<String, String> p) {
		String plate = p.getOrDefault("busJobNo", "");
		JsonObject bus = find("buses", "busNoChar", plate);
		bus = bus != null ? bus : find("buses", "busNo", plate);
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long from, to;
		try {
			from = f.parse(p.getOrDefault("startTime", "")).getTime();
			to = Math.min(f.parse(p.getOrDefault("endTime", "")).getTime(), System.currentTimeMillis());
		} catch (java.text.ParseException e) {
			return "[]";
		}
		if (bus == null) {
			return "[]";
		}
		List<double[]> loop = new ArrayList<>();
		for (int ud = 0; ud < 2; ud++) {
			for (JsonObject r : all("routes", "lineNo", str(bus, "lineNo"))) {
				for (JsonElement e : num(r, "isUpDown") == ud ? r.getAsJsonArray("points") : new JsonArray()) {
					JsonArray xy = e.getAsJsonArray();
					loop.add(new double[] {xy.get(0).getAsDouble(), xy.get(1).getAsDouble(), ud});
				}
			}
		}
		// at[i]: metres from the loop's start to point i; at[n] closes the loop
		double[] at = new double[loop.size() + 1];
		for (int i = 1; i <= loop.size(); i++) {
			double[] a = loop.get(i - 1), b = loop.get(i % loop.size());
			at[i] = at[i - 1] + metres(a[0], a[1], b[0], b[1]);
		}
		JsonObject track = data.getAsJsonObject("track");
		long step = num(track, "seconds") * 1000L;
		JsonArray out = new JsonArray();
		for (long ms = (from + step - 1) / step * step; ms <= to && at[loop.size()] > 0; ms += step) {
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.setTimeInMillis(ms);
			day.set(java.util.Calendar.HOUR_OF_DAY, 0);
			day.set(java.util.Calendar.MINUTE, 0);
			day.set(java.util.Calendar.SECOND, 0);
			day.set(java.util.Calendar.MILLISECOND, 0);
			double d = dbl(track, "kmh") / 3.6 * (ms - day.getTimeInMillis()) / 1000 % at[loop.size()];
			int i = 0;
			while (at[i + 1] <= d) {
				i++;
			}
			double[] a = loop.get(i), b = loop.get((i + 1) % loop.size());
			double k = (d - at[i]) / (at[i + 1] - at[i]);
			JsonObject o = new JsonObject();
			for (String key : new String[] {"busNo", "busNoChar", "lineNo", "filaNo", "opNo"}) {
				o.add(key, bus.get(key));
			}
			o.addProperty("isUpDown", (int) a[2]);
			o.addProperty("siteTime", f.format(new java.util.Date(ms)));
			o.addProperty("velocity", dbl(track, "kmh"));
			o.addProperty("longitude", a[0] + (b[0] - a[0]) * k);
			o.addProperty("latitude", a[1] + (b[1] - a[1]) * k);
			o.addProperty("azimuth", (Math.toDegrees(Math.atan2(b[0] - a[0], b[1] - a[1])) + 360) % 360);
			out.add(o);
		}
		return gson.toJson(out);
	}

	private static double metres(double lng1, double lat1, double lng2, double lat2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/**
	 * params = {lineNo, serialNo (1-based slot in the depot queue, as for the drag), isUpdown "3"/"4",
	 * remodifyTime "HH:mm", strIfsynchronous "1"/"0"}: sets the plan time of the bus at that slot; with "1" the
	 * later buses of the queue move by the same number of minutes. "9001" for no bus at that slot or a bad time.
	 */
	private String modifyPointTime(Map<String, String> p) {
		JsonObject q = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
		List<JsonObject> queue = depotQueue(str(q, "lineNo"), str(q, "isUpdown"));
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
		return metres(dbl(a, "lng"), dbl(a, "lat"), dbl(b, "lng"), dbl(b, "lat"));
	}

	/** The file served at a path (the update package at update.link), relative to the data file's folder. */
	private File fileAt(String path) {
		JsonObject u = data.getAsJsonObject("update");
		return path.equals(str(u, "link")) ? new File(dataFile.getParentFile(), str(u, "file")) : null;
	}

	// ---------------------------------------------------------------- dispatch figures and report pages
	// filas (companies) hold groups (fleets), a group runs lines; lineDays holds each line's figures per day:
	// buses, plan (planned trips), trips (run), onTime, blank (phantom trips), dis1 (km run), dis2 (km planned).
	// trips holds single departures (plan and actual time) for the on-time pages.

	/** Sums of lineDays of some lines over the days a filter accepts; buses is the most a line had on one day. */
	private static class Sum {
		final Map<String, Integer> buses = new HashMap<>();
		int plan, trips, onTime, blank;
		double dis1, dis2;

		int buses() {
			return buses.values().stream().mapToInt(Integer::intValue).sum();
		}
	}

	private Sum sum(Collection<String> lines, Predicate<String> day) {
		Sum s = new Sum();
		for (JsonElement e : data.getAsJsonArray("lineDays")) {
			JsonObject d = e.getAsJsonObject();
			if (lines.contains(str(d, "lineNo")) && day.test(str(d, "date"))) {
				s.buses.merge(str(d, "lineNo"), num(d, "buses"), Math::max);
				s.plan += num(d, "plan");
				s.trips += num(d, "trips");
				s.onTime += num(d, "onTime");
				s.blank += num(d, "blank");
				s.dis1 += d.get("dis1").getAsDouble();
				s.dis2 += d.get("dis2").getAsDouble();
			}
		}
		return s;
	}

	/** a as a percentage of b ("0.00%" for b = 0). */
	static String rate(double a, double b) {
		return percent(a, b) + "%";
	}

	static String km(double d) {
		return String.format(Locale.US, "%.1f", d);
	}

	/** Dates from..to, both inclusive (yyyy-MM-dd); an empty or missing end leaves that side open. */
	static Predicate<String> span(String from, String to) {
		return d -> (from == null || from.isEmpty() || d.compareTo(from) >= 0) && (to == null || to.isEmpty() || d.compareTo(to) <= 0);
	}

	/** The groups of the fila filaNo; every group for null. */
	private List<JsonObject> groupsOf(String filaNo) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("groups")) {
			if (filaNo == null || filaNo.equals(str(e.getAsJsonObject(), "filaNo"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static List<String> linesOf(List<JsonObject> groups) {
		List<String> lines = new ArrayList<>();
		for (JsonObject g : groups) {
			for (JsonElement l : g.getAsJsonArray("lines")) {
				lines.add(l.getAsString());
			}
		}
		return lines;
	}

	/** The current day: the latest in lineDays. */
	private String today() {
		String today = "";
		for (JsonElement e : data.getAsJsonArray("lineDays")) {
			String d = str(e.getAsJsonObject(), "date");
			today = d.compareTo(today) > 0 ? d : today;
		}
		return today;
	}

	/** Current figures of some lines: today's, and the month's up to today (*_mon). */
	private Map<String, String> currFigures(List<String> lines) {
		String today = today();
		Sum d = sum(lines, today::equals);
		Sum m = sum(lines, x -> x.startsWith(today.substring(0, 8)) && x.compareTo(today) <= 0);
		Map<String, String> f = new LinkedHashMap<>();
		f.put("line_no", String.valueOf(lines.size()));
		f.put("bus_no", String.valueOf(d.buses()));
		f.put("plan_times", String.valueOf(d.plan));
		f.put("run_times", km(d.trips / 2.0));
		f.put("lv", rate(d.trips, d.plan));
		f.put("times", String.valueOf(d.trips));
		f.put("distance1", km(d.dis1));
		f.put("dis1_mon", km(m.dis1));
		f.put("distance2", km(d.dis2));
		f.put("dis2_mon", km(m.dis2));
		f.put("blank_dis_day", String.valueOf(d.blank));
		f.put("blank_dis_mon", String.valueOf(m.blank));
		f.put("on_time_lv", rate(d.onTime, d.trips));
		f.put("lose_day", rate(d.plan - d.trips, d.plan));
		return f;
	}

	/** {scheduling, wayBill}: a row of current figures per fila (group_no, line_no, bus_no are counts); the waybill table has the same rows. */
	private String schedulingAndWayBill(Map<String, String> p) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("filas")) {
			JsonObject fila = e.getAsJsonObject();
			List<JsonObject> groups = groupsOf(str(fila, "filaNo"));
			Map<String, String> f = new LinkedHashMap<>();
			f.put("fila_no", str(fila, "filaNo"));
			f.put("fila_name", str(fila, "filaName"));
			f.put("group_no", String.valueOf(groups.size()));
			f.putAll(currFigures(linesOf(groups)));
			rows.add(gson.toJsonTree(f));
		}
		JsonObject o = new JsonObject();
		o.add("scheduling", rows);
		o.add("wayBill", rows.deepCopy());
		return gson.toJson(o);
	}

	/** fila_no → {"result":[CurrGroupModel]}: a row of current figures per group of the fila. */
	private String currGroup(Map<String, String> p) {
		JsonArray rows = new JsonArray();
		for (JsonObject g : groupsOf(p.getOrDefault("fila_no", ""))) {
			JsonObject o = new JsonObject();
			o.addProperty("FILA_NO", str(g, "filaNo"));
			o.addProperty("GROUP_NO", str(g, "groupNo"));
			o.addProperty("GROUP_NAME", str(g, "groupName"));
			o.addProperty("ALLOT_DATE", today());
			currFigures(linesOf(List.of(g))).forEach((k, v) -> o.addProperty(k.toUpperCase(Locale.US), v));
			rows.add(o);
		}
		return result(rows);
	}

	/** Figures of some groups on the days of date: a day (yyyy-MM-dd) or a month (yyyy-MM). */
	private JsonObject hisRow(String filaNo, List<JsonObject> groups, String date) {
		List<String> lines = linesOf(groups);
		Sum s = sum(lines, d -> d.startsWith(date));
		JsonObject o = new JsonObject();
		o.addProperty("FILA_NO", filaNo);
		o.addProperty("GROUP_COUNTS", String.valueOf(groups.size()));
		o.addProperty("LINE_COUNTS", String.valueOf(lines.size()));
		o.addProperty("BUS_COUNTS", String.valueOf(s.buses()));
		o.addProperty("TIMES", String.valueOf(s.trips));
		o.addProperty("DISTANCE1", km(s.dis1));
		o.addProperty("DISTANCE2", km(s.dis2));
		o.addProperty("LOSE_DAY", rate(s.plan - s.trips, s.plan));
		o.addProperty("BLANK_DIS_DAY", String.valueOf(s.blank));
		o.addProperty("ON_TIME_LV", rate(s.onTime, s.trips));
		return o;
	}

	/** Whether lineDays has figures on the days of date (a day or a month). */
	private boolean hasFigures(String date) {
		return !date.isEmpty() && sum(linesOf(groupsOf(null)), d -> d.startsWith(date)).plan > 0;
	}

	/** date → {"result":[HisFilaModel]}: a row per fila and the total row "总计"; empty without figures on date. */
	private String hisFila(Map<String, String> p) {
		String date = p.getOrDefault("date", "");
		JsonArray rows = new JsonArray();
		if (hasFigures(date)) {
			for (JsonElement e : data.getAsJsonArray("filas")) {
				String no = str(e.getAsJsonObject(), "filaNo");
				rows.add(hisRow(no, groupsOf(no), date));
			}
			rows.add(hisRow("总计", groupsOf(null), date));
		}
		return result(rows);
	}

	/** fila_no, date → {"result":[HisGroupModel]}: a row per group of the fila. */
	private String hisGroup(Map<String, String> p) {
		String date = p.getOrDefault("date", "");
		JsonArray rows = new JsonArray();
		if (hasFigures(date)) {
			for (JsonObject g : groupsOf(p.getOrDefault("fila_no", ""))) {
				JsonObject o = hisRow(str(g, "filaNo"), List.of(g), date);
				o.remove("GROUP_COUNTS");
				o.addProperty("GROUP_NO", str(g, "groupNo"));
				o.addProperty("GROUP_NAME", str(g, "groupName"));
				rows.add(o);
			}
		}
		return result(rows);
	}

	private String result(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("result", rows);
		return gson.toJson(o);
	}

	private static String[] mileageHead(String first) {
		return new String[] {first, "计划趟次", "完成趟次", "计划里程(km)", "完成里程(km)", "里程完成率"};
	}

	private static String[] mileage(String name, Sum s) {
		return new String[] {name, String.valueOf(s.plan), String.valueOf(s.trips), km(s.dis2), km(s.dis1), rate(s.dis1, s.dis2)};
	}

	private static List<String> list(String commaList) {
		List<String> l = new ArrayList<>();
		for (String s : (commaList == null ? "" : commaList).split(",")) {
			if (!s.trim().isEmpty()) {
				l.add(s.trim());
			}
		}
		return l;
	}

	private static String dates(String from, String to) {
		return (from == null || from.isEmpty() ? "不限" : from) + " 至 " + (to == null || to.isEmpty() ? "不限" : to);
	}

	/** Company mileage page: a row per existing fila of the list filaNo over startTime..endTime, and the total. */
	private String filaDistance(Map<String, String> p) {
		Predicate<String> span = span(p.get("startTime"), p.get("endTime"));
		List<String[]> rows = new ArrayList<>();
		List<String> all = new ArrayList<>();
		for (String no : list(p.get("filaNo"))) {
			JsonObject fila = find("filas", "filaNo", no);
			if (fila != null) {
				List<String> lines = linesOf(groupsOf(no));
				all.addAll(lines);
				rows.add(mileage(str(fila, "filaName"), sum(lines, span)));
			}
		}
		rows.add(mileage("合计", sum(all, span)));
		return page("公司里程报表", dates(p.get("startTime"), p.get("endTime")),
				table(mileageHead("公司"), rows));
	}

	/** Line mileage page: a row per line of the list lineNo over startTime..endTime, and the total. */
	private String lineDistance(Map<String, String> p) {
		Predicate<String> span = span(p.get("startTime"), p.get("endTime"));
		List<String> lines = list(p.get("lineNo"));
		List<String[]> rows = new ArrayList<>();
		for (String no : lines) {
			rows.add(mileage(no + "路", sum(List.of(no), span)));
		}
		rows.add(mileage("合计", sum(lines, span)));
		return page("线路里程报表", dates(p.get("startTime"), p.get("endTime")),
				table(mileageHead("线路"), rows));
	}

	/** The trips over beginTime..endTime of busNo if asked, else of the lines of userName (all lines for a name that is no user). */
	private List<JsonObject> trips(Map<String, String> p) {
		Predicate<String> span = span(p.get("beginTime"), p.get("endTime"));
		JsonObject user = find("users", "name", p.getOrDefault("userName", ""));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("trips")) {
			JsonObject t = e.getAsJsonObject();
			boolean whose = p.containsKey("busNo") ? p.get("busNo").equals(str(t, "busNo"))
					: user == null || user.getAsJsonArray("lines").contains(t.get("lineNo"));
			if (whose && span.test(str(t, "date"))) {
				list.add(t);
			}
		}
		return list;
	}

	/** Minutes the departure was late (negative: early); within 2 minutes either way is on time. */
	static int late(JsonObject trip) {
		String[] a = str(trip, "depart").split(":"), b = str(trip, "plan").split(":");
		return Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]) - Integer.parseInt(b[0]) * 60 - Integer.parseInt(b[1]);
	}

	static boolean onTime(JsonObject trip) {
		return Math.abs(late(trip)) <= 2;
	}

	private static String scope(Map<String, String> p) {
		return (p.containsKey("busNo") ? "车号 " + p.get("busNo") : "用户 " + p.getOrDefault("userName", ""))
				+ "，" + dates(p.get("beginTime"), p.get("endTime"));
	}

	/** On-time page: trips and on-time trips per bus (of busNo, or of userName's lines), and the total. */
	private String onTimeByBus(Map<String, String> p) {
		Map<String, int[]> counts = new TreeMap<>();
		Map<String, String> lineOf = new HashMap<>();
		for (JsonObject t : trips(p)) {
			int[] c = counts.computeIfAbsent(str(t, "busNo"), k -> new int[2]);
			c[0]++;
			c[1] += onTime(t) ? 1 : 0;
			lineOf.put(str(t, "busNo"), str(t, "lineNo") + "路");
		}
		List<String[]> rows = new ArrayList<>();
		int[] all = new int[2];
		counts.forEach((bus, c) -> {
			rows.add(new String[] {bus, lineOf.get(bus), String.valueOf(c[0]), String.valueOf(c[1]), rate(c[1], c[0])});
			all[0] += c[0];
			all[1] += c[1];
		});
		rows.add(new String[] {"合计", "", String.valueOf(all[0]), String.valueOf(all[1]), rate(all[1], all[0])});
		return page("正点车次", scope(p), table(new String[] {"车号", "线路", "班次", "正点班次", "正点率"}, rows));
	}

	/** Not-on-time page: per driver the trips and those not on time, then each such trip. */
	private String lateByPerson(Map<String, String> p) {
		Map<String, int[]> counts = new TreeMap<>();
		List<String[]> late = new ArrayList<>();
		for (JsonObject t : trips(p)) {
			int[] c = counts.computeIfAbsent(str(t, "driver"), k -> new int[2]);
			c[0]++;
			if (!onTime(t)) {
				c[1]++;
				late.add(new String[] {str(t, "date"), str(t, "lineNo") + "路", str(t, "busNo"), str(t, "driver"),
						str(t, "plan"), str(t, "depart"), String.valueOf(late(t))});
			}
		}
		List<String[]> rows = new ArrayList<>();
		counts.forEach((driver, c) -> rows.add(new String[] {driver, String.valueOf(c[0]), String.valueOf(c[1])}));
		return page("不正点车次", scope(p), table(new String[] {"司机", "班次", "不正点班次"}, rows)
				+ table(new String[] {"日期", "线路", "车号", "司机", "计划发车", "实际发车", "晚(分)"}, late));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String table(String[] head, List<String[]> rows) {
		StringBuilder b = new StringBuilder("<table><tr>");
		for (String h : head) {
			b.append("<th>").append(h).append("</th>");
		}
		b.append("</tr>");
		if (rows.isEmpty()) {
			b.append("<tr><td colspan=\"").append(head.length).append("\">没有数据</td></tr>");
		}
		for (String[] r : rows) {
			b.append("<tr>");
			for (String c : r) {
				b.append("<td>").append(esc(c)).append("</td>");
			}
			b.append("</tr>");
		}
		return b.append("</table>").toString();
	}

	private static String page(String title, String query, String tables) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><style>"
				+ "table{border-collapse:collapse;margin:8px 0}th,td{border:1px solid #999;padding:4px 8px}th{background:#e3eefa}"
				+ "</style></head><body><h3>" + title + "</h3><p>" + esc(query) + "</p>" + tables + "</body></html>";
	}

	// ---------------------------------------------------------------- data helpers

	/** First object of the array data[section] whose key equals value, or null. */
	JsonObject find(String section, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(section)) {
			JsonObject o = e.getAsJsonObject();
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** Every object of the array data[section] whose key equals value. */
	List<JsonObject> all(String section, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(section)) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && value.equals(str(o, key))) {
				out.add(o);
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
					String answer = f.apply(p);
					type = answer.startsWith("<") ? HTML_TYPE : JSON_TYPE;
					body = answer.getBytes(StandardCharsets.UTF_8);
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
		p.put(HOST, ex.getRequestHeaders().getFirst("Host"));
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
