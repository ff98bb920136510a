/*
 * Single hook that receives each built mobyt as a JSONObject to edit in place; any JSONException
 * it throws goes on to the caller.
 */
package com.zenravel.appconnector.mobyt.customiser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes each mobyt that a connector builds, in place, before it is listed. Named by the
 * property connector.mobyt.customiser; implementations have a public constructor without
 * arguments.
 */
public interface IMobytCustomiser {

	void mobytCustomiser(JSONObject mobyt) throws JSONException;
}
