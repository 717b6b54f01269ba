package com.welletro.stratus.filerepo.utils;

import com.welletro.stratus.common.exception.StratusException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Static helpers that read and write dates in UTC. The single-argument methods use DATEFORMAT, and
 * the others take the pattern from the caller.
 */
public final class TimeUtil {
    private static final Logger LOG = Logger.getLogger(TimeUtil.class);
    private static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss z";

    private TimeUtil() {
        /* Intentionally left blank */
    }

    /**
     * Returns the current date, formatted as UTC time and parsed back into a Date.
     */
    public static Date getUTCdatetimeAsDate() {
        // The round trip through DATEFORMAT, which has no milliseconds field, cuts the current
        // time down to whole seconds.
        return stringDateToDate(getUTCdatetimeAsString());
    }

    /**
     * Strict counterpart. Null or empty input returns null, and a parse failure throws
     * StratusException. The pattern comes from the caller, so a new formatter is built on each
     * call.
     */
    public static Date stringDateToDate(String strDate, String dateformat)
            throws StratusException {
        if (strDate == null || strDate.isEmpty()) {
            return null;
        }

        Date dateToReturn = null;
        DateFormat dtf = new SimpleDateFormat(dateformat);
        dtf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            dateToReturn = dtf.parse(strDate);
        } catch (ParseException e) {
            LOG.error("Error: stringDateToDate", e);
            throw new StratusException("Invalid input date format: " + e.getMessage());
        }

        return dateToReturn;
    }

    public static String getUTCdatetimeAsString(Date date) {
        DateFormat sdf = DateTimeFormat.get();

        return sdf.format(date);
    }

    public static String getUTCdatetimeAsString() {
        return getUTCdatetimeAsString(new Date());
    }

    /**
     * Lenient parse. A missing zone gets " UTC" appended so the trailing "z" of DATEFORMAT can
     * match. A parse failure is logged and returns null instead of throwing, and a null input
     * fails at trim.
     */
    public static Date stringDateToDate(String incomingDateStr) {
        Date dateToReturn = null;
        DateFormat dateFormat = DateTimeFormat.get();
        String dateStr = incomingDateStr.trim();

        // Check if GMT or UTC
        int pos = dateStr.lastIndexOf("GMT");
        if (pos == -1) {
            pos = dateStr.lastIndexOf("UTC");
        }

        // If neither GMT nor UTC found, append "UTC"
        if (pos == -1) {
            dateStr += " UTC";
        }

        try {
            dateToReturn = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            LOG.error("Error: stringDateToDate", e);
        }

        return dateToReturn;
    }

    /**
     * SimpleDateFormat keeps mutable parse state and is not thread-safe, so each thread gets its
     * own UTC formatter built from DATEFORMAT.
     */
    private static ThreadLocal<DateFormat> DateTimeFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            DateFormat dtf = new SimpleDateFormat(DATEFORMAT);
            dtf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dtf;
        }
    };

    /**
     * The date with passed param time and dateFormat
     * 
     * @param milliSeconds the millisecond elapsed from Jan 1, 1970 00:00:00 GMT
     * @param dateFormat The format in which the date to be returned
     * @return date as String based on the dateFormat.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The Calendar only carries the instant. The output zone is the formatter's UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }

    /**
     * Return Date with passed param time .
     * 
     * @param milliSeconds the millisecond elapsed from Jan 1, 1970 00:00:00 GMT.
     * @return date with passed param milliSeconds
     */
    public static Date getDateFromLong(long milliSeconds) {
        // The value is formatted and parsed back, so the result keeps only what DATEFORMAT holds.
        // For example, 82233213123 comes back as 82233213000.
        String dateString = getDate(milliSeconds, DATEFORMAT);
        Date date = null;
        if (dateString != null) {
            try {
                date = stringDateToDate(dateString, DATEFORMAT);
            } catch (IllegalArgumentException ea) {
                LOG.error("The date passed as milliseconds is invalid :" + milliSeconds + "  ", ea);
            } catch (StratusException se) {
                LOG.error("The date passed as milliseconds is invalid :" + milliSeconds + "  ", se);
            }
        }
        return date;
    }

    /**
     * Return Date with passed param time and passed date format.
     * 
     * @param milliSeconds the millisecond elapsed from Jan 1, 1970 00:00:00 GMT.
     * @param dateFormat the format used to convert the time
     * @return date with passed param milliSeconds
     */
    public static Date getDateFromLong(long milliSeconds, String dateFormat) {
        // The same round trip with the caller's pattern, so any field that pattern lacks is lost.
        // Errors are logged and give null.
        String dateString = getDate(milliSeconds, dateFormat);
        Date date = null;
        if (dateString != null) {
            try {
                date = stringDateToDate(dateString, dateFormat);
            } catch (IllegalArgumentException ea) {
                LOG.error("The date passed as milliseconds is invalid :" + milliSeconds + "  ", ea);
            } catch (StratusException se) {
                LOG.error("The date passed as milliseconds is invalid :" + milliSeconds + "  ", se);
            }
        }
        return date;
    }

    /**
     * Prints sample conversions to stdout.
     */
    public static void main(String[] args) {
        System.out.println(getDate(0L, "dd/MM/yyyy hh:mm:ss.SSS"));
        System.out.println(getDateFromLong(82233213123L, "dd/MM/yyyy hh:mm:ss.SSS"));
        System.out.println(getDate(82233213123L, "dd/MM/yyyy hh:mm:ss.SSS"));
    }

}
