/*
 * Builds and sends one REST request from the connector's protocol and common settings, returning
 * the trimmed response body. The URL comes from the protocol settings. Each common parameter takes
 * its value from the context map or its default, and is routed by type into the query, form or
 * header map or substituted into the URL. The security mode then adds either a credentials object
 * or WSSE headers. The collected maps go to a new HTTP connection, whose call is timed into the
 * inherited time field.
 */
package com.zenravel.appconnector.settings.protocol.impl;

import com.zenravel.appconnector.http.AndroidHttpConnect;
import com.zenravel.appconnector.security.WSSESecurity;
import com.zenravel.appconnector.settings.protocol.RestProtocolSetting;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.IHttpConnect;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.helper.ArgumentHelper;
import com.zenravel.connector.model.AbstractRestConnector;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.security.AuthenticateSecurity;
import com.zenravel.connector.model.settings.ICommonSetting;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidRestConnector extends AbstractRestConnector {

    @Override
    @SuppressWarnings("unchecked")
    public String call(HashMap<String, Object> ctx) throws ConnectorException {
        RestProtocolSetting restSettings = (RestProtocolSetting) config.getProtocol();
        this.url = restSettings.getUrl();

        String s = null;

        // The parameter maps are recreated on every call, so values from a previous request never
        // carry over.
        formParam = new HashMap<String, Object>();
        queryParam = new HashMap<String, Object>();
        headerParam = new HashMap<>();

        ICommonSetting commonSettings = config.getCommon();

        if (commonSettings != null) {

            for (Parameter p : commonSettings.getParameters()) {
                Object value = null;

                if (ctx != null && ctx.containsKey(p.getName())) {
                    value = ctx.get(p.getName());
                }

                // An empty string from the context counts as absent, so a parameter passed as ""
                // falls back to its default. When both are null the parameter is skipped, and
                // types other than get, post, url and header are ignored.
                if (value == null || "".equals(value)) {
                    value = p.getDefaultValue();
                }

                if (value != null) {
                    // Params in the URL
                    if ("get".equals(p.getType())) {
                        queryParam.put(p.getName(), value);
                    } else if ("post".equals(p.getType())) {
                        formParam.put(p.getName(), value);
                    } else if ("url".equals(p.getType())) {
                        if (value instanceof String) {
                            url = url.replace("{" + p.getName() + "}", value.toString());
                        } else {
                            // List values use only their first element: e.g. url "/items/{id}"
                            // with id = ["42","43"] becomes "/items/42". Every occurrence of the
                            // placeholder is replaced.
                            if (value instanceof ArrayList) {
                                ArrayList<String> values = (ArrayList<String>) value;
                                value = values.get(0);
                            }
                            url = url.replace("{" + p.getName() + "}", value.toString());
                        }
                    } else if ("header".equals(p.getType())) {
                        if (value instanceof String) {
                            headerParam.put(p.getName(), value.toString());
                        } else {
                            // Any non-String header value is cast to a list, and its first element
                            // is sent.
                            ArrayList<String> values = (ArrayList<String>) value;
                            headerParam.put(p.getName(), values.get(0));
                        }
                    }
                }
            }
        }

        ISecurity security = null;

        if (restSettings.getSecurity().length() > 0) {
            String protocolSecurity = restSettings.getSecurity();


            if ("OAuth".equals(protocolSecurity)) {
                // no extra headers for this security type
            } else if ("Authorize".equals(protocolSecurity)) {
                // The account's login and password, sent as Basic credentials.
                ArgumentHelper account = new ArgumentHelper(this.settings);
                security = new AuthenticateSecurity(account.getValueByName("login").toString(), account.getValueByName("password").toString());
            } else if ("WSSE".equalsIgnoreCase(protocolSecurity)) {
                // These headers are put after the parameter loop, so they override any header
                // parameter named Authorization or X-WSSE.
                WSSESecurity secur = new WSSESecurity(this.settings);

                String authorize = secur.getWsseAuthorize();
                String wsse_credential = secur.buildCredentials();

                headerParam.put("Authorization", authorize);
                headerParam.put("X-WSSE", wsse_credential);
            }
        }

        IHttpConnect http = null;

        if (http == null) {
            http = new AndroidHttpConnect();
        }

        try {
            // Only the exact uppercase "GET" selects a GET request; any other method string is
            // passed as false.
            boolean getHttp = "GET".equals(restSettings.getMethod());
            http.create(url, getHttp, security);

            // UTF-8 is the default, replaced only by a non-empty common encoding.
            http.setEncoding("UTF-8");

            if (commonSettings != null && commonSettings.getEncoding().length() > 0) {
                http.setEncoding(commonSettings.getEncoding());
            }

            http.setParametersHeader(headerParam);
            http.setParametersForm(formParam);
            http.setParametersQuery(queryParam);

            long t0 = System.currentTimeMillis();
            s = http.call();
            if (s != null) {
                s = s.trim();
            }
            // The elapsed time covers the call and the trim. When the call throws HttpException,
            // time keeps its previous value and null is returned.
            this.time = System.currentTimeMillis() - t0;
        } catch (HttpException e) {
            e.printStackTrace();
        }

        return s;
    }
}
