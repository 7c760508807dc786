// Stand-in for the phone that hosts the app (Android's activity and service manager and the
// user's hands), for tests and the start: under Robolectric it launches the activities and
// services that the app starts, keeps the back stack, runs the main looper's clock, presses Back
// and answers dialogs. Intents for other apps (browser, mail, store) are only recorded.
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
	static final String APP = "fentelin.roomguard2000pro";
	public final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/** Intents for other apps that the app started (browser, mail app, store). */
	public final ArrayList<Intent> externalIntents = new ArrayList<>();
	private boolean away;
	private static Host last;
	private final Application application = RuntimeEnvironment.getApplication();

	/** A fresh process: an earlier one of this test is ended, the app's static state is reset as if the process had been started anew. */
	public Host() {
		if (last != null && last.app() == app())
			last.kill();
		last = this;
		// also past a test's end: what the last process queued or still has on its way reaches no one
		anywheresoftware.b4a.BA.endProcess();
		resetStatics();
	}

	/** Ends the process's activities and services. */
	private void kill() {
		// Each activity goes through pause, stop and destroy and each service through destroy,
		// unlike a killed Android process, whose components get no callbacks.
		for (int i = stack.size() - 1; i >= 0; i--)
			if (!stack.get(i).get().isDestroyed())
				stack.get(i).pause().stop().destroy();
		for (ServiceController<? extends Service> c : services.values())
			c.destroy();
	}

	public Application app() {
		return application;
	}

	/** Opens the app on its launcher activity and lets it build its screen. */
	public <T extends Activity> T launch(Class<T> activity) {
		return launch(activity, new Intent(app(), activity));
	}

	public <T extends Activity> T launch(Class<T> activity, Intent intent) {
		T a = open(activity, intent).get();
		run(200);
		return a;
	}

	/** The activity in front pauses, the new one comes up in front of it, and the old one stops. */
	private <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
		if (!stack.isEmpty())
			top().pause();
		ActivityController<T> n = Robolectric.buildActivity(activity, intent).setup();
		if (!stack.isEmpty())
			top().stop();
		stack.add(n);
		return n;
	}

	public ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/** Advances the clock by ms in small steps, running what is due and what the app started. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			dispatch();
		}
		shadowOf(Looper.getMainLooper()).idle();
		dispatch();
	}

	/** Runs until the condition holds (background work such as HTTP included), at most timeoutMs of clock. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		for (long t = 0; t < timeoutMs; t += 10) {
			if (condition.getAsBoolean())
				return true;
			run(10);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return condition.getAsBoolean();
	}

	/** Starts what the app asked for and ends what finished or stopped. */
	private void dispatch() {
		// At most 20 rounds of starts and finishes per call; anything still queued waits for the
		// next dispatch, whereas Android's activity manager has no such cap.
		for (int guard = 0; guard < 20; guard++) {
			Intent a = shadowOf(app()).getNextStartedActivity();
			Intent s = shadowOf(app()).getNextStartedService();
			if (a == null && s == null && !finishing())
				return;
			if (s != null)
				startService(s);
			if (a != null)
				startActivity(a);
			while (finishing())
				finishTop();
			stopServices();
		}
	}

	private boolean finishing() {
		return !stack.isEmpty() && top().get().isFinishing();
	}

	private void finishTop() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		// The finished activity is stopped and destroyed before the one beneath restarts, unlike
		// Android, which resumes the one beneath first and stops and destroys the finished one
		// afterwards.
		c.pause().stop().destroy();
		if (!stack.isEmpty() && !away && !top().get().isFinishing())
			top().restart().resume();
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent i) {
		// An intent without a component always counts as one for another app, whereas Android
		// would resolve it against intent filters, the app's own included.
		if (i.getComponent() == null || !i.getComponent().getPackageName().equals(APP)) {
			externalIntents.add(i);
			if (!stack.isEmpty() && !away)
				top().pause().stop();
			away = true;
			return;
		}
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			// SINGLE_TOP (e.g. NFC foreground dispatch): the activity in front pauses, gets the new intent and resumes.
			if ((i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty() && top().get().getClass() == c) {
				top().pause().newIntent(i).resume();
				return;
			}
			open(c, i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Comes back from another app (Back there, or a redirect intent such as a sign-in's). */
	public void returnToApp(Intent intent) {
		away = false;
		if (intent != null)
			top().newIntent(intent);
		top().restart().resume();
		run(50);
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent i) {
		String name = i.getComponent().getClassName();
		ServiceController<? extends Service> c = services.get(name);
		try {
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, c);
			}
			// Every start passes flags 0 and start id 1, unlike Android, which gives each start
			// request a new start id.
			c.withIntent(i).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void stopServices() {
		for (String n : new ArrayList<>(services.keySet()))
			if (shadowOf(services.get(n).get()).isStoppedBySelf())
				services.remove(n).destroy();
	}

	/** The user presses Back on the current activity. */
	public void back() {
		Activity a = current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(50);
	}

	/** Taps a view (its click listener), then lets the app run. */
	public void click(View v) {
		v.performClick();
		run(50);
	}

	/**
	 * Taps the view where it shows on the screen, as a finger does: scrolled into sight first, then a
	 * touch at the middle of its visible part goes to whatever is drawn there. Fails when the view is
	 * not drawn on the screen (hidden, or clipped away by its parents).
	 */
	public void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		run(50);
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r))
			throw new AssertionError("not on the screen: " + (v instanceof TextView ? ((TextView) v).getText() : v));
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
		run(50);
	}

	public void longClick(View v) {
		v.performLongClick();
		run(50);
	}

	/**
	 * The next dialog that shows is answered with the button (DialogInterface.BUTTON_POSITIVE, ...);
	 * a dialog is modal, so the answer is given while the app waits for it. Before the button, the
	 * dialog's input (EditText, DatePicker) may be filled by the fill action.
	 */
	public void answerNext(final int button, final java.util.function.Consumer<Dialog> fill) {
		final Dialog before = ShadowDialog.getLatestDialog();
		final Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			public void run() {
				Dialog d = ShadowDialog.getLatestDialog();
				if (d == null || d == before || !d.isShowing()) {
					h.postDelayed(this, 10);
					return;
				}
				if (fill != null)
					fill.accept(d);
				((AlertDialog) d).getButton(button).performClick();
			}
		});
	}

	public void answerNext(int button) {
		answerNext(button, null);
	}

	/** The texts of the views on screen (visible ones), in order. */
	public static ArrayList<String> texts(View v) {
		ArrayList<String> r = new ArrayList<>();
		collect(v, r);
		return r;
	}

	private static void collect(View v, ArrayList<String> r) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			r.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), r);
	}

	/** The resumable subs that wait now for the event (Wait For), e.g. a mail that waits for its sign-in token. */
	public static ArrayList<Object> waitingFor(String event) {
		ArrayList<Object> r = new ArrayList<>();
		try {
			Field f = anywheresoftware.b4a.BA.class.getDeclaredField("waiters");
			f.setAccessible(true);
			for (Object w : (Collection<?>) f.get(null)) {
				Field e = w.getClass().getDeclaredField("event"), s = w.getClass().getDeclaredField("sub");
				e.setAccessible(true);
				s.setAccessible(true);
				if (event.equalsIgnoreCase((String) e.get(w)))
					r.add(s.get(w));
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return r;
	}

	/** The app's external files folder (File.DirDefaultExternal) and internal one (File.DirInternal). */
	public File external() {
		return app().getExternalFilesDir(null);
	}

	public File internal() {
		return app().getFilesDir();
	}

	/** Static state of the app's classes back to a new process's; the runtime's registries emptied. */
	private static void resetStatics() {
		try {
			File dir = new File(Host.class.getClassLoader().getResource(APP.replace('.', '/') + "/main.class").toURI()).getParentFile();
			for (String f : dir.list())
				if (f.endsWith(".class") && !f.contains("$"))
					reset(Class.forName(APP + "." + f.substring(0, f.length() - 6)), true);
			for (String c : new String[] {"anywheresoftware.b4a.BA", "anywheresoftware.b4a.objects.ServiceHelper", "anywheresoftware.b4a.Msgbox"})
				reset(Class.forName(c), false);
			anywheresoftware.b4a.keywords.DateTime.setDateFormat("MM/dd/yyyy");
			anywheresoftware.b4a.keywords.DateTime.setTimeFormat("HH:mm:ss");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void reset(Class<?> c, boolean all) throws Exception {
		for (Field f : c.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m))
				continue;
			f.setAccessible(true);
			Object v = f.get(null);
			if (Modifier.isFinal(m)) {
				if (v instanceof Collection)
					((Collection<?>) v).clear();
				else if (v instanceof Map)
					((Map<?, ?>) v).clear();
				continue;
			}
			if (!all && !(v instanceof android.content.Context) && !(v instanceof Dialog))
				continue;
			Class<?> t = f.getType();
			if (f.getName().equals("isFirst"))
				f.set(null, true);
			else if (t == boolean.class)
				f.set(null, false);
			else if (t == int.class)
				f.set(null, 0);
			else if (t == long.class)
				f.set(null, 0L);
			else if (t == double.class)
				f.set(null, 0d);
			else if (t == float.class)
				f.set(null, 0f);
			else if (!t.isPrimitive())
				f.set(null, null);
		}
	}
}
