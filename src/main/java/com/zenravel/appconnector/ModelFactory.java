/*
 * Builds the list of connector models from a properties resource named "app" in the raw resources
 * of the running application, which it finds through ActivityThread instead of taking a Context.
 * Each property whose key starts with the prefix becomes one model: the rest of the key is its
 * uid, and its setting is parsed from the JSON object under "connector" in the value. All models
 * share the same application id and token. A missing resource or a read failure gives an empty
 * list, while a property with bad JSON is skipped and the others are still built.
 */
package com.zenravel.appconnector;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.Resources;

import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.appconnector.settings.ConnectorSetting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connectors to try in the test pager: one ConnectorModel for each connector.setting.<uid>
 * of the application's settings (res/raw/app), with the application's id and token.
 */
public class ModelFactory {

	private static final String SETTING_PREFIX = "connector.setting.";

	public static List<ConnectorModel> createModel() {
		List<ConnectorModel> models = new ArrayList<ConnectorModel>();
		Application application = ActivityThread.currentApplication();
		Resources resources = application.getResources();
		Properties properties = new Properties();
		try {
			// getIdentifier gives 0 when there is no raw resource named "app", and openRawResource
			// then throws NotFoundException, which the catch below turns into an empty list.
			InputStream in = resources.openRawResource(resources.getIdentifier("app", "raw", application.getPackageName()));
			properties.load(in);
			in.close();
		} catch (IOException | Resources.NotFoundException e) {
			e.printStackTrace();
			return models;
		}
		// stringPropertyNames is a set, so the models do not come out in the order of the resource
		// file.
		for (String key : properties.stringPropertyNames()) {
			if (!key.startsWith(SETTING_PREFIX))
				continue;
			try {
				ConnectorModel model = new ConnectorModel();
				// For example, the key "connector.setting.weather" gives the uid "weather".
				model.setConUid(key.substring(SETTING_PREFIX.length()));
				model.setSetting(new ConnectorSetting(new JSONObject(properties.getProperty(key)).getJSONObject("connector")));
				// When the setting has no common part, the uid serves as the name.
				model.setName(model.getSetting().getCommon() != null ? model.getSetting().getCommon().getName() : model.getConUid());
				// A missing application id gives 0.
				model.setAppid(Integer.valueOf(properties.getProperty("mobyk.application.id", "0")));
				model.setToken(properties.getProperty("mobyk.auth.token"));
				// The action carries only the uid: its parameters are an empty mapping list and
				// its paging is null.
				ConnectorAction action = new ConnectorAction();
				action.setConnectorUid(model.getConUid());
				model.setConnectorAction(action);
				models.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return models;
	}
}
