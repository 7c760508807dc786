// Stand-in for the Basic4Android core keywords (not the maker's code), written from the calls of
// this app: dialogs, starting activities and services, delayed calls, Sleep and Wait For, numbers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final float Density = Resources.getSystem().getDisplayMetrics().density;
	public static File File;
	public static DateTime DateTime;
	public static Regex Regex;
	public static Bit Bit;
	public static Colors Colors;
	public static DialogResponse DialogResponse;

	public static class LayoutValues {
		public int Width, Height;
		public float Scale;
	}

	public static void Log(String s) {
		Log.i("B4A", s);
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static double Abs(double d) {
		return Math.abs(d);
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	public static double Logarithm(double number, double base) {
		return Math.log(number) / Math.log(base);
	}

	public static long Round(double d) {
		return Math.round(d);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	/** The number with at least minInt integer digits and at most maxFrac decimals, '.' and no grouping. */
	public static String NumberFormat(double number, int minInt, int maxFrac) {
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		// Grouping is off in this stub, unlike B4A's NumberFormat, which separates thousands
		// (12345.6789 with 0 and 2 gives 12,345.68); in B4A only NumberFormat2 can turn grouping
		// off.
		f.setGroupingUsed(false);
		f.setMinimumIntegerDigits(minInt);
		f.setMaximumFractionDigits(maxFrac);
		f.setRoundingMode(RoundingMode.HALF_EVEN);
		return f.format(number);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(new ArrayList<Object>(Arrays.asList(array)));
		return l;
	}

	/**
	 * The format is ignored in this stub, unlike B4A, where smart-string formats such as $1.2{x}
	 * or $Date{x} control how the value is written.
	 */
	public static String SmartStringFormatter(String format, Object value) {
		if (value instanceof Double || value instanceof Float)
			return BA.NumberToString(((Number) value).doubleValue());
		return String.valueOf(value);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws UnsupportedEncodingException {
		return new String(data, start, length, charset.equalsIgnoreCase("utf8") ? "UTF-8" : charset);
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getWidth() * percent / 100);
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getHeight() * percent / 100);
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		LayoutValues v = new LayoutValues();
		v.Width = dm.widthPixels;
		v.Height = dm.heightPixels;
		v.Scale = dm.density;
		return v;
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.Initialize(dir, fileName);
		return b;
	}

	public static Object Sender(BA ba) {
		return BA.currentSender();
	}

	public static B4AException LastException(BA ba) {
		B4AException e = new B4AException();
		e.setObject(ba.lastException);
		return e;
	}

	public static void ToastMessageShow(CharSequence text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** The activity that shows dialogs for this module. */
	static Context activityContext(BA ba) {
		if (ba.activity != null)
			return ba.activity;
		BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
		return a != null ? a.activity : BA.applicationContext;
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	/** Shows the question and returns the button pressed (DialogResponse), once the user answered. */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		AlertDialog.Builder b = new AlertDialog.Builder(activityContext(ba)).setMessage(message).setTitle(title);
		if (icon != null)
			b.setIcon(new BitmapDrawable(BA.applicationContext.getResources(), icon));
		return showDialog(b, positive, cancel, negative);
	}

	/** Adds the buttons that have a text, shows the dialog modally and returns the button pressed. */
	public static int showDialog(AlertDialog.Builder b, String positive, String cancel, String negative) {
		final int[] result = {DialogResponse.CANCEL};
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result[0] = which;
			}
		};
		if (positive.length() > 0)
			b.setPositiveButton(positive, l);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, l);
		if (negative.length() > 0)
			b.setNegativeButton(negative, l);
		Msgbox.showModal(b.create());
		return result[0];
	}

	private static Intent intentFor(BA ba, Object target) throws ClassNotFoundException {
		if (target instanceof Intent)
			return (Intent) target;
		Class<?> c = target instanceof Class ? (Class<?>) target
				: Class.forName(BA.applicationContext.getPackageName() + "." + String.valueOf(target).toLowerCase(BA.cul));
		return new Intent(BA.applicationContext, c);
	}

	public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
		Intent i = intentFor(ba, activity);
		Context c = activityContext(ba);
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void StartService(BA ba, Object service) throws ClassNotFoundException {
		BA.applicationContext.startService(intentFor(ba, service));
	}

	/** Calls the module's sub later: a service that is not running is started first, a paused activity is waited for. */
	public static void CallSubDelayed2(BA ba, Object module, final String sub, final Object argument) throws ClassNotFoundException {
		callSubDelayed(ba, module, sub, argument);
	}

	/** As CallSubDelayed2, with two arguments. */
	public static void CallSubDelayed3(BA ba, Object module, final String sub, final Object argument1, final Object argument2) throws ClassNotFoundException {
		callSubDelayed(ba, module, sub, argument1, argument2);
	}

	private static void callSubDelayed(BA ba, Object module, final String sub, final Object... arguments) throws ClassNotFoundException {
		final Class<?> c = module instanceof Class ? (Class<?>) module : module.getClass();
		final BA target = BA.processBAOf(c);
		final Runnable call = new Runnable() {
			public void run() {
				BA.processBAOf(c).raiseEvent2(null, true, sub, false, arguments);
			}
		};
		if (Service.class.isAssignableFrom(c) && (target == null || target.service == null)) {
			ServiceHelper.callAfterStart(c, call);
			StartService(ba, c);
		} else
			target.runWhenResumed(call, 0);
	}

	public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
		ba.runWhenResumed(new Runnable() {
			public void run() {
				BA.resumeSub(ba, sub, null);
			}
		}, Math.max(0, milliseconds));
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		BA.addWaiter(event, ba, sub, sender);
	}

	/** Ends every activity and service of the app, and the code that called it (the host keeps running). */
	public static void ExitApplication() {
		for (BA ba : BA.allBAs()) {
			if (ba.activity != null)
				ba.activity.finish();
			if (ba.service != null)
				ba.service.stopSelf();
		}
		BA.endProcess();
		throw new BA.ProcessEnded();
	}
}
