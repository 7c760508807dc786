/*
 * Runs one screen of the app as an Android activity whose handlers are the static
 * underscore-prefixed methods, raised by name through a process-wide BA. onCreate builds an empty
 * BALayout and posts WaitForLayout, which polls every 5 ms until the layout has a width and then
 * calls afterFirstLayout. afterFirstLayout creates the activity BA and raises globals,
 * activity_create and the first activity_resume, in that order. The static mostCurrent names the
 * live instance, and each callback checks it so that a replaced or paused instance raises nothing.
 */
package fentelin.roomguard2000pro;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * The contact screen that main's "Kontakt" opens: layout "idee", the logo and the contact lines.
 */
public class auswahl extends Activity implements B4AActivity{
	public static auswahl mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    public static WeakReference<Activity> previousOne;

    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static, so only the first instance in the process creates it and loads the
		// handler subs. Later instances instead finish the older instance that was paused without
		// finishing, if it is still alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.auswahl");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
        // The activity stays marked as paused until afterFirstLayout clears the flag after
        // activity_create.
        processBA.setActivityPaused(true);
        this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // afterFirstLayout is static, so it is reset here to let the polling runnable run the
        // setup for this new instance.
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// A width of 0 means the layout has not been measured yet, so the runnable posts
			// itself again.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.auswahl");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (auswahl) Create, isFirst = " + isFirst + " **");
        // isFirst is true only for the first create in this process; the handler receives it as
        // _firsttime.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// This is checked again because mostCurrent may have changed while activity_create ran;
		// resume is raised only for the instance that is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (auswahl) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return auswahl.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.subExists("activity_keypress")) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A handler result of null or true consumes the key; false lets the default key
			// handling run.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
	}
    @Override
	public void onPause() {
		super.onPause();
        // An instance whose setup never ran, or that is no longer current, raises no pause event.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (auswahl) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes any pending WaitForLayout or resume runnable of this instance
        // do nothing.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        // activityBA is null until afterFirstLayout has run, and that method raises the first
        // resume itself. Later resumes are posted, and each is dropped if another instance has
        // become current in the meantime.
        if (activityBA != null) {
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent == null || mostCurrent != auswahl.this)
        				return;
        			processBA.setActivityPaused(false);
        			BA.LogInfo("** Activity (auswahl) Resume **");
        			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        		}
        	});
        }
	}
    public static void initializeProcessGlobals() {
        try {
            // Runs main's process-global setup by reflection; any failure is rethrown unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("idee",mostCurrent.activityBA);
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
