// Stand-in for Twitter's OAuth 1.0a endpoints and the REST 1.1 calls the app makes through
// twitter4j 4.0.7 (twitter4j.properties points twitter4j at https://app.service.example/twitter/):
// request token, the authorize page, access token, users/show, verify_credentials, statuses/update
// and statuses/retweet. It keeps the statuses posted and the retweets for tests to read back.
package com.bellalor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles each request under /twitter by sending it through route while holding the class lock, so
 * the token maps, statuses and retweets stay consistent across server threads. Unlike Twitter, no
 * OAuth signature, nonce, timestamp or consumer key is checked: a REST call passes on a known
 * access token alone.
 */
public final class TwitterStandIn implements HttpHandler {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final SecureRandom RANDOM = new SecureRandom();

	private static JSONObject _user;
	// request token -> {secret, callback, verifier once the authorize page was shown}
	private static final Map<String, Map<String, String>> _requestTokens = new HashMap<String, Map<String, String>>();
	// access token -> secret
	private static final Map<String, String> _accessTokens = new HashMap<String, String>();
	private static final List<JSONObject> _statuses = new ArrayList<JSONObject>();
	private static final List<Long> _retweets = new ArrayList<Long>();
	private static long _nextStatusId;

	/** Forgets every token and tweet; the account that signs in is the seed's TwitterUser. */
	static synchronized void reset(JSONObject user) {
		_user = user;
		_requestTokens.clear();
		_accessTokens.clear();
		_statuses.clear();
		_retweets.clear();
		_nextStatusId = 1880000000000000000L;
	}

	/** The statuses posted, in order, as returned to twitter4j (text, in_reply_to_status_id, ...). */
	public static synchronized List<JSONObject> getStatuses() {
		return new ArrayList<JSONObject>(_statuses);
	}

	/** The ids of the statuses retweeted, in order. */
	public static synchronized List<Long> getRetweets() {
		return new ArrayList<Long>(_retweets);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath().substring("/twitter".length());
			String body = new String(BackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			BackendServer.log(method + " /twitter" + path + (query != null ? "?" + URLDecoder.decode(query, "UTF-8") : "")
					+ (body.length() > 0 ? " " + URLDecoder.decode(body, "UTF-8") : ""));
			Map<String, String> params = BackendServer.parseForm(body, "UTF-8");
			if (query != null) {
				params.putAll(BackendServer.parseForm(query, "UTF-8"));
			}
			Map<String, String> oauth = new HashMap<String, String>();
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization != null) {
				Matcher m = OAUTH_PARAM.matcher(authorization);
				while (m.find()) {
					oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
				}
			}
			// read before taking this class's lock: a restart holds the backend's lock and then takes this one
			JSONObject seed = BackendServer.seed();
			String[] reply;
			synchronized (TwitterStandIn.class) {
				reply = route(method, path, params, oauth, seed);
			}
			BackendServer.send(exchange, Integer.parseInt(reply[0]), reply[1], reply[2].getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			BackendServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** {status, content type, body} */
	private static String[] route(String method, String path, Map<String, String> params, Map<String, String> oauth, JSONObject seed) throws JSONException {
		if (method.equals("POST") && path.equals("/oauth/request_token")) {
			String token = "rt" + random();
			Map<String, String> requestToken = new HashMap<String, String>();
			requestToken.put("secret", random());
			String callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : params.get("oauth_callback");
			requestToken.put("callback", callback == null ? "oob" : callback);
			_requestTokens.put(token, requestToken);
			return form("oauth_token=" + token + "&oauth_token_secret=" + requestToken.get("secret") + "&oauth_callback_confirmed=true");
		} else if (method.equals("GET") && (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize"))) {
			String token = params.get("oauth_token");
			Map<String, String> requestToken = token == null ? null : _requestTokens.get(token);
			if (requestToken == null) {
				return new String[] { "401", "text/html; charset=utf-8", "<html><body><p>This page is no longer valid.</p></body></html>" };
			}
			requestToken.put("verifier", random());
			String callback = requestToken.get("callback");
			return new String[] { "200", "text/html; charset=utf-8", "<html><head><title>Authorize app</title></head><body>"
					+ "<h1>Authorize the app to use your account?</h1><p>Signed in as @" + _user.optString("screen_name") + "</p>"
					+ "<p><a id=\"allow\" href=\"" + callback + "?oauth_token=" + token + "&oauth_verifier=" + requestToken.get("verifier") + "\">Authorize app</a></p>"
					+ "<p><a id=\"deny\" href=\"" + callback + "?denied=" + token + "\">Cancel</a></p></body></html>" };
		} else if (method.equals("POST") && path.equals("/oauth/access_token")) {
			String token = oauth.get("oauth_token");
			Map<String, String> requestToken = token == null ? null : _requestTokens.get(token);
			String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : params.get("oauth_verifier");
			if (requestToken == null || requestToken.get("verifier") == null || !requestToken.get("verifier").equals(verifier)) {
				return new String[] { "401", "text/plain", "Invalid request token." };
			}
			_requestTokens.remove(token);
			// twitter4j reads the user id back from the token's prefix when it is restored
			String accessToken = _user.getLong("id") + "-" + random();
			String secret = random();
			_accessTokens.put(accessToken, secret);
			return form("oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id=" + _user.getLong("id")
					+ "&screen_name=" + _user.getString("screen_name"));
		} else if (!path.startsWith("/1.1/")) {
			return error(404, 34, "Sorry, that page does not exist.");
		} else if (oauth.get("oauth_token") == null || !_accessTokens.containsKey(oauth.get("oauth_token"))) {
			return error(401, 89, "Invalid or expired token.");
		}

		String call = method + " " + path.substring(4);
		if (call.equals("GET /account/verify_credentials.json")) {
			return json(_user);
		} else if (call.equals("GET /users/show.json")) {
			// Only the one signed-in account is known here; Twitter would return any existing
			// user, while every other id or screen name gets 404 with code 50.
			if (_user.optString("id_str").equals(params.get("user_id")) || _user.optString("screen_name").equalsIgnoreCase(params.get("screen_name"))) {
				return json(_user);
			}
			return error(404, 50, "User not found.");
		} else if (call.equals("POST /statuses/update.json")) {
			String text = params.get("status");
			// Only a missing or blank text is refused; unlike Twitter, no length limit is
			// enforced, and the same text can be posted again.
			if (text == null || text.trim().isEmpty()) {
				return error(403, 170, "Missing required parameter: status.");
			}
			// Ids count up by one from the value reset sets, where Twitter's ids are time-based.
			JSONObject status = status(_nextStatusId++, text, new Date(), _user);
			String replyTo = params.get("in_reply_to_status_id");
			if (replyTo != null) {
				status.put("in_reply_to_status_id", Long.parseLong(replyTo)).put("in_reply_to_status_id_str", replyTo);
			}
			_statuses.add(status);
			return json(status);
		} else if (method.equals("POST") && path.matches("/1\\.1/statuses/retweet/[0-9]+\\.json")) {
			long id = Long.parseLong(path.substring("/1.1/statuses/retweet/".length(), path.length() - 5));
			JSONObject original = findStatus(id, seed);
			if (original == null) {
				return error(404, 144, "No status found with that ID.");
			}
			if (_retweets.contains(id)) {
				return error(403, 327, "You have already retweeted this Tweet.");
			}
			_retweets.add(id);
			JSONObject retweet = status(_nextStatusId++, "RT @" + original.getJSONObject("user").getString("screen_name") + ": " + original.getString("text"), new Date(), _user);
			return json(retweet.put("retweeted_status", original.put("retweeted", true)));
		}
		return error(404, 34, "Sorry, that page does not exist.");
	}

	/** A posted status, or a tweet of the backend's feeds in Twitter's own shape. */
	private static JSONObject findStatus(long id, JSONObject seed) throws JSONException {
		for (JSONObject status : _statuses) {
			if (status.getLong("id") == id) {
				return new JSONObject(status.toString());
			}
		}
		for (String feed : new String[] { "Social", "Official" }) {
			JSONArray tweets = seed.getJSONArray(feed);
			for (int i = 0; i < tweets.length(); i++) {
				JSONObject tweet = tweets.getJSONObject(i);
				if (tweet.getString("id_str").equals(String.valueOf(id))) {
					// Every feed author gets the same fixed account creation date, not one of
					// their own.
					JSONObject user = new JSONObject().put("id", Long.parseLong(tweet.getString("from_user_id_str"))).put("id_str", tweet.getString("from_user_id_str"))
							.put("name", tweet.optString("from_user_name")).put("screen_name", tweet.getString("from_user"))
							.put("profile_image_url", tweet.optString("profile_image_url")).put("created_at", "Mon Jan 05 10:00:00 +0000 2015");
					try {
						Date created = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(tweet.getString("created_at"));
						return status(id, tweet.getString("text"), created, user);
					} catch (ParseException e) {
						throw new JSONException("bad created_at " + tweet.getString("created_at"));
					}
				}
			}
		}
		return null;
	}

	private static JSONObject status(long id, String text, Date created, JSONObject user) throws JSONException {
		SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text).put("created_at", twitterDate.format(created))
				.put("source", "web").put("truncated", false).put("in_reply_to_status_id", JSONObject.NULL).put("user", user)
				.put("retweet_count", 0).put("favorite_count", 0).put("favorited", false).put("retweeted", false).put("lang", "en");
	}

	private static String random() {
		return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
	}

	private static String[] form(String body) {
		return new String[] { "200", "application/x-www-form-urlencoded", body };
	}

	private static String[] json(JSONObject body) {
		return new String[] { "200", "application/json; charset=utf-8", body.toString() };
	}

	private static String[] error(int status, int code, String message) throws JSONException {
		JSONObject body = new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
		return new String[] { String.valueOf(status), "application/json; charset=utf-8", body.toString() };
	}
}
