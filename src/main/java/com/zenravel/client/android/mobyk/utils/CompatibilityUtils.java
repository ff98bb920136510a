/*
 * Wraps Android calls whose API differs across platform levels in static helpers that test
 * Build.VERSION.SDK_INT at run time and pick either the newer call or its older counterpart. Each
 * @SuppressLint("NewApi") is there because the run-time test, not the minimum SDK, keeps newer
 * calls off older devices. The helpers cover view backgrounds, layout listeners, image alpha,
 * notifications and date pickers. Below level 11, DatePicker has no min/max setters, so
 * MinMaxDateChangedListener is attached instead and snaps the picker back to a bound when the
 * chosen date leaves the range.
 */
package com.zenravel.client.android.mobyk.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.zenravel.client.android.mobyk.accessory.parcel.DateValueParcel;

import java.util.Calendar;

/**
 * La classe <b>CompatibilityUtils</b> Gère la compatibilité avec chaque version
 * android.
 *
 */
public class CompatibilityUtils {

    /**
     * Sets the background drawable of a view.
     *
     * @param view     the view
     * @param drawable the drawable
     */
    @SuppressLint("NewApi")
    public static void setDrawable(View view, Drawable drawable) {
        // Level 16 added setBackground; older levels only have the deprecated
        // setBackgroundDrawable, so callers keep one call for both.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    @SuppressLint("NewApi")
    public static void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Level 16 renamed removeGlobalOnLayoutListener to removeOnGlobalLayoutListener; both
        // remove the same listener.
        if (Build.VERSION.SDK_INT >= 16) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener);
        } else {
            // noinspection deprecation
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
        }
    }

    @SuppressLint("NewApi")
    public static void setImageAlpha(ImageView view, int nb) {
        // setImageAlpha exists from level 16; below that, the deprecated ImageView.setAlpha(int)
        // sets the same image alpha.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setImageAlpha(nb);
        } else {
            // noinspection deprecation
            view.setAlpha(nb);
        }
    }

    @SuppressLint("NewApi")
    public static Notification buildNotification(Context context, int icon, String tickerText, long when){
        Notification notification;
        // There are three construction paths: build() from level 16, the older getNotification()
        // on the same Builder for levels 11 to 15, and the plain constructor from before the
        // Builder existed.
        if (Build.VERSION.SDK_INT >= 16) {
            notification  = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .build();
        } else if (Build.VERSION.SDK_INT >= 11) {
            notification  = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .getNotification();
        } else {
            // noinspection deprecation
            notification = new Notification(icon, tickerText, System.currentTimeMillis());
        }

        return notification;
    }

    @SuppressLint("NewApi")
    public static void setNotificationLatestEventInfo(Notification notification, Context context, String contentTitle, String contentText, PendingIntent contentIntent){
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
    }

    @SuppressLint("NewApi")
    public static void datePickerSetMinMaxDate(DatePicker datePicker, DateValueParcel min, DateValueParcel max){
        // On level 11 and up, each bound is applied on its own and a null bound is skipped.
        if (Build.VERSION.SDK_INT >= 11) {
            if (min != null) {
                datePicker.setMinDate(min.getGregorianCalendar().getTimeInMillis());
            }
            if (max != null) {
                datePicker.setMaxDate(max.getGregorianCalendar().getTimeInMillis());
            }

        } else {
            // The listener compares against both calendars in onDateChanged, so the fallback is
            // only installed when both bounds are given.
            if ((min != null) && (max != null)) {
                MinMaxDateChangedListener instance = new MinMaxDateChangedListener(min.getGregorianCalendar(), max.getGregorianCalendar());
                datePicker.init(min.getYear(), min.getMonth(), min.getMonth(), instance);
            }
        }
    }

    /**
     * Keeps each bound twice: as a Calendar for before/after checks, and as year, month and day
     * parts for DatePicker.init, which takes separate fields. Months are zero-based in both APIs.
     */
    public static class MinMaxDateChangedListener implements  DatePicker.OnDateChangedListener {

        private Calendar minCalendar;
        private Calendar maxCalendar;
        int minYear;
        int maxYear;
        int minMonth;
        int maxMonth;
        int minDay;
        int maxDay;

        /**
         * A null bound leaves its year, month and day fields at zero.
         */
        public MinMaxDateChangedListener(Calendar min, Calendar max) {
            maxCalendar = max;
            if (maxCalendar != null) {
                maxYear = max.get(Calendar.YEAR);
                maxMonth = max.get(Calendar.MONTH);
                maxDay = max.get(Calendar.DAY_OF_MONTH);
            }
            minCalendar = min;
            if (minCalendar != null) {
                minYear = min.get(Calendar.YEAR);
                minMonth = min.get(Calendar.MONTH);
                minDay = min.get(Calendar.DAY_OF_MONTH);
            }
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day){
            // Example: with a max of 30 June 2020 and a pick of 5 July 2020,
            // maxCalendar.before(current) is true, so the picker is reset to 30 June. It passes
            // this listener again so later changes are still checked.
            if (Build.VERSION.SDK_INT < 11) {
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.set(year, month, day);
                if (maxCalendar.before(currentCalendar)) {
                   view.init(maxYear, maxMonth, maxDay, this);
                }
                if (minCalendar.after(currentCalendar)) {
                    view.init(minYear, minMonth, minDay, this);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setCalendarViewShown(DatePicker datePicker, boolean value) {
        // Below level 11 nothing is called, so the value has no effect there.
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setCalendarViewShown(value);
        }
    }

}
