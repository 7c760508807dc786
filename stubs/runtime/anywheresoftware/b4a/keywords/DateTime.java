// Stand-in for the Basic4Android DateTime keywords. Ticks are milliseconds since 1970; the clock
// runs with the system's elapsed time from the wall time at start, so a host that moves the
// system clock (Robolectric) moves it too.
package anywheresoftware.b4a.keywords;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTime {
	private static final long wallAtStart = System.currentTimeMillis();
	private static final long elapsedAtStart = SystemClock.elapsedRealtime();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

	/**
	 * Now here is the wall time read once at class load plus the elapsed time since, so a later
	 * change of the wall clock alone does not move it, unlike Basic4Android, where Now reads
	 * System.currentTimeMillis() on each call.
	 */
	public static long getNow() {
		return wallAtStart + SystemClock.elapsedRealtime() - elapsedAtStart;
	}

	public static void setDateFormat(String pattern) {
		dateFormat = new SimpleDateFormat(pattern, Locale.US);
	}

	public static void setTimeFormat(String pattern) {
		timeFormat = new SimpleDateFormat(pattern, Locale.US);
	}

	public static String Date(long ticks) {
		return dateFormat.format(new java.util.Date(ticks));
	}

	public static String Time(long ticks) {
		return timeFormat.format(new java.util.Date(ticks));
	}

	public static long DateParse(String date) throws ParseException {
		return dateFormat.parse(date).getTime();
	}

	public static long DateTimeParse(String date, String time) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(dateFormat.toPattern() + " " + timeFormat.toPattern(), Locale.US);
		return f.parse(date + " " + time).getTime();
	}

	private static int field(long ticks, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c.get(field);
	}

	public static int GetYear(long ticks) {
		return field(ticks, Calendar.YEAR);
	}

	public static int GetMonth(long ticks) {
		return field(ticks, Calendar.MONTH) + 1;
	}

	public static int GetDayOfMonth(long ticks) {
		return field(ticks, Calendar.DAY_OF_MONTH);
	}
}
