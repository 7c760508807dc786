// Stand-in for the Basic4Android runtime core (not the maker's code): a module's event dispatcher.
// Subs are found by name ("_" + lower-case event name) on the module class, resumable subs are
// resumed by Sleep and WaitFor, calls to paused modules wait until they resume.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
	public static Application applicationContext;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;

	public final Context context;
	public final BALayout vg;
	public final String className;
	public Activity activity;
	public Service service;
	public SharedProcessBA sharedProcessBA;
	public HashMap<String, Method> htSubs;
	public Exception lastException;
	private final BA processBA;

	/** The module state shared by a module's process BA and its activity BAs. */
	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		boolean paused;
		final ArrayList<Runnable> whenResumed = new ArrayList<Runnable>();
	}

	/** The state machine of a sub that waits (Sleep, Wait For). */
	public abstract static class ResumableSub {
		public int state;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	private static class Waiter {
		String event;
		SharedProcessBA module;
		ResumableSub sub;
		Object sender;
		BA ba;
	}
	private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();
	private static final ArrayList<WeakReference<BA>> all = new ArrayList<WeakReference<BA>>();
	private static final ArrayList<Object> senders = new ArrayList<Object>();
	private static int depth, process;

	public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
		this.context = context;
		this.vg = vg;
		this.className = className;
		this.processBA = processBA;
		if (applicationContext == null && context != null)
			applicationContext = (Application) context.getApplicationContext();
		if (context instanceof Activity)
			activity = (Activity) context;
		if (context instanceof Service)
			service = (Service) context;
		if (processBA != null) {
			sharedProcessBA = processBA.sharedProcessBA;
			htSubs = processBA.htSubs;
		} else {
			sharedProcessBA = new SharedProcessBA();
			htSubs = new HashMap<String, Method>();
		}
		synchronized (all) {
			all.add(new WeakReference<BA>(this));
		}
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers())) {
				m.setAccessible(true);
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
			}
		}
	}

	public Class<?> moduleClass() {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The module instance whose fields views are bound to: the activity, else none (static fields). */
	public Object moduleInstance() {
		if (activity != null && activity.getClass().getName().equals(className))
			return activity;
		if (sharedProcessBA.activityBA != null) {
			BA a = sharedProcessBA.activityBA.get();
			if (a != null && a.activity != null)
				return a.activity;
		}
		return null;
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		// Always false in this stub, unlike the B4A runtime, which reports whether the app runs in
		// its rapid debug (shell) mode.
		return false;
	}

	public void setActivityPaused(boolean value) {
		sharedProcessBA.paused = value;
		if (!value) {
			ArrayList<Runnable> r = new ArrayList<Runnable>(sharedProcessBA.whenResumed);
			sharedProcessBA.whenResumed.clear();
			for (Runnable x : r)
				handler.post(x);
		}
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.paused;
	}

	/** Runs r now on the main looper's next turn, or once the module resumes if it is paused. */
	public void runWhenResumed(final Runnable r, long delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isActivityPaused())
					sharedProcessBA.whenResumed.add(r);
				else
					r.run();
			}
		}, delay);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Raises the event; the outermost call into the app ends quietly when ExitApplication ended the process. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		depth++;
		try {
			// The flag throwErrorIfMissing goes no further than here, so a sub that does not exist
			// always gives null in this stub, unlike the B4A runtime, which throws when that flag
			// is true.
			return dispatch(sender, allowDuringPause, event, params);
		} catch (ProcessEnded e) {
			if (depth > 1)
				throw e;
			return null;
		} finally {
			depth--;
		}
	}

	private Object dispatch(Object sender, boolean allowDuringPause, String event, Object[] params) {
		String name = event.toLowerCase(cul);
		Waiter w = takeWaiter(name, sender);
		if (w != null) {
			resumeSub(w.ba, w.sub, params == null ? new Object[0] : params);
			return null;
		}
		Method m = htSubs.get(name);
		if (m == null)
			return null;
		if (isActivityPaused() && !allowDuringPause) {
			LogInfo("ignoring event: " + name);
			return null;
		}
		senders.add(sender);
		try {
			return m.invoke(null, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			throw unchecked(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			senders.remove(senders.size() - 1);
		}
	}

	public Object raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, false, params);
			}
		});
		return null;
	}

	public Object raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, boolean throwErrorIfMissing, final Object[] params) {
		return raiseEventFromUI(sender, event, params);
	}

	/** Calls the module's inline hook "_" + name (any case) when it has one. */
	public boolean runHook(String hook, Object target, Object[] args) {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equalsIgnoreCase("_" + hook) && !Modifier.isStatic(m.getModifiers())) {
				try {
					m.setAccessible(true);
					Object r = m.invoke(target, args);
					return r instanceof Boolean && (Boolean) r;
				} catch (InvocationTargetException e) {
					throw unchecked(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return false;
	}

	/**
	 * Empty in this stub, so an activity result reaches nobody, unlike the B4A runtime, which
	 * hands it to the object that started that activity for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static Object currentSender() {
		return senders.isEmpty() ? null : senders.get(senders.size() - 1);
	}

	public static void addWaiter(String event, BA ba, ResumableSub sub, Object sender) {
		Waiter w = new Waiter();
		w.event = event.toLowerCase(cul);
		w.module = ba.sharedProcessBA;
		w.sub = sub;
		w.sender = sender;
		w.ba = ba;
		synchronized (waiters) {
			waiters.add(w);
		}
	}

	private Waiter takeWaiter(String event, Object sender) {
		synchronized (waiters) {
			for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
				Waiter w = it.next();
				if (w.module == sharedProcessBA && w.event.equals(event) && (w.sender == null || w.sender == sender)) {
					it.remove();
					return w;
				}
			}
		}
		return null;
	}

	public static void resumeSub(BA ba, ResumableSub sub, Object[] result) {
		depth++;
		try {
			sub.resume(ba, result);
		} catch (ProcessEnded e) {
			if (depth > 1)
				throw e;
		} catch (Exception e) {
			throw unchecked(e);
		} finally {
			depth--;
		}
	}

	/** Thrown by ExitApplication: nothing more of the ended process's code runs. */
	public static class ProcessEnded extends Error {
	}

	/** The process now running; work started off the main thread hands on its result only while it runs. */
	public static int process() {
		return process;
	}

	/** Posts the result of work off the main thread to the main looper, dropped when the process that started the work has ended. */
	public static void post(final int process, final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (process == BA.process)
					r.run();
			}
		});
	}

	/** Ends the process: what it queued on the main looper is dropped, work off the main thread reports to nobody. */
	public static void endProcess() {
		process++;
		handler.removeCallbacksAndMessages(null);
	}

	public static RuntimeException unchecked(Throwable t) {
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new RuntimeException(t);
	}

	/** Every BA still alive: ExitApplication ends their activities and services. */
	public static ArrayList<BA> allBAs() {
		ArrayList<BA> r = new ArrayList<BA>();
		synchronized (all) {
			for (WeakReference<BA> w : all)
				if (w.get() != null)
					r.add(w.get());
		}
		return r;
	}

	/**
	 * The process BA of a module (its class, or an instance of it), or null before it was created.
	 * For an instance of a class module (no processBA), the BA it was initialized with (its field ba).
	 */
	public static BA processBAOf(Object module) {
		Class<?> c = module instanceof Class ? (Class<?>) module : module.getClass();
		try {
			Field f = c.getDeclaredField("processBA");
			f.setAccessible(true);
			return (BA) f.get(null);
		} catch (NoSuchFieldException e) {
			return module instanceof Class ? null : classBA(module);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static BA classBA(Object instance) {
		try {
			Field f = instance.getClass().getDeclaredField("ba");
			f.setAccessible(true);
			return (BA) f.get(instance);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void LogInfo(String s) {
		Log.i("B4A", s);
	}

	public static String NumberToString(double d) {
		if (d == Math.floor(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		if (Double.isNaN(d) || Double.isInfinite(d))
			return Double.toString(d);
		return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
	}

	public static String NumberToString(float f) {
		return NumberToString(Double.parseDouble(Float.toString(f)));
	}

	public static String NumberToString(int i) {
		return Integer.toString(i);
	}

	public static String NumberToString(long l) {
		return Long.toString(l);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return "true".equalsIgnoreCase(String.valueOf(o));
	}

	public static char ObjectToChar(Object o) {
		if (o instanceof Character)
			return (Character) o;
		return String.valueOf(o).charAt(0);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		if (o instanceof CharSequence)
			return (CharSequence) o;
		return String.valueOf(o);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(test))
				return i;
		}
		return -1;
	}
}
