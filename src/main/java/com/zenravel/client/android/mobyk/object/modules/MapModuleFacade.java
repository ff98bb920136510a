/*
 * Reads the map settings of a module from the "module" object of the base JSON: the map field id,
 * cell height, cell action, and the cell background type, colour, skin and shade. The cell action
 * is parsed once through FacadeFactory and then cached. The cell skin path is state kept outside
 * the JSON; it is written to the parcel after the base fields and read back in that order, and
 * cellSkinNotComplete reports when a skin id is set but no path has been supplied.
 * getWaitingMobytFieldsId adds the map field id to the inherited ids.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MapModuleFacade extends BodyModuleFacade {

		private static final long serialVersionUID = 1L;
		private static final String TAG = "MapFacade";
		
		public MapModuleFacade(JSONObject json){
			super(json);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Must stay the last value written, because the creator reads it only after the base
			// creator has used the shared fields.
			dest.writeString(cellSkinFacadePath);	
		}
		
		public static final Parcelable.Creator<MapModuleFacade> CREATOR = new Parcelable.Creator<MapModuleFacade>() {

			public MapModuleFacade createFromParcel(Parcel source) {
							
				MapModuleFacade module = null;
				
				try {
					
					// Any exception from the base creator, the cast or the string read yields
					// null.
					module = (MapModuleFacade)BodyModuleFacade.CREATOR.createFromParcel(source);
					module.cellSkinFacadePath = source.readString();
					
				} catch (Exception e){
					e.printStackTrace();
					module = null;
				}
				
				
				return module;
			}

			public MapModuleFacade[] newArray(int size) {throw new UnsupportedOperationException();}
			
		};
		
		@Override
		public ModuleType getType() {return ModuleType.MAP;}
		
		@Override
		public boolean containElement() {return true;}
		
		public Integer getMapFieldId(){
			 
			// 0 stands for no map field and is also what comes back when the JSON cannot be read;
			// getWaitingMobytFieldsId only adds ids above 0.
			Integer id = 0;
			 
			 try {
				
			 if(jsonObjet.getJSONObject("module").has("mapFieldId"))
				 id = jsonObjet.getJSONObject("module").getInt("mapFieldId");
				 
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			 
			return id; 
		 }		 
		 @Override
		 public Integer[] getWaitingMobytFieldsId(){
			 
			 Integer[] ids = super.getWaitingMobytFieldsId(); 
			 // Example: inherited [3, 5] and mapFieldId 8 give [3, 5, 8]; with mapFieldId 0 the
			 // inherited array is returned unchanged. getMapFieldId parses the JSON again on each
			 // of its two calls.
			 if (getMapFieldId() > 0){
				 // Arrays have a fixed length, so a copy one slot longer is made and the new id
				 // goes in its last slot.
				 Integer[] idsTmp= new Integer[ids.length+1];
				 System.arraycopy(ids, 0, idsTmp, 0, ids.length);
				 idsTmp[idsTmp.length-1] = getMapFieldId();
				 ids= idsTmp;
			 }
			 return ids;
		}
		
		public int getCellHeight(){
			
			try {
				
				if (jsonObjet.getJSONObject("module").has("cellheight"))
					return jsonObjet.getJSONObject("module").getInt("cellheight");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
		public int getCellSkinId(){
			
			try {
				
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
			// True when cellbgtype is "cellbgskin", cellbgskin is above 0 and no path has been set
			// yet; a non-null setCellSkinPath turns it false.
			return "cellbgskin".equals(getCellBgType()) && getCellSkinId() > 0 && cellSkinFacadePath == null; 
		}
		
		private ActionVo action;
		public ActionVo getCellAction(){
			
			// Only a built action is cached, so a module without one reads the JSON again on each
			// call.
			if(action == null){
				
				try {
					
					// A key holding JSON null is treated as no action, which avoids the throw from
					// getJSONObject.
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
		
		public String getCellBgType(){
			
			String type = null;
			
			try {
				
				// getString throws when the key is missing, so null is returned after the stack
				// trace.
				type = jsonObjet.getJSONObject("module").getString("cellbgtype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return type;
				
		}

		public int getCellBackgroundColor(){
			
			try {
				
				// 0 (transparent) when the key is missing. An unparseable colour string makes
				// Color.parseColor throw IllegalArgumentException, which propagates from here.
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
		
				
				// isNull covers both a missing key and JSON null.
				if (!jsonObjet.getJSONObject("module").isNull("cellbgshade"))
					bgShadeVo = new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("cellbgshade"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
					
			return bgShadeVo;
		}
		
	
}
