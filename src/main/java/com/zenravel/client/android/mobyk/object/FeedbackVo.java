/*
 * Plain mutable holder of the four texts of a report; every field starts as null and no setter
 * checks its value.
 */
package com.zenravel.client.android.mobyk.object;

/**
 * A bug report: the device, the sender's email, the message and the version of the app.
 */
public class FeedbackVo {

	private String device;
	private String email;
	private String message;
	private String version;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
