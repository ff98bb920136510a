package com.zenravel.client.android.mobyk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * Gets the date string with format.
     *
     * @param stringFormat the string format
     * @param format       the format
     * @return the date string with format
     */
    public static String getDateStringWithFormat(String stringFormat, String format) {
        Calendar calendar = GregorianCalendar.getInstance();
        // A trailing "Z" becomes "+00:00" so both offset forms follow the same path.
        String tmp = stringFormat.replace("Z", "+00:00");
        String result = stringFormat;
        try {
            // drop the colon of the time zone offset
            String tmp1 = tmp.substring(23);
            // For 19 date-time characters followed by "+01:00", index 22 is the colon, which gives
            // "+0100" for the Z pattern. Shorter input throws IndexOutOfBounds, which is caught.
            tmp = tmp.substring(0, 22) + tmp1;
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(tmp);

            calendar.setTime(date);
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            if (calendar != null) {
                result = sdf.format(calendar.getTime());
            }
        } catch (IndexOutOfBoundsException ignored) {
        } catch (ParseException ignored) {

        }

        // On any index or parse failure the input string is returned unchanged.
        return result;
    }

    /**
     * Same as getDateStringWithFormat but the parse pattern expects a ".SSS" fraction. Failures
     * are printed and the input is returned unchanged.
     */
    public static CharSequence getDateStringWithMobydwarfFormat(String stringFormat, String format) {
        Calendar calendar = GregorianCalendar.getInstance();
        String tmp = stringFormat.replace("Z", "+00:00");
        String result = stringFormat;
        try {
            // drop the colon of the time zone offset, at index 26 after the ".SSS" fraction
            String tmp1 = tmp.substring(27);
            tmp = tmp.substring(0, 26) + tmp1;
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(tmp);

            calendar.setTime(date);
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            if (calendar != null) {
                result = sdf.format(calendar.getTime());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses with Joda-Time. Input that does not match the pattern throws, and nothing here
     * catches it.
     */
    public static Date getDateForStringFormated(String date){
        String pattern2 = "yyyy-MM-dd'T'HH:mm:ssZ";
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern2);
        DateTime dateTime = dtf.parseDateTime(date);
        return dateTime.toDate();
    }
    /**
     * Gets the date string format.
     *
     * @param calendar the calendar
     * @param format   the format
     * @return the date string format
     */
    @SuppressWarnings("null")
    public static String getDateStringFormat(GregorianCalendar calendar, String format) {
        // A null format or null calendar yields null.
        String result = null;
        if (format != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            if (calendar != null) {
                result = sdf.format(calendar.getTime());
            }

        }
        return result;
    }
	/*******************************************************************************
	 * Méthodes Public
	 *******************************************************************************/

	/**
     * Gets the current formated date.
     *
     * @return the current formated date
     */
    public static String getCurrentFormatedDate() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Current time in the default zone, with the offset written without a colon.
        String format = "yyyy-MM-dd'T'HH:mm:ssZ";
        return getDateStringFormat(gregorianCalendar, format);
    }
}
