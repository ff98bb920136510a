/*
 * A bean for one source path of a value. An IValue holds a list of these, so a single value can be
 * read from several paths.
 */
package com.zenravel.connector.model.mapping;

/**
 * A path in a connector's answer, with its format and parsing.
 */
public class MappingValue {

	private String name;
	private String format;
	private String parsing;

	/**
	 * An explicit no-argument constructor lets a MappingValue be built empty and then filled
	 * through its setters.
	 */
	public MappingValue() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getParsing() {
		return parsing;
	}

	public void setParsing(String parsing) {
		this.parsing = parsing;
	}
}
