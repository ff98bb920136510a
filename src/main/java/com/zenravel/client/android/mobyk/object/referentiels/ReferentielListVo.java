/*
 * Keeps the JSON holding a "refs" array and looks up referentiels in it by integer id. The map
 * from id to ReferentielVo is built on the first getReferentiel call and kept afterwards.
 * Parcelling carries only the JSON string, so a rebuilt object builds its map again on its first
 * lookup.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Corresponds to the JSONObject holding the "refs" array. It gives the
 * list of all the referentiels
 **/
public class ReferentielListVo implements Parcelable{
	
	public static final Parcelable.Creator<ReferentielListVo> CREATOR = new Parcelable.Creator<ReferentielListVo>() {
		
		@Override
		public ReferentielListVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public ReferentielListVo createFromParcel(Parcel source) {
			ReferentielListVo refList = null;
            try {
                refList = new ReferentielListVo(new JSONObject(source.readString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return refList;
		}
	};

    public ReferentielListVo(JSONObject obj){
        json = obj;
    }
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}

	JSONObject json;
	SparseArray<ReferentielVo> refs;
	
	/**
	 * Returns null for an id that is not in the map; refs whose "ref" has no "id" are stored under
	 * 0.
	 */
	public ReferentielVo getReferentiel(Integer referentielUid){
		if(refs == null){
			// Made before the array is read, so JSON without "refs" gives an empty map.
			refs = new SparseArray<ReferentielVo>();
			try{
				JSONArray array = json.getJSONArray("refs");
                 for(int i = 0; i < array.length(); i++){
                	 ReferentielVo ref = new ReferentielVo(array.getJSONObject(i));
                	 // When two refs share an id, the later one in the array replaces the earlier.
                	 refs.put(ref.getUid(), ref);
                 }
			 }catch (JSONException e){
				 e.printStackTrace();
			 }
		}
		return refs.get(referentielUid);
	}

}
