// Stand-in for the app's backend at https://app.service.example (/api and /mapi, as DataManager
// calls them) and for the images, audio previews and web pages its data names. It serves a seed
// data file over TLS on 127.0.0.1:443 and keeps what the app posts (fans, check-ins, purchases).
package com.bellalor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class BackendServer implements HttpHandler {
	public static final String DEFAULT_DATA = "stubs/host/data/band.json";
	public static final String KEY_STORE = "stubs/host/backend.p12";
	public static final String KEY_STORE_PASSWORD = "changeit";
	public static final String HOST = "app.service.example";

	private static HttpsServer _server;
	private static ExecutorService _executor;
	private static String _dataPath;

	// the seed, changed in place as the app's requests change it
	private static JSONObject _data;
	private static int _pageSize;
	private static int _nextFanId;
	private static boolean _checkoutPays;
	private static final Map<Integer, Map<String, String>> _fans = new LinkedHashMap<Integer, Map<String, String>>();
	private static final Map<String, Set<String>> _unlockedGroups = new HashMap<String, Set<String>>();
	private static final List<Map<String, String>> _checkins = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> _transactions = new ArrayList<Map<String, String>>();
	private static final List<String> _requests = new ArrayList<String>();

	/** Starts the server on the default data file. */
	public static void start() {
		start(DEFAULT_DATA);
	}

	/**
	 * Starts the server once per JVM; a later call with another data file reloads the data and
	 * clears what was received.
	 */
	public static synchronized void start(String dataFile) {
		if (_data == null || !dataFile.equals(_dataPath)) {
			load(dataFile);
		}
		if (_server != null) {
			return;
		}
		try {
			char[] password = KEY_STORE_PASSWORD.toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(KEY_STORE);
			try {
				keyStore.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", new BackendServer());
			server.createContext("/twitter/", new TwitterStandIn());
			_executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}
			});
			server.setExecutor(_executor);
			server.start();
			_server = server;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in cannot start", e);
		}
	}

	public static synchronized void stop() {
		if (_server != null) {
			_server.stop(0);
			_executor.shutdownNow();
			_server = null;
		}
	}

	private static void load(String dataFile) {
		try {
			_data = read(Paths.get(dataFile));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + dataFile, e);
		}
		_dataPath = dataFile;
		_pageSize = _data.optInt("page_size", 8);
		_nextFanId = 1001;
		_checkoutPays = false;
		_fans.clear();
		_unlockedGroups.clear();
		_checkins.clear();
		_transactions.clear();
		_requests.clear();
		TwitterStandIn.reset(_data.optJSONObject("TwitterUser"));
	}

	/** A data file; one with "extends": "other.json" is that file with these values laid over it. */
	private static JSONObject read(Path file) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		String base = (String) data.remove("extends");
		if (base == null) {
			return data;
		}
		JSONObject merged = read(file.resolveSibling(base));
		overlay(merged, data);
		return merged;
	}

	private static void overlay(JSONObject into, JSONObject values) throws JSONException {
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (values.get(key) instanceof JSONObject && into.opt(key) instanceof JSONObject) {
				overlay(into.getJSONObject(key), values.getJSONObject(key));
			} else {
				into.put(key, values.get(key));
			}
		}
	}

	// ------------------- What tests read back -------------------

	/** Fans by id, each with the fields its Fans/add and its latest Fans/update posted (the keys inside data[...]). */
	public static synchronized Map<Integer, Map<String, String>> getFans() {
		return new LinkedHashMap<Integer, Map<String, String>>(_fans);
	}

	/** Beacon posts in order: "kind" (BeaconCheckin, ExclusiveBeaconCheckin, updateInformation, managementCompleted), "fan", "beacon" and the posted fields. */
	public static synchronized List<Map<String, String>> getCheckins() {
		return new ArrayList<Map<String, String>>(_checkins);
	}

	/** Checkouts in order: the posted fields, "offer", "fan" and "result" (paid or the card error code). */
	public static synchronized List<Map<String, String>> getTransactions() {
		return new ArrayList<Map<String, String>>(_transactions);
	}

	/** Every request received, "METHOD /path" followed by " " and the decoded form for posts with a body. */
	public static synchronized List<String> getRequests() {
		return new ArrayList<String>(_requests);
	}

	/** Test-only switch: the card payment service pays (true) or declines (false, the default). */
	public static synchronized void setCheckoutPays(boolean pays) {
		_checkoutPays = pays;
	}

	static synchronized JSONObject seed() {
		return _data;
	}

	static synchronized void log(String line) {
		_requests.add(line);
	}

	// ------------------- HTTP -------------------

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
			Map<String, String> form = parseForm(body, "ISO-8859-1");
			log(method + " " + path + (body.length() > 0 ? " " + URLDecoder.decode(body, "ISO-8859-1") : ""));

			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(exchange, 200, "image/png", png(path));
			} else if (path.startsWith("/audio/") && path.endsWith(".wav")) {
				String query = exchange.getRequestURI().getQuery();
				send(exchange, 200, "audio/wav", wav(path, query != null && query.startsWith("seconds=") ? Integer.parseInt(query.substring(8)) : 30));
			} else if (path.startsWith("/pages/") && path.endsWith(".html")) {
				String page = _data.getJSONObject("Pages").optString(path.substring(7, path.length() - 5), null);
				send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
			} else {
				Object reply = null;
				if (path.endsWith(".json")) {
					synchronized (BackendServer.class) {
						reply = route(method, path.substring(1, path.length() - 5).split("/", -1), form);
					}
				}
				if (reply == null) {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseForm(String body, String charset) throws UnsupportedEncodingException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				form.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}

	/** The reply for one API path (without ".json", split on "/"), or null for an unknown one. */
	private static Object route(String method, String[] p, Map<String, String> form) throws JSONException {
		if (p.length < 3) {
			return null;
		}
		String key = method + " " + p[0] + "/" + p[1] + "/" + p[2];
		int n = p.length;
		if (key.equals("GET api/AppInfos/view5") && n == 6) {
			JSONObject reply = new JSONObject();
			for (String name : new String[] { "Band", "AppInfo", "AndroidInfo", "Menu" }) {
				reply.put(name, _data.get(name));
			}
			return reply;
		} else if (key.equals("GET api/Bands/view") && n == 4) {
			return new JSONObject().put("Band", _data.get("Band"));
		} else if (key.equals("GET api/News/index2") && n == 7) {
			return wrapEach(page(_data.getJSONArray("News"), p[6]), "News");
		} else if (key.equals("GET api/Events/all") && n == 5) {
			return wrapEach(page(_data.getJSONArray("Events"), p[4]), "Event");
		} else if (key.equals("GET api/Events/close") && n == 6) {
			return wrapEach(closeEvents(Double.parseDouble(p[4].replace(',', '.')), Double.parseDouble(p[5].replace(',', '.'))), "Event");
		} else if (key.equals("GET api/Videos/index") && n == 5) {
			JSONArray reply = new JSONArray();
			JSONArray videos = page(_data.getJSONArray("Videos"), p[4]);
			for (int i = 0; i < videos.length(); i++) {
				reply.put(new JSONObject().put("Video", videos.get(i)).put("YoutubeAccount", _data.get("YoutubeAccount")));
			}
			return reply;
		} else if (key.equals("GET api/Comments/index") && n == 5) {
			JSONObject kind = _data.getJSONObject("Comments").optJSONObject(p[3]);
			JSONArray comments = kind == null ? null : kind.optJSONArray(p[4]);
			return wrapEach(comments == null ? new JSONArray() : comments, "Comment");
		} else if (key.equals("GET api/MusicAlbums/index") && n == 6) {
			return new JSONObject().put("Albums", _data.get("Albums"));
		} else if ((key.equals("GET api/SocialKeywords/index") || key.equals("GET api/Twitters/official")) && n == 6) {
			return tweets(_data.getJSONArray(p[1].equals("SocialKeywords") ? "Social" : "Official"), Long.parseLong(p[4]), Long.parseLong(p[5]));
		} else if (key.equals("GET api/Campaigns/index") && n == 4 && _data.optJSONArray("Campaigns") != null) {
			return wrapEach(_data.getJSONArray("Campaigns"), "Campaign");
		} else if (key.equals("GET api/Prizes/view") && (n == 5 || n == 6 && p[5].equals("true"))) {
			JSONObject prize = find(_data.getJSONArray("Prizes"), p[3]);
			if (prize != null && n == 6 && prize.getString("prize_state").equals("AWARDED")) {
				prize.put("prize_state", "VIEWED");
			}
			return prize == null ? new JSONObject() : new JSONObject().put("Prize", prize);
		} else if (key.equals("POST api/Prizes/set") && n == 6 && p[3].equals("redeemable")) {
			JSONObject prize = find(_data.getJSONArray("Prizes"), p[4]);
			if (prize == null) {
				return new JSONObject();
			}
			String state = prize.getString("prize_state");
			if (state.equals("AWARDED") || state.equals("VIEWED")) {
				prize.put("prize_state", "REDEEMABLE");
			}
			return new JSONObject().put("Prize", prize);
		} else if (key.equals("GET mapi/Prizes/getForFan") && n == 5) {
			JSONArray prizes = _data.getJSONArray("Prizes");
			for (int i = 0; i < prizes.length(); i++) {
				JSONObject prize = prizes.getJSONObject(i);
				String state = prize.getString("prize_state");
				if (prize.optString("campaign_id").equals(p[4]) && prize.optString("fan_id").equals(p[3])
						&& (state.equals("AWARDED") || state.equals("VIEWED") || state.equals("REDEEMABLE"))) {
					return new JSONObject().put("Prize", prize);
				}
			}
			return new JSONObject();
		} else if (key.equals("GET api/ExclusiveContentGroups/list") && n == 6) {
			JSONArray groups = new JSONArray(_data.getJSONArray("ContentGroups").toString());
			Set<String> unlocked = _unlockedGroups.get(p[4]);
			for (int i = 0; i < groups.length(); i++) {
				if (unlocked != null && unlocked.contains(groups.getJSONObject(i).getString("id"))) {
					groups.getJSONObject(i).put("unlocked", "1");
				}
			}
			return groups;
		} else if (key.equals("GET api/ExclusiveContent/get") && n == 9) {
			JSONArray content = _data.getJSONObject("ContentGroupContent").optJSONArray(p[3]);
			return content == null ? new JSONArray() : content;
		} else if (key.equals("GET api/NotificationGroups/index3") && n == 8) {
			JSONArray group = _data.getJSONObject("NotificationGroups").optJSONArray(p[4]);
			return group == null ? new JSONArray() : resolve(group);
		} else if (key.equals("GET api/Messages/view") && n == 6) {
			JSONObject message = find(_data.getJSONArray("Messages"), p[3]);
			return message == null ? new JSONObject() : new JSONObject().put("Message", message);
		} else if (key.equals("POST mapi/Fans/add") && n == 3) {
			Map<String, String> fan = new LinkedHashMap<String, String>();
			int id = _nextFanId++;
			fan.put("id", String.valueOf(id));
			putFields(fan, form);
			_fans.put(id, fan);
			return new JSONObject().put("id", id);
		} else if (key.equals("POST mapi/Fans/update") && n == 3) {
			Map<String, String> fan = _fans.get(Integer.valueOf(form.get("data[id]")));
			if (fan != null) {
				// an update posts all the fan has now: a field it leaves out (a disconnected account's) is gone
				fan.keySet().retainAll(Arrays.asList("id", "device_uuid"));
				putFields(fan, form);
			}
			return new JSONObject();
		} else if ((key.equals("POST api/BeaconCheckins/add") || key.equals("POST api/ExclusiveBeaconCheckins/add")) && n == 4) {
			return checkin(p[1], p[3], form);
		} else if (key.equals("POST api/Beacons/updateInformation") && n == 5) {
			beaconTaskDone("updateInformation", p[3], p[4], "requires_update", form);
			return new JSONObject();
		} else if (key.equals("POST api/Beacons/managementCompleted") && n == 5) {
			beaconTaskDone("managementCompleted", p[3], p[4], "requires_management", form);
			return new JSONObject();
		} else if (key.equals("GET api/PurchaseOffers/view") && n == 7) {
			JSONObject offer = _data.optJSONObject("PurchaseOffer");
			if (offer == null) {
				return new JSONObject();
			}
			offer = new JSONObject(offer.toString());
			offer.put("PurchaseOfferOptionGroups", groupsFor(offer.getString("id"), p[6]));
			return new JSONObject().put("PurchaseOffer", offer).put("CreditCardTypes", _data.get("CreditCardTypes"))
					.put("ShippingCountries", _data.get("ShippingCountries"));
		} else if (key.equals("GET api/PurchaseOfferOptions/view") && n == 7) {
			return new JSONObject().put("PurchaseOffer", new JSONObject().put("id", p[3])).put("PurchaseOfferOptionGroups", groupsFor(p[3], p[6]));
		} else if (key.equals("POST api/PurchaseOfferOptions/verifyAvailability") && n == 4) {
			return verifyAvailability(p[3], form);
		} else if (key.equals("POST api/PurchaseOfferTransactions/checkout") && n == 6) {
			return checkout(p[3], p[4], form);
		}
		return null;
	}

	// ------------------- Lists -------------------

	/** Page "page:N" of a list: a fixed page size, empty past the end. */
	private static JSONArray page(JSONArray all, String pageSegment) throws JSONException {
		int page = Integer.parseInt(pageSegment.substring(pageSegment.indexOf(':') + 1));
		JSONArray reply = new JSONArray();
		for (int i = Math.max(0, (page - 1) * _pageSize); i < Math.min(all.length(), page * _pageSize); i++) {
			reply.put(all.get(i));
		}
		return reply;
	}

	private static JSONArray wrapEach(JSONArray items, String name) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			reply.put(new JSONObject().put(name, items.get(i)));
		}
		return reply;
	}

	/** Tweets newest first: older than maxId when it is set, newer than sinceId when it is set, one page. */
	private static JSONArray tweets(JSONArray all, long maxId, long sinceId) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < all.length() && reply.length() < _pageSize; i++) {
			long id = Long.parseLong(all.getJSONObject(i).getString("id_str"));
			if ((maxId == 0 || id < maxId) && id > sinceId) {
				reply.put(all.get(i));
			}
		}
		return reply;
	}

	/** Events within close_radius_km of the point, nearest first, each with its distance in miles (as the app reads it). */
	private static JSONArray closeEvents(double lat, double lon) throws JSONException {
		JSONArray events = _data.getJSONArray("Events");
		double radius = _data.optDouble("close_radius_km", 300);
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = new JSONObject(events.getJSONObject(i).toString());
			double km = haversineKm(lat, lon, event.getDouble("lat"), event.getDouble("lon"));
			if (km <= radius) {
				near.add(event.put("distance", String.format(Locale.US, "%.1f", km / 1.609344)));
			}
		}
		Collections.sort(near, (a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
		return new JSONArray(near);
	}

	private static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Notification rows name their content by id ("News": "501"); each id becomes the item. */
	private static JSONArray resolve(JSONArray rows) throws JSONException {
		String[][] lists = { { "News", "News" }, { "Video", "Videos" }, { "Event", "Events" }, { "MusicAlbum", "Albums" } };
		JSONArray reply = new JSONArray(rows.toString());
		for (int i = 0; i < reply.length(); i++) {
			JSONObject row = reply.getJSONObject(i);
			for (String[] list : lists) {
				if (row.opt(list[0]) instanceof String) {
					row.put(list[0], find(_data.getJSONArray(list[1]), row.getString(list[0])));
				}
			}
		}
		return reply;
	}

	private static JSONObject find(JSONArray items, String id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static void putFields(Map<String, String> record, Map<String, String> form) {
		for (Map.Entry<String, String> field : form.entrySet()) {
			String name = field.getKey();
			record.put(name.startsWith("data[") && name.endsWith("]") ? name.substring(5, name.length() - 1) : name, field.getValue());
		}
	}

	// ------------------- Beacons -------------------

	/** A check-in: recorded; campaign check-ins award the campaign's open prize, exclusive ones unlock the group for the fan. */
	private static JSONObject checkin(String kind, String fan, Map<String, String> form) throws JSONException {
		boolean exclusive = kind.equals("ExclusiveBeaconCheckins");
		String field = exclusive ? "exclusive_beacon_id" : "beacon_id";
		String prefix = exclusive ? "data[ExclusiveBeaconCheckin][" : "data[BeaconCheckin][";
		String firstBeacon = null;
		for (int i = 0; form.containsKey(prefix + i + "][" + field + "]"); i++) {
			String id = form.get(prefix + i + "][" + field + "]");
			String beacon = exclusive ? unlock(fan, id) : awardPrize(fan, id);
			if (firstBeacon == null) {
				firstBeacon = beacon;
			}
		}
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("kind", exclusive ? "ExclusiveBeaconCheckin" : "BeaconCheckin");
		record.put("fan", fan);
		record.put("beacon", firstBeacon);
		record.putAll(form);
		_checkins.add(record);

		JSONObject device = firstBeacon == null ? null : _data.getJSONObject("Beacons").optJSONObject(firstBeacon);
		if (device == null) {
			return new JSONObject().put("success", false);
		}
		return new JSONObject().put("success", true).put("beacon_id", Integer.parseInt(firstBeacon))
				.put("beacon_name", device.optString("name")).put("major", device.getInt("major")).put("minor", device.getInt("minor"))
				.put("requires_update", device.optBoolean("requires_update")).put("requires_management", device.optBoolean("requires_management"))
				.put("pending_broadcast_power", device.opt("pending_broadcast_power")).put("interaction_mode", device.optString("interaction_mode"));
	}

	/** The campaign beacon's device id; the first open prize of its campaign goes to the fan. */
	private static String awardPrize(String fan, String beaconId) throws JSONException {
		JSONArray campaigns = _data.getJSONArray("Campaigns");
		for (int c = 0; c < campaigns.length(); c++) {
			JSONObject campaign = campaigns.getJSONObject(c);
			if (find(campaign.getJSONArray("Beacons"), beaconId) != null) {
				JSONArray prizes = _data.getJSONArray("Prizes");
				for (int i = 0; i < prizes.length(); i++) {
					JSONObject prize = prizes.getJSONObject(i);
					if (prize.optString("campaign_id").equals(campaign.getString("id")) && prize.getString("prize_state").equals("AVAILABLE")
							&& prize.optString("fan_id").isEmpty()) {
						prize.put("fan_id", fan).put("prize_state", "AWARDED");
						break;
					}
				}
				return beaconId;
			}
		}
		return null;
	}

	/** The exclusive beacon's device id; its group is unlocked for the fan. */
	private static String unlock(String fan, String exclusiveBeaconId) throws JSONException {
		JSONArray groups = _data.getJSONArray("ContentGroups");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray beacons = groups.getJSONObject(g).optJSONArray("Beacons");
			JSONObject beacon = beacons == null ? null : find(beacons, exclusiveBeaconId);
			if (beacon != null) {
				if (!_unlockedGroups.containsKey(fan)) {
					_unlockedGroups.put(fan, new HashSet<String>());
				}
				_unlockedGroups.get(fan).add(groups.getJSONObject(g).getString("id"));
				return beacon.getString("beacon_id");
			}
		}
		return null;
	}

	/** Beacon information or management reported: recorded, and the beacon no longer asks for it. */
	private static void beaconTaskDone(String kind, String fan, String beaconId, String flag, Map<String, String> form) throws JSONException {
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("kind", kind);
		record.put("fan", fan);
		record.put("beacon", beaconId);
		record.putAll(form);
		_checkins.add(record);
		JSONObject device = _data.getJSONObject("Beacons").optJSONObject(beaconId);
		if (device != null) {
			device.put(flag, false);
		}
	}

	// ------------------- Purchase offer -------------------

	/** The offer's root option groups for a shipping locale, else those of the band's default country. */
	private static JSONArray groupsFor(String offerId, String locale) throws JSONException {
		JSONObject offer = _data.optJSONObject("PurchaseOffer");
		JSONArray reply = new JSONArray();
		if (offer == null || !offer.getString("id").equals(offerId)) {
			return reply;
		}
		JSONArray groups = offer.getJSONArray("PurchaseOfferOptionGroups");
		for (String wanted : new String[] { locale, _data.getJSONObject("Band").optString("default_country_code") }) {
			for (int i = 0; i < groups.length(); i++) {
				if (groups.getJSONObject(i).optString("locale").equalsIgnoreCase(wanted)) {
					reply.put(groups.get(i));
				}
			}
			if (reply.length() > 0) {
				break;
			}
		}
		return reply;
	}

	/** Every option with the locale of the group that holds it, by option id. */
	private static void collectOptions(JSONArray groups, Map<String, JSONObject> options, Map<String, String> locales) throws JSONException {
		for (int g = 0; g < groups.length(); g++) {
			JSONObject group = groups.getJSONObject(g);
			JSONArray groupOptions = group.getJSONArray("PurchaseOfferOptions");
			for (int i = 0; i < groupOptions.length(); i++) {
				JSONObject option = groupOptions.getJSONObject(i);
				options.put(option.getString("id"), option);
				locales.put(option.getString("id"), group.optString("locale"));
				JSONObject sub = option.optJSONObject("PurchaseOfferOptionGroup");
				if (sub != null) {
					collectOptions(new JSONArray().put(sub), options, locales);
				}
			}
		}
	}

	/** A region with the locale of its shipping country, or null. */
	private static JSONObject region(String regionId) throws JSONException {
		JSONArray countries = _data.getJSONArray("ShippingCountries");
		for (int c = 0; c < countries.length(); c++) {
			JSONObject region = find(countries.getJSONObject(c).getJSONArray("Regions"), regionId);
			if (region != null) {
				return new JSONObject(region.toString()).put("locale", countries.getJSONObject(c).optString("locale"));
			}
		}
		return null;
	}

	private static int left(JSONObject stock) {
		String remaining = stock.optString("quantity_remaining");
		if (remaining.isEmpty() || remaining.equals("null")) {
			return Integer.MAX_VALUE;
		}
		String reserved = stock.optString("quantity_reserved");
		return Integer.parseInt(remaining) - (reserved.isEmpty() || reserved.equals("null") ? 0 : Integer.parseInt(reserved));
	}

	private static List<String> selected(Map<String, String> form, String prefix, String suffix) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; form.containsKey(prefix + i + suffix); i++) {
			ids.add(form.get(prefix + i + suffix));
		}
		return ids;
	}

	/** Each selected option must ship to the region (its locale is the region's country's) and be in stock. */
	private static JSONObject verifyAvailability(String regionId, Map<String, String> form) throws JSONException {
		Map<String, JSONObject> options = new HashMap<String, JSONObject>();
		Map<String, String> locales = new HashMap<String, String>();
		JSONObject offer = _data.optJSONObject("PurchaseOffer");
		if (offer != null) {
			collectOptions(offer.getJSONArray("PurchaseOfferOptionGroups"), options, locales);
		}
		JSONObject region = region(regionId);
		for (String id : selected(form, "data[PurchaseOfferOption][", "][id]")) {
			JSONObject option = options.get(id);
			if (option == null) {
				return new JSONObject().put("success", false).put("message", "This option is no longer offered.").put("error_code", "unknown_error");
			}
			if (region == null || !locales.get(id).equalsIgnoreCase(region.getString("locale"))) {
				return new JSONObject().put("success", false).put("message", option.optString("name") + " cannot ship to the selected region.")
						.put("error_code", "bad_region");
			}
			if (left(option) <= 0) {
				return new JSONObject().put("success", false).put("message", option.optString("name") + " is sold out.").put("error_code", "unknown_error");
			}
		}
		return new JSONObject().put("success", true).put("message", "All selected options are available.");
	}

	/** The card payment: card errors as a card service reports them, then declined unless a test made it pay. */
	private static JSONObject checkout(String offerId, String fan, Map<String, String> form) throws JSONException {
		String error = cardError(form);
		if (error == null && !_checkoutPays) {
			error = "card_declined";
		}
		Map<String, String> record = new LinkedHashMap<String, String>(form);
		record.put("offer", offerId);
		record.put("fan", fan);
		record.put("result", error == null ? "paid" : error);
		_transactions.add(record);

		JSONObject texts = _data.getJSONObject("Checkout");
		if (error != null) {
			return new JSONObject().put("success", false).put("sub_title", texts.optString("declined_sub_title"))
					.put("message", texts.getJSONObject("errors").optString(error)).put("facebook_brag", "").put("twitter_brag", "").put("error_code", error);
		}
		int quantity = Integer.parseInt(form.get("data[PurchaseOfferTransaction][quantity]"));
		Map<String, JSONObject> options = new HashMap<String, JSONObject>();
		Map<String, String> locales = new HashMap<String, String>();
		JSONObject offer = _data.getJSONObject("PurchaseOffer");
		collectOptions(offer.getJSONArray("PurchaseOfferOptionGroups"), options, locales);
		for (String id : selected(form, "data[PurchaseOfferTransactionSelectedOption][", "][purchase_offer_option_id]")) {
			takeStock(options.get(id), quantity);
		}
		JSONObject region = region(form.get("data[ShippingAddress][region_id]"));
		JSONArray bases = offer.getJSONArray("PurchaseOfferBaseInfos");
		for (int i = 0; i < bases.length(); i++) {
			if (region != null && bases.getJSONObject(i).optString("locale").equalsIgnoreCase(region.getString("locale"))) {
				takeStock(bases.getJSONObject(i), quantity);
			}
		}
		return new JSONObject().put("success", true).put("sub_title", texts.optString("sub_title"))
				.put("message", String.format(Locale.US, texts.optString("message"), 5000 + _transactions.size()))
				.put("facebook_brag", texts.optString("facebook_brag")).put("twitter_brag", texts.optString("twitter_brag"));
	}

	private static void takeStock(JSONObject stock, int quantity) throws JSONException {
		if (stock != null && left(stock) != Integer.MAX_VALUE) {
			stock.put("quantity_remaining", String.valueOf(Integer.parseInt(stock.getString("quantity_remaining")) - quantity));
		}
	}

	/** The first card field a card service would refuse, as its error code, or null. */
	private static String cardError(Map<String, String> form) {
		String number = String.valueOf(form.get("data[CreditCard][card_number]")).replaceAll("[ -]", "");
		if (!number.matches("[0-9]{12,19}")) {
			return "invalid_number";
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
		}
		if (sum % 10 != 0) {
			return "incorrect_number";
		}
		String month = String.valueOf(form.get("data[CreditCard][expiry_month]"));
		if (!month.matches("[0-9]{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
			return "invalid_expiry_month";
		}
		String year = String.valueOf(form.get("data[CreditCard][expiry_year]"));
		if (!year.matches("[0-9]{2}|[0-9]{4}")) {
			return "invalid_expiry_year";
		}
		Calendar now = Calendar.getInstance();
		int fullYear = year.length() == 2 ? 2000 + Integer.parseInt(year) : Integer.parseInt(year);
		if (fullYear * 12 + Integer.parseInt(month) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
			return "expired_card";
		}
		if (!String.valueOf(form.get("data[CreditCard][security_code]")).matches("[0-9]{3,4}")) {
			return "invalid_cvc";
		}
		return null;
	}

	// ------------------- Media -------------------

	/** A 64x64 PNG of one colour taken from the file name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
		graphics.fillRect(0, 0, 64, 64);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A tone (its pitch taken from the file name) as 8 kHz 8-bit mono WAV: 30 seconds, as a store's preview, or "?seconds=n". */
	private static byte[] wav(String name, int seconds) throws IOException {
		int rate = 8000;
		byte[] samples = new byte[seconds * rate];
		double hz = 220 + (name.hashCode() & 0xFF) * 2;
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, rate, 8, 1, 1, rate, false), samples.length),
				AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}
}
