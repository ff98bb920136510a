/*
 * Parses feed dates by trying a fixed list of patterns in order, accepting the first one that
 * consumes the whole trimmed text, and writes dates back in one ISO pattern. Each call builds its
 * own SimpleDateFormat, because that class keeps state between calls.
 */
package com.zenravel.parser.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as feeds give them: ISO 8601 (with or without time, seconds, milliseconds or offset) and
 * RFC 822 (the pubDate of RSS).
 */
public class DateUtil {

	/**
	 * Order matters here: longer patterns come before the shorter ones they start with, such as
	 * the offset and millisecond forms before the plain date-time form.
	 */
	private static final String[] FORMATS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
		"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
		"EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm Z",
		"EEE, dd MMM yyyy HH:mm zzz", "dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss zzz" };

	private static final String OUTPUT_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

	/**
	 * The date that one of the formats reads from the whole text.
	 */
	public static Date parseWithFormats(String text) throws ParseException {
		// A null text throws a NullPointerException here; surrounding spaces are dropped before
		// any pattern is tried.
		String trimmed = text.trim();
		for (String format : FORMATS) {
			// Locale.US keeps the English day and month names of the RFC 822 forms readable
			// whatever the device's locale is.
			SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
			// Strict parsing refuses out-of-range fields instead of rolling them over into the
			// next unit.
			parser.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = parser.parse(trimmed, position);
			// With a ParsePosition, parse returns null on failure instead of throwing. A match
			// that leaves text behind is refused, so a date-only pattern cannot accept a text that
			// also has a time.
			if (date != null && position.getIndex() == trimmed.length())
				return date;
		}
		// Reached when no pattern reads the whole text; an empty or blank text also ends here.
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/**
	 * The date in ISO 8601 with its offset, such as 2013-05-02T14:30:00+02:00.
	 */
	public static String formatDate(Date date) {
		// The offset written is that of the JVM's default time zone, because no zone is set on the
		// format.
		return new SimpleDateFormat(OUTPUT_FORMAT, Locale.US).format(date);
	}
}
