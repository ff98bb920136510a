/*
 * Describes a form submission action built from JSON. The JSON constructor sorts each "mappings"
 * entry into element, extra or mobyt lists by its source type. It also builds the follow-up action
 * and reads the localized submit and error messages. getWaitingMobytFieldsId adds the mobyt
 * mapping field ids to those the base action already reports. collectMobyt fills each mobyt
 * mapping's value from a MobytVo using those same field ids.
 */
package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractFormSubmitVo extends ActionVo {
	public enum FormActionElementValueType{
		TYPE_DEFAULT,TYPE_REFERENTIEL; 
	}
	List<CollectMappingItemVo> elementMapping;
	protected String messageSubmit;
	protected String messageError;
	protected CollectActionVo.PostActionType postActionType;
	ActionVo postAction;
	List<CollectMappingItemVo> extraMapping;

	/**
	 * The three lists start empty so their getters return lists, but postActionType stays null
	 * here, whereas the JSON constructor always sets SUBMIT.
	 */
	public AbstractFormSubmitVo(){
		elementMapping = new ArrayList<CollectMappingItemVo>();
		extraMapping = new ArrayList<CollectMappingItemVo>();
		mobytMapping = new ArrayList<CollectMappingItemVo>();
	}
	public AbstractFormSubmitVo(JSONObject jsonObject){
		super(jsonObject);
		try {
			elementMapping = new ArrayList<CollectMappingItemVo>();
			extraMapping = new ArrayList<CollectMappingItemVo>();
			// The lists are created before any parsing, so if a JSONException such as a missing
			// "mappings" array stops the constructor, they stay empty while postAction and both
			// messages stay null.
			mobytMapping = new ArrayList<CollectMappingItemVo>();


			JSONArray arr = jsonObject.getJSONArray("mappings");
			for(int i=0;i<arr.length();i++){
				// item only serves to read the source type; the stored object is a second
				// CollectMappingItemVo parsed from the same entry. An entry whose source type is
				// none of ELEMENT, EXTRA or MOBYT is dropped.
				CollectMappingItemVo item = new CollectMappingItemVo(arr.getJSONObject(i));
				if(item.getSourceType().equals("ELEMENT")){
					this.elementMapping.add(new CollectMappingItemVo(arr.getJSONObject(i)));
				}
				if(item.getSourceType().equals("EXTRA")){
					this.extraMapping.add(new CollectMappingItemVo(arr.getJSONObject(i)));
				}
				if(item.getSourceType().equals("MOBYT")){
					this.mobytMapping.add(new CollectMappingItemVo(arr.getJSONObject(i)));
				}
			}
			postActionType = CollectActionVo.PostActionType.SUBMIT;
			postAction =  FacadeFactory.getAction(jsonObject.getJSONObject("postAction"));
			if(postAction != null)
				postAction.forceClearCache = true;
			if(!jsonObject.isNull("messageSubmit"))
				messageSubmit = LocalisationUtils.getLocalizedContent(jsonObject.getJSONArray("messageSubmit"));
			if(!jsonObject.isNull("messageErrorSubmit"))
				messageError = LocalisationUtils.getLocalizedContent(jsonObject.getJSONArray("messageErrorSubmit"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Returns the same list as getCollectElementMapping, seen as FormActionVo elements, which
	 * compiles because CollectMappingItemVo is a FormActionVo subtype.
	 */
	public List<? extends FormActionVo> getElementMapping() {
		return elementMapping;
	}
	public List<CollectMappingItemVo> getCollectElementMapping() {
		return elementMapping;
	}

	public ActionVo getPostAction() {
		return postAction;
	}

	public CollectActionVo.PostActionType getPostActionType() {
		return postActionType;
	}

	public List<CollectMappingItemVo> getExtraMapping() {
		return extraMapping;
	}
	public void setExtraMapping(List<CollectMappingItemVo> extraMapping) {
		this.extraMapping = extraMapping;
	}

	List<CollectMappingItemVo> mobytMapping;



	public List<CollectMappingItemVo> getMobytMapping() {
		return mobytMapping;
	}

	public void setMobytMapping(List<CollectMappingItemVo> mobytMapping) {
		this.mobytMapping = mobytMapping;
	}




	@Override
	public List<Integer> getWaitingMobytFieldsId(){
		// The base list already holds the action's own field id and any filter ids; mapping ids of
		// 0 or less are skipped, and duplicates are kept.
		List<Integer> fieldIds = super.getWaitingMobytFieldsId();
		for(CollectMappingItemVo item : mobytMapping){
			if(item.getSourceMobytFieldId()>0)
				fieldIds.add(item.getSourceMobytFieldId());
		}
		return fieldIds;
	}



	/**
	 * Unlike getWaitingMobytFieldsId, this does not skip ids of 0 or less, so every mobyt mapping
	 * gets its value overwritten by getContentByFieldId.
	 */
	public  void collectMobyt(MobytVo mob){
		for(CollectMappingItemVo item : getMobytMapping()){
			item.value = mob.getContentByFieldId(item.getSourceMobytFieldId());
		}	
	}

	public String getMessageSubmit() {
		return messageSubmit;
	}
	public void setMessageSubmit(String messageSubmit) {
		this.messageSubmit = messageSubmit;
	}
	public String getMessageError() {
		return messageError;
	}
	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}
	public void setPostAction(ActionVo action) {
		this.postAction = action;
	}

}
