/*
 * A bean for one field of a mobyt. The value is kept as an Object, so a single text and a list of
 * texts share one slot.
 */
package com.zenravel.parser.mobyt;

/**
 * A field of a mobyt read from a feed: its uid, its type (FieldType code) and its value, a text or
 * a list of texts.
 */
public class MobytField {

	private Integer uid;
	private Integer type;
	private Object objectValue;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * The value as text, or null when there is none.
	 */
	public String getValue() {
		// Relies on toString, so a list value comes out in that list's own toString form and is
		// not joined by any concat rule.
		return objectValue == null ? null : objectValue.toString();
	}

	public Object getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}
}
