/*
 * Builds media URLs for cropped images. A numeric application id is turned into a two-level hex
 * folder path.
 */
package com.zenravel.client.android.mobyk.utils;

public class PathGeneratorUtil {


    /**
     * Example: base "base", appid 26, uid "u1", w=100, h=50 gives "base/00/1a/u1/u1_100x50-2". If
     * w or h is 0 or less, the "-2" suffix is left off, giving for example "u1_0x0". A slash is
     * only added when the base lacks one.
     */
    public static String buildCroppedMediaPath(String mediaBaseUrl, Integer appid, String imgUid, long w, long h) {
        StringBuilder buffer = new StringBuilder(mediaBaseUrl);

        if (!mediaBaseUrl.endsWith("/")) {
            buffer.append("/");
        }

        String appidEncoded = appIdEncoder(appid);
        buffer.append(appidEncoded).append("/").append(imgUid).append("/");
        buffer.append(imgUid);
        buffer.append("_"+w+"x"+h);
        if (w > 0 && h > 0) {
            buffer.append("-"+2);
        }

        return buffer.toString();
    }





    /**
     * Pads the hex id to four digits and splits it into two folders of two. For example, 5 →
     * "00/05", 255 → "00/ff", 4095 → "0f/ff", 4096 → "10/00". Ids of five or more hex digits are
     * returned with no slash.
     */
    public static String appIdEncoder(Integer appid) {
        String appidEncoded = Integer.toHexString(appid);

        switch (appidEncoded.length()) {
            case 1:
                appidEncoded = "00/0"+appidEncoded;
                break;
            case 2:
                appidEncoded = "00/"+appidEncoded;
                break;
            case 3:
                appidEncoded = "0"+appidEncoded.substring(0,1)+"/"+appidEncoded.substring(1);
                break;
            case 4:
                appidEncoded = appidEncoded.substring(0,2)+"/"+appidEncoded.substring(2);
                break;
        }
        return appidEncoded;
    }




}
