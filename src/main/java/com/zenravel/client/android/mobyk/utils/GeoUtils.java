/*
 * Geographic helpers that turn "lat,lng" strings into Location or LatLng objects and format the
 * distance from the user to a coordinate. formatLocation chains the other helpers: it parses the
 * coordinate with stringToLocation and measures it with distFrom. A latitude or longitude of
 * exactly 0.0 counts as "unknown", both for the user and for the target.
 */
package com.zenravel.client.android.mobyk.utils;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;

import java.text.DecimalFormat;

public class GeoUtils {

    /**
     * Haversine great-circle distance in metres, using an earth radius of 3958.75 miles. Example:
     * from (0,0) to (1,0) gives c ≈ 0.017453 rad, so dist ≈ 69.09 miles, and 69.09 × 1609 ≈
     * 111,170 m.
     */
    public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double dist = earthRadius * c;

        // Integer miles-to-metres factor. The fractional part of a mile is dropped, so results are
        // slightly low, by about 0.02 %.
        int meterConversion = 1609;

        return (float)(dist * meterConversion);
    }
    /**
     * Parses "lat,lng". With any other number of comma-separated parts the location keeps latitude
     * and longitude 0.0, which formatLocation reads as unknown. Values pass through float, so
     * precision is reduced before being stored as double.
     */
    public static Location stringToLocation(String coordinate) {
        Location loc = new Location(LocationManager.PASSIVE_PROVIDER);
        String[] coordinates = coordinate.split(",");

        if (coordinates.length == 2) {
            loc.setLatitude(Float.parseFloat(coordinates[0]));
            loc.setLongitude(Float.parseFloat(coordinates[1]));
        }
        return loc;
    }
    /**
     * Returns null for a null input or a string that does not split into exactly two parts. A
     * non-numeric part throws NumberFormatException.
     */
    public static LatLng getLatLng(String location) {
        LatLng res = null;
        if (location != null) {
            String[] coords = location.split(",");
            if (coords.length == 2) {
                res = new LatLng(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
            }
        }
        return res;
    }
    /**
     * Formats other than the two distance formats return the coordinate unchanged.
     */
    public static String formatLocation(String coordinate, String format, Location userPosition) {
        String res = coordinate;

        if (ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE.equals(format) ||
                ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES.equals(format)) {

            // Without a usable user position, a non-empty coordinate shows "N/A" and an empty one
            // stays empty.
            if (userPosition != null && userPosition.getLatitude() != 0.0 && userPosition.getLongitude() != 0.0) {
                Location position = GeoUtils.stringToLocation(coordinate);
                if (position.getLatitude() != 0.0 && position.getLongitude() != 0.0) {
                    float distance = GeoUtils.distFrom((float) userPosition.getLatitude(), (float) userPosition.getLongitude(),
                            (float) position.getLatitude(), (float) position.getLongitude());
                    if (ElementFacade.ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES.equals(format)) {
                        // Converts metres to miles. Example: 1500 m becomes 0.932 mi; since that
                        // is under 1, the "#.##" pattern applies and the result is "0.93 mi".
                        distance *= 0.00062137f;
                        res = new DecimalFormat(distance < 1 ? "#.##" : "#.#").format(distance) + " mi";
                    } else {
                        // Example: 850.7 m is truncated to "850 m", while 12345 m becomes 12.345
                        // km and is shown as "12.3 km". DecimalFormat uses the default locale's
                        // decimal separator.
                        if (distance < 1000) {
                            res = ((int)distance) + " m";
                        } else {
                            distance /= 1000.0f;
                            res = new DecimalFormat("#.#").format(distance) + " km";
                        }
                    }
                } else {
                    res = "N/A";
                }
            } else {
                res = (coordinate.length() > 0) ? "N/A" : "";
            }
        }
        return res;
    }
}
