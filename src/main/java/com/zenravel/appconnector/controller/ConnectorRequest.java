package com.zenravel.appconnector.controller;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ISettingService;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;

/**
 * Entry point that wires one ConnectorController per call from the arguments given.
 */
public class ConnectorRequest {
    
    
    /**
     * Main Android method to run the request based on parameters pass.
     * @param appId Integer Mobyt appId
     * @param start Integer : default start.
     * @param max Integer : default max results.
     * @param setting IConnectorSetting
     * @param params RequestParam
     * @param mFamily MobytFamilyVo
     * @param service service to store keys and tokens
     * @param customDelegate implmenting ICustomDelegate interface to customise request
     * @param customParser specify custom parser for particular mobyt field.
     * @param customiser IMobytCustomiser
     * @return MakeResponse.
     * @throws ConnectorException
     */
    public MakeResponse executeConnector(Integer appId, Integer start, Integer max, IConnectorSetting setting, RequestParam params, MobytFamilyVo mFamily, ISettingService service, ICustomDelegate customDelegate, HashMap<Integer, ICustomParser> customParser, IMobytCustomiser customiser) throws ConnectorException {
		// A new controller per call keeps the mobyt builder and family of one request from
		// carrying over into another. All collaborators are set before makeCall, which reads them
		// while building and parsing.
		ConnectorController controller = new ConnectorController();
		controller.setMobytFamily(mFamily);
	    controller.setSettingService(service);
	    controller.setCustomDelegate(customDelegate);
	    controller.setCustomParser(customParser);
	    controller.setMobytCustomiser(customiser);
	    return controller.makeCall(appId, start, max, setting, params);
    }
    
}
