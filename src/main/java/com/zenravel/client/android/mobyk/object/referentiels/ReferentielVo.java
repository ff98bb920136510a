/*
 * Wraps one referentiel's JSON, whose "ref" object carries an "id" and a "values" array of items.
 * The items become ItemReferentielVo rows once, on the first call to any lookup method. They are
 * then sorted by name and served by uid, by position or as a count. Parcelling writes only the
 * JSON string, so the rows are rebuilt after unparcelling.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferentielVo  implements Parcelable{
	
	protected JSONObject jsonObjet;
	
	public ReferentielVo(){
		
	}

    public JSONObject getJsonObjet() {
        return jsonObjet;
    }

    public  ReferentielVo(JSONObject json){
		jsonObjet=json;
	}

    /**
     * Returns 0 when "ref" has no "id" and also when "ref" itself is missing.
     */
    public Integer getUid() {
        try {
            if(jsonObjet.getJSONObject("ref").has("id")){
                return jsonObjet.getJSONObject("ref").getInt("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonObjet.toString());
		
	}
	
	 public static final Parcelable.Creator<ReferentielVo> CREATOR = new Parcelable.Creator<ReferentielVo>() {
			
			@Override
			public ReferentielVo[] newArray(int size) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public ReferentielVo createFromParcel(Parcel source) {
                ReferentielVo ref = null;
                try {
                    ref = new ReferentielVo(new JSONObject(source.readString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ref;
			}
		};

    protected List<ItemReferentielVo> rows;
	
	   
      
      /**
       * The list is assigned before parsing, so a JSON error keeps whatever rows were added before
       * it, unsorted, and later calls don't parse again.
       */
      private void initRows(){
          if(rows == null){
        	  rows = new ArrayList<>();
              try{
	              JSONArray arr = jsonObjet.getJSONObject("ref").getJSONArray("values");
	              for(int i = 0; i < arr.length(); i++){
	            	  rows.add(new ItemReferentielVo(arr.getJSONObject(i)));
	              }
	              Collections.sort(rows);
              }catch (JSONException e){
                  e.printStackTrace();
              }
          }
      }

    
      /**
       * Walks the sorted rows in order and returns the first whose key equals uid, or null when
       * none matches.
       */
      public ItemReferentielVo getItemByUid(String uid){
          if(rows == null){
              initRows();
          }
          for(ItemReferentielVo row: rows){
              if(row.getUid().equals(uid)){
                  return row;
              }
          }
          return null;
      }

      public int count() {
          if(rows == null){
              initRows();
          }
          return rows.size();
       }

      public ItemReferentielVo getItemInRow(int position) {
          if(rows == null){
              initRows();
          }
          // position indexes the name-sorted list, not the order of "values" in the JSON.
          return rows.get(position);
       }

}
