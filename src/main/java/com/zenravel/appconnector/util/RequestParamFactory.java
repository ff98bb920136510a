/*
 * Converts a connector action's mapped arguments into a RequestParam whose argument list holds
 * each value as text. When the action pages by token and a token is given, a pageToken entry is
 * placed first.
 */
package com.zenravel.appconnector.util;

import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.appconnector.mobyk.MappingArg;
import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RequestParamFactory {

	public static RequestParam buildParams(ConnectorAction connectorAction, String tokenPaginate) {
		RequestParam requestParam = new RequestParam();

		List<MappingArg> conArgs = connectorAction.getConnectorParams().getArgs();

		List<ArgumentValue> arguments = new ArrayList<ArgumentValue>();

		// Both conditions are needed. With "token" paging but a null token, no pageToken argument
		// is sent.
		boolean paginate = "token".equals(connectorAction.getConnectorPaginate()) && tokenPaginate != null;

		if (paginate) {
			ArgumentValue tokenParam = new ArgumentValue();
			tokenParam.setName("pageToken");
			tokenParam.setValue(tokenPaginate);
			arguments.add(tokenParam);
		}

		for (MappingArg arg : conArgs) {
			ArgumentValue argumentValue = new ArgumentValue();
			argumentValue.setName(arg.getArgumentName());

			// A JSON array goes through as its JSON text, for example [1,2]. Any other value is
			// wrapped in double quotes, so Paris becomes "Paris". A null translated value throws
			// at toString.
			if (arg.getValue().getTranslated() instanceof JSONArray) {
				argumentValue.setValue(arg.getValue().getTranslated().toString());
			} else {
				argumentValue.setValue("\"" + arg.getValue().getTranslated().toString() + "\"");
			}
			arguments.add(argumentValue);
		}

		requestParam.setArguments(arguments);

		return requestParam;
	}
}
