package com.syvetor.store.wooozvg.utils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gregorian to Jalali (Solar Hijri) dates, as "yyyy/MM/dd" in the device's time zone, e.g.
 * 20 March 2024 gives "1403/01/01". Leap years follow the 33-year arithmetic rule, which agrees
 * with the official calendar for present-day dates.
 */
public class MyJalaliCalendar {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 1 Farvardin 1349 fell on 21 March 1970, day 79 counted from 1 January 1970.
     */
    private static final int ANCHOR_YEAR = 1349;
    private static final long ANCHOR_EPOCH_DAY = 79;

    public static String georgianDateToJalali(Date date) {
        long millis = date.getTime();
        long localMillis = millis + TimeZone.getDefault().getOffset(millis);
        long day = (long) Math.floor((double) localMillis / DAY_MILLIS) - ANCHOR_EPOCH_DAY;

        int year = ANCHOR_YEAR;
        while (day < 0) {
            year--;
            day += yearLength(year);
        }
        while (day >= yearLength(year)) {
            day -= yearLength(year);
            year++;
        }

        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        int month;
        int dayOfMonth;
        if (day < 186) {
            month = (int) (day / 31) + 1;
            dayOfMonth = (int) (day % 31) + 1;
        } else {
            month = (int) ((day - 186) / 30) + 7;
            dayOfMonth = (int) ((day - 186) % 30) + 1;
        }
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, dayOfMonth);
    }

    /**
     * millis is a Unix time in milliseconds.
     */
    public static String timestampToJalali(long millis) {
        return georgianDateToJalali(new Date(millis));
    }

    private static int yearLength(int year) {
        return isLeap(year) ? 366 : 365;
    }

    /**
     * Eight leap years in each 33, e.g. 1399, 1403 and 1408.
     */
    private static boolean isLeap(int year) {
        return ((25L * year + 11) % 33 + 33) % 33 < 8;
    }
}
