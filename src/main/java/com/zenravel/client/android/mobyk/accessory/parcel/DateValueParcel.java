/*
 * Holds a date down to the minute as separate year, month, day, hour and minute ints so it can
 * travel in a Parcel. It is built from the current time, a formatted string or a Date, and turned
 * back into a Timestamp, a formatted string or a Calendar. Seconds and milliseconds are dropped,
 * and month keeps Calendar's zero-based value, so 0 is January.
 */
package com.zenravel.client.android.mobyk.accessory.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateValueParcel implements Parcelable{
	int              year;
	int              month;
	int              day;
	int              hour;
	int              minute;
	
	/**
	 * All fields stay 0 here; CREATOR fills them in afterwards.
	 */
	public DateValueParcel() {
		
	}
	
	/**
	 * "NOW" means the current time; any other string is parsed by DateUtils, and a null string or
	 * a failed parse leaves every field at 0.
	 */
	public DateValueParcel(String formatString) {
		if(formatString!=null){
			Date dt;
			if (formatString.equals("NOW"))
				dt = new Date();
			else
				dt = DateUtils.getDateForStringFormated(formatString);
			if (dt != null) {
				// Calendar.getInstance uses the default time zone, so the fields are local
				// wall-clock values.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dt);
				setYear(calendar.get(Calendar.YEAR));
				setMonth(calendar.get(Calendar.MONTH));
				setDay(calendar.get(Calendar.DAY_OF_MONTH));
				setHour(calendar.get(Calendar.HOUR_OF_DAY));
				setMinute(calendar.get(Calendar.MINUTE));
			}
		}
	}
	
	public DateValueParcel(Date newDate) {
	    final Calendar calendar = new GregorianCalendar();
	    calendar.setTime(newDate);
	
	    setYear(calendar.get(Calendar.YEAR));
	    setMonth(calendar.get(Calendar.MONTH));
	    setDay(calendar.get(Calendar.DAY_OF_MONTH));
	    setHour(calendar.get(Calendar.HOUR_OF_DAY));
	    setMinute(calendar.get(Calendar.MINUTE));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel, since the ints carry no
		// labels.
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		
		dest.writeInt(hour);
		dest.writeInt(minute);
	}
	public static final Parcelable.Creator<DateValueParcel> CREATOR = new Parcelable.Creator<DateValueParcel>() {
		public DateValueParcel createFromParcel(Parcel in) {
			DateValueParcel dtv = new DateValueParcel();
			dtv.setYear(in.readInt());
			dtv.setMonth(in.readInt());
			dtv.setDay(in.readInt());
			dtv.setHour(in.readInt());
			dtv.setMinute(in.readInt());
			
			return dtv;
		}

		public DateValueParcel[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
	
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
	
	public Timestamp getTimeStamp(){
		// The fields are rebuilt into a calendar in the default time zone with seconds at 0, so
		// the millisecond value depends on that zone.
		return new Timestamp(new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis());
	}
	
	public String getFormatedValue(final String formatDate) {
		return DateUtils.getDateStringFormat(new GregorianCalendar(year, month, day, hour, minute),formatDate);
	}
	
	public Calendar getGregorianCalendar(){
		return new GregorianCalendar(year, month, day, hour, minute);
	}
}
