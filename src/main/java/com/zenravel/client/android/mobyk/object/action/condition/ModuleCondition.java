/*
 * Parses module conditions from an array and says whether a role is listed in one of them. modId
 * is required, so a condition without it throws JSONException and the whole list fails.
 * isValidRole gives false when there is no roles array, so a default condition never matches by
 * role alone.
 */
package com.zenravel.client.android.mobyk.object.action.condition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module that an action opens for the roles listed, or by default:
 * {"modId":"list1","roles":[2,3]} or {"modId":"home","default":true}.
 */
public class ModuleCondition {

	private String modId;
	private boolean defaultCondition;
	private JSONArray roles;

	public ModuleCondition(JSONObject json) throws JSONException {
		this.modId = json.getString("modId");
		this.defaultCondition = json.optBoolean("default");
		this.roles = json.optJSONArray("roles");
	}

	public static List<ModuleCondition> generateModuleConditionList(JSONArray array) throws JSONException {
		List<ModuleCondition> conditions = new ArrayList<ModuleCondition>();
		// getJSONObject throws when an entry is not an object.
		for (int i = 0; i < array.length(); i++)
			conditions.add(new ModuleCondition(array.getJSONObject(i)));
		return conditions;
	}

	public String getModId() {
		return modId;
	}

	public boolean isDefaultCondition() {
		return defaultCondition;
	}

	public boolean isValidRole(int roleId) {
		// optInt reads an entry that is not a number as 0, so such an entry matches role 0.
		if (roles != null)
			for (int i = 0; i < roles.length(); i++)
				if (roles.optInt(i) == roleId)
					return true;
		return false;
	}
}
