package com.zenravel.connector.model;

import com.zenravel.connector.helper.IArgumentHelper;

import java.util.List;

/**
 * arguments stays null until set.
 */
public class RequestParam implements IArgumentHelper{
	
	private List<ArgumentValue> arguments;

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The label printed here differs from the class name.
		return "RequestParamMobile [" + arguments + "]";
	}

	/**
	 * @return the arguments
	 */
	public List<ArgumentValue> getArguments() {
		return arguments;
	}

	/**
	 * @param arguments the arguments to set
	 */
	public void setArguments(List<ArgumentValue> arguments) {
		this.arguments = arguments;
	}
	
	
	

}
