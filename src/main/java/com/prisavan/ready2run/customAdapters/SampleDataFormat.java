/*
 * Captures the local date and time at construction and formats them as a short label or as a
 * fixed-width stamp.
 */
package com.prisavan.ready2run.customAdapters;

import java.util.Calendar;
import java.util.Date;

public class SampleDataFormat {
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;
    private int seconds;

    public SampleDataFormat() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
        this.month = calendar.get(Calendar.MONTH)+1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = calendar.get(Calendar.MINUTE);
        this.seconds=calendar.get(Calendar.SECOND);
    }

    public String getDataShortString(){
        // The month is not padded, but day, hours and minutes are: hours 9 and minutes 3 give
        // 09:03.
        return month+"."+String.format("%02d",day)+", "+String.format("%02d:%02d",hours,minutes);
    }

    public String getDataFullString(){
        // Fourteen digits, in the order year, month, day, hour, minute, second, each padded, so
        // these stamps sort by time when compared as text.
        return "" + String.format("%04d%02d%02d%02d%02d%02d",year,month,day,hours,minutes,seconds);
    }
}
