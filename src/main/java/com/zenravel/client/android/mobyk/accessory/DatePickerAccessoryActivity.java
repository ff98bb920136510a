/*
 * Shows a popup with a time picker, a date picker or both, chosen by the mode extra, and returns
 * the picked value as one DateValueParcel. Optional min and max bounds come in as parcelable
 * extras; the date picker gets them directly, while the listeners clamp the time picker. In
 * time-only mode, TimeListener compares hour and minute alone. In date-time mode, both
 * DateTimeListener and TimeDateListener call synchronizeMinMaxDateTime, so a change on either
 * picker rechecks the whole moment. Cancel and back set cancelActivity, which makes getResults
 * return an empty list.
 */
package com.zenravel.client.android.mobyk.accessory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.zenravel.client.android.mobyk.accessory.parcel.DateValueParcel;
import com.zenravel.client.android.mobyk.object.elements.form.DatePickerElementFacade;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
import com.zenravel.client.android.mobyk.view.PopupView;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerAccessoryActivity extends AccessoryActivity {

    /**
     * Each picker stays null unless the mode needs it; later code uses that null-ness to decide
     * which values to preset, clamp and return.
     */
    DatePicker dPicker;
    TimePicker tPicker;

    /**
     * Either bound may be null, meaning no limit on that side; every use checks for null first.
     */
    DateValueParcel minDate, maxDate;

    public Button cancel, send;

    @Override
    protected int getWidthLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeightLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Set true by Cancel and back and false by Ok; getResults reads it to drop the result.
     */
    boolean cancelActivity = false;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        //get parameters DateTypes
        String dateMode = getIntent().getStringExtra("stringParams1");
        // The mode extra must be present, because equals is called on it directly below.
        minDate = getIntent().getParcelableExtra("parcelableParams1");
        maxDate = getIntent().getParcelableExtra("parcelableParams2");
        ArrayList<DateValueParcel> values = getIntent().getParcelableArrayListExtra("referentiel_values");

        layout.setBackgroundColor(Color.TRANSPARENT);

        int widthContainer = SizeUtils.getOptimalWidth(this, 290);
        int heightContainer;
        // Only date-time mode stacks two pickers, so it gets the taller container: 380 scaled
        // units instead of 230.
        if (dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE_TIME))
            heightContainer = SizeUtils.getOptimalHeight(this, 380);
        else heightContainer = SizeUtils.getOptimalHeight(this, 230);


        //POPUP
        PopupView popup = new PopupView(this, widthContainer, heightContainer, false);
        // Both date mode and date-time mode get the "Date" title.
        if (dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_TIME))
            popup.title.setText("Time");
        else popup.title.setText("Date");

        RelativeLayout.LayoutParams paramsPopup = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, heightContainer);
        layout.addView(popup, paramsPopup);


        //ADD TIMEPICKER
        if (dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE_TIME) || dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_TIME)) {
            tPicker = new TimePicker(this);
            tPicker.setIs24HourView(true);
            // The height is a quarter of the raw screen height and is not scaled. For example, a
            // 1920 px screen gives 480 px.
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (SizeUtils.getScreenHeight(this) * .25));
            tp.topMargin = SizeUtils.getOptimalHeight(this, 50);
            // Exactly one listener is attached per mode: a plain hour/minute clamp for time mode,
            // or a full date-time check for combined mode.
            if(dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_TIME))
                tPicker.setOnTimeChangedListener(new TimeListener());

            if(dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE_TIME))
                tPicker.setOnTimeChangedListener(new DateTimeListener());

            popup.addView(tPicker, tp);
        }

        //ADD DATEPICKER
        if (dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE_TIME) || dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE)) {
            dPicker = new DatePicker(this);
            CompatibilityUtils.setCalendarViewShown(dPicker, false);

            // The bounds are applied before any preset value, so the date picker's own limits are
            // in place from the start.
            CompatibilityUtils.datePickerSetMinMaxDate(dPicker, minDate, maxDate);

            if (dateMode.equals(DatePickerElementFacade.DATE_PICKER_TYPE_DATE_TIME)) {
                Calendar calenderMin = null, calendarMax = null;
                if(minDate != null)
                    calenderMin = minDate.getGregorianCalendar();
                if(maxDate != null)
                    calendarMax = maxDate.getGregorianCalendar();
                // init keeps the picker's current date and is called only to attach the listener.
                // A bound that is absent is passed as a null calendar.
                dPicker.init(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth(), new TimeDateListener(calenderMin, calendarMax));
            }

            RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (SizeUtils.getScreenHeight(this) * .3));
            // In date mode there is no time picker, so the date picker takes the same top offset
            // the time picker would have had.
            if (tPicker == null)
                dp.topMargin = SizeUtils.getOptimalHeight(this, 50);
            else {
                // The date picker is stacked just below the time picker: its top margin is the
                // time picker's top margin plus its height. For example, 50 scaled units plus 480
                // px. This works because addView has already set those layout params.
                int marginTp = ((RelativeLayout.LayoutParams) tPicker.getLayoutParams()).topMargin;
                dp.topMargin = marginTp + ((RelativeLayout.LayoutParams) tPicker.getLayoutParams()).height;
            }
            popup.addView(dPicker, dp);
        }

        // Only the first value is used as a preset. The month goes in unconverted, matching
        // getResults, which stores dPicker.getMonth() as it is.
        if (values != null && values.size() > 0) {
            DateValueParcel dv = values.get(0);
            if (dPicker != null)
                dPicker.updateDate(dv.getYear(), dv.getMonth(), dv.getDay());
            if (tPicker != null) {
                tPicker.setCurrentHour(dv.getHour());
                tPicker.setCurrentMinute(dv.getMinute());
            }
        }


        //buttons OK & CANCEL
        int heightButton = SizeUtils.getOptimalHeight(this, 45);
        int widthButton = (int) (widthContainer / 2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthButton, heightButton);
        // Both buttons sit on the bottom edge of the container, each taking half its width; Ok is
        // shifted right by one button width.
        params.topMargin = heightContainer - heightButton;
        cancel = ViewUtils.getGrayButton(this, Color.parseColor("#33b5e5"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still calls validate, but with this flag set, getResults returns an empty
                // list.
                cancelActivity = true;
                validate();
                finish();
            }
        });
        cancel.setText("Cancel");
        popup.addView(cancel, params);

        RelativeLayout.LayoutParams paramsSend = new RelativeLayout.LayoutParams(widthButton, heightButton);
        paramsSend.topMargin = heightContainer - heightButton;
        paramsSend.leftMargin = widthButton;

        send = ViewUtils.getGrayButton(this, Color.parseColor("#33b5e5"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelActivity = false;
                validate();
                finish();
            }
        });
        send.setText("Ok");
        popup.addView(send, paramsSend);

    }


    /**
     * Builds the picked moment in the default time zone. Seconds and milliseconds keep the current
     * clock's values, because set only overwrites the fields it is given. If the moment is before
     * min, the time is reset to min's hour and minute. If it is after max, the hour becomes max's
     * hour and the minute becomes 0. For example, with min at 14:30 on the same day, picking 13:00
     * resets the time to 14:30.
     */
    private void synchronizeMinMaxDateTime(int year, int month, int day, int hourOfDay, int minute) {

        if (tPicker != null) {

            Calendar newDate = Calendar.getInstance();
            newDate.set(year, month, day, hourOfDay, minute);

            //is min
            if (minDate != null) {
                Calendar minCalendar = minDate.getGregorianCalendar();
                if (newDate.before(minCalendar)) {
                    tPicker.setCurrentHour(minDate.getHour());
                    tPicker.setCurrentMinute(minDate.getMinute());
                }

            }

            //is max
            if (maxDate != null) {
                Calendar maxCalendar = maxDate.getGregorianCalendar();
                if (newDate.after(maxCalendar)) {
                    tPicker.setCurrentHour(maxDate.getHour());
                    tPicker.setCurrentMinute(0);
                }
            }
        }
    }


    /**
     * Only the pickers that exist fill their fields, so the parcel for date mode carries no hour
     * or minute set here.
     */
    @Override
    protected ArrayList<Parcelable> getResults() {
        DateValueParcel dateParcel = new DateValueParcel();
        if (dPicker != null) {
            dateParcel.setYear(dPicker.getYear());
            dateParcel.setMonth(dPicker.getMonth());
            dateParcel.setDay(dPicker.getDayOfMonth());
        }
        if (tPicker != null) {

            dateParcel.setHour(tPicker.getCurrentHour());
            dateParcel.setMinute(tPicker.getCurrentMinute());
        }

        ArrayList<Parcelable> result = new ArrayList<Parcelable>();
        if (!cancelActivity)
            result.add(dateParcel);
        return result;
    }

    /**
     * Checks time of day only, with no date. For example, with max 18:15, picking 19:00 sets the
     * hour to 18, and picking 18:40 sets the minute to 15. Min works the same way in the other
     * direction.
     */
    private class TimeListener implements TimePicker.OnTimeChangedListener {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            if (maxDate != null) {
                if (hourOfDay > maxDate.getHour()) {
                    view.setCurrentHour(maxDate.getHour());
                }
                if (hourOfDay == maxDate.getHour() && minute > maxDate.getMinute()) {
                    view.setCurrentMinute(maxDate.getMinute());
                }
            }

            if (minDate != null) {
                if (hourOfDay < minDate.getHour()) {
                    view.setCurrentHour(minDate.getHour());
                }
                if (hourOfDay == minDate.getHour() && minute < minDate.getMinute()) {
                    view.setCurrentMinute(minDate.getMinute());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super handles back, so any result read afterwards is empty.
        cancelActivity = true;
        super.onBackPressed();
    }


    /**
     * In date-time mode, a time change is checked against the full bounds, using the date
     * currently shown on the date picker.
     */
    private class DateTimeListener implements TimePicker.OnTimeChangedListener {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            if (dPicker != null) {
                synchronizeMinMaxDateTime(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth(), hourOfDay, minute);
            }
        }
    }


    /**
     * The base listener runs first, then the time is rechecked against the bounds for the newly
     * picked date.
     */
    private class TimeDateListener extends CompatibilityUtils.MinMaxDateChangedListener {

        public TimeDateListener(Calendar minDate, Calendar maxDate) {
            super(minDate, maxDate);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            super.onDateChanged(view, year, monthOfYear, dayOfMonth);

            if (tPicker != null) {
               synchronizeMinMaxDateTime(year, monthOfYear, dayOfMonth, tPicker.getCurrentHour(), tPicker.getCurrentMinute());
            }

        }
    }
}
