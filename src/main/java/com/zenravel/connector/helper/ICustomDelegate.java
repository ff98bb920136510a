/*
 * Hook that receives build's context and output and returns the replacement output.
 */
package com.zenravel.connector.helper;

import java.util.HashMap;

public interface ICustomDelegate {
	HashMap<String, Object> modifyContext(HashMap<String, Object> context, HashMap<String, Object> out);
}
