package com.zenravel.connector.model;

/**
 * A parameter that a connector sends: its name, where it goes ("get" query, "post" form, "url"
 * placeholder or "header"), its default value and the value it is linked to.
 */
public class Parameter {

	private String name;
	private String type;
	private Object defaultValue;
	private LinkValue link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public LinkValue getLink() {
		return link;
	}

	public void setLink(LinkValue link) {
		this.link = link;
	}
}
