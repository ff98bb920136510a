/*
 * Holds one referentiel entry as raw JSON and reads fields from it on demand: the key under
 * "value" and a display name chosen from the "langs" list. Parcelling writes only the JSON string
 * and rebuilds the object from it. compareTo orders entries by that name, so lists of them can be
 * sorted.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemReferentielVo  implements Parcelable, Comparable<ItemReferentielVo>{
	
	 public static final Parcelable.Creator<ItemReferentielVo> CREATOR = new Parcelable.Creator<ItemReferentielVo>() {
			
			@Override
			public ItemReferentielVo[] newArray(int size) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public ItemReferentielVo createFromParcel(Parcel source) {
				ItemReferentielVo ref = null;
                try {
                    // Returns null instead of throwing when the parcelled string is not valid
                    // JSON.
                    ref = new ItemReferentielVo(new JSONObject(source.readString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ref;
			}
		};
		
		protected JSONObject json;
		
	@Override
	public int describeContents() {
		return 0;
	}

	public ItemReferentielVo(JSONObject jsonObject){
            json = jsonObject;
        }
        public ItemReferentielVo(){

    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());	
	}
	
	public String getUid(){
		String string = null;
		try {
			string = json.getJSONObject("value").getString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
	
	public String getName(){

        try {
            if(json.getJSONObject("value").has("langs")){
                JSONArray contentArray = json.getJSONObject("value").getJSONArray("langs");
                for(int i = 0; i < contentArray.length(); i++){
                    // Only the entry whose lang.language is "all" counts; with no such entry, or
                    // no "langs", the method returns null.
                    if(contentArray.getJSONObject(i).getJSONObject("lang").getString("language").equals("all")){
                        return contentArray.getJSONObject(i).getJSONObject("lang").getString("value");
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
	}

	@Override
	public int compareTo(ItemReferentielVo another) {
		String name = getName();
		String otherName = another.getName();
		if (name == null || otherName == null) {
			// Nameless entries sort after named ones: null against "Paris" gives 1, "Paris"
			// against null gives -1, and two nulls give 0.
			return name == otherName ? 0 : (name == null ? 1 : -1);
		}
		return name.compareTo(otherName);
	}

}
