/*
 * Part of the MobyK API stand-in: the search of search/execute over the stored mobyts of a
 * family, as MobytRequestTask writes its Query: filters {"uids":[..],"operator":op,
 * "arguments":[..]} with the operators of the client's enums.Operator, sorts {"uid":..,
 * "direction":..} (1 ascending, else descending), the fields selected, start and max.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Search {

	private static final int LESS_THAN = 0, GREATER_THAN = 1, EQUALS = 2, LIKE = 3, DIFFERENT = 4, BETWEEN = 5,
			AROUND = 6, STARTBY = 7;

	/**
	 * The page of mobyts that the query finds, with its start and the count of all found.
	 */
	static JSONObject execute(JSONArray stored, JSONObject query, int start, int max) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray filters = query.optJSONArray("filters");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject mobyt = stored.getJSONObject(i).getJSONObject("mobyt");
			boolean kept = true;
			for (int f = 0; filters != null && f < filters.length(); f++)
				kept &= matches(mobyt, filters.optJSONObject(f));
			if (kept)
				found.add(mobyt);
		}
		JSONArray sorts = query.optJSONArray("sorts");
		for (int s = sorts == null ? -1 : sorts.length() - 1; s >= 0; s--) {
			final int field = sorts.getJSONObject(s).getInt("uid");
			final boolean ascending = sorts.getJSONObject(s).optInt("direction", 1) > 0;
			Comparator<JSONObject> order = (a, b) -> compare(value(a, field), value(b, field));
			found.sort(ascending ? order : order.reversed());
		}
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(found.size(), start + max); i++)
			page.put(new JSONObject().put("mobyt", select(found.get(i), query.optJSONArray("selects"))));
		return new JSONObject().put("start", start).put("count", found.size()).put("mobyts", page);
	}

	/**
	 * The words of the field, in the stored mobyts, that start with the text typed.
	 */
	static JSONArray words(List<JSONArray> families, int field, String typed, int max) throws JSONException {
		java.util.Set<String> words = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (JSONArray stored : families)
			for (int i = 0; i < stored.length(); i++)
				for (String value : values(stored.getJSONObject(i).getJSONObject("mobyt"), field))
					for (String word : value.split("[^\\p{L}\\p{N}]+"))
						if (word.toLowerCase().startsWith(typed.toLowerCase()))
							words.add(word);
		JSONArray answer = new JSONArray();
		for (String word : words)
			if (answer.length() < max)
				answer.put(word);
		return answer;
	}

	/**
	 * A filter without arguments (a value that the client could not give) keeps every mobyt.
	 */
	private static boolean matches(JSONObject mobyt, JSONObject filter) throws JSONException {
		if (filter == null)
			return true;
		JSONArray uids = filter.getJSONArray("uids");
		JSONArray arguments = filter.optJSONArray("arguments");
		if (arguments == null || arguments.length() == 0)
			return true;
		int operator = filter.getInt("operator");
		for (int u = 0; u < uids.length(); u++) {
			for (String value : values(mobyt, uids.getInt(u))) {
				if (operator == BETWEEN || operator == AROUND) {
					if (arguments.length() > 1 && (operator == BETWEEN
							? compare(value, arguments.getString(0)) >= 0 && compare(value, arguments.getString(1)) <= 0
							: distanceKm(value, arguments.getString(0)) <= arguments.getDouble(1)))
						return true;
					continue;
				}
				for (int a = 0; a < arguments.length(); a++) {
					String argument = arguments.getString(a);
					if (operator == LESS_THAN && compare(value, argument) < 0 || operator == GREATER_THAN && compare(value, argument) > 0
							|| operator == EQUALS && value.equalsIgnoreCase(argument)
							|| operator == DIFFERENT && !value.equalsIgnoreCase(argument)
							|| operator == LIKE && value.toLowerCase().contains(argument.toLowerCase())
							|| operator == STARTBY && value.toLowerCase().startsWith(argument.toLowerCase()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * The values of a field: -1 is the uid, a referentiel field has several.
	 */
	static List<String> values(JSONObject mobyt, int field) throws JSONException {
		List<String> values = new ArrayList<String>();
		if (field == -1) {
			values.add(mobyt.getString("@uid"));
			return values;
		}
		JSONArray fields = mobyt.optJSONArray("mobytFields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject item = fields.getJSONObject(i).getJSONObject("mobytField");
			if (item.getInt("@uid") == field) {
				if (item.has("values"))
					for (int v = 0; v < item.getJSONArray("values").length(); v++)
						values.add(item.getJSONArray("values").getString(v));
				else
					values.add(item.optString("value"));
			}
		}
		return values;
	}

	private static String value(JSONObject mobyt, int field) {
		try {
			List<String> values = values(mobyt, field);
			return values.isEmpty() ? "" : values.get(0);
		} catch (JSONException e) {
			return "";
		}
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	static double distanceKm(String from, String to) {
		String[] a = from.split(","), b = to.split(",");
		try {
			double lat1 = Math.toRadians(Double.parseDouble(a[0].trim())), lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
			double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
			double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
			return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	/**
	 * The mobyt with only the fields selected, when the query selects any.
	 */
	private static JSONObject select(JSONObject mobyt, JSONArray selects) throws JSONException {
		if (selects == null)
			return mobyt;
		List<Integer> wanted = new ArrayList<Integer>();
		for (int i = 0; i < selects.length(); i++)
			wanted.add(selects.getInt(i));
		JSONObject copy = new JSONObject(mobyt.toString());
		JSONArray fields = new JSONArray();
		JSONArray all = mobyt.optJSONArray("mobytFields");
		for (int i = 0; all != null && i < all.length(); i++)
			if (wanted.contains(all.getJSONObject(i).getJSONObject("mobytField").getInt("@uid")))
				fields.put(all.getJSONObject(i));
		copy.put("mobytFields", fields);
		return copy;
	}
}
