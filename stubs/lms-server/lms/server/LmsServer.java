/*
 * A stand-in of the app's LMS server, for the tests and the start command: it answers
 * POST /apis/<method>.php from seed.json and from what the app sent, keeping what is sent while it
 * runs, and serves GET /files/<name> from the files folder beside it.
 */
package lms.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LmsServer {
	private static final int MAX_TESTS = 3;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final JsonObject seed;
	private final List<String[]> calls = new ArrayList<String[]>();

	private LmsServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String json = new String(read(LmsServer.class.getResourceAsStream("/lms/server/seed.json")),
				StandardCharsets.UTF_8);
		seed = JsonParser.parseString(json.replace("{base}", url())).getAsJsonObject();
		http.createContext("/apis/", this::api);
		http.createContext("/files/", this::file);
		// Exchanges run off the dispatcher thread, which a client closing an idle connection can otherwise stop.
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	/** Loads seed.json afresh, starts on a free port and points the lms.server setting at it. */
	public static LmsServer start() throws IOException {
		LmsServer server = new LmsServer();
		System.setProperty("lms.server", server.url());
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized List<String> methods() {
		List<String> list = new ArrayList<String>();
		for (String[] call : calls) {
			list.add(call[0]);
		}
		return list;
	}

	public synchronized String lastBody(String method) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i)[0].equals(method)) {
				return calls.get(i)[1];
			}
		}
		return null;
	}

	public void stop() {
		http.stop(0);
	}

	/** Publishes a new app version, as the LMS administrator would. */
	public synchronized void setAppVersion(String version) {
		seed.addProperty("app_version", version);
	}

	private void api(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().substring("/apis/".length()).replaceFirst("\\.php$", "");
		String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
		String reply;
		synchronized (this) {
			JsonObject out;
			try {
				JsonElement p = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
				out = answer(method, p.isJsonObject() ? p.getAsJsonObject() : new JsonObject());
			} catch (JsonParseException | IllegalStateException | UnsupportedOperationException
					| NumberFormatException | NullPointerException e) {
				out = fail("The request is not valid");
			}
			reply = GSON.toJson(out);
		}
		send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		synchronized (this) {
			calls.add(new String[] { method, body });
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		InputStream in = name.isEmpty() || name.contains("/") ? null : LmsServer.class.getResourceAsStream("/lms/server/files/" + name);
		if (in == null) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, URLConnection.guessContentTypeFromName(name), read(in));
	}

	private JsonObject answer(String m, JsonObject p) {
		switch (m) {
		case "login":
			return login(p);
		case "forget_password":
			for (JsonObject u : all("users")) {
				if (u.get("email").getAsString().equalsIgnoreCase(s(p, "email"))) {
					return ok("A link to reset your password has been sent to " + s(u, "email"));
				}
			}
			return fail("This email id is not registered");
		case "static_page_list": {
			JsonObject pages = seed.getAsJsonObject("pages");
			String type = s(p, "type");
			if (type == null || !pages.has(type)) {
				return fail("No page of this type");
			}
			JsonObject o = ok("");
			o.addProperty("description", s(pages, type));
			return o;
		}
		case "notification_list": {
			JsonArray list = new JsonArray();
			for (JsonObject n : all("notifications")) {
				if (n.get("type").getAsString().equals(s(p, "type"))) {
					list.add(obj("title", s(n, "title"), "description", s(n, "description")));
				}
			}
			JsonObject o = list.size() == 0 ? fail("No notifications") : ok("");
			o.add("notification_list", list);
			return o;
		}
		case "update_app_version": {
			JsonObject o = ok("");
			o.addProperty("version", s(seed, "app_version"));
			return o;
		}
		case "track_detail_update":
		case "ebook":
		case "ebook_track":
			return track(m, p);
		default:
			JsonObject u = find(all("users"), s(p, "user_id"));
			return u == null ? fail("Unknown user") : forUser(m, p, u);
		}
	}

	private JsonObject login(JsonObject p) {
		for (JsonObject u : all("users")) {
			if (s(u, "user_name").equals(s(p, "user_name")) && s(u, "password").equals(s(p, "password"))) {
				JsonObject c = company(u);
				JsonObject o = ok("Welcome " + s(u, "name"));
				for (String k : new String[] { "id", "user_name", "email", "name", "user_image", "company_id" }) {
					o.addProperty(k, s(u, k));
				}
				o.addProperty("company_name", s(c, "name"));
				o.addProperty("company_description", s(c, "description"));
				o.addProperty("company_image", s(c, "image"));
				o.addProperty("calculator_status", s(c, "calculator_status"));
				u.addProperty("imei_id", s(p, "imei_id"));
				return o;
			}
		}
		return fail("Invalid user name or password");
	}

	private JsonObject track(String m, JsonObject p) {
		JsonObject t = null;
		for (JsonObject pr : all("programs")) {
			t = t != null ? t : find(each(pr.getAsJsonArray("tracks")), s(p, "track_id"));
		}
		if (t == null) {
			return fail("Unknown track");
		}
		JsonObject o = ok("");
		if (m.equals("track_detail_update")) {
			JsonObject info = new JsonObject();
			info.add("track_data", obj("name", s(t, "name"), "description", s(t, "description"), "ebook_status",
					s(t, "ebook_status"), "display_type", s(t, "display_type"), "pdf_url", s(t, "pdf_url")));
			for (String kind : new String[] { "audio", "video" }) {
				JsonArray list = new JsonArray();
				for (JsonObject a : each(t.getAsJsonArray(kind + "s"))) {
					list.add(obj(kind + "_id", s(a, "id"), "title", s(a, "title"), kind, s(a, "file")));
				}
				if (list.size() > 0) {
					info.add(kind + "_list", list);
				}
			}
			o.add("info", info);
			return o;
		}
		JsonArray pages = new JsonArray();
		for (JsonElement page : t.getAsJsonArray("pages")) {
			String html = page.getAsString();
			// "ebook" gives the pages as plain text to be spoken, "ebook_track" as HTML.
			pages.add(obj("data", m.equals("ebook") ? html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() : html));
		}
		if (pages.size() == 0) {
			o = fail("This track has no ebook");
		}
		o.add("ebook", pages);
		return o;
	}

	private JsonObject forUser(String m, JsonObject p, JsonObject u) {
		JsonObject c = company(u);
		JsonObject pr = program(u, s(p, "program_id"));
		JsonObject o = ok("");
		switch (m) {
		case "menu_ongoing_program": {
			JsonObject going = program(u, s(u, "ongoing"));
			if (going == null) {
				return fail("No ongoing program");
			}
			JsonObject home = new JsonObject();
			home.add("program_data", obj("program_id", s(going, "id"), "program_name", s(going, "name")));
			home.add("track_list", trackList(going));
			o.add("home_list", home);
			return o;
		}
		case "dashboard": {
			JsonObject going = program(u, s(u, "ongoing"));
			JsonObject home = new JsonObject();
			if (going != null) {
				JsonObject data = obj("program_id", s(going, "id"), "program_name", s(going, "name"));
				days(going, data, false);
				data.addProperty("study_progress", studyProgress(u, going));
				home.add("program_data", data);
			}
			JsonArray events = eventList(c, "date_time");
			home.add("event_list", events);
			o.addProperty("program_status", going == null ? "0" : "1");
			o.addProperty("event_status", events.size() == 0 ? "0" : "1");
			o.add("home_list", home);
			return o;
		}
		case "programs_list": {
			JsonArray list = new JsonArray();
			for (JsonObject x : ofCompany("programs", c)) {
				list.add(obj("program_id", s(x, "id"), "name", s(x, "name"), "description", s(x, "description"),
						"image", s(x, "image"), "pre_test_option", s(x, "pre_test_option")));
			}
			o.add("data", list);
			return o;
		}
		case "events_list": {
			JsonArray list = eventList(c, "start_date_time");
			o = list.size() == 0 ? fail("No events") : o;
			o.add("data", list);
			return o;
		}
		case "event_detail":
		case "event_visitor_status": {
			JsonObject e = find(ofCompany("events", c), s(p, "event_id"));
			if (e == null) {
				return fail("Unknown event");
			}
			JsonObject going = member(u, "going", new JsonObject()).getAsJsonObject();
			if (m.equals("event_visitor_status")) {
				if (!"yes".equals(s(p, "status")) && !"no".equals(s(p, "status"))) {
					return fail("Answer yes or no");
				}
				going.addProperty(s(e, "id"), s(p, "status"));
				return ok("Thank you for your answer");
			}
			String status = going.has(s(e, "id")) ? s(going, s(e, "id")) : "pending";
			o.add("data", obj("name", s(e, "name"), "description", s(e, "description"), "start_date_time",
					when(e, "start"), "end_date_time", when(e, "end"), "place", s(e, "place"), "image", s(e, "image"),
					"going_status", status));
			return o;
		}
		case "push_notification_list":
		case "push_notification_detail": {
			List<JsonObject> list = ofCompany("push_notifications", c);
			if (m.equals("push_notification_detail")) {
				JsonObject n = find(list, s(p, "notification_id"));
				if (n == null) {
					return fail("Unknown notification");
				}
				o.add("data", obj("name", s(n, "name"), "description", s(n, "description"), "image", s(n, "image"),
						"share_status", s(n, "share_status")));
				return o;
			}
			JsonArray out = new JsonArray();
			for (JsonObject n : list) {
				out.add(obj("notification_id", s(n, "id"), "name", s(n, "name"), "description", s(n, "description")));
			}
			o.add("notification_list", out);
			return o;
		}
		case "user_queries_list":
			o.add("user_queries_list", member(u, "queries", new JsonArray()));
			return o;
		case "send_user_query": {
			String query = s(p, "query");
			if (query == null || query.trim().isEmpty()) {
				return fail("Write your query first");
			}
			member(u, "queries", new JsonArray()).getAsJsonArray().add(obj("query", query, "answer", ""));
			return ok("Your query has been sent to the coach");
		}
		case "change_password": {
			String next = s(p, "new_password");
			if (!s(u, "password").equals(s(p, "old_password"))) {
				return fail("The old password is wrong");
			}
			if (next == null || next.trim().isEmpty()) {
				return fail("Give a new password");
			}
			u.addProperty("password", next);
			return ok("Your password has been changed");
		}
		case "feedback":
			member(u, "feedback", new JsonArray()).getAsJsonArray().add(p);
			return ok("Thank you for your feedback");
		case "user_log":
		case "logout":
			p.addProperty("method", m);
			member(u, "logs", new JsonArray()).getAsJsonArray().add(p);
			return ok(m.equals("logout") ? "You are logged out" : "");
		case "remove_offline_video":
			return unsave(u, s(p, "video_id")) ? ok("The video is removed from Saved Videos")
					: fail("The video is not in Saved Videos");
		case "test_results":
			return testResults(u, pr);
		default:
			return pr == null ? fail("Unknown program") : forProgram(m, p, u, pr);
		}
	}

	private JsonObject forProgram(String m, JsonObject p, JsonObject u, JsonObject pr) {
		JsonObject o = ok("");
		int posts = tests(u, pr, "post", null).size();
		if (m.startsWith("post_test") && posts >= MAX_TESTS) {
			return fail("You are not allowed to take test more than " + MAX_TESTS + " times");
		}
		switch (m) {
		case "update_ongoing_program":
			u.addProperty("ongoing", s(pr, "id"));
			return ok(s(pr, "name") + " is now your ongoing program");
		case "program_detail": {
			JsonObject data = obj("program_name", s(pr, "name"), "description", s(pr, "description"));
			days(pr, data, true);
			if (offset(pr, "start_offset") > 0) {
				o = ok("The tracks open on " + s(data, "start_date"));
			} else {
				data.add("track_list", trackList(pr));
			}
			o.add("program_data", data);
			return o;
		}
		case "check_test_status": {
			int aborts = tests(u, pr, "pre", "abort").size();
			boolean test = s(pr, "pre_test_option").equals("1") && tests(u, pr, "pre", "complete").isEmpty();
			o = ok(test ? "Take the pre assessment test first" : "");
			o.addProperty("type", test ? "test" : "track");
			o.add(test ? "question_list" : "track_list", test ? questions(pr) : trackList(pr));
			o.getAsJsonObject("error").addProperty("total_abort", String.valueOf(aborts));
			return o;
		}
		case "count_post_test":
			o = ok("Post tests taken: " + posts);
			o.getAsJsonObject("error").addProperty("total_test", String.valueOf(posts));
			return o;
		case "post_test":
			o.add("question_list", questions(pr));
			return o;
		case "pre_test_student_answers":
		case "post_test_student_answers":
			return score(m.startsWith("pre") ? "pre" : "post", p, u, pr, posts);
		case "update_media_process": {
			String key = s(p, "type") + ":" + s(p, "type_id");
			double total = Double.parseDouble(s(p, "total_length"));
			if (!items(pr).contains(key) || total <= 0) {
				return fail("Unknown media of this program");
			}
			JsonObject done = progress(u, pr);
			double part = Math.min(1, Double.parseDouble(s(p, "current_length")) / total);
			done.addProperty(key, Math.max(part, done.has(key) ? done.get(key).getAsDouble() : 0));
			return ok("Study progress " + studyProgress(u, pr) + "%");
		}
		case "get_offline_video": {
			if (!items(pr).contains("video:" + s(p, "video_id"))) {
				return fail("Unknown video of this program");
			}
			unsave(u, s(p, "video_id"));
			member(u, "offline", new JsonArray()).getAsJsonArray().add(obj("video_id", s(p, "video_id"), "track_id",
					s(p, "track_id"), "program_id", s(pr, "id"), "download_date", s(p, "download_date"), "expiry_date",
					s(p, "expiry_date")));
			return ok("The video is saved in Saved Videos");
		}
		default:
			return fail("Unknown method: " + m);
		}
	}

	/** Scores a submitted test per track (a track passes with at least half of its answers right) and keeps it. */
	private JsonObject score(String kind, JsonObject p, JsonObject u, JsonObject pr, int posts) {
		String type = s(p, "type");
		if (!"complete".equals(type) && !"abort".equals(type)) {
			return fail("Unknown test type");
		}
		Map<String, Integer> given = new HashMap<String, Integer>();
		if (p.get("result") != null && p.get("result").isJsonArray()) {
			for (JsonObject row : each(p.getAsJsonArray("result"))) {
				given.put(s(row, "question_id"), row.has("answer") ? row.get("answer").getAsInt() : 0);
			}
		}
		int right = 0, all = 0;
		JsonArray tracks = new JsonArray();
		for (JsonObject t : each(pr.getAsJsonArray("tracks"))) {
			int r = 0, n = 0;
			for (JsonObject q : each(t.getAsJsonArray("questions"))) {
				n++;
				r += q.get("answer").getAsInt() == (given.containsKey(s(q, "id")) ? given.get(s(q, "id")) : 0) ? 1 : 0;
			}
			right += r;
			all += n;
			JsonObject row = obj("name", s(t, "name"), "status", 2 * r >= n ? "1" : "0");
			row.addProperty("track_id", Integer.parseInt(s(t, "id")));
			tracks.add(row);
		}
		int percent = all == 0 ? 0 : Math.round(100f * right / all);
		JsonObject kept = obj("program_id", s(pr, "id"), "kind", kind, "type", type);
		kept.addProperty("percentage", percent);
		member(u, "tests", new JsonArray()).getAsJsonArray().add(kept);
		int left = MAX_TESTS - (kind.equals("pre") ? tests(u, pr, "pre", "abort").size() : posts + 1);
		JsonObject o = ok(type.equals("abort") ? "The test is aborted" : "You scored " + percent + "%");
		o.getAsJsonObject("error").addProperty("type", type);
		o.getAsJsonObject("error").addProperty("remaining_test", String.valueOf(Math.max(0, left)));
		o.add("track_list", tracks);
		return o;
	}

	private JsonObject testResults(JsonObject u, JsonObject pr) {
		List<JsonObject> pre = pr == null ? new ArrayList<JsonObject>() : tests(u, pr, "pre", "complete");
		List<JsonObject> post = pr == null ? new ArrayList<JsonObject>() : tests(u, pr, "post", null);
		JsonObject o = new JsonObject();
		o.addProperty("pre_test_status", pre.isEmpty() ? "0" : "1");
		o.add("pre_test_error", obj("errorcode", pre.isEmpty() ? "0" : "1", "errormessage",
				pre.isEmpty() ? "You have not taken the pre assessment test" : ""));
		o.addProperty("post_test_status", post.isEmpty() ? "0" : "1");
		o.add("post_test_error", obj("errorcode", post.isEmpty() ? "0" : "1", "errormessage",
				post.isEmpty() ? "You have not taken a post assessment test" : ""));
		if (!pre.isEmpty()) {
			JsonObject results = new JsonObject();
			results.add("pre_result", percent(pre.get(pre.size() - 1)));
			JsonArray attempts = new JsonArray();
			for (JsonObject t : post) {
				JsonObject a = percent(t);
				a.addProperty("attempt", attempts.size() + 1);
				attempts.add(a);
			}
			results.add("post_result", attempts);
			o.add("results", results);
		}
		return o;
	}

	private static JsonObject percent(JsonObject test) {
		JsonObject o = obj("percentage", s(test, "percentage"));
		o.addProperty("percentage_progress", test.get("percentage").getAsInt());
		return o;
	}

	/** The tests of a user in a program, of a kind ("pre"/"post") and, unless null, a type ("complete"/"abort"). */
	private static List<JsonObject> tests(JsonObject u, JsonObject pr, String kind, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : each(member(u, "tests", new JsonArray()).getAsJsonArray())) {
			if (s(t, "program_id").equals(s(pr, "id")) && s(t, "kind").equals(kind)
					&& (type == null || s(t, "type").equals(type))) {
				list.add(t);
			}
		}
		return list;
	}

	/** Takes the video off the user's saved videos; false when it was not there. */
	private static boolean unsave(JsonObject u, String videoId) {
		JsonArray saved = member(u, "offline", new JsonArray()).getAsJsonArray();
		for (JsonObject v : each(saved)) {
			if (s(v, "video_id").equals(videoId)) {
				return saved.remove(v);
			}
		}
		return false;
	}

	private static JsonArray questions(JsonObject pr) {
		JsonArray list = new JsonArray();
		for (JsonObject t : each(pr.getAsJsonArray("tracks"))) {
			for (JsonObject q : each(t.getAsJsonArray("questions"))) {
				JsonArray opts = q.getAsJsonArray("options");
				list.add(obj("question_id", s(q, "id"), "question", s(q, "question"), "option1", opts.get(0).getAsString(),
						"option2", opts.get(1).getAsString(), "option3", opts.get(2).getAsString(), "option4",
						opts.get(3).getAsString(), "time_duration", s(q, "time_duration")));
			}
		}
		return list;
	}

	private static JsonArray trackList(JsonObject pr) {
		JsonArray list = new JsonArray();
		for (JsonObject t : each(pr.getAsJsonArray("tracks"))) {
			list.add(obj("track_id", s(t, "id"), "track_name", s(t, "name")));
		}
		return list;
	}

	/** The media of a program whose progress counts: "audio:id", "video:id" and "ebook:track id". */
	private static List<String> items(JsonObject pr) {
		List<String> list = new ArrayList<String>();
		for (JsonObject t : each(pr.getAsJsonArray("tracks"))) {
			for (String kind : new String[] { "audio", "video" }) {
				for (JsonObject a : each(t.getAsJsonArray(kind + "s"))) {
					list.add(kind + ":" + s(a, "id"));
				}
			}
			if (t.getAsJsonArray("pages").size() > 0) {
				list.add("ebook:" + s(t, "id"));
			}
		}
		return list;
	}

	/** The user's progress in the program: how much of each of its items (as keyed by items) is done, 0 to 1. */
	private static JsonObject progress(JsonObject u, JsonObject pr) {
		return member(member(u, "progress", new JsonObject()).getAsJsonObject(), s(pr, "id"), new JsonObject())
				.getAsJsonObject();
	}

	private static int studyProgress(JsonObject u, JsonObject pr) {
		JsonObject done = progress(u, pr);
		List<String> items = items(pr);
		double sum = 0;
		for (String key : items) {
			sum += done.has(key) ? done.get(key).getAsDouble() : 0;
		}
		return items.isEmpty() ? 0 : (int) Math.round(100 * sum / items.size());
	}

	/** Adds the program's dates and day counts, as numbers or (asText) as strings. */
	private static void days(JsonObject pr, JsonObject data, boolean asText) {
		LocalDate today = LocalDate.now();
		LocalDate start = today.plusDays(offset(pr, "start_offset"));
		int total = offset(pr, "length_days");
		long current = Math.max(0, Math.min(total, ChronoUnit.DAYS.between(start, today) + 1));
		data.addProperty("start_date", start.format(DATE));
		data.addProperty("end_date", start.plusDays(total - 1).format(DATE));
		data.addProperty("remaining_days", String.valueOf(total - current));
		if (asText) {
			data.addProperty("total_days", String.valueOf(total));
			data.addProperty("current_day", String.valueOf(current));
		} else {
			data.addProperty("total_days", total);
			data.addProperty("current_day", current);
		}
	}

	private static String when(JsonObject e, String which) {
		return LocalDate.now().plusDays(offset(e, which + "_offset")).format(DATE) + " " + s(e, which + "_time");
	}

	private static int offset(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	private JsonObject company(JsonObject u) {
		return find(all("companies"), s(u, "company_id"));
	}

	/** The program of that id when it belongs to the user's company, else null. */
	private JsonObject program(JsonObject u, String id) {
		JsonObject pr = find(all("programs"), id);
		return pr != null && s(pr, "company_id").equals(s(u, "company_id")) ? pr : null;
	}

	/** The seed entries of that key (programs, events, push notifications) that belong to the company. */
	private List<JsonObject> ofCompany(String key, JsonObject c) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject x : all(key)) {
			if (s(x, "company_id").equals(s(c, "id"))) {
				list.add(x);
			}
		}
		return list;
	}

	/** The company's events, their start under the given key (the dashboard and the events list name it apart). */
	private JsonArray eventList(JsonObject c, String startKey) {
		JsonArray list = new JsonArray();
		for (JsonObject e : ofCompany("events", c)) {
			list.add(obj("event_id", s(e, "id"), "name", s(e, "name"), startKey, when(e, "start"), "place", s(e, "place"),
					"image", s(e, "image")));
		}
		return list;
	}

	private List<JsonObject> all(String key) {
		return each(seed.getAsJsonArray(key));
	}

	private static List<JsonObject> each(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject find(List<JsonObject> list, String id) {
		for (JsonObject o : list) {
			if (s(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The member of that key, first set to the given empty value when missing. */
	private static JsonElement member(JsonObject o, String key, JsonElement empty) {
		if (!o.has(key)) {
			o.add(key, empty);
		}
		return o.get(key);
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject obj(String... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	private static JsonObject ok(String message) {
		JsonObject o = obj("status", "1");
		o.add("error", obj("errormessage", message));
		return o;
	}

	private static JsonObject fail(String message) {
		JsonObject o = obj("status", "0");
		o.add("error", obj("errormessage", message));
		return o;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
