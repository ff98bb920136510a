/*
 * Base for module facades. It wraps one JSON object and answers each query by reading fields under
 * its "module" key, or under "module"/"@attributes" for uid, family id and numeric type, and falls
 * back to 0, false or null when a field is missing or cannot be read. Two pieces of state live
 * beside the JSON: the skin path, set from outside and checked by skinNotComplete, and the element
 * list, which getElements builds lazily from the "elements" array and caches. Parceling writes the
 * JSON text, the skin path and the elements in that order, and the creator reads them back in the
 * same order, rebuilding the facade from the JSON through FacadeFactory.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.AdsVo;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModuleFacade implements Serializable, Parcelable {

	/**
	 * The raw JSON. Every getter reads from it again, and it is all the creator needs to choose
	 * and rebuild the facade after parceling.
	 */
	protected JSONObject jsonObjet;
	protected String skinPath = null;
	/**
	 * null means the elements have not been loaded; elementsNotComplete reports exactly this.
	 */
	protected List<ElementFacade> elements = null;

	private static final long serialVersionUID = 1L;
	private static final String TAG = "ModuleFacade";

	public ModuleFacade(JSONObject json) {

		this.jsonObjet = json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The JSON goes first because the creator must build the facade from it before it can
		// store the skin path and the elements.
		dest.writeString(jsonObjet.toString());
		dest.writeString(skinPath);
		dest.writeTypedList(elements);

	}

	public static final Parcelable.Creator<ModuleFacade> CREATOR = new Parcelable.Creator<ModuleFacade>() {

		public ModuleFacade createFromParcel(Parcel source) {

			ModuleFacade moduleFacade = null;

			try {

				// The factory picks and builds the instance from the JSON, so a subclass is
				// restored without its class being written to the parcel.
				moduleFacade = FacadeFactory.getModuleFacade(new JSONObject(
						source.readString()));

				moduleFacade.skinPath = source.readString();

				moduleFacade.elements = new ArrayList<ElementFacade>();
				source.readTypedList(moduleFacade.elements,
						ElementFacade.CREATOR);
				// an empty list is treated as elements not loaded yet
				if (moduleFacade.elements.size() == 0) {
					moduleFacade.elements = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				moduleFacade = null;
			}

			return moduleFacade;
		}

		public ModuleFacade[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public abstract ModuleType getType();

	public abstract boolean containElement();

	public AdsVo getAds() {

		AdsVo adsVo = null;

		try {

			if (jsonObjet.getJSONObject("module").has("ads")) {
				// The "ads" object is wrapped in a new object under the key "ads" before it is
				// handed to AdsVo.
				JSONObject adsJSON = new JSONObject();
				adsJSON.put("ads",
						jsonObjet.getJSONObject("module").getJSONObject("ads"));
				adsVo = new AdsVo(adsJSON);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return adsVo;

	}

	public String getUid() {

		String uid = null;

		try {

			// Stays null when "module", "@attributes" or "uid" is missing.
			uid = jsonObjet.getJSONObject("module")
					.getJSONObject("@attributes").getString("uid");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return uid;
	}

	public int getFamId() {

		try {

			// Defaults to 0 when "famId" is absent or the attributes cannot be read.
			if (jsonObjet.getJSONObject("module")
					.getJSONObject("@attributes").has("famId"))
				return jsonObjet.getJSONObject("module")
						.getJSONObject("@attributes").getInt("famId");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public int getBackgroundColor() {

		try {

			// Returns 0 (transparent) when "bgcolor" is missing, the JSON cannot be read or
			// Color.parseColor rejects the string.
			if (jsonObjet.getJSONObject("module").has("bgcolor"))
				return Color.parseColor(jsonObjet.getJSONObject("module")
						.getString("bgcolor"));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public int getSkinId() {

		try {

			if (jsonObjet.getJSONObject("module").has("bgskin"))
				return jsonObjet.getJSONObject("module").getInt("bgskin");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public boolean skinNotComplete() {
		// True only when bgtype is "bgskin", bgskin is above 0 and no path has been set. For
		// example, bgskin 5 with skinPath null gives true until setSkinPath is called with a path.
		return "bgskin".equals(getBgType()) && getSkinId() > 0
				&& skinPath == null;
	}

	public int getIntType() {

		int id = 0;

		try {

			// getInt throws when "id" is missing, which leaves 0.
			id = jsonObjet.getJSONObject("module")
					.getJSONObject("@attributes").getInt("id");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}

	public String toString() {
		return jsonObjet.toString();
	}

	public boolean elementsNotComplete() {
		// False after the first getElements call even when the JSON had no elements, because the
		// built list is cached even when it is empty.
		return elements == null;
	}

	public List<ElementFacade> getElements() {

		if (elements == null) {

			// The list is stored before parsing, so a JSON error part way through keeps the
			// elements read so far, and they are not parsed again later.
			elements = new ArrayList<ElementFacade>();

			try {

				if (jsonObjet.getJSONObject("module").has("elements")) {
					JSONArray array = jsonObjet.getJSONObject("module")
							.getJSONArray("elements");

					for (int i = 0; i < array.length(); i++) {

						JSONObject obj = array.getJSONObject(i);
						elements.add(FacadeFactory.getElementFacade(obj));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Sorting uses ElementFacade's natural ordering, so the result follows its compareTo,
			// not the order of the JSON array.
			Collections.sort(elements);
		}

		return elements;
	}

	public void setElements(List<ElementFacade> elements) {
		this.elements = elements;
	}

	public int getHeight() {

		try {

			if (jsonObjet.getJSONObject("module").has("height"))
				return jsonObjet.getJSONObject("module").getInt("height");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public boolean isEmptyModule() {
		return getType() == ModuleType.EMPTY;
	}

	public boolean isSubHeaderModule() {
		return getType() == ModuleType.SUBHEADER;
	}

	public boolean isFooterModule() {
		return getType() == ModuleType.FOOTER;
	}

	public boolean isHeaderModule() {
		return getType() == ModuleType.HEADER;
	}

	public boolean isBodyModule() {
		// True for every type other than HEADER, FOOTER, SUBHEADER and EMPTY.
		return getType() != ModuleType.HEADER
				&& getType() != ModuleType.FOOTER && !isSubHeaderModule()
				&& !isEmptyModule();
	}

	public Integer[] getWaitingMobytFieldsId() {

		List<Integer> idMobytList = new ArrayList<Integer>();

		// Calling getElements here loads and caches the element list if it has not been loaded
		// yet.
		if (getElements() != null) {

			ActionVo action;
			for (ElementFacade e : getElements()) {

				// Any non-zero content id is added, negatives included, and repeats are kept.
				// Example: elements with content ids 2 and 0, the second with an action waiting on
				// [6], give [2, 6].
				if (e.getContentMobytFieldId() != 0)
					idMobytList.add(e.getContentMobytFieldId());

				action = e.getAction();
				if (action != null)
					idMobytList.addAll(action.getWaitingMobytFieldsId());
			}

		}

		Integer[] arrays = new Integer[idMobytList.size()];
		return idMobytList.toArray(arrays);

	}

	public Integer[] getWaitingProfileFieldsId() {

		List<Integer> idProfileList = new ArrayList<Integer>();

		Integer[] arrays = new Integer[idProfileList.size()];
		return idProfileList.toArray(arrays);

	}

	public boolean hasTitleHeader() {

		try {

			// false when "headerTitleEnabled" is absent or cannot be read as a boolean.
			if (jsonObjet.getJSONObject("module").has("headerTitleEnabled"))
				return jsonObjet.getJSONObject("module").getBoolean(
						"headerTitleEnabled");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public String getTitleHeader() {

		try {

			// null when "headerTitle" is absent or the JSON cannot be read.
			if (jsonObjet.getJSONObject("module").has("headerTitle"))
				return jsonObjet.getJSONObject("module").getString("headerTitle");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public String getBgType() {

		String bgType = null;

		try {

			// getString throws when "bgtype" is missing, so null is returned.
			bgType = jsonObjet.getJSONObject("module").getString("bgtype");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bgType;
	}
	
	public BGShadeVo getBGShade(){
		
		BGShadeVo bgShadeVo = null;
		
		try {
	
			
			// isNull is true for both a missing key and JSON null, and either case gives a null
			// shade.
			if (!jsonObjet.getJSONObject("module").isNull("bgshade"))
				bgShadeVo = new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("bgshade"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return bgShadeVo;
	}
	
	

}
