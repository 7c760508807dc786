/*
 * Static helpers that read fields from a Calendar set to the given ticks in the device's default
 * time zone. Day and month names come from fixed German arrays, not from the locale.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;

import java.util.Calendar;

/**
 * Code module: German names of days and months and the calendar week of a date (ticks).
 */
public class dateutils {
	private static final String[] days = {"Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag"};
	private static final String[] months = {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	private static Calendar calendar(long _ticks) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(_ticks);
		return c;
	}
	public static String _getdayofweekname(BA _ba, long _ticks) throws Exception{
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the array that starts
		// with Sonntag.
		return days[calendar(_ticks).get(Calendar.DAY_OF_WEEK) - 1];
	}
	public static String _getmonthname(BA _ba, long _ticks) throws Exception{
		// MONTH is 0-based, which matches Januar at index 0.
		return months[calendar(_ticks).get(Calendar.MONTH)];
	}
	/** The ISO 8601 week (weeks start on Monday; week 1 holds the year's first Thursday). */
	public static String _getdayofkw(BA _ba, long _ticks) throws Exception{
		Calendar c = calendar(_ticks);
		// Both rules are set before the get, so WEEK_OF_YEAR is computed with them rather than
		// with the locale's defaults.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		return BA.NumberToString(c.get(Calendar.WEEK_OF_YEAR));
	}
	/** Unix time in seconds to ticks (milliseconds). */
	public static long _unixtimetoticks(BA _ba, long _unixtime) throws Exception{
		// For example, 90 seconds become 90000 ticks.
		return _unixtime * 1000L;
	}
	public static String  _process_globals() throws Exception{
		return "";
	}
}
