/*
 * An abstract class rather than an interface, so it can fix getName to REST for every subclass.
 * Each subclass supplies the URL, the HTTP method, the content and data types, and the security.
 */
package com.zenravel.connector.model.protocol;

import com.zenravel.connector.model.settings.IProtocolSetting;

/**
 * The setting of a REST protocol: the URL called, its method, the type of data it answers and
 * its security.
 */
public abstract class IRestProtocolSetting implements IProtocolSetting {

	@Override
	public String getName() {
		return "REST";
	}

	public abstract String getMethod();

	public abstract String getContentType();

	public abstract String getDataType();

	public abstract String getSecurity();

	public abstract String getUrl();
}
