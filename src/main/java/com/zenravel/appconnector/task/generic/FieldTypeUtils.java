/*
 * Guesses a FieldType from a raw string, converts strings into typed values and back into display
 * text, and fills default values into parsed records. getFieldTypeByValue runs an ordered chain of
 * probes (isNumber, isBoolean, isValidDate, isHTML, isLocation), and getValue reuses the same
 * probes and parsers to build the typed object. getValueString turns such an object back into one
 * line of text. addDefaultValue pairs every Mobyt with every MobytFieldConf, creating missing
 * fields through getMobytField and filling empty ones from the map built by buildDefaultValueMap.
 */
package com.zenravel.appconnector.task.generic;

import android.text.Html;

import com.zenravel.connector.model.mapping.FieldType;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingFeed;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.mobyt.Mobyt;
import com.zenravel.parser.mobyt.MobytField;
import com.zenravel.parser.mobyt.MobytFieldConf;
import com.zenravel.parser.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FieldTypeUtils {

	public static FieldType getFieldTypeByValue(String value) {
		FieldType res = null;

		if (value != null && !"".equals(value)) {
			value = value.trim();

			if (value != null && value.length() > 0) {

				if (value.startsWith("http://")
						|| value.startsWith("https://")) {
					res = FieldType.LINK;
					if (value.endsWith(".jpg") || value.endsWith(".gif")) {
						res = FieldType.IMAGE;
					}

				} else if (isNumber(value)) {
					res = FieldType.NUMBER;
				} else if (isBoolean(value)) {
					res = FieldType.BOOLEAN;
				} else if (isValidDate(value)) {
					res = FieldType.DATE;
				} else if (isHTML(value)) {
					res = FieldType.HTML;
				} else if (isLocation(value)) {
					res = FieldType.LOCATION;
				}
				if (res == null) {
					res = FieldType.TEXT;
				}
			}
		}

		return res;
	}

	/**
	 * The comma is tried before the space, and the first separator present decides the split.
	 * Every trimmed piece must parse as a number, so "1.5, 2" is true, "1,2,3" is also true and
	 * "1,,2" is false because the empty piece fails to parse.
	 */
	private static boolean isLocation(String value) {
		boolean res = false;
		if (value != null && !"".equals(value)) {
			String[] separator = new String[] { ",", " " };
			for (int i = 0; i < separator.length; i++) {
				if (value.contains(separator[i])) {
					String[] tab = value.split(separator[i]);
					for (String str : tab) {
						if (str == null || !isNumber(str.trim())) {
							return false;
						}
					}
					res = true;
					break;
				}
			}

		}

		return res;
	}

	/**
	 * Unlike isLocation, this needs exactly two pieces and rebuilds them with a comma: "1.5 2"
	 * gives "1.5,2". Any other shape gives the empty string.
	 */
	private static String parseLocation(String value) {
		String res = "";
		if (value != null && !"".equals(value)) {
			String[] separator = new String[] { ",", " " };
			for (int i = 0; i < separator.length; i++) {
				if (value.contains(separator[i])) {
					String[] tab = value.split(separator[i]);
					if (tab.length == 2 && isNumber(tab[0])
							&& isNumber(tab[1])) {
						res = tab[0] + "," + tab[1];
						break;
					}

				}
			}

		}

		return res;
	}

	private static boolean isBoolean(String value) {
		// Lowercasing lets "TRUE" or "False" pass as booleans.
		value = value.toLowerCase();
		return ("true".equals(value) || "false".equals(value)
				|| "0".equals(value) || "1".equals(value));
	}

	/**
	 * Only the exact strings "true" and "1" give true; every other string gives false.
	 */
	private static boolean getBoolean(String value) {
		return ("true".equals(value) || "1".equals(value));
	}

	public static boolean isLink(String value) {
		return value.startsWith("http") || value.startsWith("https");
	}

	/**
	 * Anything Double.parseDouble accepts counts, including forms such as "1e3", "NaN" or "12d".
	 */
	public static boolean isNumber(String value) {
		boolean res = false;
		try {
			Double.parseDouble(value);
			res = true;
		} catch (NumberFormatException exception) {
		}

		return res;
	}

	public static boolean isHTML(String value) {
		// Matches when some "<" is followed by one or more characters other than ">" and then a
		// ">": "a <b> c" is true, "a < b" is false.
		return value != null && value.matches(".*\\<[^>]+>.*");
	}

	public static boolean isValidDate(String inDate) {
		return getDate(inDate) != null;
	}

	/**
	 * Parse failures and runtime errors from DateUtil both collapse to a null result, which
	 * isValidDate relies on.
	 */
	public static Date getDate(String inDate) {
		Date date = null;
		try {
			date = DateUtil.parseWithFormats(inDate);
		} catch (ParseException e) {
			// not a date in any known format
		} catch (RuntimeException e) {
			// unparseable input such as null
		}
		return date;
	}

	/**
	 * Only codes 6 to 15 map to a type; any other code returns null.
	 */
	public static FieldType getFieldTypeDB(int value) {
		FieldType res = null;
		switch (value) {
		case 6:
			res = FieldType.TEXT;
			break;
		case 7:
			res = FieldType.IMAGE;
			break;
		case 8:
			res = FieldType.HTML;
			break;
		case 9:
			res = FieldType.LINK;
			break;
		case 10:
			res = FieldType.LOCATION;
			break;
		case 11:
			res = FieldType.DATE;
			break;
		case 12:
			res = FieldType.BOOLEAN;
			break;
		case 13:
			res = FieldType.NUMBER;
			break;
		case 14:
			res = FieldType.ENTITY;
			break;
		case 15:
			res = FieldType.REFERENT;
			break;
		}
		return res;
	}

	public static Object getValue(FieldType type, String value) {
		return getValue(type, new String[] { value }, null);
	}

	/**
	 * Only value[0] is converted, except for REFERENT, which returns the whole array. NUMBER stays
	 * a String, HTML becomes a Spanned from Html.fromHtml, DATE becomes a Date or null, and
	 * BOOLEAN becomes a Boolean. LOCATION is normalised only when parseLocation finds two parts,
	 * so "1,2,3" passes isLocation but yields "". ENTITY falls to the default branch and gives
	 * null.
	 */
	public static Object getValue(FieldType type, String[] value,
			String concatSeparator) {
		Object res;
		if (value == null || value.length == 0 || value[0] == null
				|| type == null) {
			res = null;
		} else {

			res = value[0];
			switch (type) {
			case LINK:
			case IMAGE:
			case TEXT:
				break;
			case LOCATION:
				if (isLocation(value[0])) {
					res = parseLocation(value[0]);
				}
				break;
			case NUMBER:
				break;
			case HTML:
				res = Html.fromHtml(res.toString());
				break;
			case DATE:
				res = getDate(value[0]);
				break;
			case BOOLEAN:
				res = getBoolean(value[0]);
				break;
			case REFERENT:
				res = value;
				break;
			default:
				res = null;
			}
		}
		return res;

	}

	/**
	 * A null famId selects the first family; otherwise the first family with an equal id is used.
	 * Its fields whose type code equals IMAGE's value are collected. If no family matches, the
	 * returned list is empty.
	 */
	public static List<Integer> extractImagesFieldId(MappingFeed mappingFeed,
			Integer famId) {
		List<Integer> fieldsId = new ArrayList<Integer>();
		MappingFamily family = null;
		for (MappingFamily mappingFamily : mappingFeed.getFamilies()) {
			if (famId == null || mappingFamily.getFamId().compareTo(famId) == 0) {
				family = mappingFamily;
				break;
			}
		}

		if (family != null) {
			for (MappingField field : family.getFields()) {
				if (field.getFidtype().compareTo(FieldType.IMAGE.getValue()) == 0) {
					fieldsId.add(field.getFid());
				}
			}

			return fieldsId;
		}

		return fieldsId;
	}

	public static String formatToString(Object value, FieldType fieldType) {
		return getValueString(fieldType, new Object[] { value }, "");
	}

	public static String formatToString(Object[] value, FieldType fieldType) {
		return getValueString(fieldType, value, ", ");
	}

	/**
	 * Only the first element is formatted. Line breaks become spaces so the result fits on one
	 * line, and REFERENT gives an empty string. DATE accepts either a Date or a string DateUtil
	 * can parse; unparseable text gives "".
	 */
	public static String getValueString(FieldType type, Object[] value,
			String concatSeparator) {

		String str;
		if (value == null ||  value.length == 0 || value[0] == null
				|| type == null) {
			str = null;
		} else if (value[0] == null) {
			str = "";
		} else {

			Object resObj = (value[0]);
			switch (type) {
			case LINK:
			case IMAGE:
			case TEXT:
			case LOCATION:
			case HTML:
			case NUMBER:
			case BOOLEAN:
				str = resObj.toString().replaceAll("\n", " ");
				break;
			case REFERENT:
				str = "";
				break;
			case DATE:
				if (resObj instanceof Date) {
					str = DateUtil.formatDate((Date) resObj);
				} else {
					Date d = getDate(resObj.toString());
					str = (d != null) ? DateUtil.formatDate(d) : "";
				}
				break;
			default:
				str = "";
				break;

			}
		}
		return str;

	}

	/**
	 * A field receives a default only when its uid has a configured default and its current value
	 * is empty. There are three cases: an empty string value, a String[] whose first entry is null
	 * or empty, or an empty Object[]. String[] is tested first because a String[] is also an
	 * Object[]. The array branches cast the default to ArrayList, so any other default type throws
	 * ClassCastException. toArray(new String[1]) on an empty list returns [null], which getValue
	 * turns into null.
	 */
	public static void addDefaultValue(List<Mobyt> mobyts,
			List<MobytFieldConf> fieldsConf) throws ParserException

	{
		if (mobyts.isEmpty()) {
			return;
		}
		HashMap<Integer, Object> configMap = buildDefaultValueMap(fieldsConf);
		for (Mobyt mobyt : mobyts) {
			for (MobytFieldConf mobytFieldConf : fieldsConf) {
				MobytField mobytField = getMobytField(mobyt, mobytFieldConf);
				FieldType type = FieldType.to(mobytField.getType());
				if (configMap.containsKey(mobytField.getUid())) {
					if (mobytField.getValue() == null
							|| mobytField.getValue().length() == 0) {
						mobytField.setObjectValue(getValue(type, configMap.get(
								mobytField.getUid()).toString()));
					} else if (mobytField.getObjectValue() instanceof String[]) {
						String[] tmp = (String[]) mobytField.getObjectValue();
						if (tmp[0] == null || tmp[0].length() == 0) {
							mobytField
									.setObjectValue(getValue(
											type,

											(String[]) ((ArrayList) configMap
													.get(mobytField.getUid()))
													.toArray(new String[1]), ""));

						}
					} else if (mobytField.getObjectValue() instanceof Object[]) {
						if (((Object[]) mobytField.getObjectValue()).length == 0) {
							mobytField
									.setObjectValue(getValue(
											type,

											(String[]) ((ArrayList) configMap
													.get(mobytField.getUid()))
													.toArray(new String[1]), ""));

						}
					}
				}

			}

		}
	}

	/**
	 * When no field matches the configuration id, a new field with that id and type is appended to
	 * the Mobyt's own list. Later lookups then find it, so the Mobyt is modified.
	 */
	private static MobytField getMobytField(Mobyt mobyt,
			MobytFieldConf mobytFieldConf) {
		for (MobytField mobytField : mobyt.getMobytFields()) {
			if (mobytField.getUid().compareTo(mobytFieldConf.getId()) == 0) {
				return mobytField;
			}
		}

		MobytField mobytField = new MobytField();
		mobytField.setUid(mobytFieldConf.getId());
		mobytField.setType(mobytFieldConf.getType().getValue());
		mobyt.getMobytFields().add(mobytField);
		return mobytField;

	}

	/**
	 * A configuration is skipped when its extras value is null or its string form is empty. For
	 * duplicate ids, the later entry overwrites the earlier one.
	 */
	private static HashMap<Integer, Object> buildDefaultValueMap(
			List<MobytFieldConf> fields) {
		HashMap<Integer, Object> values = new HashMap<Integer, Object>();
		for (MobytFieldConf conf : fields) {
			if (conf.getExtras() != null && conf.getExtras().getValue() != null
					&& conf.getExtras().getValue().toString().length() > 0) {
				values.put(conf.getId(), conf.getExtras().getValue());
			}
		}
		return values;
	}

}
