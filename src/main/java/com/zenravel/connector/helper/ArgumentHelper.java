package com.zenravel.connector.helper;

import com.zenravel.connector.model.ArgumentValue;

/**
 * Classe de parsing de la request. 
 */
public class ArgumentHelper {

	IArgumentHelper args;

	/**
	 * Construction par request complete.
	 * 
	 * @param request
	 */
	public ArgumentHelper(IArgumentHelper request) {
		this.args = request;
	}

	/**
	 * Get value for search by name.
	 * 
	 * @param name
	 * @return
	 */
	public Object getValueByName(String name) {
		// A null name, missing helper or empty list falls through to the empty-string result.
		if (name != null && args != null && args.getArguments() != null && !args.getArguments().isEmpty()) {

			// The first argument with a matching name wins; later duplicates are never read.
			for (ArgumentValue argument : args.getArguments()) {
				if (argument != null && name.equals(argument.getName())) {
					return argument.getValue();
				}
			}
		}
		// Absent arguments yield an empty string, so use hasArgumentByName to tell absent from
		// empty.
		return "";
	}

	/**
	 * Verify argument exist by name.
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasArgumentByName(String name) {
		if (name != null && args != null && args.getArguments() != null && !args.getArguments().isEmpty()) {

			for (ArgumentValue argument : args.getArguments()) {
				if (argument != null && name.equals(argument.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
