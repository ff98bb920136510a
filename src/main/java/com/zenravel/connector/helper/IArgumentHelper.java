package com.zenravel.connector.helper;

import com.zenravel.connector.model.ArgumentValue;

import java.util.List;

/**
 * Holds named argument values: those of a request, or those of an account setting.
 */
public interface IArgumentHelper {

	List<ArgumentValue> getArguments();
}
