/*
 * Describes a background gradient from JSON: stop positions from "ratios", colours from "colors"
 * paired by index with "alphas", and an orientation. An overall alpha given to setAlpha scales
 * each colour's alpha, so it must be set before getColors is called to take effect.
 */
package com.zenravel.client.android.mobyk.object;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BGShadeVo {

	private JSONObject json;
	private double alpha;

	public BGShadeVo(JSONObject jsonObject) {
		json = jsonObject;
		// 255 means full opacity, so by default the per-stop alphas are used unchanged.
		alpha = 255;

	}

	public float[] getLocations() {

		float[] ratios = {};

		try {
			final JSONArray array = json.getJSONArray("ratios");
			ratios = new float[array.length()];

			for (int i = 0; i < array.length(); i++)
				ratios[i] = (float) (array.getDouble(i) / 255);

			return ratios;
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ratios;
	}

	public int[] getColors() {

		int[] colors = {};

		try {
			final JSONArray arrayColors = json.getJSONArray("colors");
			final JSONArray arrayAlphas = json.getJSONArray("alphas");
			colors = new int[arrayColors.length()];

			for (int i = 0; i < arrayColors.length(); i++) {
				// The number is printed as hex and left-padded to six digits, so 255 becomes
				// "0000ff" before Color.parseColor.
				String hexString = String.format("%x", arrayColors.getLong(i));
				if (hexString.length() < 6)
					for (int nb = 6 - hexString.length(); nb > 0; nb--)
						hexString = "0" + hexString;

				final int color = Color.parseColor("#" + hexString);
				final float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				// The stop alpha (0..1) is scaled by the overall alpha: alphas 0.5 with the
				// default 255 gives 127, and alphas 1 with setAlpha(127.5) also gives 127.
				final int colorAlpha = (int) (arrayAlphas.getDouble(i) * (alpha / 255) * 255);

				colors[i] = Color.HSVToColor(colorAlpha, hsv);
			}

			return colors;
		} catch (final JSONException e) {
			// If an error hits mid-loop, the returned array keeps 0 for the entries not yet
			// filled.
			e.printStackTrace();
		}
		return colors;

	}

	public int getOrientation() {
		try {
			return json.getInt("orientation");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setAlpha(double bgAlpha) {
		alpha = bgAlpha;
	}

}
