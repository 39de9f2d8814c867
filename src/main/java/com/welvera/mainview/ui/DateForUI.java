/*
 * Turns timestamp strings of the form yyyy-MM-dd'T'HH:mm:ss followed by a zone into short display
 * text: a relative day, a weekday name, a dd/MM/yyyy date, or the HH:mm time. Both methods parse
 * and reformat with the device's default time zone, so the text is in local time. Unparseable
 * input yields an empty string from getDateForUI and null from getHourForUI.
 */
package com.welvera.mainview.ui;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class DateForUI {
    public static String getDateForUI(String momentDate) {
        String result = "";
        // The trailing z accepts a general time-zone designator after the seconds.
        SimpleDateFormat formatEvent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        formatEvent.setTimeZone(TimeZone.getDefault());
        Date dEvent = null;
        try {
            dEvent = formatEvent.parse(momentDate);
        } catch (ParseException e) {
            Timber.w(e, "getDateForUI: error in parsing date 1");
            return result;
        }
        // Reformatting in the default zone turns any input offset into local time. The date part
        // (characters 0–9) and the time part (characters 11–18) are then sliced out and joined
        // with a space.
        String cleanDate = formatEvent.format(dEvent);
        String dateForCompute = cleanDate.substring(0, 10) + " " + cleanDate.substring(11, 19);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateNow = format.format(new Date());
        Date cleanDateForCompute = null;
        Date startDate = null;
        try {
            cleanDateForCompute = format.parse(dateForCompute);
            startDate = format.parse(dateNow);
        } catch (ParseException e) {
            Timber.w(e, "getDateForUI: error in parsing date 2");
        }

        long now;
        now = System.currentTimeMillis();

        long diff = startDate.getTime() - cleanDateForCompute.getTime();
        // Whole days between now and the event, truncated toward zero. For example, 36 hours ago
        // gives 1, 23 hours ago gives 0, and a future event gives 0 or less.
        int date_difference = (int) (diff / (1000 * 60 * 60 * 24));

        CharSequence dateString;
        dateString = DateUtils.getRelativeTimeSpanString(
                cleanDateForCompute.getTime(),
                now, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        // Under one whole day, including future events, uses the DateUtils relative string at day
        // resolution, with its first character upper-cased.
        if (date_difference < 1) {
            StringBuilder builder = new StringBuilder(dateString);
            builder.replace(0, 1, builder.substring(0, 1).toUpperCase());
            result = builder.toString();
        }
        // One to five whole days back shows the weekday name, capitalised the same way.
        if (date_difference >= 1 && date_difference < 6) {
            dateString = android.text.format.DateFormat.format("EEEE", cleanDateForCompute);
            StringBuilder builder = new StringBuilder(dateString);
            builder.replace(0, 1, builder.substring(0, 1).toUpperCase());
            result = builder.toString();
        }

        // Six or more days back shows the plain numeric date.
        if (date_difference >= 6) {
            result = (String) android.text.format.DateFormat.format("dd/MM/yyyy", cleanDateForCompute);
        }
        return result;
    }

    /**
     * Unlike getDateForUI, returns null rather than an empty string when parsing fails.
     */
    public static String getHourForUI(String momentDate) {
        String result = null;
        SimpleDateFormat formatEvent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        formatEvent.setTimeZone(TimeZone.getDefault());
        try {
            Date dEvent = formatEvent.parse(momentDate);
            String cleanDate = formatEvent.format(dEvent);
            // keeps only HH:mm
            String dateForCompute = cleanDate.substring(11, 16);
            result = dateForCompute;
        } catch (ParseException e) {
            Timber.w(e, "getDateForUI: error in parsing date 1");
        }

        return result;
    }

    /**
     * Private constructor, since the class only holds static helpers.
     */
    private DateForUI() {
    }
}
