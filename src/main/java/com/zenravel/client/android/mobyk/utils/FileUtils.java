package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects kept in files of the app's files directory.
 */
public class FileUtils {

	public static boolean fileExistMainDir(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName).exists();
	}

	/**
	 * The object saved under that name, or null when the file is missing or unreadable.
	 */
	public static JSONObject loadJSONInFile(Context context, String fileName) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			return new JSONObject(IOUtils.toString(in, "UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static void saveJsonInFile(Context context, String fileName, JSONObject json) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(json.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}
}
