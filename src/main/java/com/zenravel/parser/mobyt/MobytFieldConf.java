/*
 * Sets the id, the type and a new Extras once in the constructor, and has no setters.
 */
package com.zenravel.parser.mobyt;

import com.zenravel.connector.model.mapping.FieldType;

/**
 * The configuration of a field of a family: its id, its type and its default value.
 */
public class MobytFieldConf {

	private Integer id;
	private FieldType type;
	private Extras extras;

	public MobytFieldConf(Integer id, FieldType type, Object defaultValue) {
		this.id = id;
		this.type = type;
		// The default value is wrapped in Extras rather than stored directly. A null default still
		// gives a non-null Extras whose value is null.
		this.extras = new Extras(defaultValue);
	}

	public Integer getId() {
		return id;
	}

	public FieldType getType() {
		return type;
	}

	public Extras getExtras() {
		return extras;
	}

	/**
	 * The extra values of a field: its default value.
	 */
	public static class Extras {
		private final Object value;

		public Extras(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}
	}
}
