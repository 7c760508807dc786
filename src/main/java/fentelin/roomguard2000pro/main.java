/*
 * Runs the app's start screen on the BA runtime: it builds a scrolling start page with a sliding
 * side menu, a clock and date header, a weather panel and a first-run e-mail setup panel. It also
 * routes the other screens' menu entries to their activities. Android lifecycle callbacks are
 * turned into named events ("activity_create", "activity_resume", "activity_keypress", and so on)
 * that processBA dispatches to the static underscore methods further down. Weather data is fetched
 * through an httpjob whose answer arrives in _jobdone. That answer is cached as one
 * semicolon-separated line in wetterzeit.txt, and _zeitdauerwetter reads the cache's time to
 * decide whether a new download is due. Process-wide state (SQL handles, weather strings, the
 * timer) lives in static fields, while the view wrappers belong to the current instance and are
 * recreated by _globals on every create.
 */
package fentelin.roomguard2000pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity host that pairs an Android AppCompat activity with a BA event dispatcher; BA code
 * reaches the live screen only through mostCurrent, which is set in onCreate and onResume and
 * cleared in onPause.
 */
public class main extends AppCompatActivity implements B4AActivity{
	/**
	 * The instance currently in the foreground, or null while paused; the static event handlers
	 * read every view through it, so they must not run while it is null.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout; it stops further polling and keeps
	 * afterFirstLayout from running twice for the same create.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised; it is passed to that
	 * event as the first-time flag and then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so every module's _process_globals runs once per process,
     * not once per activity creation.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide dispatcher created on the first onCreate and kept across activity instances;
	 * events, hooks and timers are all raised through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance dispatcher bound to this activity's layout; it stays null until the first
	 * layout pass, which onResume uses to tell a fresh create from a real resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Menu entries registered through addMenuItem before onCreateOptionsMenu turns them into
     * Android menu items; it stays null when nothing was registered.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak link to an instance that paused without finishing, so that a later onCreate can finish
     * it and only one visible copy of this screen remains.
     */
    public static WeakReference<Activity> previousOne;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// First creation in this process builds the shared dispatcher and records the screen
		// density that BALayout uses to scale layouts.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			// A recreated activity (for example after a new launch while an old copy is only
			// paused) finishes the old instance, but never itself.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises activity_resume, so events
        // that arrive earlier are treated as happening while paused.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Android only accepts requestFeature before any content view is set, so this has to stay
		// ahead of setContentView.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // Drops the weak link to the previous instance's BA so shared code cannot reach a stale
        // activity while the new one is still waiting for its layout.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset for each create so WaitForLayout polls again for this new layout.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when the starter helper returns true; the 5 ms delay
        // lets the first layout pass happen before the first poll.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeluhrzeit = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelmonat = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeltag = null;
public de.amberhome.objects.appcompat.ACToolbarLightWrapper _actoolbarlight1 = null;
public de.amberhome.objects.appcompat.ACActionBar _toolbarhelper = null;
public anywheresoftware.b4a.objects.SlidingMenuWrapper _sm = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scrollview1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelinfocenter = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelprojekteeingabe = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelprojekteloeschen = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelsensorenscannen = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelsensorenbestellen = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelfirmendaten = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeleinstellungen = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelbewerten = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelimpressum = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeldatenschutz = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelinfo = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelbeenden = null;
public tastytoastwrapper.tastytoastWrapper _tt = null;
public anywheresoftware.b4a.objects.ButtonWrapper _buttonerstellen = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelkontakt = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelnamensanzeige = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scroller1 = null;
public anywheresoftware.b4a.samples.httputils2.httpjob _httpjob = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageviewwettericon = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageviewmenue = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelgrad = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageviewrefresh = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelwetter = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelwetter = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelwetter2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelwetteraktuell = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageviewgps = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelseriennummer = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelserienhinweis = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittextemailadresse = null;
public anywheresoftware.b4a.objects.ButtonWrapper _buttoneingabenuebernehmen = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelersteinrichtung = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelchartbar = null;
public static fentelin.roomguard2000pro.googleoauth2 _oauth2 = null;
public static String _clientid = "";
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static anywheresoftware.b4a.sql.SQL _sql2 = null;
public static anywheresoftware.b4a.sql.SQL _sql3 = null;
public static anywheresoftware.b4a.sql.SQL _sql5 = null;
public static String _proversion = "";
public static String _impressum = "";
public static String _infotext = "";
public static anywheresoftware.b4a.objects.Timer _timer1 = null;
public static String _atemperatur = "";
public static String _aluftfeuchtigkeit = "";
public static String _aluftdruck = "";
public static String _awetterzeit = "";
public static String _astadt = "";
public static String _neuerort = "";
public static String _stadtid = "";
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _wetterbild = null;
public static int _closecounter = 0;
public static long _closetimer = 0L;
public static int _ret = 0;
public static String _wetterurl1 = "";
public static String _wetterurl2 = "";
public static String _wicon = "";
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
public fentelin.roomguard2000pro.starter1 _starter1 = null;
public fentelin.roomguard2000pro.starter2 _starter2 = null;
public fentelin.roomguard2000pro.starter3 _starter3 = null;
public fentelin.roomguard2000pro.starter4 _starter4 = null;
public fentelin.roomguard2000pro.starter5 _starter5 = null;
public fentelin.roomguard2000pro.starter6 _starter6 = null;
public fentelin.roomguard2000pro.starteraussensensor _starteraussensensor = null;
public fentelin.roomguard2000pro.macadressensenden _macadressensenden = null;
public fentelin.roomguard2000pro.startermail _startermail = null;
public fentelin.roomguard2000pro.einstellungen _einstellungen = null;
public fentelin.roomguard2000pro.bluetooth _bluetooth = null;
public fentelin.roomguard2000pro.auswahl _auswahl = null;
public fentelin.roomguard2000pro.chartbar _chartbar = null;
public fentelin.roomguard2000pro.projektauswahl _projektauswahl = null;
public fentelin.roomguard2000pro.projektnfc _projektnfc = null;
public fentelin.roomguard2000pro.logsenden _logsenden = null;
public fentelin.roomguard2000pro.dbutils _dbutils = null;
public fentelin.roomguard2000pro.projekte _projekte = null;
public fentelin.roomguard2000pro.ruvitagdaten _ruvitagdaten = null;
public fentelin.roomguard2000pro.wstationen _wstationen = null;
public fentelin.roomguard2000pro.firma _firma = null;
public fentelin.roomguard2000pro.projektloeschen _projektloeschen = null;
public fentelin.roomguard2000pro.formelsammlung _formelsammlung = null;
public fentelin.roomguard2000pro.dateutils _dateutils = null;

/**
 * Polls every 5 ms until the root layout has a measured width, then hands control to
 * afterFirstLayout; it gives up quietly if the activity was paused (mostCurrent null) or the work
 * is already done.
 */
static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
        
		// A width of 0 means Android has not measured the view yet, so the poll is rescheduled
		// instead of building views against a zero size.
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		// Fixing the layout params to the measured size keeps later layout loads, which use
		// percent-of-screen sizes, from changing the root's dimensions.
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
}
/**
 * Second half of activity creation: it builds the activity's BA, runs process globals once and
 * per-instance globals every time, then raises activity_create followed by activity_resume.
 */
private void afterFirstLayout() {
    // A newer instance may have become current while this one waited for layout; only the current
    // one may set up the shared dispatcher.
    if (this != mostCurrent)
		return;
    activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.main");

	processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
    // View ids restart from zero for each new activity so the ids given to loaded layouts do not
    // keep growing across recreations.
    anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
    _activity = new ActivityWrapper(activityBA, "activity");
    anywheresoftware.b4a.Msgbox.isDismissing = false;
    // Extra SHELL and CREATE events are raised only when the BA runtime reports shell mode; SHELL
    // is raised on the first creation only.
    if (BA.isShellModeRuntimeCheck(processBA)) {
		if (isFirst)
			processBA.raiseEvent2(null, true, "SHELL", false);
		processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
		_activity.reinitializeForShell(activityBA, "activity");
    }
    // The order matters: process globals (SQL handles, weather strings) must exist before _globals
    // builds the view wrappers, and both before activity_create loads layouts into them.
    initializeProcessGlobals();		
    initializeGlobals();
    
    BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
    processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
    // Cleared right after the first create event, so every later create of this process receives
    // false and skips one-time setup such as the sign-in helper.
    isFirst = false;
    // Handlers run during activity_create may start another activity or pause this one, in which
    // case the resume below is skipped.
    if (this != mostCurrent)
    	return;
    processBA.setActivityPaused(false);
    BA.LogInfo("** Activity (main) Resume **");
    processBA.raiseEvent(null, "activity_resume");
    // The options-menu refresh is called by reflection and only on API level 11 or higher; any
    // failure is printed and ignored so creation still finishes.
    if (android.os.Build.VERSION.SDK_INT >= 11) {
		try {
			android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
	
	/**
	 * Collects menu entries lazily; onCreateOptionsMenu adds them to the Android menu in the order
	 * they were registered here.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action-bar home button when an activity_actionbarhomeclick handler exists, lets
	 * a hook take over the menu, and otherwise turns menuItems into Android items that raise
	 * "<event>_click".
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true has built the menu itself, so the registered items are not
        // added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false tells Android to show no options menu when nothing was registered.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// Event names are lowercased with the runtime's culture because BA sub lookups use
			// lowercase names; for example "Save" raises "save_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action-bar home/up button is reported as its own event and consumed; every other item
    // goes to the per-item click listeners or to the superclass.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    
    // Always returns true, so the menu is shown even when the hook does nothing.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    
    return true;
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       // Focus changes are forwarded only when a handler exists, avoiding a dispatch on every
       // focus change.
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Per-item click listener; the event carries the item's title as its sender and always reports
	 * the click as handled.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Lets other modules start or refer to this activity by class, for example as the httpjob
     * target in _activity_resume.
     */
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Cached answers to "does the handler exist", looked up on the first key event and reused for
	 * later ones.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and higher the Back key is always consumed here and handled on the next
			// message-loop pass, so the handler runs outside the key callback.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Raises activity_keypress, either right away or from the handler queue, and applies the
	 * default Back action when the handler declines.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null result (handler returned nothing) or true counts as consumed; false on Back
			// finishes this activity, and false on any other key lets the superclass handle it.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same consume rule as activity_keypress: a null or true result from activity_keyup
		// swallows the key.
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;

		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replacing the stored intent means GetStartingIntent, which _activity_resume passes to
		// the sign-in helper, sees the latest launch intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before pausing so their result handling does not
		// outlive the activity.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent marks the whole screen as hidden; isAnyActivityVisible and
        // ResumeMessage rely on this.
        mostCurrent = null;

        // Kept only when the activity is not finishing, so the next onCreate can finish this
        // backgrounded copy.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance must not be finished again by a later create.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        // Becomes current again at once so handlers raised before the posted resume message
        // already find the views.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	// Posting instead of raising directly lets Android finish its own resume work before
        	// the BA resume handler runs.
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     /**
      * Deferred resume that fires only if the instance it was made for is still the current one; a
      * pause in between, or a newer instance, cancels it.
      */
     private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result goes to the dispatcher first; the hook receives only the request and result
		// codes, not the intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which lands in _globals and rebuilds this instance's view
	 * wrappers and per-screen variables.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Entries are paired by index, so grantResults must be at least as long as permissions;
        // each event carries the permission name and a granted flag.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // One event is raised per requested permission.
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }

/**
 * True when any of the fifteen checked activities has a non-null mostCurrent, meaning one of them
 * is between resume and pause.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (sensorenanzeige.mostCurrent != null);
vis = vis | (macadressensenden.mostCurrent != null);
vis = vis | (einstellungen.mostCurrent != null);
vis = vis | (bluetooth.mostCurrent != null);
vis = vis | (auswahl.mostCurrent != null);
vis = vis | (chartbar.mostCurrent != null);
vis = vis | (projektauswahl.mostCurrent != null);
vis = vis | (projektnfc.mostCurrent != null);
vis = vis | (logsenden.mostCurrent != null);
vis = vis | (projekte.mostCurrent != null);
vis = vis | (ruvitagdaten.mostCurrent != null);
vis = vis | (wstationen.mostCurrent != null);
vis = vis | (firma.mostCurrent != null);
vis = vis | (projektloeschen.mostCurrent != null);
return vis;}
/**
 * Screen setup for each create: loads the layouts, wires the toolbar and sliding menu, starts the
 * one-second clock timer, builds the legal texts and copies the bundled databases to external
 * storage when they are missing.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
int _width = 0;
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4j.object.JavaObject _jo = null;
// The sign-in helper is set up once per process, not on each rotation or recreation. The toast
// belongs to this activity instance, so it is set up each time.
if (_firsttime) { 
_oauth2._initialize(processBA,mostCurrent._startermail.getObject(),"oauth2",_clientid,"https://www.googleapis.com/auth/gmail.send");
 };
mostCurrent._tt.Initialize(processBA);
mostCurrent._activity.LoadLayout("Scroller",mostCurrent.activityBA);
// In landscape the scroll panel is made as tall as the view is wide, so the portrait-shaped start
// layout can scroll; in portrait it just fills the view.
if (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width>anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height) { 
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getWidth());
 }else {
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getHeight());
 };
// The start layout goes inside the scroll panel, so its views scroll together.
mostCurrent._scroller1.getPanel().LoadLayout("Start",mostCurrent.activityBA);
mostCurrent._toolbarhelper.Initialize(mostCurrent.activityBA);
mostCurrent._toolbarhelper.setShowUpIndicator(anywheresoftware.b4a.keywords.Common.True);
// The toolbar's up indicator shows a bundled hamburger image instead of the default arrow; its
// clicks reach _actoolbarlight1_navigationitemclick.
mostCurrent._toolbarhelper.setUpIndicatorDrawable(_bitmaptobitmapdrawable(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"hamburger.png")).getObject());
mostCurrent._actoolbarlight1.InitMenuListener();
mostCurrent._sm.Initialize(mostCurrent.activityBA,"sm");
// The sliding menu leaves 130 dip of the main screen showing; the menu panel is therefore 100% of
// the screen width minus that offset and the full screen height.
_width = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (130));
mostCurrent._sm.setBehindOffset(_width);
mostCurrent._sm.setMode(anywheresoftware.b4a.objects.SlidingMenuWrapper.LEFT);
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
mostCurrent._sm.getMenu().AddView((android.view.View)(_p.getObject()),(int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_width),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
_p.LoadLayout("Left",mostCurrent.activityBA);
mostCurrent._scrollview1.getPanel().LoadLayout("Scrollmenue",mostCurrent.activityBA);
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject((java.lang.Object)(mostCurrent._actoolbarlight1.getObject()));
// The popup theme is set by reflection from a style resource looked up by name at run time.
_jo.RunMethod("setPopupTheme",new Object[]{(Object)(new anywheresoftware.b4a.object.XmlLayoutBuilder().GetResourceId("style","ToolbarMenu"))});
// Other methods cut these formats by position: _activity_resume and _timer1_tick read hours from
// Time characters 0-1 and seconds from 6-7, and day and year from Date characters 0-1 and 6-9, so
// changing a format breaks those substrings.
DateTime.setDateFormat("dd.MM.yyyy");
DateTime.setTimeFormat("HH:mm:ss");
// Raises TIMER1's tick event, handled by _timer1_tick, once a second while the process runs.
_timer1.Initialize(processBA,"TIMER1",(long) (1000));
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Built fresh on every create, line by line with CRLF breaks, for display in
// _labelimpressum_click.
_impressum = "";
_impressum = _impressum+"Geschäftsstelle:";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Beispielfirma Max Mustermann,  Inhaber";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Musterstrasse 1";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"12345 Musterstadt"+anywheresoftware.b4a.keywords.Common.CRLF;
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Tel. 01234 - 567890";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Fax. 01234 - 567891"+anywheresoftware.b4a.keywords.Common.CRLF;
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Umsatzsteuer-Id-Nr.: DE 000000000"+anywheresoftware.b4a.keywords.Common.CRLF;
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"Weitere Info´s unter...";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"https://app.company.example";
_impressum = _impressum+anywheresoftware.b4a.keywords.Common.CRLF+"info@company.example";
// Version info text, shown after the version line by _labelinfo_click.
_infotext = "";
_infotext = "Die App soll helfen, die Feuchte Berechnungen so einfach wie möglich zu machen.";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Die App ist für alle Android Anwender bestens geeignet wo es um das Thema Feuchte geht!";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Diese App stellt lediglich eine Arbeitshilfe zur Feuchteberechnung dar.";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Eine Haftung für die Inhaltliche Funktionalität kann und wird nicht übernommen!";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Nutzen Sie diese App nur, wenn Sie damit Einverstanden sind.";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Teilweise benutze Icons und Bilder sind von folgenden Quellen:";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"https://icons8.de/";
_infotext = _infotext+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"https://pixabay.com/";
// Copies each bundled database only when it does not yet exist, so user changes survive later
// starts; all four files live in the default external directory.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"setting.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db");
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"firma.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"firma.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"firma.db");
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"projekte.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"projekte.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"projekte.db");
 };
// A missing einstellungen.db is taken as a first start, so the e-mail setup panel is shown in
// place of the create button.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db");
_ersteinrichtung();
 };
// Default weather icon until a download or the cache names another one.
_wetterbild = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"01d.png");
mostCurrent._labelseriennummer.setText(BA.ObjectToCharSequence("Version "+_proversion+" (c) Copyright by Beispielfirma 2018"));
return "";
}
public static String  _activity_createmenu(de.amberhome.objects.appcompat.ACMenuWrapper _menu) throws Exception{
_menu.Clear();
_menu.Add((int) (0),(int) (0),BA.ObjectToCharSequence("UBA - Schimmelleitfaden"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
/**
 * Two Back presses within five seconds exit the app; the first shows a warning toast. Example:
 * presses at t=0 and t=3 s exit, while presses at t=0 and t=7 s give counter 2, which is reset to
 * 1 with a new start time and a new toast, so no exit.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
switch (BA.switchObjectToInt(_keycode,KeyEvent.KEYCODE_BACK)) {
case 0: {
_closecounter = (int) (_closecounter+1);
if (_closecounter==1) { 
_closetimer = DateTime.getNow();
mostCurrent._tt.showWarningToast("Bitte drücken Sie erneut die Zurücktaste um das Programm wirklich zu beenden.");
 };
if (_closecounter==2) { 
// Checked before the exit test below, so a late second press reopens the window instead of
// exiting.
if (DateTime.getNow()>_closetimer+5000L) { 
_closecounter = (int) (1);
_closetimer = DateTime.getNow();
mostCurrent._tt.showWarningToast("Bitte drücken Sie erneut die Zurücktaste um das Programm wirklich zu beenden.");
 };
 };
if (_closecounter==2) { 
_closecounter = (int) (0);
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
// Returning true consumes Back, so HandleKeyDelayed never finishes the activity itself; every
// other key returns false and falls through to Android.
if (true) return anywheresoftware.b4a.keywords.Common.True;
 break; }
default: {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 break; }
}
;
return false;
}
/**
 * Nothing is saved on pause; the SQL handles and the timer stay as they are.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Refreshes the header (greeting, weekday, date, week number) and then, when weather is enabled in
 * setting8, either downloads new weather data or shows the cached values, depending on the cache
 * file and its age.
 */
public static String  _activity_resume() throws Exception{
int _stunden = 0;
String _wochentag = "";
String _monat = "";
String _kw = "";
String _ort = "";
String _einstellung1 = "";
String _einstellung8 = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs2 = null;
String[] _mliste = null;
// The starting intent is handed to the sign-in helper on every resume; onNewIntent keeps it
// current.
_oauth2._callfromresume(mostCurrent._activity.GetStartingIntent());
// Hours come from characters 0-1 of the HH:mm:ss time set in _activity_create; for example
// "19:05:12" gives 19.
_stunden = (int) ((double)(Double.parseDouble(DateTime.Time(DateTime.getNow()).substring((int) (0),(int) (2)))));
if (_stunden<12) { 
mostCurrent._labelnamensanzeige.setText(BA.ObjectToCharSequence("Guten Morgen"));
 };
// These checks are not exclusive: at 19 the second sets "Guten Tag" and the third overrides it, so
// hours 0-11, 12-17 and 18-23 each end with one greeting.
if (_stunden>11) { 
mostCurrent._labelnamensanzeige.setText(BA.ObjectToCharSequence("Guten Tag"));
 };
if (_stunden>17) { 
mostCurrent._labelnamensanzeige.setText(BA.ObjectToCharSequence("Guten Abend"));
 };
// Each value is taken from today's date at midnight, parsed back from the formatted date string.
_wochentag = mostCurrent._dateutils._getdayofweekname(mostCurrent.activityBA,DateTime.DateParse(DateTime.Date(DateTime.getNow())));
_monat = mostCurrent._dateutils._getmonthname(mostCurrent.activityBA,DateTime.DateParse(DateTime.Date(DateTime.getNow())));
_kw = mostCurrent._dateutils._getdayofkw(mostCurrent.activityBA,DateTime.DateParse(DateTime.Date(DateTime.getNow())));
// A weekday name starting with "So" gets red text; any other day gets blue.
if ((_wochentag.substring((int) (0),(int) (2))).equals("So")) { 
mostCurrent._labeltag.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (182),(int) (4),(int) (4)));
 }else {
mostCurrent._labeltag.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (100),(int) (169)));
 };
mostCurrent._labeluhrzeit.setText(BA.ObjectToCharSequence(DateTime.Time(DateTime.getNow())));
// The day of month is cut from dd.MM.yyyy and a leading zero is dropped, so "05.03.2024" shows as
// "5" before the weekday is put in front.
mostCurrent._labeltag.setText(BA.ObjectToCharSequence(DateTime.Date(DateTime.getNow()).substring((int) (0),(int) (2))));
if ((mostCurrent._labeltag.getText().substring((int) (0),(int) (1))).equals("0")) { 
mostCurrent._labeltag.setText(BA.ObjectToCharSequence(DateTime.Date(DateTime.getNow()).substring((int) (1),(int) (2))));
 };
mostCurrent._labeltag.setText(BA.ObjectToCharSequence(_wochentag+", "+mostCurrent._labeltag.getText()));
// Characters 6-9 of the date are the four-digit year, giving for example "<month> 2024 | KW 10".
mostCurrent._labelmonat.setText(BA.ObjectToCharSequence(_monat+" "+DateTime.Date(DateTime.getNow()).substring((int) (6),(int) (10))+" | KW "+_kw));
// _sql5 is opened on first use and then kept open, shared with the refresh and input dialog code.
if (anywheresoftware.b4a.keywords.Common.Not(_sql5.IsInitialized())) { 
_sql5.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);};
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql5.ExecQuery("SELECT * FROM setting"));
// Reading all rows keeps the last row's value, so the settings table is expected to hold a single
// row.
while (_rs2.NextRow()) {
_einstellung8 = _rs2.GetString("setting8").trim();
 }
;
_rs2.Close();
// Weather is shown only when setting8 is exactly "1"; otherwise the panel stays as the layout left
// it.
if ((_einstellung8).equals("1")) { 
// The job's name and target module decide where its result goes; it ends up in _jobdone of this
// module.
mostCurrent._httpjob._initialize(processBA,"Wetter",main.getObject());
_ort = "";
_einstellung1 = "";
if (anywheresoftware.b4a.keywords.Common.Not(_sql5.IsInitialized())) { 
_sql5.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);};
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql5.ExecQuery("SELECT * FROM setting"));
while (_rs2.NextRow()) {
_ort = _rs2.GetString("setting7");
_einstellung1 = _rs2.GetString("setting1");
 }
;
_rs2.Close();
// Place names shorter than three characters, including an empty one, fall back to "Berlin".
if (_ort.length()<3) { 
_ort = "Berlin";
 };
// No cache file means nothing is known yet, so a download by name is always made; otherwise
// _zeitdauerwetter decides if the cache is stale.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt")==anywheresoftware.b4a.keywords.Common.False) { 
_astadt = _ort;
mostCurrent._httpjob._download(_wetterurl1+_ort+_wetterurl2);
 }else if((_zeitdauerwetter()).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))) { 
// setting1 equal to "1" means look up by place name; any other value is used directly as the
// service's station id.
if ((_einstellung1).equals("1")) { 
mostCurrent._httpjob._download(_wetterurl1+_ort+_wetterurl2);
 }else {
mostCurrent._httpjob._download("http://api.openweathermap.org/data/2.5/weather?id="+_einstellung1+"&units=metric&lang=de&APPID=YOUR_OPENWEATHERMAP_API_KEY");
 };
_astadt = _ort;
 }else if(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt")) { 
_mliste = new String[(int) (0)];
Arrays.fill(_mliste,"");
// Field order matches what _wetterspeichern writes: 0 save time, 1 and 2 the two weather texts, 3
// temperature label, 4 icon, 5 station id, 6-8 temperature, humidity, pressure, 9 place, 10 data
// time.
_mliste = anywheresoftware.b4a.keywords.Common.Regex.Split(";",anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt"));
mostCurrent._labelwetter.setText(BA.ObjectToCharSequence(_mliste[(int) (1)]));
mostCurrent._labelwetter2.setText(BA.ObjectToCharSequence(_mliste[(int) (2)]));
mostCurrent._labelgrad.setText(BA.ObjectToCharSequence(_mliste[(int) (3)]));
_wicon = _mliste[(int) (4)];
_stadtid = _mliste[(int) (5)];
_atemperatur = _mliste[(int) (6)];
_aluftfeuchtigkeit = _mliste[(int) (7)];
_aluftdruck = _mliste[(int) (8)];
_astadt = _mliste[(int) (9)];
_awetterzeit = _mliste[(int) (10)];
anywheresoftware.b4a.keywords.Common.Log("Dateidaten | ATemperatur = "+_atemperatur+" ALuftfeuchtigkeit = "+_aluftfeuchtigkeit+" ALuftdruck = "+_aluftdruck);
// The icon is replaced only when a matching PNG is bundled in assets; unknown codes keep the
// current image.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_wicon+".png")) { 
_wetterbild = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_wicon+".png");
mostCurrent._imageviewwettericon.setBitmap((android.graphics.Bitmap)(_wetterbild.getObject()));
 };
 };
 };
return "";
}
/**
 * Item 0 is the single entry added in _activity_createmenu; after a yes/no dialog the document
 * opens in the browser.
 */
public static String  _actoolbarlight1_menuitemclick(de.amberhome.objects.appcompat.ACMenuItemWrapper _menuitem) throws Exception{
int _rvalue = 0;
anywheresoftware.b4a.keywords.Common.Log("Clicked: "+_menuitem.getTitle());
anywheresoftware.b4a.keywords.Common.Log("Clicked ID: "+BA.NumberToString(_menuitem.getId()));
if (_menuitem.getId()==0) { 
_rvalue = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Vom Umweltbundesamt (UBA)\n\nLeitfaden zur Vorbeugung, Erfassung und Sanierung von Schimmelbefall in Gebäuden.\n\nDas PDF hat eine Datengröße von ca. 1.9 MB"),BA.ObjectToCharSequence("PDF runterladen?"),"Ja","","Nein",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_rvalue==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(anywheresoftware.b4a.phone.Phone.PhoneIntents.OpenBrowser("https://www.umweltbundesamt.de/sites/default/files/medien/421/publikationen/uba_schimmelleitfaden_final_bf.pdf")));
 };
 };
return "";
}
/**
 * The toolbar's navigation button opens the sliding menu from the left.
 */
public static String  _actoolbarlight1_navigationitemclick() throws Exception{
mostCurrent._sm.ShowMenu();
return "";
}
/**
 * Wraps a loaded bitmap in a drawable so it can serve as the toolbar's up indicator.
 */
public static anywheresoftware.b4a.objects.drawable.BitmapDrawable  _bitmaptobitmapdrawable(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp) throws Exception{
anywheresoftware.b4a.objects.drawable.BitmapDrawable _ret = null;
_ret = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_ret.Initialize((android.graphics.Bitmap)(_bmp.getObject()));
if (true) return _ret;
return null;
}
/**
 * The click starts a resumable state machine that can wait between steps without blocking the UI
 * thread.
 */
public static void  _buttoneingabenuebernehmen_click() throws Exception{
ResumableSub_ButtonEingabenUebernehmen_Click rsub = new ResumableSub_ButtonEingabenUebernehmen_Click(null);
rsub.resume(processBA, null);
}
/**
 * Saves the entered e-mail address into three databases with short sleeps between the writes,
 * sends a test mail through the mail service, and then swaps the setup panel for the create
 * button.
 */
public static class ResumableSub_ButtonEingabenUebernehmen_Click extends BA.ResumableSub {
/**
 * The instance passed in is null, but every member reached through it is static, which Java
 * resolves by type without dereferencing the value.
 */
public ResumableSub_ButtonEingabenUebernehmen_Click(fentelin.roomguard2000pro.main parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.main parent;
fentelin.roomguard2000pro.mailcreator _msg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{


        // Each pass runs the current state; a Sleep saves the next state and returns, and the
        // runtime calls resume again about 100 ms later to continue there.
        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// A blank or whitespace-only address moves to state 3, which warns and ends the sub before any
// database is touched.
if (parent.mostCurrent._edittextemailadresse.getText().trim().equals("")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Achtung die Emailadresse darf nicht leer sein!"),BA.ObjectToCharSequence("Ungültiger Wert!"),parent.mostCurrent.activityBA);
return;

case 4:
this.state = -1;
// Each database is opened, updated at row ID 1, and closed within one step, so no handle stays
// open across a sleep.
parent._sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.True);
parent._sql1.ExecNonQuery2("UPDATE setting Set setting20 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{parent.mostCurrent._edittextemailadresse.getText().trim()}));
parent._sql1.Close();
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (100));
this.state = 5;
return;
case 5:
this.state = -1;
parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.True);
parent._sql2.ExecNonQuery2("UPDATE einstellungen Set einstellung2 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{parent.mostCurrent._edittextemailadresse.getText().trim()}));
parent._sql2.Close();
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (100));
this.state = 6;
return;
case 6:
this.state = -1;
parent._sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"firma.db",anywheresoftware.b4a.keywords.Common.True);
parent._sql3.ExecNonQuery2("UPDATE firma Set Email = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{parent.mostCurrent._edittextemailadresse.getText().trim()}));
parent._sql3.Close();
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (100));
this.state = 7;
return;
case 7:
this.state = -1;
// The mail service is started before Send is queued with CallSubDelayed2, which holds the call
// until the service is running.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(parent.mostCurrent._startermail.getObject()));
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
_msg._tolist.Add((Object)(parent.mostCurrent._edittextemailadresse.getText().trim()));
_msg._subject = "Testmail zur Einrichtung";
_msg._body = "Testmail zur Einrichtung";
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(parent.mostCurrent._startermail.getObject()),"Send",(Object)(_msg));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (100));
this.state = 8;
return;
case 8:
this.state = -1;
// Last step; state stays -1, so the loop's next pass returns.
parent.mostCurrent._panelersteinrichtung.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._buttonerstellen.setVisible(anywheresoftware.b4a.keywords.Common.True);

if (true) break;

            }
        }
        
    }
}
/**
 * Clears the project hand-over field before opening project selection, so it starts with an empty
 * value.
 */
public static String  _buttonerstellen_click() throws Exception{
mostCurrent._projektauswahl._uebergabeprojekt = "";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektauswahl.getObject()));
return "";
}
/**
 * Hides the create button and shows the e-mail setup panel; _buttoneingabenuebernehmen_click
 * reverses this once setup succeeds.
 */
public static String  _ersteinrichtung() throws Exception{
mostCurrent._buttonerstellen.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panelersteinrichtung.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Runs on every activity create through the "globals" event; the view wrappers get bound when the
 * layouts are loaded, and the Back counter and dialog result start over each time.
 */
public static String  _globals() throws Exception{
mostCurrent._labeluhrzeit = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelmonat = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labeltag = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._actoolbarlight1 = new de.amberhome.objects.appcompat.ACToolbarLightWrapper();
mostCurrent._toolbarhelper = new de.amberhome.objects.appcompat.ACActionBar();
mostCurrent._sm = new anywheresoftware.b4a.objects.SlidingMenuWrapper();
mostCurrent._scrollview1 = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._labelinfocenter = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelprojekteeingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelprojekteloeschen = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelsensorenscannen = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelsensorenbestellen = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelfirmendaten = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labeleinstellungen = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelbewerten = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelimpressum = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labeldatenschutz = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelbeenden = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._tt = new tastytoastwrapper.tastytoastWrapper();
_closecounter = 0;
_closetimer = 0L;
mostCurrent._buttonerstellen = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._labelkontakt = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelnamensanzeige = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._scroller1 = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_ret = 0;
mostCurrent._httpjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._imageviewwettericon = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageviewmenue = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._labelgrad = new anywheresoftware.b4a.objects.LabelWrapper();
// The weather URL is split around the place name: _wetterurl1 + place + _wetterurl2 makes a
// by-name query with metric units and German text.
_wetterurl1 = "http://api.openweathermap.org/data/2.5/weather?q=";
_wetterurl2 = "&type=accurate&units=metric&lang=de&APPID=YOUR_OPENWEATHERMAP_API_KEY";
mostCurrent._imageviewrefresh = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._panelwetter = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._labelwetter = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelwetter2 = new anywheresoftware.b4a.objects.LabelWrapper();
_wicon = "";
mostCurrent._labelwetteraktuell = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imageviewgps = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._labelseriennummer = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelserienhinweis = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittextemailadresse = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._buttoneingabenuebernehmen = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._panelersteinrichtung = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._labelchartbar = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _imageviewgps_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._wstationen.getObject()));
return "";
}
/**
 * Shows an input dialog prefilled with the stored place; "+" becomes a space for display, and a
 * confirmed entry goes to _inputdialog_result.
 */
public static String  _imageviewmenue_click() throws Exception{
String _stadtbody = "";
String _einstellung7 = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs2 = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bm1 = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _inp = null;
if (anywheresoftware.b4a.keywords.Common.Not(_sql5.IsInitialized())) { 
_sql5.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);};
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql5.ExecQuery("SELECT * FROM setting"));
while (_rs2.NextRow()) {
_einstellung7 = _rs2.GetString("setting7").trim();
 }
;
_rs2.Close();
// Same fallback as in resume: fewer than three characters means "Berlin".
if (_einstellung7.length()<3) { 
_einstellung7 = "Berlin";
 };
_einstellung7 = _einstellung7.replace("+"," ");
_stadtbody = "\nAktuelle Stadt für das Wetter eingeben\n";
_bm1 = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bm1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"wetterbild.png");
_inp = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_inp.setInput(_einstellung7.trim());
_ret = anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL;
_ret = _inp.Show(_stadtbody,"Wetter Daten","Speichern","","Abbruch",mostCurrent.activityBA,(android.graphics.Bitmap)(_bm1.getObject()));
// The dialog result is checked against -1, the value Android uses for the positive button; Abbruch
// or dismissal saves nothing.
if (_ret==Double.parseDouble("-1")) { 
_inputdialog_result(_inp.getInput());
 };
return "";
}
/**
 * Downloads new weather only when the cache is stale; when it is fresh, _zeitdauerwetter just
 * updates the age label, and only the log line below runs.
 */
public static String  _imageviewrefresh_click() throws Exception{
String _einstellung7 = "";
String _einstellung1 = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs2 = null;
if (anywheresoftware.b4a.keywords.Common.Not(_sql5.IsInitialized())) { 
_sql5.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);};
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql5.ExecQuery("SELECT * FROM setting"));
while (_rs2.NextRow()) {
_einstellung7 = _rs2.GetString("setting7");
_einstellung1 = _rs2.GetString("setting1");
 }
;
_rs2.Close();
if (_einstellung7.length()<3) { 
_einstellung7 = "Berlin";
 };
if ((_zeitdauerwetter()).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))) { 
if ((_einstellung1).equals("1")) { 
mostCurrent._httpjob._download(_wetterurl1+_einstellung7+_wetterurl2);
 }else {
mostCurrent._httpjob._download("http://api.openweathermap.org/data/2.5/weather?id="+_einstellung1+"&units=metric&lang=de&APPID=YOUR_OPENWEATHERMAP_API_KEY");
 };
_astadt = _einstellung7;
// Writes the cache right away from the labels as they are now, so the stored time restarts before
// the download answers; _jobdone writes it again when the data arrives.
_wetterspeichern();
 };
anywheresoftware.b4a.keywords.Common.Log("-----------------Wetter wird aktualisiert---------");
return "";
}
/**
 * Saves a newly typed place and downloads its weather, but only when it differs from the stored
 * one; an unchanged entry writes nothing and makes no request.
 */
public static String  _inputdialog_result(String _result) throws Exception{
String _stadt = "";
String _ort = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs2 = null;
anywheresoftware.b4a.keywords.Common.Log("Result: "+_result);
_stadt = _result.trim();
anywheresoftware.b4a.keywords.Common.Log("OK");
// An empty entry is stored as "Berlin", matching the fallbacks elsewhere.
if ((_stadt.trim()).equals("")) { 
_stadt = "Berlin";};
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql5.ExecQuery("SELECT * FROM setting"));
while (_rs2.NextRow()) {
_ort = _rs2.GetString("setting7");
 }
;
_rs2.Close();
if ((_ort).equals(_stadt) == false) { 
_sql1.ExecNonQuery2("UPDATE setting Set setting7 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stadt}));
// Typing a place switches the lookup mode back to by-name, so a station id kept in setting1 is no
// longer used.
_sql1.ExecNonQuery("UPDATE setting Set setting1 = 1 WHERE ID = 1");
_astadt = _stadt;
mostCurrent._httpjob._download(_wetterurl1+_stadt+_wetterurl2);
anywheresoftware.b4a.keywords.Common.Log("Neu gespeichert");
// Logs a URL-style form of the place (spaces to "+", umlauts spelled out) for inspection only; the
// request above uses the place as typed.
anywheresoftware.b4a.keywords.Common.Log(_stadt.replace(" ","+").replace("ä","ae").replace("ü","ue").replace("ö","oe"));
 };
_sql1.Close();
return "";
}
/**
 * Handles the weather download: on success it parses the JSON, fills the two weather texts, the
 * temperature and the icon, stores the values in the static fields and rewrites the cache; on
 * failure it hides the weather panel.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
String _json = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _root = null;
anywheresoftware.b4a.objects.collections.List _wlist = null;
anywheresoftware.b4a.objects.collections.Map _p = null;
int _size = 0;
int _a = 0;
String _description = "";
String _id = "";
String _name = "";
anywheresoftware.b4a.objects.collections.Map _main = null;
String _temp = "";
String _pressure = "";
String _humidity = "";
anywheresoftware.b4a.objects.collections.Map _sys = null;
String _sunrise = "";
String _sunset = "";
anywheresoftware.b4a.objects.collections.Map _wind = null;
String _deg = "";
String _speed = "";
String _s = "";
String _d = "";
String _lv = "";
String _lb = "";
String _lh = "";
String _wb = "";
String _wc = "";
long _sr = 0L;
long _ss = 0L;
if (_j._success==anywheresoftware.b4a.keywords.Common.True) { 
_json = _j._getstring();
anywheresoftware.b4a.keywords.Common.Log("Wetterdaten OK");
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_json);
anywheresoftware.b4a.keywords.Common.Log("Parser "+_json);
_root = new anywheresoftware.b4a.objects.collections.Map();
_root = _parser.NextObject();
_wlist = new anywheresoftware.b4a.objects.collections.List();
// "weather" is a JSON array; "main", "sys" and "wind" are objects read by key below.
_wlist.setObject((java.util.List)(_root.Get((Object)("weather"))));
_p = new anywheresoftware.b4a.objects.collections.Map();
_size = _wlist.getSize();
_a = 0;
_description = "";
{
final int step34 = 1;
final int limit34 = (int) (_size-1);
// Loops over every entry of the weather array, and each one overwrites icon and description, so
// the last entry wins; an empty array leaves the icon from before and an empty description.
for (_a = (int) (0) ; (step34 > 0 && _a <= limit34) || (step34 < 0 && _a >= limit34); _a = ((int)(0 + _a + step34)) ) {
_p.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_wlist.Get(_a)));
_wicon = BA.ObjectToString(_p.Get((Object)("icon")));
_description = BA.ObjectToString(_p.Get((Object)("description")));
}
};
// The returned id becomes _stadtid and goes into the cache, so a later by-id lookup can reuse it.
_id = BA.ObjectToString(_root.Get((Object)("id")));
anywheresoftware.b4a.keywords.Common.Log("id "+_id);
_name = BA.ObjectToString(_root.Get((Object)("name")));
anywheresoftware.b4a.keywords.Common.Log("name "+_name);
_main = new anywheresoftware.b4a.objects.collections.Map();
_main.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_root.Get((Object)("main"))));
_temp = BA.ObjectToString(_main.Get((Object)("temp")));
_humidity = BA.ObjectToString(_main.Get((Object)("humidity")));
_pressure = BA.ObjectToString(_main.Get((Object)("pressure")));
_sys = new anywheresoftware.b4a.objects.collections.Map();
_sys.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_root.Get((Object)("sys"))));
_sunrise = BA.ObjectToString(_sys.Get((Object)("sunrise")));
_sunset = BA.ObjectToString(_sys.Get((Object)("sunset")));
_wind = new anywheresoftware.b4a.objects.collections.Map();
_wind.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_root.Get((Object)("wind"))));
_deg = BA.ObjectToString(_wind.Get((Object)("deg")));
_speed = BA.ObjectToString(_wind.Get((Object)("speed")));
_s = _sunrise;
_d = _sunset;
// ObjectToString turns a missing JSON value into the text "null"; each such value gets a fixed
// default so the parsing below does not fail.
if ((_s).equals("null")) { 
_s = "1463887224";};
if ((_d).equals("null")) { 
_d = "1463945068";};
if ((_temp).equals("null")) { 
_temp = "20";};
if ((_speed).equals("null")) { 
_speed = "10";};
if ((_deg).equals("null")) { 
_deg = "22";};
if ((_pressure).equals("null")) { 
_pressure = "1000";};
if ((_humidity).equals("null")) { 
_humidity = "60";};
// Sunrise and sunset arrive as Unix seconds and are converted to tick values before being
// formatted as local times.
_sr = mostCurrent._dateutils._unixtimetoticks(mostCurrent.activityBA,(long)(Double.parseDouble(_s)));
_ss = mostCurrent._dateutils._unixtimetoticks(mostCurrent.activityBA,(long)(Double.parseDouble(_d)));
// Shows one to two decimals: 21.456 becomes "21.46°" and 20 stays "20°".
mostCurrent._labelgrad.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_temp),(int) (1),(int) (2))+"\u00b0"));
// Wind speed is converted from m/s to km/h and rounded; for example 5 m/s gives 18 and 10 m/s
// gives 36.
_lv = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(Double.parseDouble(_speed)*3.6));
_lb = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(Double.parseDouble(_deg)));
_lh = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(Double.parseDouble(_pressure)));
_wb = "";
// Rounded degrees map to sixteen compass names in roughly 22.5° steps; for example 200° falls
// below 202 and gives "Süd", and 0-21° gives "Nord". A value of 360 or more matches no branch and
// leaves the direction empty.
if ((double)(Double.parseDouble(_lb))<22) { 
_wb = "Nord";}
else if((double)(Double.parseDouble(_lb))<45) { 
_wb = "Nord-Nordost";}
else if((double)(Double.parseDouble(_lb))<67) { 
_wb = "Nordost";}
else if((double)(Double.parseDouble(_lb))<90) { 
_wb = "Ost-Nordost";}
else if((double)(Double.parseDouble(_lb))<112) { 
_wb = "Ost";}
else if((double)(Double.parseDouble(_lb))<135) { 
_wb = "Ost-Südost";}
else if((double)(Double.parseDouble(_lb))<157) { 
_wb = "Südost";}
else if((double)(Double.parseDouble(_lb))<180) { 
_wb = "Süd-Südost";}
else if((double)(Double.parseDouble(_lb))<202) { 
_wb = "Süd";}
else if((double)(Double.parseDouble(_lb))<225) { 
_wb = "Süd-Südwest";}
else if((double)(Double.parseDouble(_lb))<247) { 
_wb = "Südwest";}
else if((double)(Double.parseDouble(_lb))<270) { 
_wb = "West-Südwest";}
else if((double)(Double.parseDouble(_lb))<292) { 
_wb = "West";}
else if((double)(Double.parseDouble(_lb))<315) { 
_wb = "West-Nordwest";}
else if((double)(Double.parseDouble(_lb))<337) { 
_wb = "Nordwest";}
else if((double)(Double.parseDouble(_lb))<360) { 
_wb = "Nord-Nordwest";}
_wc = "";
// The first four tests form one else-if chain, and every later test is a separate if that
// overrides on a match, so the highest threshold exceeded wins. Example: 36 km/h passes >11, >19
// and >28 but not >38, giving "mäßiger Wind"; 18 km/h stops at "leichter Wind".
if ((double)(Double.parseDouble(_lv))<1) { 
_wc = "Windstille";}
else if((double)(Double.parseDouble(_lv))<5) { 
_wc = "geringer Wind";}
else if((double)(Double.parseDouble(_lv))<12) { 
_wc = "geringfügiger Wind";}
else if((double)(Double.parseDouble(_lv))>11) { 
_wc = "leichter Wind";}
if((double)(Double.parseDouble(_lv))>19) { 
_wc = "schwacher Wind";}
if((double)(Double.parseDouble(_lv))>28) { 
_wc = "mäßiger Wind";}
if((double)(Double.parseDouble(_lv))>38) { 
_wc = "frischer Wind";}
if((double)(Double.parseDouble(_lv))>49) { 
_wc = "starker Wind";}
if((double)(Double.parseDouble(_lv))>61) { 
_wc = "starker bis stürmischer Wind";}
if((double)(Double.parseDouble(_lv))>74) { 
_wc = "stürmischer Wind";}
if((double)(Double.parseDouble(_lv))>88) { 
_wc = "Sturm";}
if((double)(Double.parseDouble(_lv))>102) { 
_wc = "schwerer Sturm";}
if((double)(Double.parseDouble(_lv))>117) { 
_wc = "orkanartiger Sturm";}
// At exactly 117 only this test matches among the last two, so 117 and above both end as "Orkan".
if((double)(Double.parseDouble(_lv))>=117) { 
_wc = "Orkan";}
// The first text holds description, place name and sun times; the second holds pressure, humidity
// and wind. _timer1_tick switches between them.
mostCurrent._labelwetter.setText(BA.ObjectToCharSequence(_description+" in "+_name+"\nS-Aufgang "+DateTime.Time(_sr)+" | S-Untergang "+DateTime.Time(_ss)));
mostCurrent._labelwetter2.setText(BA.ObjectToCharSequence("Luftdruck: "+_lh+" hPa | Luftfeuchte: "+_humidity+" %\n"+_wc+" aus "+_wb));
_stadtid = _id;
// These plain values, separate from the label texts, are stored in the cache and reloaded by
// _activity_resume.
_atemperatur = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_temp),(int) (1),(int) (2));
_aluftfeuchtigkeit = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_humidity),(int) (1),(int) (2));
_aluftdruck = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(Double.parseDouble(_lh)));
_awetterzeit = DateTime.Time(DateTime.getNow());
anywheresoftware.b4a.keywords.Common.Log("Neudaten | ATemperatur = "+_atemperatur+" ALuftfeuchtigkeit = "+_aluftfeuchtigkeit+" ALuftdruck = "+_aluftdruck);
// Written after all fields are set so the cache line and the screen show the same data.
_wetterspeichern();
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_wicon+".png")) { 
_wetterbild = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_wicon+".png");
mostCurrent._imageviewwettericon.setBitmap((android.graphics.Bitmap)(_wetterbild.getObject()));
 };
mostCurrent._panelwetter.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._panelwetter.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Log("Error: "+_j._errormessage);
 };
// Releasing the job frees its downloaded content; it runs on success and on failure.
_j._release();
return "";
}
/**
 * Exits the whole app only after the user confirms the dialog.
 */
public static String  _labelbeenden_click() throws Exception{
int _rvalue = 0;
_rvalue = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Programm beenden?"),BA.ObjectToCharSequence(""),"Ja","","Nein",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_rvalue==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
return "";
}
/**
 * Opens the app's store page in the browser.
 */
public static String  _labelbewerten_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(anywheresoftware.b4a.phone.Phone.PhoneIntents.OpenBrowser("https://play.google.com/store/apps/details?id=fentelin.roomguard2000pro")));
return "";
}
/**
 * Opens the chart screen.
 */
public static String  _labelchartbar_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._chartbar.getObject()));
return "";
}
/**
 * Builds the privacy notice from five sections, joined in order, and shows it in one message box.
 */
public static String  _labeldatenschutz_click() throws Exception{
String _erhebung = "";
String _analyse = "";
String _zugriff = "";
String _uebertragung = "";
String _kontakt = "";
_erhebung = "Erhebung, Verarbeitung, Weitergabe an Dritte und Nutzung personenbezogener Daten:"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Es werden keinerlei Daten, Erhoben, Weiterverarbeitet oder an Dritte weiter gegeben."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_analyse = "Verwendung von Analyse-Tools:"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"In dieser App kommen keine Analyse-Tools zur Anwendung."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_zugriff = "Angaben über erforderliche Zugriffsrechte:"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+"Lesen/Schreiben EXTERNAL_STORAGE:"+anywheresoftware.b4a.keywords.Common.CRLF;
_zugriff = _zugriff+"Es werden nur die Daten zur einwandfreien Nutzung der App auf dem Gerät gespeichert."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_uebertragung = "Daten Übertragung:"+anywheresoftware.b4a.keywords.Common.CRLF;
_uebertragung = _uebertragung+"Es werden keinerlei Daten unwissend übertragen"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_kontakt = "Kontakt und weitere Informationen:"+anywheresoftware.b4a.keywords.Common.CRLF+"Geschäftsstelle:";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Beispielfirma Max Mustermann,  Inhaber";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Musterstrasse 1";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"12345 Musterstadt"+anywheresoftware.b4a.keywords.Common.CRLF;
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Tel. 01234 - 567890";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Fax. 01234 - 567891"+anywheresoftware.b4a.keywords.Common.CRLF;
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Umsatzsteuer-Id-Nr.: DE 000000000"+anywheresoftware.b4a.keywords.Common.CRLF;
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"Weitere Info´s unter...";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"www.notes.example";
_kontakt = _kontakt+anywheresoftware.b4a.keywords.Common.CRLF+"info@notes.example"+anywheresoftware.b4a.keywords.Common.CRLF;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.CRLF+"Damit Sie wissen, ob die App personenbezogene Daten erhebt, entnehmen Sie bitte die nachstehenden Informationen zur Kenntnis."+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+_erhebung+_analyse+_zugriff+_uebertragung+_kontakt),BA.ObjectToCharSequence("DATENSCHUTZ - INFO"),mostCurrent.activityBA);
return "";
}
/**
 * Each of these handlers only starts its target activity; none passes data to it.
 */
public static String  _labeleinstellungen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._einstellungen.getObject()));
return "";
}
public static String  _labelfirmendaten_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._firma.getObject()));
return "";
}
public static String  _labelimpressum_click() throws Exception{
// Shows the text built in _activity_create, so it stays empty if that method has not run in this
// process.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(_impressum),BA.ObjectToCharSequence("Impressum von Beispielfirma Max Mustermann"),mostCurrent.activityBA);
return "";
}
public static String  _labelinfo_click() throws Exception{
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Version "+_proversion+anywheresoftware.b4a.keywords.Common.CRLF+"(c) Copyright by Beispielfirma 2018"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+_infotext),BA.ObjectToCharSequence("VERSIONS-INFO"),mostCurrent.activityBA);
return "";
}
/**
 * Same as _buttonerstellen_click: the hand-over field is cleared before project selection opens.
 */
public static String  _labelinfocenter_click() throws Exception{
mostCurrent._projektauswahl._uebergabeprojekt = "";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektauswahl.getObject()));
return "";
}
/**
 * Opens the selection screen.
 */
public static String  _labelkontakt_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._auswahl.getObject()));
return "";
}
public static String  _labellogsenden_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._logsenden.getObject()));
return "";
}
public static String  _labelprojekteeingabe_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projekte.getObject()));
return "";
}
/**
 * Opens project selection without clearing the hand-over field, so any value left by another
 * caller stays.
 */
public static String  _labelprojekteeinlesen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektauswahl.getObject()));
return "";
}
public static String  _labelprojekteloeschen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektloeschen.getObject()));
return "";
}
public static String  _labelprojektnfc_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektnfc.getObject()));
return "";
}
public static String  _labelsensorenbestellen_click() throws Exception{
// Opens the shop page in the browser.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(anywheresoftware.b4a.phone.Phone.PhoneIntents.OpenBrowser("https://www.shop.example")));
return "";
}
public static String  _labelsensorenscannen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._bluetooth.getObject()));
return "";
}
/**
 * Consumes taps on the setup panel without acting, so they do not reach views underneath.
 */
public static String  _panelersteinrichtung_click() throws Exception{
return "";
}

/**
 * Runs every module's _process_globals once per process, in the listed order, so shared static
 * state exists before any activity or service uses it.
 */
public static void initializeProcessGlobals() {
    
    if (main.processGlobalsRun == false) {
	    // The flag is set before the calls, so even if one of them throws, the set is not run
	    // again.
	    main.processGlobalsRun = true;
		try {
		        httputils2service._process_globals();
main._process_globals();
sensorenanzeige._process_globals();
starter1._process_globals();
starter2._process_globals();
starter3._process_globals();
starter4._process_globals();
starter5._process_globals();
starter6._process_globals();
starteraussensensor._process_globals();
macadressensenden._process_globals();
startermail._process_globals();
einstellungen._process_globals();
bluetooth._process_globals();
auswahl._process_globals();
chartbar._process_globals();
projektauswahl._process_globals();
projektnfc._process_globals();
logsenden._process_globals();
dbutils._process_globals();
projekte._process_globals();
ruvitagdaten._process_globals();
wstationen._process_globals();
firma._process_globals();
projektloeschen._process_globals();
formelsammlung._process_globals();
dateutils._process_globals();
		
        } catch (Exception e) {
			// Module setup errors are rethrown unchecked, so activity creation fails instead of
			// continuing with partly built globals.
			throw new RuntimeException(e);
		}
    }
}
/**
 * Process-wide defaults: the SQL objects are created here but opened only where they are used, and
 * the weather strings start empty until a download or the cache fills them.
 */
public static String  _process_globals() throws Exception{
_oauth2 = new fentelin.roomguard2000pro.googleoauth2();
// Client id handed to the sign-in helper in _activity_create.
_clientid = "YOUR_CLIENT_ID.apps.googleusercontent.com";
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_sql5 = new anywheresoftware.b4a.sql.SQL();
// Shown in the version label and the info dialog.
_proversion = "1.12";
_impressum = "";
_infotext = "";
_timer1 = new anywheresoftware.b4a.objects.Timer();
_atemperatur = "";
_aluftfeuchtigkeit = "";
_aluftdruck = "";
_awetterzeit = "";
_astadt = "";
_neuerort = "";
_stadtid = "";
_wetterbild = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
return "";
}
/**
 * Updates the clock once a second and switches between the two weather texts based on the tens
 * digit of the seconds.
 */
public static String  _timer1_tick() throws Exception{
mostCurrent._labeluhrzeit.setText(BA.ObjectToCharSequence(DateTime.Time(DateTime.getNow())));
// Character 6 of HH:mm:ss is the tens digit of the seconds: for seconds 30-39 the first text fades
// in and the second fades out, for 00-09 the reverse, so each text stays up about 30 seconds. The
// call repeats on every tick inside those ten seconds.
if ((double)(Double.parseDouble(DateTime.Time(DateTime.getNow()).substring((int) (6),(int) (7)))) == 3) { 
mostCurrent._labelwetter2.SetVisibleAnimated((int) (700),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._labelwetter.SetVisibleAnimated((int) (700),anywheresoftware.b4a.keywords.Common.True);
 };
if ((double)(Double.parseDouble(DateTime.Time(DateTime.getNow()).substring((int) (6),(int) (7)))) == 0) { 
mostCurrent._labelwetter2.SetVisibleAnimated((int) (700),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labelwetter.SetVisibleAnimated((int) (700),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Downloads weather for a station id; _astadt takes whatever _neuerort holds at call time, and
 * _jobdone then updates the screen and the cache.
 */
public static String  _wetterneuerort(String _id) throws Exception{
_stadtid = _id;
mostCurrent._httpjob._download("http://api.openweathermap.org/data/2.5/weather?id="+_stadtid+"&units=metric&lang=de&APPID=YOUR_OPENWEATHERMAP_API_KEY");
_astadt = _neuerort;
anywheresoftware.b4a.keywords.Common.Log("Übergabe Stationen ID = "+_stadtid);
return "";
}
/**
 * Writes the cache as one semicolon-separated line in the field order that _activity_resume reads
 * by position; a semicolon inside any field would shift the later fields.
 */
public static String  _wetterspeichern() throws Exception{
String _z = "";
_z = DateTime.Time(DateTime.getNow())+";"+mostCurrent._labelwetter.getText().trim()+";"+mostCurrent._labelwetter2.getText().trim()+";"+mostCurrent._labelgrad.getText().trim()+";"+_wicon.trim()+";"+_stadtid.trim()+";"+_atemperatur.trim()+";"+_aluftfeuchtigkeit.trim()+";"+_aluftdruck.trim()+";"+_astadt.trim()+";"+_awetterzeit.trim();
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt",_z);
return "";
}
/**
 * Returns the string form of True or False; on the False path it also shows how long ago the cache
 * was saved and makes the weather panel visible.
 */
public static String  _zeitdauerwetter() throws Exception{
String _gespeichert1 = "";
String[] _mliste = null;
String _jetzt = "";
String _jj = "";
long _z = 0L;
long _v = 0L;
long _vd = 0L;
long _wb = 0L;
long _wf = 0L;
// "true" once at least an hour has passed since the weather data was saved
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt")) { 
// Field 0 of the cache is the save time; without a cache file, noon is used.
_mliste = new String[(int) (0)];
Arrays.fill(_mliste,"");
_mliste = anywheresoftware.b4a.keywords.Common.Regex.Split(";",anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"wetterzeit.txt"));
_gespeichert1 = _mliste[(int) (0)];
 }else {
_gespeichert1 = "12:00:00";
 };
_jetzt = DateTime.Time(DateTime.getNow());
// _jj - _z is the span from today's midnight to 01:00, normally 3,600,000 ms, so it works as the
// one-hour threshold.
_jj = BA.NumberToString(DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),"01:00:00"));
_z = DateTime.DateParse(DateTime.Date(DateTime.getNow()));
_v = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),_gespeichert1);
_vd = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),_jetzt);
// A save time later in the day than now means the save was yesterday, so a day is added. Example:
// saved 23:30, now 00:10, elapsed 40 minutes.
if (_vd<_v) { 
_vd = _vd+86400000L;};
// _wb reduces to midnight + (elapsed - 1 hour), so _wb >= _z exactly when elapsed is at least one
// hour. Example: saved 10:00, now 10:20 gives _z - 2,400,000, which is false; now 11:30 gives _z +
// 1,800,000, which is true.
_wb = (long) (_vd-_v-(long) (Double.parseDouble(_jj)-_z)+_z);
// _wf reduces to _v - _vd, the elapsed span taken as negative; its HH:mm text is what the age
// label shows.
_wf = (long) (_z-_wb-3600000L);
if (_wb>=_z) { 
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._labelwetteraktuell.setText(BA.ObjectToCharSequence(DateTime.Time(_wf).substring((int) (0),(int) (5))));
mostCurrent._panelwetter.setVisible(anywheresoftware.b4a.keywords.Common.True);
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Called with the Android menu rather than through the Android override; it raises
 * activity_createmenu with the menu wrapped for the toolbar and returns true only when that
 * handler exists.
 */
public boolean _onCreateOptionsMenu(Menu menu) {
	 if (processBA.subExists("activity_createmenu")) {
		 processBA.raiseEvent2(null, true, "activity_createmenu", false, new de.amberhome.objects.appcompat.ACMenuWrapper(menu));
		 return true;
	 }
	 else
		 return false;
}
}
