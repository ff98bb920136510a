/*
 * Builds the RequestParam sent for a connector action. It turns each mapped argument into a named
 * ArgumentValue. When the action paginates by token and a token is supplied, a "pageToken"
 * argument is placed first. A mapped argument that is a user-position placeholder gets the user's
 * coordinates written into it before it is copied.
 */
package com.zenravel.client.android.mobyk.utils;

import android.location.Location;

import com.zenravel.client.android.mobyk.enums.ValueType;
import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.appconnector.mobyk.MappingArg;
import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RequestParamFactory {

    public static RequestParam buildParams(ConnectorAction connectorAction, String tokenPaginate, Location userPosition) {

        RequestParam requestParam = new RequestParam();
        List<MappingArg> connectorArguments = connectorAction.getConnectorParams().getArgs();
        List<ArgumentValue> resultArgs = new ArrayList<ArgumentValue>();
        // Token paging only applies when the paginate mode is exactly "token" and a token exists.
        // On the first page the token is null and no pageToken is sent.
        boolean isTokenPaginate = "token".equals(connectorAction.getConnectorPaginate()) && tokenPaginate != null;
        if (isTokenPaginate) {
            ArgumentValue tokenArg = new ArgumentValue();
            tokenArg.setName("pageToken");
            tokenArg.setValue(tokenPaginate);
            resultArgs.add(tokenArg);
        }

        for (MappingArg mArg : connectorArguments) {
            // The placeholder needs both the USER_POSITION value type and the literal value
            // "USER_POSITION", in any case. Example: latitude 48.85 and longitude 2.35 produce
            // "48.85, 2.35". userPosition must be non-null whenever such an argument is present.
            // The translated value is set on the action's own MappingArg, so it persists on that
            // object after this call.
            if (ValueType.TYPE_VALUE_USER_POSITION.is(mArg.getValue().getValueType()) && mArg.getValue().getValue().toString().equalsIgnoreCase("USER_POSITION")) {
                mArg.getValue().setTranslated(""+userPosition.getLatitude()+", "+userPosition.getLongitude());
            }
            ArgumentValue arg = new ArgumentValue();
            arg.setName(mArg.getArgumentName());
            // Whether or not the translated value is a JSONArray, it is passed through unchanged
            // as the argument value.
            if (mArg.getValue().getTranslated() instanceof JSONArray) {
                arg.setValue(mArg.getValue().getTranslated());
            } else {
                arg.setValue(mArg.getValue().getTranslated());
            }
            resultArgs.add(arg);
        }
        requestParam.setArguments(resultArgs);
        return requestParam;
    }
}
