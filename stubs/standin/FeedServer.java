/*
 * Stand-in for the third parties' services that connectors read: a JSON feed and an XML feed of
 * the items of stubs/data/feeds/<name>.json, each answering a query ("q", matched in any field)
 * with its items and total, and paging by start ("start" and "max"), by page ("page" from 1 and
 * "max") or by token ("pageToken", the "nextToken" of the page before). The JSON feed answers
 * {"total":..,"items":[..],"nextToken":".."}; the XML feed an RSS channel whose items hold the
 * same fields. A feed that does not exist answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedServer {

	private final File data;

	FeedServer(File data) {
		this.data = data;
	}

	/**
	 * /feeds/<name>.json or /feeds/<name>.xml; a WSSE setting may ask for the headers too
	 * (see ApiServer).
	 */
	void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/feeds/secure/") && !wsse(exchange.getRequestHeaders().getFirst("X-WSSE"))) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(data, "feeds/" + name.replaceAll("\\.(json|xml)$", "") + ".json");
		byte[] answer = null;
		String type = name.endsWith(".xml") ? "application/xml" : "application/json";
		try {
			if (file.isFile()) {
				JSONObject page = page(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items"), query);
				answer = (name.endsWith(".xml") ? rss(page) : page.toString()).getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException | RuntimeException e) {
			answer = null;
		}
		ApiServer.send(exchange, type + "; charset=utf-8", answer);
	}

	/**
	 * The search of connector/search, run by the server: the connector's feed is read with the
	 * arguments given, and each item becomes a mobyt of the connector's family, whose fields take
	 * the item's values at the last segment of their paths. The answer has the shape of
	 * search/execute's.
	 */
	JSONObject search(JSONObject setting, JSONArray arguments, int start, int max) throws IOException, JSONException {
		JSONObject connector = setting.getJSONObject("connector");
		String url = connector.getJSONObject("protocol").getJSONObject("rest").getString("url");
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\.(json|xml)$", "");
		Map<String, String> query = new java.util.HashMap<String, String>();
		for (int i = 0; arguments != null && i < arguments.length(); i++) {
			JSONObject argument = arguments.getJSONObject(i).getJSONObject("argument");
			query.put(argument.getString("name"), argument.get("value").toString());
		}
		query.put("start", String.valueOf(start));
		query.put("max", String.valueOf(max));
		JSONObject page = page(new JSONObject(new String(Files.readAllBytes(new File(data, "feeds/" + name + ".json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("items"), query);
		JSONObject family = connector.getJSONObject("action").getJSONObject("search").getJSONObject("mappingFamily");
		JSONArray fields = family.getJSONArray("fields");
		JSONArray mobyts = new JSONArray();
		for (int i = 0; i < page.getJSONArray("items").length(); i++) {
			JSONObject item = page.getJSONArray("items").getJSONObject(i);
			JSONArray mobytFields = new JSONArray();
			for (int f = 0; f < fields.length(); f++) {
				JSONObject field = fields.getJSONObject(f).getJSONObject("field");
				String path = field.getJSONArray("values").getJSONObject(0).getJSONObject("value").getString("name");
				mobytFields.put(new JSONObject().put("mobytField", new JSONObject().put("@uid", field.getInt("@fid"))
						.put("value", item.optString(path.substring(path.lastIndexOf('/') + 1)))));
			}
			mobyts.put(new JSONObject().put("mobyt", new JSONObject().put("@uid", item.optString("id")).put("@famId", family.getInt("@famId"))
					.put("title", item.optString("title")).put("mobytFields", mobytFields)));
		}
		JSONObject answer = new JSONObject().put("start", start).put("count", page.getInt("total")).put("mobyts", mobyts);
		if (page.has("nextToken"))
			answer.put("nextToken", page.getString("nextToken"));
		return answer;
	}

	/**
	 * A WSSE UsernameToken whose digest, Base64 of the hex SHA-1 of nonce, date and password, is
	 * the one of an account of stubs/data/feeds/accounts.json.
	 */
	private boolean wsse(String token) {
		if (token == null)
			return false;
		Map<String, String> fields = new java.util.HashMap<String, String>();
		java.util.regex.Matcher field = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(token);
		while (field.find())
			fields.put(field.group(1), field.group(2));
		try {
			String password = new JSONObject(new String(Files.readAllBytes(new File(data, "feeds/accounts.json").toPath()), StandardCharsets.UTF_8))
					.optString(fields.get("Username"), null);
			if (password == null || fields.get("Nonce") == null || fields.get("Created") == null)
				return false;
			byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1")
					.digest((fields.get("Nonce") + fields.get("Created") + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : sha1)
				hex.append(String.format("%02x", b));
			return java.util.Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8)).equals(fields.get("PasswordDigest"));
		} catch (IOException | JSONException | java.security.NoSuchAlgorithmException e) {
			return false;
		}
	}

	private static JSONObject page(JSONArray items, Map<String, String> query) throws JSONException {
		JSONArray found = new JSONArray();
		String q = query.getOrDefault("q", "").toLowerCase();
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).toString().toLowerCase().contains(q))
				found.put(items.get(i));
		int max = Integer.parseInt(query.getOrDefault("max", "10"));
		int start;
		if (query.containsKey("pageToken") && !query.get("pageToken").isEmpty())
			start = Integer.parseInt(query.get("pageToken").substring(1));
		else if (query.containsKey("page"))
			start = (Integer.parseInt(query.get("page")) - 1) * max;
		else
			start = Integer.parseInt(query.getOrDefault("start", "0"));
		JSONArray slice = new JSONArray();
		for (int i = start; i < Math.min(found.length(), start + max); i++)
			slice.put(found.get(i));
		JSONObject page = new JSONObject().put("total", found.length()).put("items", slice);
		if (start + max < found.length())
			page.put("nextToken", "t" + (start + max));
		return page;
	}

	private static String rss(JSONObject page) throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><total>")
				.append(page.getInt("total")).append("</total>");
		JSONArray items = page.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			xml.append("<item>");
			for (Iterator<String> keys = item.keys(); keys.hasNext();) {
				String key = keys.next();
				xml.append('<').append(key).append('>').append(escape(item.get(key).toString())).append("</").append(key).append('>');
			}
			xml.append("</item>");
		}
		return xml.append("</channel></rss>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
