/*
 * Wraps one element's JSON description and turns its attributes into typed values for display,
 * such as position, size, colours, icons, background, content source and validation messages. Each
 * value comes from the child object stored under typeName, with a fixed default when the key is
 * absent or unreadable. Skin and icon file paths are kept outside the JSON: setters fill them, and
 * the NotComplete checks report which of them are still missing. A parcel carries the JSON text,
 * typeName and those paths, and the factory rebuilds the right subclass from it. Identity is the
 * uid, and ordering is by z.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.factory.FacadeFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.ValueContentVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.LocalisationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ElementFacade implements Parcelable, Comparable<ElementFacade> {

	private static final String TAG = ElementFacade.class.getSimpleName();

	public static String ELEMENT_CONTENT_LOCATION_FORMAT_ADDRESS= "address";
	public static String ELEMENT_CONTENT_LOCATION_FORMAT_COORDINATE= "coordinate";
	public static String ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE= "distance";
	public static String ELEMENT_CONTENT_LOCATION_FORMAT_DISTANCE_MILES= "distance_miles";

	/**
	 * The outer object. Every attribute read goes through elementJSON.getJSONObject(typeName), so
	 * if that child is missing, each getter lands in its catch and returns its default.
	 */
	protected JSONObject elementJSON;
	/**
	 * Key of the child object that holds this element's attributes inside elementJSON.
	 */
	protected String typeName;
	/**
	 * These paths are never read from the JSON. Only the setters and the parcel fill them, and
	 * null means the file has not been resolved yet, which is what the NotComplete checks test.
	 */
	protected String skinPath=null;
	protected String selectedSkinPath=null;
	protected String iconPath=null;
	protected String iconRPath=null;
	
	/**
	 * Cache for getAction. Once it is built, later calls return the same instance.
	 */
	protected ActionVo action=null;

	/**
	 * With this constructor, the attributes are read from the child keyed "element".
	 */
	public ElementFacade(JSONObject elementJSON){
		this.elementJSON=elementJSON;
		typeName="element";
	}
	public ElementFacade(JSONObject elementJSON, String typeName) {
		this.elementJSON=elementJSON;
		this.typeName=typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(elementJSON.toString());
		dest.writeString(typeName);
		dest.writeString(skinPath);
		dest.writeString(iconPath);
		dest.writeString(selectedSkinPath);
		dest.writeString(iconRPath);
	}

	public static final Parcelable.Creator<ElementFacade> CREATOR= new Parcelable.Creator<ElementFacade>() {

		@Override
		public ElementFacade createFromParcel(Parcel in) {
			ElementFacade element=null;
			try {
				// The factory picks the concrete subclass from the JSON. The fields read after it
				// then overwrite what that subclass's constructor set, including typeName.
				element = FacadeFactory.getElementFacade(new JSONObject(in.readString()));
				element.typeName=in.readString();
				element.skinPath=in.readString();
				element.iconPath=in.readString();
				element.selectedSkinPath=in.readString();
				element.iconRPath=in.readString();
			} catch (JSONException e) {
				e.printStackTrace();
				element=null;
			}
			return element;
		}

		@Override
		public ElementFacade[] newArray(int size) {
			throw new UnsupportedOperationException();
		}

	};

	public abstract ElementType getType();

	public String getUid(){
		String uid=null;
		try {
			uid= elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * Missing width yields 0, and getHeight below follows the same rule.
	 */
	public int getWidth(){
		int width=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("width")){
				width= elementJSON.getJSONObject(typeName).getInt("width");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return width;
	}
	
	public int getHeight(){
		int height=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("height")){
				height= elementJSON.getJSONObject(typeName).getInt("height");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * The stored code maps as follows: 0 to CENTER, 1 to LEFT, 2 to RIGHT. Any other number, or a
	 * missing key, gives LEFT.
	 */
	public int getHAlign() {
		int hAlign=Gravity.LEFT;
		try {
			if(elementJSON.getJSONObject(typeName).has("textAlign")){
				int contentAlign= elementJSON.getJSONObject(typeName).getInt("textAlign");
				switch (contentAlign) {
				case 0:
					hAlign=Gravity.CENTER;
					break;
				case 1:
					hAlign=Gravity.LEFT;
					break;
				case 2:
					hAlign=Gravity.RIGHT;
					break;
				default:
					hAlign=Gravity.LEFT;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hAlign;
	}

	public int getX() {
		int x=0;
		try {
			if(elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("x")){
				x= elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("x");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return x;
	}
	public int getY() {
		int y=0;
		try {
			if(elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("y")){
				y= elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("y");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return y;
	}
	public int getZ() {
		int z=0;
		try {
			if(elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("z")){
				z= elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("z");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z;
	}
	
	public abstract boolean hasMedia();

	/**
	 * The action is built on the first call that finds a non-null "action" object. If the key is
	 * absent or JSON null, nothing is cached and the check runs again on the next call. Once
	 * built, the action is tagged with this element's uid as its origin.
	 */
	public ActionVo getAction() {
		try {
			if(action==null && elementJSON.getJSONObject(typeName).has("action") && !JSONObject.NULL.equals(elementJSON.getJSONObject(typeName).get("action"))){
				action= FacadeFactory.getAction(elementJSON.getJSONObject(typeName).getJSONObject("action"));
				action.originElementUid=getUid();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The cache is cleared after a failed parse, so the next call tries again instead of
			// returning a half-built action.
			action=null;
		}
		return action;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getUid() == null) ? 0 : getUid().hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means two different subclasses are never equal, even with the
		// same uid.
		if (getClass() != obj.getClass()) {
			return false;
		}
        ElementFacade other= (ElementFacade) obj;
		if (getUid() == null) {
			if (other.getUid() != null) {
				return false;
			}
		} else if (!getUid().equals(other.getUid())) {
			return false;
		}
		return true;
	}

	public abstract boolean hasContent();

	/**
	 * Value content takes precedence. Only when there is none is the "content" array read, and
	 * then only for a STATIC source. Otherwise the result stays null.
	 */
	public String getContent() {
		String content = null;
		if(getValueContent()!=null){
			content=LocalisationUtils.getLocalizedContent(getValueContent().getContent());		
		}else{
			try {
				if(getContentSource()==ContentSource.STATIC && elementJSON.getJSONObject(typeName).has("content")){
					content = LocalisationUtils.getLocalizedContent(elementJSON.getJSONObject(typeName).getJSONArray("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Cache for the "value" object. Only a non-null result is kept, so an element without "value"
	 * re-checks the JSON on every call.
	 */
	private ValueContentVo valueContent;

	public ValueContentVo getValueContent() {
		if(valueContent==null) {
			try {
				// isNull is true both for an absent key and for a JSON null, so either case leaves
				// valueContent null.
				if(!elementJSON.getJSONObject(typeName).isNull("value")) {
                    valueContent = new ValueContentVo(elementJSON.getJSONObject(typeName).getJSONObject("value"));
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return valueContent;
	}

	/**
	 * True when the content is bound to a field id but no text has been produced yet. For a STATIC
	 * source without value content, the field id is 0, so this is false.
	 */
	public boolean contentMobytFieldNotComplete() {
		return getContentMobytFieldId()!=0 && getContent()==null;
	}

	public int getSkinId(){
		int skinId=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgSkin")){
				skinId=elementJSON.getJSONObject(typeName).getInt("bgSkin");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skinId;
	}

	public String getSkinPath(){
		return skinPath;
	}
	public void setSkinPath(String skinPath){
		this.skinPath=skinPath;
	}
	/**
	 * True only when all three hold: skinId is nonzero, bgType is exactly "bgSkin", and skinPath
	 * is still null. Example: bgSkin 12 with bgType "bgSkin" gives true until setSkinPath is
	 * called with a path.
	 */
	public boolean skinNotComplete(){
		return !(getSkinId()==0 || !getBGType().equals("bgSkin") || skinPath!=null);
	}

	public String getSelectedSkinPath(){
		return selectedSkinPath;
	}
	public void setSelectedSkinPath(String skinPath){
		this.selectedSkinPath=skinPath;
	}
	public boolean selectedSkinNotComplete(){
		return !(getSelectedSkinId()==0 || !getSelectedBGType().equals("bgSkinSelected") || selectedSkinPath!=null);
	}

	/**
	 * getString throws on a missing key, so an element without "bgTypeSelected" gets "". That in
	 * turn makes selectedSkinNotComplete false.
	 */
	public String getSelectedBGType() {
		String selectedBGType;
		try {
			selectedBGType= elementJSON.getJSONObject(typeName).getString("bgTypeSelected");
		} catch (JSONException e) {
			e.printStackTrace();
			selectedBGType="";
		}
		return selectedBGType;
	}
	/**
	 * The parsed colour (black by default) is split into HSV and rebuilt. This replaces any alpha
	 * it had with getSelectedBackgroundAlpha.
	 */
	public int getSelectedBackgroundColor(){
		int color=Color.BLACK;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgColorSelected")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("bgColorSelected"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return Color.HSVToColor(getSelectedBackgroundAlpha(), hsv);
	}
	/**
	 * Stored as a percentage and scaled to 0..255 with truncation: 50 gives 127.5, which becomes
	 * 127, and 100 gives 255. Missing means fully opaque.
	 */
	public int getSelectedBackgroundAlpha(){
		int alpha=255;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgAlphaSelected")){
				alpha =(int)((elementJSON.getJSONObject(typeName).getDouble("bgAlphaSelected")/100)*255);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpha;
	}
	/**
	 * Returns null when "bgShadeSelected" is absent or JSON null.
	 */
	public BGShadeVo getSelectedBGShade() {
		BGShadeVo bgShade = null;
		try {
			if(!elementJSON.getJSONObject(typeName).isNull("bgShadeSelected")) {
                bgShade = new BGShadeVo(elementJSON.getJSONObject(typeName).getJSONObject("bgShadeSelected"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
         }
		return bgShade;
	}

	/**
	 * 0 means no selected skin, which is also how selectedSkinNotComplete reads it.
	 */
	public int getSelectedSkinId(){
		int skinId=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgSkinSelected")){
				skinId=elementJSON.getJSONObject(typeName).getInt("bgSkinSelected");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skinId;
	}

	public int getIconId() {
		int iconId=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("icon")){
				iconId=elementJSON.getJSONObject(typeName).getInt("icon");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iconId;
	}
	public int getIconRId() {
		int iconId=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("iconRight")){
				iconId=elementJSON.getJSONObject(typeName).getInt("iconRight");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iconId;
	}

	/**
	 * Requires the key to be present and true. An absent key gives false without printing a trace.
	 */
	public boolean hasIconTintColor(){
		try {
			if(elementJSON.getJSONObject(typeName).has("iconColorEnabled") 
					&& elementJSON.getJSONObject(typeName).getBoolean("iconColorEnabled")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean hasIconRTintColor() {
		try {
			if(elementJSON.getJSONObject(typeName).has("iconColorEnabledRight") 
					&& elementJSON.getJSONObject(typeName).getBoolean("iconColorEnabledRight")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * With no "iconColor", the result is 0, the int for fully transparent black. hasIconTintColor
	 * is the flag that says whether to apply it.
	 */
	public int getIconTintColor() {
		int color=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("iconColor")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("iconColor"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}
	
	public int getIconRTintColor() {
		int color=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("iconColorRight")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("iconColorRight"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}

	public int getTextColor() {
		int color=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("textColor")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("textColor"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * Defaults to 14 when "fontSize" is absent.
	 */
	public int getTextSize() {
		int fontSize=14;
		try {
			if(elementJSON.getJSONObject(typeName).has("fontSize")){
				fontSize= elementJSON.getJSONObject(typeName).getInt("fontSize");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fontSize;
	}
	/**
	 * A legacy flag, consulted only by getContentSource when no "contentSource" key exists. An
	 * absent flag counts as static.
	 */
	@Deprecated
	public boolean isContentStatic() {
		boolean isContentStatic=true;
		try {
			if(elementJSON.getJSONObject(typeName).has("isContentStatic")){
				isContentStatic=elementJSON.getJSONObject(typeName).getBoolean("isContentStatic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isContentStatic;
	}
	
	/**
	 * The order of precedence is: value content's source, then the numeric "contentSource" code,
	 * then the legacy flag. A JSON error falls back to STATIC.
	 */
	public ContentSource getContentSource(){
		ContentSource source;
		if(getValueContent()!=null){
			source=getValueContent().getSource();
		}else{
			try {
				if(elementJSON.getJSONObject(typeName).has("contentSource")){
					source= ContentSource.getSource(elementJSON.getJSONObject(typeName).getInt("contentSource"));
				}else if(isContentStatic()){
					source=ContentSource.STATIC;
				}else{
					source=ContentSource.DYNAMIC;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				source= ContentSource.STATIC;
			}
		}
		return source;
	}

	public int getContentMobytFieldId() {
		int mobytFieldId=0;
		if(getValueContent()!=null){
			mobytFieldId=getValueContent().getMobytFieldId();
		}else{
			try {
				if(getContentSource() != ContentSource.STATIC){
					if(elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("mobytFieldId")){
						mobytFieldId=elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("mobytFieldId");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mobytFieldId;
	}
	
	/**
	 * Same lookup as getContentMobytFieldId, but it returns 0 whenever hasMedia is false, even if
	 * value content exists.
	 */
	public int getMediaMobytFieldId() {
		int mobytFieldId=0;
		if(hasMedia()){
			if(getValueContent()!=null){
				mobytFieldId= getValueContent().getMobytFieldId();
			}else{
				try {
					if(getContentSource() != ContentSource.STATIC){
						if(elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("mobytFieldId")){
							mobytFieldId=elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("mobytFieldId");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mobytFieldId;
	}

	public String getIconPath() {
		return iconPath;
	}
	public String getIconRPath() {
		return iconRPath;
	}
	public void setIconPath(String path) {
		iconPath=path;
	}
	public void setIconRPath(String path) {
		iconRPath=path;
	}
	/**
	 * True when the left icon is enabled, has an id above 0 and has no path yet. Example:
	 * iconEnabled true and icon 5 gives true until setIconPath is called.
	 */
	public boolean iconNotComplete() {
		return  (iconIsEnabled() && getIconId()>0 && iconPath==null);
	}
	
	public boolean iconRNotComplete() {
		return  (iconRIsEnabled() && getIconRId()>0 && iconRPath==null);
	}
	
	/**
	 * There is no has() check, so a missing "textEnabled" throws and is printed, and the result is
	 * false.
	 */
	public boolean titleIsEnabled(){
		try {
			if(elementJSON.getJSONObject(typeName).getBoolean("textEnabled")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean iconIsEnabled() {
		try {
			if(elementJSON.getJSONObject(typeName).has("iconEnabled") && elementJSON.getJSONObject(typeName).getBoolean("iconEnabled")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean iconRIsEnabled() {
		try {
			if(elementJSON.getJSONObject(typeName).has("iconEnabledRight") && elementJSON.getJSONObject(typeName).getBoolean("iconEnabledRight")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public String toString() {
		return elementJSON.toString();
	}
	/**
	 * Unlike the int colour getters, this returns null when "skinTint" is absent, so callers can
	 * tell "no tint" apart from any colour.
	 */
	public Integer getTintColor() {
		Integer color=null;
		try {
			if(elementJSON.getJSONObject(typeName).has("skinTint")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("skinTint"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}
	/**
	 * The "fontFace" name, or an empty string when it is absent, is passed to FontUtils, which
	 * picks the Typeface.
	 */
	public Typeface getFont(Context context){
		String fontFace="";
		try {
			if(elementJSON.getJSONObject(typeName).has("fontFace")){
				fontFace= elementJSON.getJSONObject(typeName).getString("fontFace");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Typeface typeFace=FontUtils.getFont(context, fontFace);
		return typeFace;	
	}
	public String getStyle() {
		String style="default";
		try {
			if(elementJSON.getJSONObject(typeName).has("style")){
				style= elementJSON.getJSONObject(typeName).getString("style");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return style;
	}
	/**
	 * Ascending by z, so lower z sorts first. Equal z compares as 0 regardless of uid, so this
	 * ordering does not match equals.
	 */
	@Override
	public int compareTo(ElementFacade another) {
		int diff=0;
		int za=another.getZ();
		if(this.getZ()>za){
			diff=1;
		}else if(this.getZ()<za){
			diff=-1;
		}
		return diff;
	}

	public boolean isStretchable() {
		boolean isStretchable=false;
		try {
			if(elementJSON.getJSONObject(typeName).has("stretchable")){
				isStretchable= elementJSON.getJSONObject(typeName).getBoolean("stretchable");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isStretchable;
	}

	/**
	 * Absent or JSON null gives "". skinNotComplete compares this with "bgSkin".
	 */
	public String getBGType() {
		String bgType="";
		try {
			if(!elementJSON.getJSONObject(typeName).isNull("bgType")){
				bgType= elementJSON.getJSONObject(typeName).getString("bgType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bgType;
	}
	/**
	 * The parsed "bgColor" (black by default) has its alpha replaced by getBackgroundAlpha through
	 * the HSV round trip.
	 */
	public int getBackgroundColor(){
		int color=Color.BLACK;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgColor")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("bgColor"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return Color.HSVToColor(getBackgroundAlpha(), hsv);
	}
	/**
	 * Percentage scaled to 0..255: 25 gives 63.75, which truncates to 63. Missing means 255.
	 */
	public int getBackgroundAlpha(){
		int alpha=255;
		try {
			if(elementJSON.getJSONObject(typeName).has("bgAlpha")){
				alpha =(int)((elementJSON.getJSONObject(typeName).getDouble("bgAlpha")/100)*255);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpha;
	}
	public BGShadeVo getBGShade() {
		BGShadeVo bgShade = null;
		try {
			if(!elementJSON.getJSONObject(typeName).isNull("bgShade")) {
                bgShade = new BGShadeVo(elementJSON.getJSONObject(typeName).getJSONObject("bgShade"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bgShade;
	}
	public int getCornerRadius() {
		int radius=0;
		try {
			if(elementJSON.getJSONObject(typeName).has("radius")){
				radius= elementJSON.getJSONObject(typeName).getInt("radius");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return radius;
	}
	/**
	 * Gray by default. Alpha is not applied here; getClickAlpha supplies it separately.
	 */
	public int getClickColor() {
		int color=Color.GRAY;
		try {
			if(elementJSON.getJSONObject(typeName).has("clickColor")){
				color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("clickColor"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return color;
	}
	public int getClickAlpha() {
		int alpha=255;
		try {
			if(elementJSON.getJSONObject(typeName).has("clickColorAlpha")){
				alpha =(int)((elementJSON.getJSONObject(typeName).getDouble("clickColorAlpha")/100)*255);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpha;
	}
	
	/**
	 * Requires the key to be present and true.
	 */
	public boolean clickColorIsEnabled(){
		try {
			if(elementJSON.getJSONObject(typeName).has("clickColorEnabled") && elementJSON.getJSONObject(typeName).getBoolean("clickColorEnabled")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * Like titleIsEnabled, a missing "borderEnabled" throws inside the try, and the result is
	 * false.
	 */
	public boolean hasBorder() {
		try {
			if(elementJSON.getJSONObject(typeName).getBoolean("borderEnabled")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The border alpha is applied only when "borderColor" exists. Without it, the result is opaque
	 * black whatever "borderAlpha" says.
	 */
	public int getBorderColor() {
		try {
			if(elementJSON.getJSONObject(typeName).has("borderColor")){
				int color= Color.parseColor(elementJSON.getJSONObject(typeName).getString("borderColor"));
				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);
				return Color.HSVToColor(getAlphaBorder(), hsv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Color.BLACK;
	}
	/**
	 * Same percentage scaling as the background alpha, defaulting to 255.
	 */
	private int getAlphaBorder() {
		int alpha=255;
		try {
			if(elementJSON.getJSONObject(typeName).has("borderAlpha")){
				alpha =(int)((elementJSON.getJSONObject(typeName).getDouble("borderAlpha")/100)*255);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpha;
	}
	/**
	 * 0 when there is no border. An enabled border without "borderSize" gets width 1.
	 */
	public int getBorderWidth() {
		int border=0;
		try {
			if(hasBorder()){
				border= elementJSON.getJSONObject(typeName).has("borderSize") ?
						elementJSON.getJSONObject(typeName).getInt("borderSize") : 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return border;
	}
	/**
	 * Returns the raw stored code, defaulting to 1. Unlike getHAlign, it is not mapped to Gravity.
	 */
	public int getIconAlign() {
		int align=1;
		try {
			if(elementJSON.getJSONObject(typeName).has("iconAlign")){
				align= elementJSON.getJSONObject(typeName).getInt("iconAlign");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return align;
	}

	/**
	 * The raw "title" string, not passed through localisation. Null when absent.
	 */
	public String getTitle(){
		String title=null;
		try {
			if(elementJSON.getJSONObject(typeName).has("title")){
				title= elementJSON.getJSONObject(typeName).getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}
	/**
	 * Value content takes precedence. Otherwise "contentDateFormat" is read, and absent or JSON
	 * null gives null.
	 */
	public String getContentDateFormat() {
        String dateFormat = null;

        if(getValueContent()!=null) {
            dateFormat = getValueContent().getContentDateFormat();
        }else {
            try {
                if(!elementJSON.getJSONObject(typeName).isNull("contentDateFormat")) {
                    dateFormat = elementJSON.getJSONObject(typeName).getString("contentDateFormat");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		return dateFormat;
	}
	
	/**
	 * Same precedence as the date format, reading "contentLocalisationFormat" from the JSON.
	 */
	public String getContentLocationFormat() {
        String format = null;

        if(getValueContent()!=null) {
           format = getValueContent().getLocalisationFormat();
        }else {
            try {
                if(!elementJSON.getJSONObject(typeName).isNull("contentLocalisationFormat")) {
                    format = elementJSON.getJSONObject(typeName).getString("contentLocalisationFormat");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		return format;
	}
	
	public int getIntType() {
		int id=0;
		try {
			id = elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	public JSONObject getElementJSON(){
		return elementJSON;
	}
	/**
	 * The base value is 0.
	 */
	public int getReferentielUid() {
		return 0;
	}

	/**
	 * The localized message gets a "\n-" prefix, so "Name missing" becomes "\n-Name missing". The
	 * result is null when the key is absent or JSON null.
	 */
	public String getRequiredMessage() {
		try {
			if(!elementJSON.getJSONObject(typeName).isNull("requiredMessage")){
				return "\n-"+LocalisationUtils.getLocalizedContent(elementJSON.getJSONObject(typeName).getJSONArray("requiredMessage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same format and null rule as getRequiredMessage, reading "validatorMessage".
	 */
	public String getValidatorMessage() {
		try {
			if(!elementJSON.getJSONObject(typeName).isNull("validatorMessage")){
				return "\n-"+LocalisationUtils.getLocalizedContent(elementJSON.getJSONObject(typeName).getJSONArray("validatorMessage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * False unless "required" is present and true.
	 */
	public boolean isRequired() {
		try {
			if(elementJSON.getJSONObject(typeName).has("required")){
				return elementJSON.getJSONObject(typeName).getBoolean("required");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
