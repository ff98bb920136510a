/*
 * Reads the list settings of a module from the "module" object of the JSON held by the base class:
 * cell height, column count, cell action, and the cell background type, colour, skin and shade.
 * Each getter reads the JSON again on every call, except the cell action, which is parsed through
 * FacadeFactory and kept once it is built. The cell skin path is the one piece of state kept
 * outside the JSON. It is set from outside and written to a parcel after the base fields, and
 * cellSkinNotComplete reports whether it is still missing. getWaitingMobytFieldsId adds to the
 * inherited id list the ids referenced by the cell action and its filters.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListModuleFacade extends BodyModuleFacade {

		private static final long serialVersionUID = 1L;
		private static final String TAG = "ListFacade";
		
		public ListModuleFacade(JSONObject json){
			super(json);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the base class fields, and createFromParcel reads it back after the
			// base creator has used them, so the two orders must stay in step.
			dest.writeString(cellSkinFacadePath);	
		}
		
		public static final Parcelable.Creator<ListModuleFacade> CREATOR = new Parcelable.Creator<ListModuleFacade>() {

			public ListModuleFacade createFromParcel(Parcel source) {
							
				ListModuleFacade module = null;
				
				try {
					
					// The base creator reads the shared fields and builds the instance. The cast
					// and the string read share one catch, so any exception, a failed cast
					// included, gives null rather than a half-read module.
					module = (ListModuleFacade)BodyModuleFacade.CREATOR.createFromParcel(source);
					module.cellSkinFacadePath = source.readString();
					
				} catch (Exception e){
					e.printStackTrace();
					module = null;
				}
				
				
				return module;
			}

			public ListModuleFacade[] newArray(int size) {throw new UnsupportedOperationException();}
			
		};
		
		@Override
		public ModuleType getType() {return ModuleType.LIST;}
		
		@Override
		public boolean containElement() {return true;}
		
		public int getCellHeight(){
			
			try {
				
				// Returns 0 when "cellheight" is absent or the JSON cannot be read, for example
				// when "module" is missing or the value is not an integer.
				if (jsonObjet.getJSONObject("module").has("cellheight"))
					return jsonObjet.getJSONObject("module").getInt("cellheight");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
		public int getColumns(){
			
			try {
				
				// Defaults to 1 column, not 0, when "columns" is absent or cannot be read.
				if (jsonObjet.getJSONObject("module").has("columns"))
					return jsonObjet.getJSONObject("module").getInt("columns");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return 1;
		}
		
		private ActionVo action;
		public ActionVo getCellAction(){
			
			// The cache test is on null, so a module without a cell action reads the JSON again on
			// each call, while a parsed action is built only once.
			if(action == null){
				
				try {
					
					// A key that is present but holds JSON null counts as no action; getJSONObject
					// would throw on that value.
					if (jsonObjet.getJSONObject("module").has("cellaction") && 
							!JSONObject.NULL.equals(jsonObjet.getJSONObject("module").get("cellaction")))
						action = FacadeFactory.getAction(jsonObjet.getJSONObject("module").getJSONObject("cellaction"));
					
				} catch (JSONException e) {
					e.printStackTrace();
					action = null;
				}
			}
			
			return action;
		}
		
		public int getCellSkinId(){
			
			try {
				
				// 0 means no skin; cellSkinNotComplete only asks for a path when the id is above
				// 0.
				if (jsonObjet.getJSONObject("module").has("cellbgskin"))
					return jsonObjet.getJSONObject("module").getInt("cellbgskin");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
		private String cellSkinFacadePath = null;
		public String getCellSkinPath(){return cellSkinFacadePath;}
		public void setCellSkinPath(String cellSkinFacadePath){this.cellSkinFacadePath = cellSkinFacadePath;}
		public boolean cellSkinNotComplete(){
			// True only while a skin still has to be fetched. For example, cellbgtype
			// "cellbgskin", cellbgskin 12 and no path yet gives true, and after setCellSkinPath
			// with a non-null path it gives false.
			return "cellbgskin".equals(getCellBgType()) && getCellSkinId() > 0 && cellSkinFacadePath == null; 
		}
		
		public String getCellBgType(){
			
			String type = null;
			
			try {
				
				// getString throws when "cellbgtype" is missing, so the result is then null and a
				// stack trace is printed.
				type = jsonObjet.getJSONObject("module").getString("cellbgtype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return type;
				
		}
		
		public int getCellBackgroundColor(){
			
			try {
				
				// A missing key yields 0, which as an ARGB int is fully transparent. A colour
				// string that Color.parseColor cannot parse throws IllegalArgumentException, which
				// this method does not catch.
				if (jsonObjet.getJSONObject("module").has("cellbgcolor"))
					return Color.parseColor(jsonObjet.getJSONObject("module").getString("cellbgcolor"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
		
		public BGShadeVo getCellBGShade(){
			
			BGShadeVo bgShadeVo = null;
			
			try {
		
				
				// isNull is true both for a missing key and for JSON null, so either case gives a
				// null shade.
				if (!jsonObjet.getJSONObject("module").isNull("cellbgshade"))
					bgShadeVo = new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("cellbgshade"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
					
			return bgShadeVo;
		}
		
		@Override
	 	public Integer[] getWaitingMobytFieldsId(){
	 		
	 		Integer[] ids = super.getWaitingMobytFieldsId();
	 		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
	 		// add would throw on it.
	 		List<Integer> idMobytList = new ArrayList<Integer>(Arrays.asList(ids));
	 		
	 		if (getCellAction() != null){
	 			
	 			// Only positive field ids are added, and ids already in the list are not removed
	 			// as duplicates.
	 			if(getCellAction().getMobytFieldId() > 0)
	 				idMobytList.add(getCellAction().getMobytFieldId());
            	
				// Example: inherited ids [4], a cell action field 7, and one filter whose value1
				// has type 1 and value 9 while value2 has type 0, give [4, 7, 9].
				if(getCellAction().getFilters() != null)
					for (FilterActionVo f: getCellAction().getFilters()){
						
						// filter values of type 1 refer to a mobyt field id
						if (f.getValue1() != null && f.getValue1().getType() == 1)
							if(f.getValue1().getValue() > 0)
								idMobytList.add(f.getValue1().getValue());
						
						if (f.getValue2() != null && f.getValue2().getType() == 1)
							if(f.getValue2().getValue() > 0)
								idMobytList.add(f.getValue2().getValue());
	 				
					}
	 		}
	 		
	 		Integer[] arrays = new Integer[idMobytList.size()];
	 		return idMobytList.toArray(arrays);
	 	
	 	}
		
		
}
