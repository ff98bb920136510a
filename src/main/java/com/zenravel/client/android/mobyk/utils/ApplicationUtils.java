/*
 * Gathers static helpers used across the app. They read text assets and keys from a raw resource
 * named "app" parsed as Java properties, as a string, int or JSON object. Several config switches
 * are built on those readers with default values. Other helpers build and persist device and user
 * identifiers, check connectivity, look up drawables by name, and read the app version name and a
 * local IP address. The property readers reopen and reparse the resource on every call and fall
 * back to a default when it cannot be found or read.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.zenravel.client.android.mobyk.enums.ScreenFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationUtils {
	
	public static String getContentOfFile(Context context, String nameFile)
	{
		return getContentOfFile(context, nameFile, "UTF-8");
	}
	
	/**
	 * readLine strips line terminators and each line is re-joined with '\n', so the result ends
	 * with a newline and CRLF files come back with LF only. Returns null when the asset cannot be
	 * opened or read.
	 */
	public static String getContentOfFile(Context context, String nameFile, String encodage)
	{
		String textToReturn = null;

		AssetManager manager = context.getAssets();

		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(manager.open(nameFile), encodage));

			StringBuilder total = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {

				total.append(line).append('\n');
			}
			textToReturn = total.toString();
		} catch (IOException e) {		
		}

		return textToReturn; 
	}
	
	public static String getProperties(Context context, String propertiesName){
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when there is no raw resource named "app", and
            // openRawResource then throws NotFoundException, which is caught below.
            InputStream rawResource = resources.openRawResource(resources.getIdentifier("app", "raw", context.getPackageName()));
            Properties properties = new Properties();
            properties.load(rawResource);

            // A missing key yields the empty string, the same value returned on any read failure.
            return properties.getProperty(propertiesName, "");
        } catch (Resources.NotFoundException e) {
            System.err.println("Did not find raw resource: "+e);
        } catch (IOException e) {
            System.err.println("Failed to open microlog property file");
        }
		return "";
	}
	
	public static int getIntProperties(Context context, String propertiesName){
        try {
        	int idR =  context.getResources().getIdentifier("app", "raw", context.getPackageName());
        	InputStream rawResource =   context.getResources().openRawResource(idR);

            Properties properties = new Properties();
            properties.load(rawResource);

            // A missing key parses "0" and yields 0; a non-numeric value throws
            // NumberFormatException, which none of these catch clauses handles.
            return Integer.valueOf(properties.getProperty(propertiesName, "0")).intValue();
        } catch (Resources.NotFoundException e) {
            System.err.println("Did not find raw resource: "+e);
        } catch (IOException e) {
            System.err.println("Failed to open microlog property file");
        }
		return 0;
	}
	
	public static boolean useGeoLocalisation(Context context){
	
		int result = ApplicationUtils.getIntProperties(context, "geo.localisation.enabled");
		// Any non-zero value enables geolocation; a missing key or missing resource reads as 0 and
		// disables it.
		return (result != 0);
	}	
	
	public static int getMaxMobyts(Context context){
		int maxMobyts = ApplicationUtils.getIntProperties(context, "mobyk.mobyts.max");
		// 0 stands for both a missing key and an explicit 0, so either one gives the default of
		// 20.
		if(maxMobyts == 0)
			maxMobyts = 20;
		
		return maxMobyts;
	}
	
	public static boolean mobytCacheIsActivate(Context context){
		int result = ApplicationUtils.getIntProperties(context, "mobyk.mobyts.cache");
		return (result != 0);
	}
	
	public static int getMaxMediaCache(Context context){
		// Same rule as getMaxMobyts: a value of 0 or a missing key gives 20.
		int maxMobyts = ApplicationUtils.getIntProperties(context, "mobyk.medias.cache.max");
		if(maxMobyts == 0)
			maxMobyts = 20;
		return maxMobyts;
	}	

	public static JSONObject getJSONProperties(Context context, String propertiesName){
        try {
            Resources resources = context.getResources();
            InputStream rawResource = resources.openRawResource(resources.getIdentifier("app", "raw", context.getPackageName()));
            Properties properties = new Properties();
            properties.load(rawResource);

            // A missing key gives "{}" and so an empty JSONObject; malformed JSON or a missing
            // resource returns null instead.
            String propertiesStr = properties.getProperty(propertiesName, "{}");
            
            return new JSONObject(propertiesStr);
        } catch (Resources.NotFoundException e) {
            System.err.println("Did not find raw resource: "+e);
        } catch (IOException e) {
            System.err.println("Failed to open microlog property file");
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getCurrentOs(){
		// For example, SDK level 21 gives "Android_Api_21".
		return "Android_Api_"+Build.VERSION.SDK_INT;
	}
	
	public static String getCurrentDate(){
		String format = "yyyy-MM-dd HH:mm:ss";
		// Locale.US keeps the digits ASCII whatever the device locale; the time is in the device's
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		return sdf.format(new Date());
	}
	
	public static int getRandomInt(){
		// nextInt(100000) returns 0 to 99999, so the result is 1 to 100000.
		return new Random().nextInt(100000)+1;
	}

	public static String generateUserKey(){
		 // Three parts joined by single spaces: the date and time, the OS string and the random
		 // number.
		 return getCurrentDate()+" "+getCurrentOs()+" "+getRandomInt();
	}
	
	private static String getDeviceId(ContentResolver resolver){
		String android_id = Settings.Secure.getString(resolver,
                Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID is replaced by a random UUID, which changes on every call
		// unless stored.
		if(android_id == null || android_id.isEmpty()){
			android_id = generateDeviceId();
		}
		return android_id;
	}
	
	private static String generateDeviceId(){
		return UUID.randomUUID().toString();
	}
	
	public static String loadDeviceId(SharedPreferences prefs,ContentResolver resolver){
		// The id is stored under "mobyk.deviceId", so after the first call the same value is
		// returned even when it came from a random UUID; commit writes it synchronously.
		String device = prefs.getString("mobyk.deviceId", null);
		if(device == null){
			device = getDeviceId(resolver);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("mobyk.deviceId", device);
			editor.commit();
		}
		
		return device;
	}
	
	public static int getScreenFormatId(int width, int height){
		return ScreenFormat.getScreenFormat(width, height).getId();
	}
	
	public static boolean isConnected(Context context){
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Only the CONNECTED state counts, so a network that is still connecting returns false; a
		// null NetworkInfo means no active network.
		if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
		    return true;
		}
		return false;
	}
	
	
	public static int getDrawableRessources(Context context, String name) {
	     // Returns 0 when no drawable has that name.
	     return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	
	public static Bitmap getBitmapRessource(Context context, String name){
		return BitmapFactory.decodeResource(context.getResources(),
			     getDrawableRessources(context, name));
	}
	
	public static String getAppVersionName(Context context){
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The empty string is returned when the package lookup fails.
			versionName = "";
		}
		
		return versionName;
	}

    public static String getLocalIpAddress(){
        try {
            // Returns the first non-loopback address found while walking interfaces in enumeration
            // order, which may be IPv4 or IPv6; returns "" when none is found or on
            // SocketException.
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) e.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress().toString();
                        return ipaddress;
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
