/*
 * Runs one connector request and turns the raw reply into a search response. makeCall accepts only
 * the REST protocol. It builds an AndroidRestConnector with optional account settings, puts the
 * START and MAX fields into an argument context and sends the call. buildResponse then parses the
 * reply with an XML parser or a JSON-backed one and maps it into JSON mobyt objects, plus a result
 * count and paging tokens. The setters must run before makeCall, because the family, setting
 * service, delegate, custom parsers and customiser are all read during the call.
 */
package com.zenravel.appconnector.controller;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zenravel.appconnector.XmlParserFactory;
import com.zenravel.appconnector.builder.JsonMobytBuilderAndroid;
import com.zenravel.appconnector.builder.MobytBuilder;
import com.zenravel.appconnector.builder.XmlMobytBuilderAndroid;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.model.mobyt.family.MobytFieldVo;
import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.appconnector.settings.ISettingService;
import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.appconnector.settings.protocol.impl.AndroidRestConnector;
import com.zenravel.connector.controller.IConnectorController;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ArgumentsBuilder;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.action.ISearchActionSetting;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.pojo.response.MakeSearchReponse;
import com.zenravel.connector.model.protocol.ConnectorFieldUniversel;
import com.zenravel.connector.model.protocol.IRestProtocolSetting;
import com.zenravel.connector.model.protocol.ModePaginateEnum;
import com.zenravel.connector.model.settings.IActionSetting;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.IProtocolSetting;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.parser.enumeration.ConnectorTypeEnum;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConnectorController implements IConnectorController {
	private final String TAG="ConnectorController";
	/**
	 * Assigned on each buildMobyts call and then reused by getStringResult and getNumberResults,
	 * so those lookups rely on buildMobyts having run first on the same parser.
	 */
	private MobytBuilder mobytBuilder;
	private ISettingService settingService;
	private ICustomDelegate delegate;
	
	private IMobytCustomiser mobytCustomiser;
	/**
	 * Custom parsers keyed by integer, handed unchanged to each new builder.
	 */
	private HashMap<Integer, ICustomParser> customParser;
	
	/**
	 * Source of the field list and title field id; buildMobyts reads it without a null check, so
	 * it must be set before makeCall.
	 */
	private MobytFamilyVo mFamilly;

	public ConnectorController() {
	}
	
    public void setMobytFamily(MobytFamilyVo mFamily) {mFamilly = mFamily;}
	public void setSettingService(ISettingService settings) {settingService = settings;}
	public void setCustomDelegate(ICustomDelegate delegate) {this.delegate = delegate;}
	public void setCustomParser(HashMap<Integer, ICustomParser> customParser) {this.customParser = customParser;}
	public void setMobytCustomiser(IMobytCustomiser customiser) {this.mobytCustomiser = customiser;}

	@Override
	public MakeResponse makeCall(Integer appId, Integer start, Integer max, IConnectorSetting setting, RequestParam params) throws ConnectorException {
		AndroidRestConnector restConnector = null;
		
		// The protocol name is compared ignoring case, so "rest" also matches; any other name
		// throws before any request is sent.
		if("REST".equalsIgnoreCase(setting.getProtocol().getName())){
			restConnector = buildRestConnector(setting);
		} else {
			throw new ConnectorException("Protocol unknown: "+ setting.getProtocol().getName());
		}
		 
		HashMap<String, Object> universals = new HashMap<String, Object>();
		// START may be turned into a page number for page-mode pagination, while MAX is passed as
		// given.
		universals.put(ConnectorFieldUniversel.START.getValue(), convertStart(start, max, restConnector.getConfig().getAction()));
		universals.put(ConnectorFieldUniversel.MAX.getValue(), max);
		HashMap<String, Object> ctx  = buildContext(restConnector, params, universals);
		
		String response = restConnector.call(ctx);
		
		// The response is built from the caller's original start, not from the converted START
		// value.
		MakeResponse mresponse = buildResponse(setting, response, start, max);
		return mresponse;
	}
	    
    /**
     * Returns null when the action is not a search action, or when no parser can be made, because
     * that ParserException is logged and swallowed.
     */
    private MakeResponse buildResponse(IConnectorSetting config, String response, int start, int max) {
    	Date t0 = new Date();
    	MakeResponse mresponse = null;
    	List<JSONObject> mobyts = null;
    	
    	Log.d(TAG, "Building Started, start: "+start+ ", max: "+ max);
    	try {
			Parser parser = getParser(config.getProtocol(), response); 
			
			SearchActionSetting action = (SearchActionSetting)config.getAction();
			MappingFamily mFamily = action.getMappingFamily();
			
			if(config.getAction() instanceof ISearchActionSetting) {
				MakeSearchReponse searchResponse = new MakeSearchReponse();
				// A mapping failure is caught here, so the response still carries start, count and
				// tokens, with null mobyts.
				try {
					if(mFamily!=null) { 
						mobyts = buildMobyts(mFamily, parser, config.getCommon(), config.getCommon().getAppId(), start, max);
					}
				} catch (ParserException e) {
					e.printStackTrace();
				}
				searchResponse.setMobyts(mobyts);
				searchResponse.setStart(start);
				// With no count entity, the count falls back to the number of built mobyts, or 0
				// when none were built.
				searchResponse.setNumberResults(getNumberResults(action.getEntityNumResults(), parser, mobyts != null ? mobyts.size() : 0));
				// Token lookups run only when the action names an entity; otherwise the tokens
				// stay unset.
				if(action.getEntityNextToken()!=null) { 
					searchResponse.setNextToken(getStringResult(action.getEntityNextToken(), parser));
				}
				if(action.getEntityPreviousToken()!=null) { 
					searchResponse.setPreviousToken(getStringResult(action.getEntityPreviousToken(), parser));
				}
				mresponse = searchResponse;
			}
			
			Log.d(TAG, "Building Finished, time: "+ (new Date().getTime() - t0.getTime()) +" ms");
		} catch (ParserException e) {
			e.printStackTrace();
		}
    	return mresponse;
    }
    
    private Parser getParser(IProtocolSetting protocol, String response) throws ParserException {
    	if (protocol instanceof IRestProtocolSetting) {
        	// The data type is lowercased before the comparison, and JSON data also goes through
        	// the factory; any other data type or protocol reaches the throw below.
        	String dataType = ((IRestProtocolSetting)protocol).getDataType().toLowerCase();
	    	XmlParserFactory builder = new XmlParserFactory();
	    	if(ConnectorTypeEnum.XML.getValue().equals(dataType)) {
		    	return builder.createXMLParser(response);
	    	} else if(ConnectorTypeEnum.JSON.getValue().equals(dataType)) {
		    	return builder.createXMLParserWithJson(response);
	    	}
    	}
    	throw new ParserException("Failed to find parser, Protocol unknown: "+ protocol.getName());
    }
    
    /**
     * The builder is chosen by parser class: XmlParserAndroid gets the XML builder, and any other
     * parser gets the JSON builder.
     */
    private MobytBuilder getMobytBuilder(Parser parser) {
    	if(parser instanceof XmlParserAndroid) {
    		return new XmlMobytBuilderAndroid();
    	} 
    	else {
    		return new JsonMobytBuilderAndroid();
    	}
    }
    
    /**
     * Build mobyts from mappingfamily and parser.
     * @param mappingFamily
     * @param parser
     * @param appId
     * @param start Integer start mobyt model
     * @param max Integer max results
     * @return List<JSONObject> all mobyts
     * @throws ParserException
     */
    @SuppressLint("UseSparseArrays")
	protected List<JSONObject> buildMobyts(MappingFamily mappingFamily, Parser parser, ICommonSetting commonSetting, Integer appId, Integer start, Integer max) throws ParserException {
    	List<JSONObject> mobyts = null;
    	// Fields are indexed by uid; when two fields share a uid, the later one replaces the
    	// earlier.
    	HashMap<Integer, MobytFieldVo> mf = new HashMap<Integer, MobytFieldVo>();
    	for(MobytFieldVo m : mFamilly.getMobytFields()) {
    		mf.put(m.getAttributes().getUid(), m);
    	}
    	// A new builder is made on every call and kept in the field for the later value lookups.
    	mobytBuilder = getMobytBuilder(parser);
    	mobytBuilder.setMobytFamilies(mf);
    	mobytBuilder.setTitleId(mFamilly.getFamilyAttribute().getTitleFieldId());
    	mobytBuilder.setCustomParsing(customParser);
    	mobytBuilder.setMobytCustomiser(mobytCustomiser);
		// With a null mapping family no mapping is done and null is returned.
		if(mappingFamily!=null) {
			mobyts = mobytBuilder.getMobytsVo(mappingFamily, parser, commonSetting.getUid(), appId, commonSetting.getUseAddReferentiel(), commonSetting.getUseDefaultValue(), start, max);
		}
    	return mobyts;		
    }
     
    /**
     * Get String value binded into string entity.
     * @param e String fieldId
     * @param parser
     * @return null is case null expression, or strnig result
     */
    private String getStringResult(String e, Parser parser) {
		// A blank or literal "null" expression (any case) returns null without a lookup, and
		// lookup errors are logged and also give null.
		if(e.trim().length() > 0 && !e.equalsIgnoreCase("null")) {
			try {
				Object o = mobytBuilder.getValue(e, parser);
				if(o != null) return o.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
    }
    
    /**
     * Get Integer result from the entity for field id. 
     * @param entityNumResults String entity id
     * @param parser
     * @param defaultCount Integer default value if can't find
     * @return Integer result
     */
    private Integer getNumberResults(String entityNumResults, Parser parser, Integer defaultCount) {
    	// This value is kept when the entity is set but its value is null or fails to parse.
    	// Example: entity "null" gives defaultCount, and a looked-up value "42" gives 42.
    	Integer numberResult = 1000000;
    	if(entityNumResults!=null && entityNumResults.length() > 0 && !entityNumResults.equalsIgnoreCase("null")) {
	    	try {
	    		Object o = mobytBuilder.getValue(entityNumResults, parser);
	    		System.out.println("numberResult: "+ entityNumResults+" ,value: "+ String.valueOf(o));
	    		if(o != null) numberResult = Integer.parseInt(o.toString());
	    	} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		numberResult = defaultCount;
    	}
    	return numberResult;
    }
    
    /**
     * Build the RestConnector Object.
     * @param setting
     * @return new RestConnector
     * @throws ConnectorException
     */
    private AndroidRestConnector buildRestConnector(IConnectorSetting setting) throws ConnectorException {
    	Settings settings = null;
		ICommonSetting common = setting.getCommon();
    	// Account settings are fetched only for a positive setting id; otherwise the connector
    	// gets null settings.
    	if(common.getSettingId() != null && common.getSettingId().intValue() > 0) {
    		settings = settingService.getAccountSetting(common.getAppId(), common.getSettingId());
    	}
		AndroidRestConnector restConnector = new AndroidRestConnector();
		restConnector.setConfig(setting, settings);
		return restConnector;
    }
    
    /**
     * Build the sigle Map context which contains all informations to make a connector's request.
     * @param restConnector AndroidRestConnector
     * @param param RequestParam
     * @param universalFields HashMap<String, Object> universal fields
     * @return HashMap<String, Object> context
     * @throws ConnectorException
     */
    protected HashMap<String, Object> buildContext(AndroidRestConnector restConnector, RequestParam param, HashMap<String, Object> universalFields) throws ConnectorException {
    	ArgumentsBuilder builder = null;
		// Only SearchActionSetting actions get an arguments builder; any other action throws
		// before the request.
		if(restConnector.getConfig().getAction() instanceof SearchActionSetting) {
			builder = new ArgumentsBuilder();
		} else {
			throw new ConnectorException("Action unsupported: "+ restConnector.getConfig().getAction());
		}
		builder.setParameters(param);
		builder.setSettings(restConnector.getSettings());
		builder.setConfig(restConnector.getConfig());
		builder.setUniversalFields(universalFields);
		builder.setCustomDelegate(this.delegate);
		// Parameters, account settings, config, universal fields and the delegate are merged into
		// the single map that restConnector.call consumes.
		HashMap<String, Object> ctx = builder.build();
		return ctx;
    }
    
    /**
     * Get value for the universe field START. Peform conversion if action and mode pagination are set.
     * @param start Integer start
     * @param max Integer max results
     * @param action IActionSetting 
     * @return Object start - to substitute into the URL.
     */
    private Object convertStart(Integer start, Integer max, IActionSetting action) {
    	// A non-search action, or any pagination mode other than PAGE, leaves start as the given
    	// offset.
    	if(action!=null && action instanceof ISearchActionSetting) {
    		ISearchActionSetting s = (ISearchActionSetting) action;
    		if(ModePaginateEnum.PAGE.is(s.getModePaginate())) {
    			// Pages count from 1 and max must be non-zero. Example: start 0, max 10 gives page
    			// 1; start 20, max 10 gives page 3.
    			int page = start / max + 1;
    			start = page;
    		}
    	}
    	return (Object)start;
    }
}
