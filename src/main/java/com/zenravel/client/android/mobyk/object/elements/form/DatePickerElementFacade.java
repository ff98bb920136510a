/*
 * Date picker row that reads its mode, range bounds, default date and display format from the
 * element JSON. Date strings become DateValueParcel objects. When no format is configured, the
 * mode string chooses a fallback.
 */
package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.accessory.parcel.DateValueParcel;
import com.zenravel.client.android.mobyk.enums.ElementType;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerElementFacade extends AbstractAccessoryRowFormElementFacade {
    /**
     * Compared against the "modeDate" value; a mode matching none of these falls through to the
     * last branch of getFormatDate.
     */
    public static String DATE_PICKER_TYPE_DATE="DATE";
    public static String DATE_PICKER_TYPE_DATE_TIME="DATETIME";
    public static String DATE_PICKER_TYPE_TIME="HOUR";
	public DatePickerElementFacade(JSONObject elementJSON) {
		super(elementJSON);
	}

	@Override
	public ElementType getType() {
		return ElementType.DATE_PICKER;
	}
	/**
	 * True when there is no "selection" object; a selection without "isStatic" throws and is
	 * caught, which also returns true.
	 */
	public boolean isStaticDefaultDate(){
		try {
			if(this.elementJSON.getJSONObject(this.typeName).has("selection")){
				return this.elementJSON.getJSONObject(this.typeName)
							.getJSONObject("selection")
							.getBoolean("isStatic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

    public String getModeDate(){
        try {
            if(this.elementJSON.getJSONObject(this.typeName).has("modeDate")){
                return this.elementJSON.getJSONObject(this.typeName)
                        .getString("modeDate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DATE_PICKER_TYPE_DATE;
    }

	/**
	 * Only static selections carry a default; a missing "selection" object throws and is caught,
	 * giving null just like a missing or null "value".
	 */
	public DateValueParcel getDefaultSelectedDate() {
		if(isStaticDefaultDate()){
            String picker_date = null;
			try {
                if(!this.elementJSON.getJSONObject(this.typeName).getJSONObject("selection").isNull("value")){
                    picker_date = this.elementJSON.getJSONObject(this.typeName)
                            .getJSONObject("selection")
                            .getString("value");
                }
				if(picker_date != null){
					return new DateValueParcel(picker_date) ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * A missing "startDate" key makes getString throw, so the result is null rather than a parcel;
	 * getEndDate works the same with "endDate".
	 */
	public DateValueParcel getStartDate() {
		try {
            String picker_date = this.elementJSON.getJSONObject(this.typeName)
									.getString("startDate");
			if(picker_date != null){
				return new DateValueParcel(picker_date) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public DateValueParcel getEndDate() {
		try {
            String picker_date = this.elementJSON.getJSONObject(this.typeName)
									.getString("endDate");
			if(picker_date != null){
				return new DateValueParcel(picker_date) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * An explicit "contentDateFormat" wins; otherwise the mode picks one: "DATE" gives
     * "MM/dd/yyyy", "DATETIME" gives "MM/dd/yyyy hh:mm", "HOUR" gives "hh:mm", and any other mode
     * gives "MM/dd/yyyy h".
     */
    public String getFormatDate(){
        try {
            if(!this.elementJSON.getJSONObject(this.typeName).isNull("contentDateFormat")){
                return this.elementJSON.getJSONObject(this.typeName)
                        .getString("contentDateFormat");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getModeDate().equals(DATE_PICKER_TYPE_DATE)? "MM/dd/yyyy":(getModeDate().equals(DATE_PICKER_TYPE_DATE_TIME)? "MM/dd/yyyy hh:mm":(getModeDate().equals(DATE_PICKER_TYPE_TIME)? "hh:mm":"MM/dd/yyyy h" ));
    }

}
