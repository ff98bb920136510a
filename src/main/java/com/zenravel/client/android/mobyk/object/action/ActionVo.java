/*
 * Holds one navigation or command action decoded from JSON. The constructor reads the uid and
 * numeric type id from "@attributes", then fills only the fields that type uses. Those are a
 * footer index, a url, phone or email target with an optional mobyt field id, or, for module
 * navigation and search, the data parsed by makeGoToModuleAction. That covers the target module,
 * history flags, animations, filters, sorts and an optional connector. Callers then ask it for the
 * module to open per profile, the mobyt field ids it waits on and whether it depends on mobyt
 * data. clone copies it with separate animation objects.
 */
package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.condition.ModuleCondition;
import com.zenravel.appconnector.mobyk.ConnectorAction;
import com.zenravel.appconnector.mobyk.ConnectorParams;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.SortActionVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionVo implements Cloneable {

	/**
	 * Not read from JSON; it only changes through setNavContext and is carried over by clone.
	 */
	private int navContext;

	public static final int DEFAULT_ACTION_SERVICE = 1;
	public static final int AUTH_ACTION_SERVICE = 2;



	protected ActionType type;



	//ANIMATION

	protected AnimationVo backAnimation;
	protected AnimationVo nextAnimation;
	/**
	 * Public so other actions can set it directly; AbstractFormSubmitVo sets it on its post
	 * action.
	 */
	public boolean forceClearCache;
	public String originElementUid;

	@Deprecated
	protected String modId = null;
	/**
	 * When non-null, this takes precedence over modId in getModId(int).
	 */
	List<ModuleCondition> modulesCondition = null;


	protected boolean clearHistory = false;
	protected boolean pushInHistory = true;
	protected String  uid = null;
	protected String url;
	protected int mobytFieldId = 0;
	protected int selectFooterItem = 1;
	protected List<FilterActionVo> filters;
	protected List<FormActionVo> forms;
	protected List<SortActionVo> sorts;
	protected String message;
	protected String object;
	protected int format;
	protected ConnectorAction connectorAction;



	public ActionVo(){
	}

	public ActionVo(JSONObject json){
		// A JSONException stops parsing where it occurs: fields set before it keep their values
		// and the rest keep their defaults.
		try {
			this.uid = json.getJSONObject("@attributes").getString("uid");
			this.type = ActionType.getActionType(json.getJSONObject("@attributes").getInt("id"));
			switch (type) {
				case SELECT_FOOTER_ITEM:
					this.selectFooterItem = json.getInt("selectItem");
					break;
				case GO_TO_MODULE :
					makeGoToModuleAction(json);
					break;
				// OPEN_URL, CALL_PHONE and SEND_EMAIL store their target in url from "content". An
				// optional "fieldId" becomes mobytFieldId, which getWaitingMobytFieldsId reports
				// when positive.
				case OPEN_URL :
					if(json.has("content"))
						this.url = json.getString("content");
					if(json.has("fieldId"))
						this.mobytFieldId = json.getInt("fieldId");
					break;
				case CALL_PHONE :
					if(json.has("content"))
						this.url = json.getString("content");
					if(json.has("fieldId"))
						this.mobytFieldId = json.getInt("fieldId");
					break;
				case SEND_EMAIL :
					if(json.has("content"))
						this.url = json.getString("content");
					if(json.has("fieldId"))
						this.mobytFieldId = json.getInt("fieldId");
					if(json.has("message"))
						this.message = json.getString("message");
					if(json.has("object"))
						this.object = json.getString("object");
					break;
				case SEARCH :
					searchAction(json);
					break;
				default:
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @return DEFAULT_ACTION_SERVICE 1 if the service has type simple post
	 *		> DEFAULT_ACTION_SERVICE with credentials
	 */
	public int getServiceType(){
		return DEFAULT_ACTION_SERVICE;
	}


	private void searchAction(JSONObject json) throws JSONException {
		// Search actions share the module navigation parsing, so they also get animations,
		// filters, sorts and connector. forms is always a non-null list afterwards, empty when
		// "forms" is absent or null, while other action types leave forms null.
		makeGoToModuleAction(json);
		this.forms = new ArrayList<>();
		if(!json.isNull("forms")) {
			JSONArray array = json.getJSONArray("forms");
			for(int i=0;i<array.length();i++){
				FormActionVo form = new FormActionVo(array.getJSONObject(i));
				this.forms.add(form);
			}
		}
	}

	public ConnectorAction getConnectorAction(){
		return this.connectorAction;
	}

	public void setConnectorAction(ConnectorAction connectorAction){
		this.connectorAction = connectorAction;
	}



	/**
	 * Non-default conditions are checked in order, and the first whose role accepts the profile is
	 * returned at once. A default condition is only remembered, the last one seen winning, and is
	 * returned when no role matches, or null if none exists. Example: [default A, B valid for
	 * profile 3] gives B for 3 and A for 5. Without conditions the legacy modId is returned.
	 */
	public String getModId(int idMobyEspaceProfile) {
		String defaultModId = null;
		if(modulesCondition!=null){
			for(ModuleCondition mc:modulesCondition){
				if(mc.isDefaultCondition()){
					defaultModId = mc.getModId();
				}
				else{
					if(mc.isValidRole(idMobyEspaceProfile)){
						return  mc.getModId();
					}
				}
			}
		}
		else{
			return modId;
		}
		return defaultModId;
	}

	private void makeGoToModuleAction(JSONObject json) throws JSONException {
		// When modulesCondition is present, modId is not read. Otherwise "modId" is required, and
		// its absence throws, leaving history flags, animations, filters, sorts and connector
		// unset.
		if(!json.isNull("modulesCondition")){
			this.modulesCondition = ModuleCondition.generateModuleConditionList(json.getJSONArray("modulesCondition"));
		}else{
			this.modId = json.getString("modId");
		}
		if(json.has("clearHistory"))
			this.clearHistory = json.getBoolean("clearHistory");
		if(json.has("addHistory"))
			this.pushInHistory = json.getBoolean("addHistory");
		// For each animation, a missing key gives the default slide (right for next, left for
		// back), an explicit null gives no animation, and an object is parsed.
		if(json.has("animationNext"))
			if(!json.isNull("animationNext"))
				this.nextAnimation = new AnimationVo(json.getJSONObject("animationNext"));
			else this.nextAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_NONE, null);
		else
			this.nextAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);

		if(json.has("animationBack"))
			if(!json.isNull("animationBack"))
				this.backAnimation = new AnimationVo(json.getJSONObject("animationBack"));
			else this.backAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_NONE, null);
		else
			this.backAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);

		// filters and sorts are always non-null lists once this method gets here.
		this.filters = new ArrayList<FilterActionVo>();
		if(!json.isNull("filters")) {
			JSONArray array = json.getJSONArray("filters");
			for(int i=0;i<array.length();i++){
				FilterActionVo filter = new FilterActionVo(array.getJSONObject(i));
				this.filters.add(filter);
			}
		}
		this.sorts = new ArrayList<SortActionVo>();
		// A single "sort" object is added first, then each "sorts" entry, each wrapped in its own
		// "sort" key; both forms can appear together.
		if(!json.isNull("sort")){
			SortActionVo sort = new SortActionVo(json.getJSONObject("sort"));
			this.sorts.add(sort);
		}
		if(!json.isNull("sorts")){
			JSONArray arr = json.getJSONArray("sorts");
			for(int i=0;i<arr.length();i++){
				SortActionVo sort = new SortActionVo(arr.getJSONObject(i).getJSONObject("sort"));
				this.sorts.add(sort);
			}
		}

		// The local starts null and is always written to the field, so a missing connector, or one
		// without connectorUid, leaves connectorAction null.
		ConnectorAction connectorAction = null;
		if(!json.isNull("connector")){
			JSONObject conJson = json.getJSONObject("connector");
			if(!conJson.isNull("connectorUid")){
				System.out.println(conJson.toString());
				connectorAction = new ConnectorAction();
				connectorAction.setConnectorUid(conJson.getString("connectorUid"));
				if(!conJson.isNull("connectorParams")) {
					connectorAction.setConnectorParams(new ConnectorParams(conJson.getJSONArray("connectorParams")));
				}
				if(!conJson.isNull("connectorPaginate")) {
					connectorAction.setConnectorPaginate(conJson.getString("connectorPaginate"));
				}

			}
		}
		this.connectorAction = connectorAction;
	}



	public int getMobytFieldId() {
		return mobytFieldId;
	}

	@Deprecated
	public String getModId() {
		return modId;
	}

	@Deprecated
	public void setModId(String modId) {
		this.modId = modId;
	}

	public ActionType getType() {
		return type;
	}

	public void setType(ActionType type) {
		this.type = type;
	}

	public boolean isClearHistory() {
		return clearHistory;
	}

	public void setClearHistory(boolean clearHistory) {
		this.clearHistory = clearHistory;
	}

	public String getUrl() {
		return url;
	}

	public int getSelectFooterItem() {
		return selectFooterItem;
	}
	public void setSelectFooterItem(int selectFooterItem) {
		this.selectFooterItem = selectFooterItem;
	}
	public List<FilterActionVo> getFilters() {
		return filters;
	}

	public List<FormActionVo> getForms() {
		return forms;
	}


	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMessage() {
		return message;
	}
	public String getObject() {
		return object;
	}
	public int getFormat() {
		return format;
	}
	public List<SortActionVo> getSorts(){
		return this.sorts;
	}

	public List<Integer> getWaitingMobytFieldsId(){
		// Example: mobytFieldId 7 and a GO_TO_MODULE filter whose value1 has type 1 and value 12
		// give [7, 12]. Ids of 0 or less and values of other types are skipped, and duplicates are
		// kept.
		List<Integer> fieldIds = new ArrayList<>();
		if(getMobytFieldId()>0)
			fieldIds.add(getMobytFieldId());
		if(getType()==ActionType.GO_TO_MODULE && getFilters()!=null){
			for(FilterActionVo f : getFilters()){
				if(f.getValue1()!=null && f.getValue1().getType()==1 && f.getValue1().getValue()>0)
					fieldIds.add(f.getValue1().getValue());
				if(f.getValue2()!=null && f.getValue2().getType()==1 &&  f.getValue2().getValue()>0)
					fieldIds.add(f.getValue2().getValue());
			}
		}
		return fieldIds;	
	}

	public List<FilterActionVo> getElementsFilters(){
		// Returns null, not an empty list, when there are no filters or none match. A filter
		// matches when value1 has value type 6 or 4 with radius type 2, or when value1 has type 2.
		List<FilterActionVo> fields = null;
		if(filters!= null){
			for(FilterActionVo filterAction:filters){
				if((filterAction.getValue1().getValueType()==6 || filterAction.getValue1().getValueType()==4)
					&& filterAction.getValue1().getRadiusType() == 2){
					if(fields == null){
						fields = new ArrayList<FilterActionVo>();
					}
					fields.add(filterAction);
				}else if(filterAction.getValue1().getType() == 2){
					if(fields == null){
						fields = new ArrayList<FilterActionVo>();
					}
					fields.add(filterAction);
				}
			}
		}
		return fields;
	}

	public void setUrl(String url) {
		this.url= url;

	}
	/**
	 * Does nothing here; subclasses can override it to take values from a MobytVo.
	 */
	public void updateActionWithMobyt(MobytVo mb){
	}
	public boolean isMobytAction() {
		// Uses the same value1 type 1 test as getWaitingMobytFieldsId but ignores value2 and
		// mobytFieldId. Without such a filter, the result depends only on whether a connector is
		// set.
		if(type == ActionType.GO_TO_MODULE && filters!=null) {
			for (FilterActionVo f : filters) {
				if (f.getValue1().getType() == 1)
					return true;
			}
		}
		return connectorAction!=null;
	}
	public boolean isPushInHistory() {
		return pushInHistory;
	}
	public void setPushInHistory(boolean pushInHistory) {
		this.pushInHistory = pushInHistory;
	}

	public void setNavContext(int index) {
		this.navContext = index;
	}
	public int getNavContext(){
		return navContext;
	}
	public AnimationVo getNextAnimation(){
		return nextAnimation;
	}


	public void setNextAnimation(AnimationVo nextAnimation) {
		this.nextAnimation = nextAnimation;
	}
	public AnimationVo getBackAnimation() {
		return backAnimation;
	}
	public void setBackAnimation(AnimationVo backAnimation) {
		this.backAnimation = backAnimation;
	}
	@Override
	public Object clone(){
		ActionVo action = null;
		try{
			// ActionVo is Cloneable, so super.clone already copies every field shallowly. Of the
			// assignments below, only the animations become separate copies. Lists, conditions and
			// connectorAction stay shared, so changing a list through one action changes the
			// other. If cloning failed, the method returns null.
			action = (ActionVo)super.clone();
		}catch(CloneNotSupportedException cnse){
			cnse.printStackTrace(System.err);
		}

		if(action != null){

			action.type = this.type;
			action.navContext = this.navContext;
			action.forceClearCache = this.forceClearCache;
			action.nextAnimation = (AnimationVo)this.nextAnimation.clone();
			action.backAnimation = (AnimationVo)this.backAnimation.clone();
			action.originElementUid = this.originElementUid;
			action.object = this.object;
			action.message = this.message;
			action.sorts = this.sorts;
			action.forms = this.forms;
			action.filters = this.filters;
			action.selectFooterItem = this.selectFooterItem;
			action.url = this.url;
			action.mobytFieldId = this.mobytFieldId;
			action.format = this.format;
			action.uid = this.uid;
			action.pushInHistory = this.pushInHistory;
			action.clearHistory = this.clearHistory;
			action.modulesCondition = this.modulesCondition;

			action.modId = this.modId;

		}


		return action;
	}
	public void setFilters(List<FilterActionVo> filters) {
		this.filters = filters;
	}
	public void setForms(List<FormActionVo> forms) {
		this.forms = forms;
	}
	public void setSorts(List<SortActionVo> sorts) {
		this.sorts = sorts;
	}
	/**
	 * Empty here; subclasses can override this and postExecuteAction to work with the given
	 * activity.
	 */
	public void preExecuteAction(MobyKActivity actionActivity) {
		
	}
	public void postExecuteAction(MobyKActivity rootControllerActivity) {
		
		
	}



}
