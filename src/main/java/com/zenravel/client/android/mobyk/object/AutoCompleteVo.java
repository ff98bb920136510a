/*
 * Reads the autocomplete flag and the famId/fieldId pair from JSON; on a parse error the fields
 * read before the failure keep their values and the rest stay false or 0.
 */
package com.zenravel.client.android.mobyk.object;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteVo {

	private boolean enabled;
	private int famId;
	private int fieldId;

	public AutoCompleteVo(JSONObject jsonAutoComplete) {
		try {
			enabled = jsonAutoComplete.getBoolean("enabled");
			famId = jsonAutoComplete.getInt("famId");
			fieldId = jsonAutoComplete.getInt("fieldId");

		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getFamId() {
		return famId;
	}

	public int getFieldId() {
		return fieldId;
	}

}
