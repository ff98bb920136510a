/*
 * A mutable bean for an account setting. As an IArgumentHelper, it hands its argument list to any
 * code that works through that interface.
 */
package com.zenravel.connector.model.settings;

import com.zenravel.connector.helper.IArgumentHelper;
import com.zenravel.connector.model.ArgumentValue;

import java.util.List;

/**
 * The account setting of a connector: its id and label, and the arguments of the account
 * (credentials, keys) that its parameters can take.
 */
public class Settings implements IArgumentHelper {

	/**
	 * appId and id are primitives, so unset values read as zero. ICommonSetting, by contrast,
	 * exposes its app id and setting id as Integer.
	 */
	private int appId;
	private String label;
	private int id;
	private List<ArgumentValue> arguments;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public List<ArgumentValue> getArguments() {
		return arguments;
	}

	/**
	 * The list is kept as given, without a copy, so later changes to the caller's list show here
	 * too.
	 */
	public void setArguments(List<ArgumentValue> arguments) {
		this.arguments = arguments;
	}
}
