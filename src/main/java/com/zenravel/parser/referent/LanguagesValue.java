/*
 * Holds per-language strings keyed by language.
 */
package com.zenravel.parser.referent;

import java.util.HashMap;

public class LanguagesValue {

	private HashMap<String, String> languages;

	public LanguagesValue() {
		super();
		this.languages = new HashMap<String, String>();
	}

	public HashMap<String, String> getLanguages() {
		return languages;
	}

	public void addLanguage(String keyLanguage, String value) {
		// The first value added is also stored under "all", and later adds leave "all" unchanged;
		// removeLanguage leaves it in place unless "all" is the key removed.
		if(languages.isEmpty())
			this.languages.put("all", value);

		this.languages.put(keyLanguage, value);
	}

	public void removeLanguage(String langKey) {
		this.languages.remove(langKey);
	}

}
