/*
 * Makes the accessory row a date field that holds a single DateValueParcel. drawElement first
 * draws the row and then takes the facade's default date. setContent, setDate and setSelected
 * replace the date and rewrite the value text in the facade's display format. getContent
 * serialises the date with a fixed timestamp pattern that includes a zone offset.
 */
package com.zenravel.client.android.mobyk.view.element.form;

import android.content.Context;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.accessory.DatePickerAccessoryActivity;
import com.zenravel.client.android.mobyk.accessory.parcel.DateValueParcel;
import com.zenravel.client.android.mobyk.object.elements.form.DatePickerElementFacade;
import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatePickerElementView extends AbstractAccessoryRowFormElementView implements ElementViewInterface {
	private DateValueParcel actualDate;

	public DatePickerElementView(Context context) {
		this(context, null);
	}

	public DatePickerElementView(Context context,
			DatePickerElementFacade elementFacade) {
		super(context, elementFacade);
	}

	private DatePickerElementFacade getDatePickerElementFacade() {
		return (DatePickerElementFacade)elementFacade; 
	}

	@Override
	public void drawElement() {
		super.drawElement();

		// Runs after super.drawElement because updateValueLabel writes into the value text that
		// the base draw creates.
		actualDate = getDatePickerElementFacade().getDefaultSelectedDate();
		updateValueLabel();
	}

	@Override
	public String getContent() {
		// With no date this returns an empty string, so a required date picker fails validElement
		// until a date is set.
		return actualDate != null ? actualDate.getFormatedValue("yyyy-MM-dd'T'HH:mm:ssZ") : "";
	}
	
	@Override
	public void setContent(String content) {
		actualDate = new DateValueParcel(content);
		updateValueLabel();
	}

	public Date getDate(){
		return actualDate != null ? actualDate.getGregorianCalendar().getTime() : null;
	}
	
	public void setDate(Date newDate){
		actualDate = new DateValueParcel(newDate);
		updateValueLabel();
	}

	/**
	 * A null date leaves the text unchanged, so the row keeps whatever it showed before.
	 */
	protected void updateValueLabel() {
		if (actualDate != null) {
			value.setText(actualDate.getFormatedValue(getDatePickerElementFacade().getFormatDate()));
		}
	}

	@Override
	public void setReferentielSelection(List<ItemReferentielVo> items) {
	}

	@Override
	public int getRequestCode() {
		return 67;
	}

	@Override
	public Class<?> getAccessoryActivityClass() {
		return DatePickerAccessoryActivity.class;
	}

	@Override
	public void setSelected(ArrayList<Parcelable> newValues) {
		// Only the first parcel is used and it must be a DateValueParcel; an empty list keeps the
		// current date and label.
		if (newValues.size() > 0) {
			actualDate = (DateValueParcel) newValues.get(0);
			updateValueLabel();
		}
	}

	@Override
	public ArrayList<Parcelable> getActualValues() {
		// Returns null when there is no date, otherwise a one-element list holding the current
		// parcel.
		ArrayList<Parcelable> items = null;
		if (actualDate != null) {
			items = new ArrayList<Parcelable>();
			items.add(actualDate);
		}

		return items;
	}

	/**
	 * These three accessors expose the facade's date mode, start date and end date through the
	 * generic parameter slots of the accessory interface.
	 */
	@Override
	public String getStringParams1() {
		return getDatePickerElementFacade().getModeDate(); 
	}

	@Override
	public Parcelable getParcelableParams1() {
		return getDatePickerElementFacade().getStartDate(); 
	}

	@Override
	public Parcelable getParcelableParams2() {
		return getDatePickerElementFacade().getEndDate(); 
	}

}
