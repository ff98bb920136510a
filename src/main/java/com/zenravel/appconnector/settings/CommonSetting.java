/*
 * Wraps the 'common' part of a connector setting JSON. The parameter list is parsed once in the
 * constructor, while every other getter reads its key from the stored JSON on each call. A getter
 * whose key is missing or unreadable returns null after printing the stack trace. Creation and
 * update dates are never read from the JSON.
 */
package com.zenravel.appconnector.settings;

import com.zenravel.connector.model.LinkValue;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.settings.ICommonSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common setting for application Connector
 * 
 */
public class CommonSetting implements ICommonSetting {
	/** key 'parameters' in the ConnectorSetting */
	private List<Parameter> parameters;

	/** Connector Setting in Json */
	private JSONObject json;

	/**
	 * Constructor based on a JSONObject.<br>
	 * The parameters are read from the JSONArray 'parameters'; they are null
	 * if this array is missing.
	 * 
	 * @param json
	 *            'common' setting (in Json) contains in the ConnectorSetting
	 */
	public CommonSetting(JSONObject json) {
		// The JSON is kept so that every getter except getParameters reads its key again on each
		// call.
		this.json = json;
		try {
			// A missing or non-array 'parameters' key leaves parameters null rather than an empty
			// list.
			this.parameters = parametersBuilder(json.getJSONArray("parameters"));
		} catch (JSONException e) {
			e.printStackTrace();
			this.parameters = null;
		}
	}

	/**
	 * Parameters builder from the Common Setting JSONArray<br>
	 * Read each 'parameter' & create the Parameters list
	 * 
	 * @return List of Parameters (only those read before the first invalid
	 *         entry)
	 */
	private List<Parameter> parametersBuilder(JSONArray json) {
		// Each array entry must wrap its fields in a 'parameter' object, e.g.
		// [{"parameter":{"type":"text","name":"city","defaultValue":"x"}}] yields one Parameter.
		// Type, name and defaultValue are required, so an entry lacking one ends the loop and only
		// the entries before it are returned.
		List<Parameter> parameters = new ArrayList<>();
		try {
			for (int i = 0; i < json.length(); i++) {
				JSONObject item = json.getJSONObject(i).getJSONObject("parameter");
				Parameter parameter = new Parameter();
				parameter.setType(item.getString("type"));
				parameter.setDefaultValue(item.get("defaultValue"));
				parameter.setName(item.getString("name"));
				// The link is optional, and so are its key and source; an absent one stays unset
				// on the LinkValue.
				if (item.has("link")) {
					LinkValue link = new LinkValue();
					JSONObject jsonLink = item.getJSONObject("link");
					if (jsonLink.has("key")) {
						link.setKey(jsonLink.getString("key"));
					}
					if (jsonLink.has("source")) {
						link.setSource(jsonLink.getString("source"));
					}
					parameter.setLink(link);
				}
				parameters.add(parameter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameters;
	}

	@Override
	public String getUid() {
		// Returns null after printing the stack trace when uid is missing; the name, encoding,
		// appId and boolean getters work the same way.
		String uid = null;
		try {
			uid = json.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}

	@Override
	public Integer getAppId() {
		Integer appId = null;
		try {
			appId = json.getInt("appId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appId;
	}

	@Override
	public String getName() {
		String name = null;
		try {
			name = json.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}

	@Override
	public String getEncoding() {
		String encoding = null;
		try {
			encoding = json.getString("encoding");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return encoding;
	}

	@Override
	public Integer getSettingId() {
		// Unlike the other getters, a missing or JSON null settingId returns null without a stack
		// trace.
		if (!json.isNull("settingId")) {
			try {
				return json.getInt("settingId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public java.util.List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Creation and update dates are not read from the JSON; both getters always return null.
	 */
	@Override
	public Date getCreated() {
		return null;
	}

	@Override
	public Date getUpdated() {

		return null;
	}

	@Override
	public Boolean getUseDefaultValue() {
		Boolean useDefaultValue = null;
		try {
			useDefaultValue = json.getBoolean("useDefaultValue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return useDefaultValue;
	}

	@Override
	public Boolean getUseAddReferentiel() {
		Boolean useAddReferentiel = null;
		try {
			useAddReferentiel = json.getBoolean("useAddReferentiel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return useAddReferentiel;
	}

	@Override
	public String toString() {
		// This calls every getter, so each missing key prints its stack trace again whenever the
		// string is built.
		return "CommonSetting [getUid()=" + getUid() + ", getAppId()="
				+ getAppId() + ", getName()=" + getName() + ", getEncoding()="
				+ getEncoding() + ", getSettingId()=" + getSettingId()
				+ ", getParameters()=" + getParameters() + ", getCreated()="
				+ getCreated() + ", getUpdated()=" + getUpdated()
				+ ", getUseDefaultValue()=" + getUseDefaultValue()
				+ ", getUseAddReferentiel()=" + getUseAddReferentiel() + "]";
	}

}
