/*
 * Part of the MobyK API stand-in: the members' accounts of an application and their sessions, for
 * mur/client/*, as the request tasks send them and the client reads them: a session answers
 * {"ssid":..,"mobyt":{profile}}, where the profile is a mobyt with its login, email and role.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Members {

	static final String[] METHODS = { "authenticate", "session", "register", "updateProfile", "updatePassword",
			"resetPassword", "logout", "linkPushProfil", "unlinkPushProfil" };

	/** The accounts by login. */
	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	/** The logins of the open sessions. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The emails that asked for a new password, and the sessions linked to a push device. */
	public final java.util.List<String> resets = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
	public final Map<String, String> pushLinks = new ConcurrentHashMap<String, String>();

	Members(JSONArray stored) throws JSONException {
		for (int i = 0; i < stored.length(); i++)
			accounts.put(stored.getJSONObject(i).getString("login"), new JSONObject(stored.getJSONObject(i).toString()));
	}

	/**
	 * Ends every open session, as their time runs out.
	 */
	public void expireSessions() {
		sessions.clear();
	}

	public String passwordOf(String login) {
		return accounts.get(login).optString("password");
	}

	public String fieldOf(String login, int field) {
		return accounts.get(login).optJSONObject("fields").optString(String.valueOf(field));
	}

	synchronized Object answer(String method, ApiServer.Call call) throws ApiServer.Refusal, JSONException {
		Map<String, String> form = call.form();
		switch (method) {
		case "authenticate":
			JSONObject account = accounts.get(form.getOrDefault("login", ""));
			if (account == null || !account.getString("password").equals(form.get("password")))
				throw new ApiServer.Refusal("Wrong login or password");
			return open(account);
		case "session":
			return session(account(call)).put("ssid", call.query.get("ssid"));
		case "register":
			JSONObject register = new JSONObject(call.body).getJSONObject("register");
			JSONObject profile = register.getJSONObject("mobyt");
			String login = profile.optString("login");
			if (login.isEmpty() || accounts.containsKey(login))
				throw new ApiServer.Refusal("This login is taken");
			JSONObject created = new JSONObject().put("uid", "m" + UUID.randomUUID().toString().replace("-", "")).put("login", login)
					.put("password", register.optString("password")).put("email", profile.optString("email")).put("role", 2)
					.put("fields", fields(profile.optJSONArray("mobytFields"), new JSONObject()));
			accounts.put(login, created);
			return open(created);
		case "updateProfile":
			JSONObject member = account(call);
			JSONObject mobyt = new JSONObject(call.body).getJSONObject("mobyt");
			if (mobyt.has("email"))
				member.put("email", mobyt.getString("email"));
			fields(mobyt.optJSONArray("mobytFields"), member.getJSONObject("fields"));
			return true;
		case "updatePassword":
			JSONObject owner = account(call);
			if (!owner.getString("password").equals(form.get("password")))
				return false;
			owner.put("password", form.get("newPassword"));
			return true;
		case "resetPassword":
			String email = form.getOrDefault("email", "");
			if (accounts.values().stream().noneMatch(a -> a.optString("email").equals(email)))
				throw new ApiServer.Refusal("No member has this e-mail");
			resets.add(email);
			return true;
		case "logout":
			sessions.remove(call.query.getOrDefault("ssid", ""));
			return true;
		default:
			String ssid = form.getOrDefault("ssid", "");
			if (method.equals("linkPushProfil"))
				pushLinks.put(ssid, form.getOrDefault("deviceId", ""));
			else
				pushLinks.remove(ssid);
			return true;
		}
	}

	/**
	 * The account of the call's session, which must be open.
	 */
	private JSONObject account(ApiServer.Call call) throws ApiServer.Refusal {
		String login = sessions.get(call.query.getOrDefault("ssid", ""));
		if (login == null)
			throw new ApiServer.Refusal("Unknown or expired session");
		return accounts.get(login);
	}

	private JSONObject open(JSONObject account) throws JSONException {
		String ssid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(ssid, account.getString("login"));
		return session(account).put("ssid", ssid);
	}

	private JSONObject session(JSONObject account) throws JSONException {
		JSONArray mobytFields = new JSONArray();
		JSONObject fields = account.getJSONObject("fields");
		for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			mobytFields.put(new JSONObject().put("mobytField", new JSONObject().put("@uid", Integer.parseInt(key)).put("value", fields.get(key))));
		}
		JSONObject profile = new JSONObject().put("@uid", account.getString("uid")).put("@userUid", account.getString("uid"))
				.put("login", account.getString("login")).put("email", account.optString("email")).put("role", account.getInt("role"))
				.put("title", account.getString("login")).put("mobytFields", mobytFields);
		return new JSONObject().put("mobyt", profile);
	}

	/**
	 * The values of the mobyt's fields written into the account's fields.
	 */
	private static JSONObject fields(JSONArray mobytFields, JSONObject into) throws JSONException {
		for (int i = 0; mobytFields != null && i < mobytFields.length(); i++) {
			JSONObject field = mobytFields.getJSONObject(i).getJSONObject("mobytField");
			into.put(String.valueOf(field.getInt("@uid")), field.opt("value"));
		}
		return into;
	}
}
