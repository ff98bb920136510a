/*
 * Stand-in for the MobyK HTTP API, which can't be had: a com.sun.net.httpserver server whose
 * answers use the envelope that the client reads, {"response":{"status":0,"result":...}}, and a
 * non-zero status on error. Calls that need the Token header are refused without a token that
 * it issued. Its data are the files of stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	/** A call that the server refuses, with its message. */
	public static class Refusal extends Exception {
		public Refusal(String message) {
			super(message);
		}
	}

	/** One call: its query and body, and the application its token is for. */
	public static class Call {
		public final Map<String, String> query;
		public final String body;
		public final int tokenApplication;

		Call(Map<String, String> query, String body, int tokenApplication) {
			this.query = query;
			this.body = body;
			this.tokenApplication = tokenApplication;
		}

		/** The fields of a form body; values may come unencoded. */
		public Map<String, String> form() {
			return parse(body);
		}
	}

	public interface Endpoint {
		Object answer(Call call) throws Refusal, IOException, JSONException;
	}

	private static ApiServer shared;

	private final File data;
	/** The app's settings, whose connector settings the server holds too. */
	private java.util.Properties app;
	private FeedServer feeds;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final Map<String, Endpoint> open = new ConcurrentHashMap<String, Endpoint>();
	/** The method of each call received, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The mobyts collected, by "<app>/<family>", after those of the files. */
	private final Map<String, JSONArray> collected = new ConcurrentHashMap<String, JSONArray>();
	/** The requests sent through connectors (connector/sendMobyt), in order. */
	public final List<String> sentThroughConnectors = Collections.synchronizedList(new ArrayList<String>());
	/** The members' accounts, by application, as stubs/data holds them and as they change. */
	private final Map<Integer, Members> members = new ConcurrentHashMap<Integer, Members>();
	/** The statuses posted to the Twitter stand-in, in order. */
	public final List<String> tweets = Collections.synchronizedList(new ArrayList<String>());
	/** The bug reports received (contact/incident), each as its form's fields. */
	public final List<Map<String, String>> incidents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The devices registered for push (registration/registerV2), each as its query's fields. */
	public final List<Map<String, String>> pushRegistrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The statistics posted (stats/collect), each as its form's fields, data holding the JSON. */
	public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** How many of the next statistics posts to refuse, as a server that is down would. */
	public volatile int statsToRefuse;
	/** The crash reports that ACRA posted (under /crashes/), each as its form's fields. */
	public final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The pictures uploaded, by media uid. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** Each token issued, with the application it opens. */
	private final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();

	private ApiServer(File data) {
		this.data = data;
		open.put("authentificate/login", this::login);
		open.put("contact/incident", call -> incidents.add(call.form()));
		endpoints.put("version/snapshot/list", call -> readJson("app" + application(call) + "/snapshots.json"));
		endpoints.put("registration/registerV2", call -> pushRegistrations.add(call.query));
		endpoints.put("stats/collect", call -> {
			if (statsToRefuse > 0) {
				statsToRefuse--;
				throw new Refusal("Statistics are not taken now");
			}
			return stats.add(call.form());
		});
		endpoints.put("family/list", call -> readJson("app" + application(call) + "/families.json"));
		endpoints.put("form/listAll", call -> readJson("app" + application(call) + "/referentiels.json"));
		endpoints.put("collect/send", call -> collect(application(call), new JSONObject(call.body).getJSONObject("mobyt")));
		for (String method : Members.METHODS)
			endpoints.put("mur/client/" + method, call -> members(application(call)).answer(method, call));
		endpoints.put("connector/settings/config", call -> {
			application(call);
			return connector(call.query.get("conUid"));
		});
		endpoints.put("connector/search", call -> {
			application(call);
			JSONObject request = new JSONObject(call.body).getJSONObject("request");
			return feeds.search(connector(request.getString("conUid")), request.optJSONArray("arguments"),
					Integer.parseInt(call.query.getOrDefault("start", "0")), Integer.parseInt(call.query.getOrDefault("max", "10")));
		});
		endpoints.put("connector/settings/setting", call -> new JSONObject().put("settings",
				readJson("app" + application(call) + "/connectorAccounts.json").getJSONObject(call.query.get("settingId"))));
		endpoints.put("connector/sendMobyt", call -> {
			application(call);
			sentThroughConnectors.add(new JSONObject(call.body).getJSONObject("request").toString());
			return true;
		});
		endpoints.put("collect/media/upload", call -> {
			String uid = "u" + UUID.randomUUID().toString().replace("-", "");
			uploads.put(uid, Base64.getMimeDecoder().decode(call.form().get("data")));
			return new JSONObject().put("uid", uid);
		});
		endpoints.put("search/execute", call -> Search.execute(
				stored(application(call), Integer.parseInt(call.query.get("famId"))),
				new JSONObject(call.body).getJSONObject("Query"),
				Integer.parseInt(call.query.getOrDefault("start", "0")), Integer.parseInt(call.query.getOrDefault("max", "20"))));
		endpoints.put("search/autocomplete", call -> {
			JSONObject request = new JSONObject(call.body).getJSONObject("Autocomplete");
			java.util.List<JSONArray> families = new ArrayList<JSONArray>();
			for (File family : new File(data, "app" + application(call) + "/mobyts").listFiles())
				families.add(new JSONObject(new String(Files.readAllBytes(family.toPath()), StandardCharsets.UTF_8)).getJSONArray("mobyts"));
			return new JSONObject().put("value", Search.words(families, request.getInt("field"), request.getString("keyword"), request.optInt("max", 10)));
		});
	}

	/**
	 * The one server of this JVM, on the port of the API's base URL (http://host:port/path/), with
	 * the API under its path and the medias under the media URL's path.
	 */
	public static synchronized ApiServer start(File data, java.util.Properties app) throws IOException, JSONException {
		if (shared == null) {
			shared = new ApiServer(data);
			shared.app = app;
			String baseUrl = app.getProperty("mobyk.solr.api"), mediaUrl = app.getProperty("mobyk.media.url");
			java.net.URL url = new java.net.URL(baseUrl);
			HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 50);
			server.createContext(url.getPath(), exchange -> shared.handle(exchange, url.getPath()));
			server.createContext(new java.net.URL(mediaUrl).getPath(), shared::media);
			server.createContext("/twitter/1.1/", shared::twitter);
			server.createContext("/pages/", exchange -> send(exchange, "text/html; charset=utf-8",
					"<html><body>MobyK sample</body></html>".getBytes(StandardCharsets.UTF_8)));
			server.createContext("/crashes/", exchange -> {
				shared.crashReports.add(parse(read(exchange.getRequestBody())));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			shared.feeds = new FeedServer(data);
			server.createContext("/feeds/", exchange -> {
				shared.calls.add("feed " + exchange.getRequestURI());
				shared.feeds.handle(exchange, parse(exchange.getRequestURI().getRawQuery()));
			});
			server.start();
			JSONObject published = shared.readJson("accounts.json").getJSONObject("publishedTokens");
			for (java.util.Iterator<String> names = published.keys(); names.hasNext();) {
				String token = names.next();
				shared.tokens.put(token, published.getInt(token));
			}
		}
		return shared;
	}

	/**
	 * Forgets what was collected and uploaded, as a server freshly started from its files.
	 */
	public void reset() {
		collected.clear();
		uploads.clear();
		members.clear();
		sentThroughConnectors.clear();
		tweets.clear();
		incidents.clear();
		pushRegistrations.clear();
		stats.clear();
		statsToRefuse = 0;
		crashReports.clear();
	}

	public JSONObject readJson(String path) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * The accounts of an application.
	 */
	public Members members(int application) throws IOException, JSONException {
		Members accounts = members.get(application);
		if (accounts == null) {
			accounts = new Members(readJson("app" + application + "/members.json").getJSONArray("members"));
			members.put(application, accounts);
		}
		return accounts;
	}

	/**
	 * The setting of a connector, {"connector":{..}}, as the app's settings hold it.
	 */
	private JSONObject connector(String uid) throws Refusal, JSONException {
		String setting = app.getProperty("connector.setting." + uid);
		if (setting == null)
			throw new Refusal("Unknown connector " + uid);
		return new JSONObject(setting);
	}

	/**
	 * The mobyts of a family: those of its file, then those collected.
	 */
	private JSONArray stored(int application, int family) throws IOException, JSONException {
		JSONArray mobyts = readJson("app" + application + "/mobyts/family" + family + ".json").getJSONArray("mobyts");
		JSONArray added = collected.get(application + "/" + family);
		for (int i = 0; added != null && i < added.length(); i++)
			mobyts.put(added.get(i));
		return mobyts;
	}

	/**
	 * Stores a collected mobyt in its family, with a uid of its own and the title of the family's
	 * title field.
	 */
	private synchronized Object collect(int application, JSONObject mobyt) throws IOException, JSONException {
		int family = mobyt.getInt("@famId");
		JSONArray families = readJson("app" + application + "/families.json").getJSONArray("mobytFamilies");
		for (int i = 0; i < families.length(); i++) {
			JSONObject attributes = families.getJSONObject(i).getJSONObject("mobytFamily").getJSONObject("@attributes");
			if (attributes.getInt("uid") == family) {
				java.util.List<String> title = Search.values(mobyt, attributes.getInt("titleFieldId"));
				mobyt.put("title", title.isEmpty() ? "" : title.get(0));
			}
		}
		mobyt.put("@uid", "c" + UUID.randomUUID().toString().replace("-", ""));
		collected.computeIfAbsent(application + "/" + family, key -> new JSONArray()).put(new JSONObject().put("mobyt", mobyt));
		return true;
	}

	private void handle(HttpExchange exchange, String base) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(base.length());
		calls.add(method);
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String body = read(exchange.getRequestBody());
		JSONObject response = new JSONObject();
		try {
			Endpoint endpoint = open.get(method);
			Integer tokenApplication = null;
			if (endpoint == null) {
				endpoint = endpoints.get(method);
				String token = exchange.getRequestHeaders().getFirst("Token");
				tokenApplication = token == null ? null : tokens.get(token);
				if (endpoint != null && tokenApplication == null)
					throw new Refusal("Unknown token");
			}
			if (endpoint == null)
				throw new Refusal("Unknown method " + method);
			Object result = endpoint.answer(new Call(query, body, tokenApplication == null ? 0 : tokenApplication));
			response.put("response", new JSONObject().put("status", 0).put("result", result == null ? JSONObject.NULL : result));
			// The bug report's task reads its own flag beside the envelope.
			if (method.equals("contact/incident"))
				response.put("Boolean", true);
		} catch (Refusal e) {
			putError(response, e.getMessage());
		} catch (IOException | JSONException | RuntimeException e) {
			putError(response, String.valueOf(e));
		}
		send(exchange, "application/json; charset=utf-8", response.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Answers 200 with that body, or 404 with none for a null body.
	 */
	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}

	/**
	 * A media: <app id in hex as aa/bb>/<uid>/<uid>_<w>x<h>[-2], a plain PNG of that size (100 x
	 * 100 for 0 x 0) in the media's colour, for a media that the application stores; else 404.
	 */
	private void media(HttpExchange exchange) throws IOException {
		calls.add("media " + exchange.getRequestURI().getPath());
		String[] parts = exchange.getRequestURI().getPath().split("/");
		byte[] png = null;
		try {
			int application = Integer.parseInt(parts[parts.length - 4] + parts[parts.length - 3], 16);
			String uid = parts[parts.length - 2];
			JSONObject medias = readJson("app" + application + "/medias.json").getJSONObject("medias");
			if (uploads.containsKey(uid)) {
				png = uploads.get(uid);
			} else if (medias.has(uid)) {
				String[] size = parts[parts.length - 1].substring(uid.length() + 1).replace("-2", "").split("x");
				int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
				BufferedImage image = new BufferedImage(width > 0 ? width : 100, height > 0 ? height : 100, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setColor(Color.decode(medias.getString(uid)));
				graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
				graphics.dispose();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(image, "png", bytes);
				png = bytes.toByteArray();
			}
		} catch (IOException | JSONException | RuntimeException e) {
			png = null;
		}
		send(exchange, "image/png", png);
	}

	/**
	 * Stand-in for Twitter's REST API 1.1, the part that twitter4j calls for the app: the account's
	 * settings (a check that the access token works) and the posting of a status. It does not
	 * check OAuth signatures.
	 */
	private void twitter(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		calls.add("twitter " + path);
		String body = read(exchange.getRequestBody());
		JSONObject answer = new JSONObject();
		try {
			if (path.endsWith("account/settings.json")) {
				answer.put("screen_name", "mobyk_sample").put("language", "en")
						.put("sleep_time", new JSONObject().put("enabled", false).put("start_time", 0).put("end_time", 0));
			} else if (path.contains("statuses/update")) {
				// Every status is taken, even a repeat of one already posted, which Twitter
				// refuses.
				String status = parse(body).getOrDefault("status", body);
				tweets.add(status);
				// Every status gets this one fixed creation time, where Twitter stamps the time of
				// posting.
				String createdAt = "Wed Aug 27 13:08:45 +0000 2008";
				JSONObject user = new JSONObject().put("id", 1).put("screen_name", "mobyk_sample").put("name", "MobyK sample")
						.put("created_at", createdAt);
				// Ids count up from 1 with the posts since the last reset, where Twitter's ids are
				// large and not sequential.
				answer.put("id", tweets.size()).put("text", status).put("created_at", createdAt).put("user", user);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		// Other paths get a bare 404, where Twitter answers with a JSON error body.
		send(exchange, "application/json; charset=utf-8", answer.length() == 0 ? null : answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void putError(JSONObject response, String message) {
		try {
			response.put("response", new JSONObject().put("status", 1).put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The application of the call, which its token must open.
	 */
	public int application(Call call) throws Refusal {
		int application = Integer.parseInt(call.query.getOrDefault("appId", "0"));
		if (application != call.tokenApplication)
			throw new Refusal("The token does not open application " + application);
		return application;
	}

	/**
	 * A token for "<appId>:<login>:<password>" in Base64, when the account holds the application.
	 */
	private Object login(Call call) throws Refusal, IOException, JSONException {
		String[] credentials = new String(Base64.getMimeDecoder().decode(call.form().getOrDefault("token", "").trim()),
				StandardCharsets.UTF_8).split(":", 3);
		if (credentials.length == 3) {
			JSONArray accounts = readJson("accounts.json").getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				JSONArray applications = account.getJSONArray("applications");
				for (int j = 0; j < applications.length(); j++)
					if (account.getString("login").equals(credentials[1]) && account.getString("password").equals(credentials[2])
							&& String.valueOf(applications.getInt(j)).equals(credentials[0])) {
						String token = UUID.randomUUID().toString();
						tokens.put(token, applications.getInt(j));
						return token;
					}
			}
		}
		throw new Refusal("Wrong credentials");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The fields of a query or form: a '+' or '%' that does not decode is kept as it is.
	 */
	static Map<String, String> parse(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					String value = pair.substring(equals + 1);
					try {
						value = URLDecoder.decode(value, "UTF-8");
					} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
						// kept raw
					}
					fields.put(pair.substring(0, equals), value);
				}
			}
		return fields;
	}
}
