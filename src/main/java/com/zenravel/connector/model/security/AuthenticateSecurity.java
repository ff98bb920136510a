/*
 * An immutable pair of login and password, set once by the constructor and read back through
 * getters. getType gives the constant tag that ISecurity users see.
 */
package com.zenravel.connector.model.security;

import com.zenravel.connector.http.security.ISecurity;

/**
 * A login and password sent as HTTP Basic credentials.
 */
public class AuthenticateSecurity implements ISecurity {

	private final String login;
	private final String password;

	public AuthenticateSecurity(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getType() {
		return "Authorize";
	}
}
