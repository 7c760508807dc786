/*
 * Lists the projects from a projects database, lets the user pick one plus a start and end date,
 * and mails that project's sensor logs for the range as CSV attachments. The Activity lifecycle
 * methods wrap a process-wide BA: onCreate builds an empty layout, WaitForLayout polls until it
 * has a size, and afterFirstLayout then raises the globals, create and resume events that reach
 * the underscore handlers such as _activity_create. Static fields like _datumvon, _datumbis,
 * _sendeindex and _projekt carry the dialog results from _clv1_itemclick into
 * ResumableSub_SendMail. That state machine walks the project's sensor databases, writes one CSV
 * per database with matching rows, opens the mail app and cleans up after a pause. mostCurrent
 * marks the live instance, and several callbacks compare against it before touching views.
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
 * Implements B4AActivity so the BA runtime can hand menu items to addMenuItem and drive this
 * Activity through its hooks and events.
 */
public class logsenden extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; delayed work such as WaitForLayout and
	 * ResumeMessage reads it, so work for a paused or replaced instance is dropped.
	 */
	public static logsenden mostCurrent;
	/**
	 * Static so WaitForLayout, which holds no instance, can read it; each onCreate sets it back to
	 * false so a new instance waits for its own first layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout of the process has raised activity_create; it is
	 * passed as that event's first-time flag and gates the SHELL event.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA created by the first onCreate and kept across later instances; events, hooks
	 * and sub lookups all go through it, so every lifecycle method after onCreate relies on it
	 * being non-null.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA bound to this layout; it stays null until afterFirstLayout, which lets
	 * onResume tell a create still waiting for layout from a real resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created lazily by addMenuItem; null means no items were added, and onCreateOptionsMenu then
     * returns false.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * if it is still alive and is not the new instance, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.logsenden");
			processBA.loadHtSubs(this.getClass());
	        // The display density is handed to BALayout once per process, since this branch runs
	        // only while processBA is still null.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (logsenden).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout has raised create and resume, so
        // events arriving earlier see a paused state.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// includeTitle is a false constant, so the title bar is always removed; Android requires
		// requestFeature before content is set, which is why this comes before setContentView.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
                
		// Clears the shared weak activityBA so nothing reaches a previous instance's BA before
		// afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // wl is handed to the starter helper, and the 5 ms delayed first check is posted here only
        // when the helper returns true.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has been measured, then runs afterFirstLayout once on the
	 * current instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// A run still queued after the layout was handled, or after the activity paused and
			// mostCurrent became null, does nothing.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the view is not measured yet, so the check is posted again 5 ms
			// later instead of building views with no size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The measured height and width are written into the layout params as fixed values
			// before any views are created.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			// Set before the call so that another queued run returns at once instead of creating
			// the activity twice.
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Runs the create sequence in a fixed order: activity BA, wrapper, process globals, globals
	 * event, activity_create, then resume; the handlers rely on the globals being set before
	 * activity_create.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become mostCurrent while this one waited for its layout; then
        // this one builds nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.logsenden");
        
        // Publishes the new BA to the shared process BA through a weak reference, matching the
        // null written in onCreate.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the CREATE event receives the BA objects and this instance, and the
        // activity wrapper is set up again afterwards.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.logsenden", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come first, then the globals event, which _globals answers by resetting
        // fields and creating the view and mail wrappers that later handlers use.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (logsenden) Create, isFirst = " + isFirst + " **");
        // Raises activity_create with the first-time flag; isFirst is cleared only afterwards so
        // that the first call still sees true.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create made another instance current, for example by starting an activity,
		// resume is not raised for this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (logsenden) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection and only from SDK 11 on; a failure is only
        // printed and does not stop the resume.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The ActionBar home button is enabled by reflection only when an
            // activity_actionbarhomeclick sub exists; errors are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true has built the menu itself, so the stored items are skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        // Returning false with no stored items tells Android not to show a menu.
        if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            // setShowAsAction is called by reflection from SDK 11 on, and only for items marked
            // addToBar.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // The event name is lower-cased with BA.cul before the listener appends _click to it.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the ActionBar home item raises an event here; other items go through their own click
    // listeners and the base class.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The hook's result is ignored; the method always returns true so the menu is shown.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the sender and the event is raised through the UI path.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Other modules hand their getObject result to StartActivity, as _buttonanlegen_click does
     * with the projekte module.
     */
    public static Class<?> getObject() {
		return logsenden.class;
	}
    /**
     * Cached sub lookups; null means not checked yet, so subExists runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook returning true consumes the key before any activity_keypress handling.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// With a keypress handler, the back key from SDK 18 on is handled in a posted
			// HandleKeyDelayed and reported as consumed at once; its run finishes the activity if
			// the handler returns false.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
				android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled at once; a false result falls through to the default
				// handling of super.onKeyDown.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)    
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result counts as handled; only an explicit false lets the back key
			// finish the activity and other keys reach the system.
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		// Same caching as onKeyDown; without an activity_keyup handler every key-up goes to super.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true result from the handler consumes the key-up; only false passes it on.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the one that created
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null while the create still waits for its layout, so a pause then raises no
        // event.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Any open message box is dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (logsenden) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // From here on delayed work such as WaitForLayout and ResumeMessage sees no current
        // instance and returns.
        mostCurrent = null;
        // An instance paused without finishing is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Cleared whichever instance it pointed to, so after a destroy no previous instance is
		// finished by the next create.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here, so it runs after onResume has
        	// returned.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds its activity weakly and raises activity_resume only if that activity is still
     * mostCurrent when the message runs.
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
            BA.LogInfo("** Activity (logsenden) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result goes to processBA first; the hook then receives only the request and result
		// codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the globals event, handled by _globals in this class.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

/**
 * Reports each requested permission separately through activity_permissionresult, in the order
 * Android lists them.
 */
public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
      for (int i = 0;i < permissions.length;i++) {
    	  // One event is raised per permission, pairing each name with whether it was granted.
    	  // Both arrays are read with the same index.
    	  Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
          // Raised through the different-thread path with the name and granted flag as the two
          // event arguments.
          processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
      }
          
}
    /**
     * Calls initializeProcessGlobals on the main class found by reflection from the package name;
     * any failure, such as a missing class or method, is rethrown as RuntimeException and stops
     * the create.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * Name, folder and table of the projects database; _process_globals sets them to projekte.db in
 * the default external folder and table projekte.
 */
public static String _dbfilename = "";
public static String _dbfiledir = "";
public static String _dbtablename = "";
/**
 * _sql1 reads the project list, _sql3 the settings database and _sql4 each sensor database in
 * turn; all three are created in _process_globals and opened and closed around each use.
 */
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static anywheresoftware.b4a.sql.SQL _sql3 = null;
public static anywheresoftware.b4a.sql.SQL _sql4 = null;
/**
 * Dates picked in the dialogs as dd.MM.yyyy strings, split again by the send routine.
 */
public static String _datumvon = "";
public static String _datumbis = "";
/**
 * Datum values of the first and last matching row seen during a send; each database with rows
 * overwrites them, so the mail body shows those of the last such database.
 */
public static String _datumvon1 = "";
public static String _datumbis1 = "";
public static String _bodytext = "";
public static String _subject = "";
public static int _i = 0;
/**
 * Index of the chosen list entry; the project folder is named with index plus one, so index 0
 * reads from Projekt1.
 */
public static int _sendeindex = 0;
public static String _projekt = "";
/**
 * Mail recipient, taken from the einstellung2 column of the settings table in _activity_create.
 */
public static String _backupmail = "";
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Mail built up during a send: each exported CSV is added to its attachments before the recipient,
 * subject and body are set.
 */
public anywheresoftware.b4a.phone.Phone.Email _mailapp = null;
public fentelin.roomguard2000pro.customlistview _clv1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _label1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeleingabe = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.main _main = null;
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
public fentelin.roomguard2000pro.dbutils _dbutils = null;
public fentelin.roomguard2000pro.projekte _projekte = null;
public fentelin.roomguard2000pro.ruvitagdaten _ruvitagdaten = null;
public fentelin.roomguard2000pro.wstationen _wstationen = null;
public fentelin.roomguard2000pro.firma _firma = null;
public fentelin.roomguard2000pro.projektloeschen _projektloeschen = null;
public fentelin.roomguard2000pro.formelsammlung _formelsammlung = null;
public fentelin.roomguard2000pro.dateutils _dateutils = null;
/**
 * Loads the clvprojekt layout, sets the heading, reads the mail recipient from the settings
 * database and fills the project list.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
mostCurrent._activity.LoadLayout("clvprojekt",mostCurrent.activityBA);
mostCurrent._labeleingabe.setText(BA.ObjectToCharSequence("Log-Daten senden"));
// The settings database is opened from the default external folder and closed again once the
// recipient has been read.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
// the last row wins
while (_rs.NextRow()) {
_backupmail = _rs.GetString("einstellung2");
 }
;
_rs.Close();
_sql3.Close();
// The list is filled only after the recipient is known, so a send started from it already has
// _backupmail.
_menueanzeigen();
return "";
}
/**
 * Empty handler; pausing keeps no state of its own here.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Opens the projekte activity.
 */
public static String  _buttonanlegen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projekte.getObject()));
return "";
}
/**
 * For an entry other than Frei, asks for a start and end date, stores the project index and name,
 * asks for confirmation and starts the send only after OK.
 */
public static String  _clv1_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _pic = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _pic1 = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dlg = null;
int _result1 = 0;
anywheresoftware.b4a.agraham.dialogs.InputDialog _ddlg = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _ddlgg = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _didlg = null;
int _result3 = 0;
int _rs = 0;
// Entries with the value Frei are refused with a message and nothing else happens.
if (_value.equals((Object)("Frei"))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Es können keine (Frei) Projekte gesendet werden."),BA.ObjectToCharSequence("Ungültige Auswahl!"),mostCurrent.activityBA);
 }else {
// Today's date is the default; it is parsed back so the dialog opens on today's year, month and
// day.
_datumvon = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_pic = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_pic.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kalender.png");
_dlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dlg.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
_dlg.setYear(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
_dlg.setMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
_dlg.setDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
// The InputDialog below serves only to hold the formatted text; _datumvon is replaced by it only
// when the date dialog returns the positive answer, and otherwise keeps today's date as formatted
// by DateTime.Date.
_result1 = _dlg.Show("Logdatum von...","","OK","","",mostCurrent.activityBA,(android.graphics.Bitmap)(_pic.getObject()));
_ddlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
// dd.MM.yyyy, split again in sendmail
_ddlg.setInput(((anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getDayOfMonth(),(int) (2),(int) (0)))+"."+(anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getMonth(),(int) (2),(int) (0)))+"."+BA.NumberToString(_dlg.getYear())));
if (_result1==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_datumvon = _ddlg.getInput();};
// The end date follows the same steps as the start date, with the same fallback to today when not
// confirmed.
_datumbis = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_pic1 = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_pic1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kalender.png");
_ddlgg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_ddlgg.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
_ddlgg.setYear(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_ddlgg.setMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_ddlgg.setDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_result3 = _ddlgg.Show("Logdatum bis...","","OK","","",mostCurrent.activityBA,(android.graphics.Bitmap)(_pic1.getObject()));
_didlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
// NumberFormat with 2 and 0 pads day and month to two digits, so day 7 and month 9 give 07.09.
// followed by the year.
_didlg.setInput(((anywheresoftware.b4a.keywords.Common.NumberFormat(_ddlgg.getDayOfMonth(),(int) (2),(int) (0)))+"."+(anywheresoftware.b4a.keywords.Common.NumberFormat(_ddlgg.getMonth(),(int) (2),(int) (0)))+"."+BA.NumberToString(_ddlgg.getYear())));
if (_result3==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_datumbis = _didlg.getInput();};
// Index and name are stored before the confirmation so that _sendmail can read them from the
// static fields.
_sendeindex = _index;
_projekt = BA.ObjectToString(_value);
// Only the OK answer starts the send; Abbruch or closing the box leaves the chosen dates set but
// sends nothing.
_rs = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Wollen Sie wirklich dass Log-Projekt \n"+_projekt+"\nper Email versenden?"),BA.ObjectToCharSequence("Log-Projekt Senden?"),"OK","","Abbruch",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logsenden.png").getObject()),mostCurrent.activityBA);
if (_rs==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_sendmail();
 };
 };
return "";
}
/**
 * Loads the Projekt layout into a new panel of the given size, fills the shared label and image
 * fields with the title, text and icon, and returns the panel; each call rewrites those shared
 * fields.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(String _title,int _width,int _height,String _txt) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
_p.SetLayout((int) (0),(int) (0),_width,_height);
_p.LoadLayout("Projekt",mostCurrent.activityBA);
mostCurrent._label1.setText(BA.ObjectToCharSequence(_title));
mostCurrent._label2.setText(BA.ObjectToCharSequence(_txt));
mostCurrent._imageview1.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logsenden.png").getObject()));
return _p;
}
/**
 * Handles the globals event: resets the per-screen strings and counters and creates fresh
 * wrappers, including a new mail object, so a new instance starts without old attachments.
 */
public static String  _globals() throws Exception{
_datumvon = "";
_datumbis = "";
_datumvon1 = "";
_datumbis1 = "";
mostCurrent._mailapp = new anywheresoftware.b4a.phone.Phone.Email();
mostCurrent._clv1 = new fentelin.roomguard2000pro.customlistview();
mostCurrent._label1 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._labeleingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
_i = 0;
_sendeindex = 0;
_projekt = "";
_backupmail = "";
_bodytext = "";
_subject = "";
return "";
}
/**
 * Clears the list and adds 30 entries per row of the projects table, each showing and carrying the
 * text of one column P1 to P30; with one row, the entry for P3 has index 2 and sends from folder
 * Projekt3.
 */
public static String  _menueanzeigen() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rsmenu = null;
mostCurrent._clv1._clear();
// Opened from the folder and file set in _process_globals, and closed again once the list is
// filled.
_sql1.Initialize(_dbfiledir,_dbfilename,anywheresoftware.b4a.keywords.Common.True);
_rsmenu = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rsmenu.setObject(_sql1.ExecQuery("SELECT * FROM "+_dbtablename));
while (_rsmenu.NextRow()) {
// one list entry per project column P1..P30
{
final int step6 = 1;
final int limit6 = (int) (30);
_i = (int) (1) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
// Each item is 70 dip high and as wide as the list view, and its value is the column text that
// _clv1_itemclick compares with Frei.
mostCurrent._clv1._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(_createlistitem(_rsmenu.GetString("P"+BA.NumberToString(_i)),mostCurrent._clv1._asview().getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),"Projekt / Bezeichnung / Bauvorhaben / Adresse usw...").getObject()))),(Object)(_rsmenu.GetString("P"+BA.NumberToString(_i))));
 }
};
 };
_rsmenu.Close();
_sql1.Close();
return "";
}
/**
 * Sets the database location and creates the three SQL objects before any handler opens them.
 */
public static String  _process_globals() throws Exception{
_dbfilename = "";
_dbfilename = "projekte.db";
_dbfiledir = "";
_dbfiledir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
_dbtablename = "";
_dbtablename = "projekte";
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_sql4 = new anywheresoftware.b4a.sql.SQL();
return "";
}
/**
 * parent is null, yet every parent access in the state machine reads a static field, which Java
 * resolves by type, so no NullPointerException arises.
 */
public static void  _sendmail() throws Exception{
ResumableSub_SendMail rsub = new ResumableSub_SendMail(null);
// The first resume call runs from state 0 until the Sleep in state 116 returns control, or until
// an invalid range ends it.
rsub.resume(processBA, null);
}
// Exports the chosen date range of each sensor database of the project as CSV and mails the files.
public static class ResumableSub_SendMail extends BA.ResumableSub {
public ResumableSub_SendMail(fentelin.roomguard2000pro.logsenden parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.logsenden parent;
/**
 * Working values are fields rather than locals so they survive the pause of Sleep between resume
 * calls.
 */
String _datum = "";
String _txtvon = "";
String _txtbis = "";
String[] _str = null;
String _datum1 = "";
String[] _str1 = null;
anywheresoftware.b4a.objects.collections.List _csvlist = null;
int _rowcount = 0;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _cursor1 = null;
anywheresoftware.b4a.objects.StringUtils _su = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_datum = "";
_txtvon = "";
_txtbis = "";
_datum = parent._datumvon;
_str = new String[(int) (0)];
java.util.Arrays.fill(_str,"");
// Splits on a literal dot; a date without two dots leaves fewer than three parts and the index
// lookups below throw.
_str = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_datum);
// dd.MM.yyyy -> yyyyMMdd
_txtvon = _str[(int) (2)]+_str[(int) (1)]+_str[(int) (0)];
_datum1 = "";
_datum1 = parent._datumbis;
_str1 = new String[(int) (0)];
java.util.Arrays.fill(_str1,"");
_str1 = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_datum1);
// The end date is turned into the same yyyyMMdd digits as the start.
_txtbis = _str1[(int) (2)]+_str1[(int) (1)]+_str1[(int) (0)];
if (true) break;

case 1:
this.state = 4;
// Year, then month, then day makes a larger number a later day, so the numeric compare orders the
// dates; a later month with a smaller day still compares as larger.
if (Double.parseDouble(_txtvon)>Double.parseDouble(_txtbis)) { 
this.state = 3;
}if (true) break;

case 3:
// A start after the end only shows this message; nothing is exported.
this.state = -1;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es wurde ein Eingabefehler gemacht!\nDas Startdatum ist größer als das Enddatum."),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

// Each sensor database is handled only if it exists in the project folder; a missing file jumps
// straight to the next database, state 20 here.
case 4:
this.state = 20;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor1.db")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// The database is copied to the default external folder and the copy is opened, so the file in
// internal storage is only read.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor1.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// This first query only counts matching rows and records the Datum of the first and last by Date
// order; BETWEEN compares the Date text with both yyyyMMdd bounds and includes both ends.
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor1 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

// Loop over the cursor: 7, 9, 10, optionally 12, then 15 and back to 7, until NextRow is false and
// state 16 follows.
case 7:
this.state = 16;
if (_cursor1.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 10:
this.state = 15;
// Only the first row sets the start date; every row overwrites the end date, so after the loop it
// holds the last row's Datum.
if (_rowcount==1) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 15;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 15:
this.state = 7;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

// The cursor is closed in every case; the CSV is written only when at least one row matched.
case 16:
this.state = 19;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// Reads the 19 export columns for the same range and order into a list of rows.
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor1 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
// Writes a semicolon-separated file with a header line; the 19 labels pair with the 19 selected
// columns by position, so a column added to the query needs a label at the same place.
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
// A database with matching rows adds exactly one attachment; one without rows adds none.
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.csv"));
 if (true) break;

case 19:
this.state = 20;
// The copied database is closed whether or not a CSV was written.
parent._sql4.Close();
if (true) break;

// sensor2.db, states 22 to 35, repeats the sensor1 steps and then leads to state 36.
case 20:
this.state = 36;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor2.db")) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor2.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor2 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 23:
this.state = 32;
// Same counting loop as for sensor1, over states 23 to 31.
if (_cursor1.NextRow()) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 26:
this.state = 31;
if (_rowcount==1) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 31;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 31:
this.state = 23;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 32:
this.state = 35;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
// Same export as for sensor1 with table and file names sensor2.
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor2 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.csv"));
 if (true) break;

case 35:
this.state = 36;
parent._sql4.Close();
if (true) break;

// sensor3.db, states 38 to 51, repeats the same steps and then leads to state 52.
case 36:
this.state = 52;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor3.db")) { 
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor3.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor3 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 39:
this.state = 48;
if (_cursor1.NextRow()) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 42;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 42:
this.state = 47;
if (_rowcount==1) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 47;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 47:
this.state = 39;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 48:
this.state = 51;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 50;
}if (true) break;

case 50:
this.state = 51;
// Export for sensor3 into sensor3.csv, attached like the others.
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor3 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.csv"));
 if (true) break;

case 51:
this.state = 52;
parent._sql4.Close();
if (true) break;

// sensor4.db, states 54 to 67, repeats the same steps and then leads to state 68.
case 52:
this.state = 68;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor4.db")) { 
this.state = 54;
}if (true) break;

case 54:
this.state = 55;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor4.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor4 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 55:
this.state = 64;
if (_cursor1.NextRow()) { 
this.state = 57;
}if (true) break;

case 57:
this.state = 58;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 58:
this.state = 63;
if (_rowcount==1) { 
this.state = 60;
}if (true) break;

case 60:
this.state = 63;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 63:
this.state = 55;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 64:
this.state = 67;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 66;
}if (true) break;

case 66:
this.state = 67;
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor4 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.csv"));
 if (true) break;

case 67:
this.state = 68;
parent._sql4.Close();
if (true) break;

// sensor5.db, states 70 to 83, repeats the same steps and then leads to state 84.
case 68:
this.state = 84;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor5.db")) { 
this.state = 70;
}if (true) break;

case 70:
this.state = 71;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor5.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor5 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 71:
this.state = 80;
if (_cursor1.NextRow()) { 
this.state = 73;
}if (true) break;

case 73:
this.state = 74;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 74:
this.state = 79;
if (_rowcount==1) { 
this.state = 76;
}if (true) break;

case 76:
this.state = 79;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 79:
this.state = 71;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 80:
this.state = 83;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 82;
}if (true) break;

case 82:
this.state = 83;
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor5 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.csv"));
 if (true) break;

case 83:
this.state = 84;
parent._sql4.Close();
if (true) break;

// sensor6.db, states 86 to 99, repeats the same steps and then leads to state 100.
case 84:
this.state = 100;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor6.db")) { 
this.state = 86;
}if (true) break;

case 86:
this.state = 87;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/sensor6.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM sensor6 WHERE Date BETWE"+"EN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 87:
this.state = 96;
if (_cursor1.NextRow()) { 
this.state = 89;
}if (true) break;

case 89:
this.state = 90;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 90:
this.state = 95;
if (_rowcount==1) { 
this.state = 92;
}if (true) break;

case 92:
this.state = 95;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 95:
this.state = 87;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 96:
this.state = 99;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 98;
}if (true) break;

case 98:
this.state = 99;
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor6 WHERE "+"Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.csv"));
 if (true) break;

case 99:
this.state = 100;
parent._sql4.Close();
if (true) break;

// The outdoor sensor database, states 102 to 115, is handled with the same steps but table and
// file name aussensensor, and then leads to state 116.
case 100:
this.state = 116;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/aussensensor.db")) { 
this.state = 102;
}if (true) break;

case 102:
this.state = 103;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString((parent._sendeindex+1))+"/aussensensor.db",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"aussensensor.db");
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"aussensensor.db",anywheresoftware.b4a.keywords.Common.False);
_rowcount = 0;
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(parent._sql4.ExecQuery("Select Date,Datum FROM aussensensor WHERE Date BET"+"WEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date"));
if (true) break;

case 103:
this.state = 112;
if (_cursor1.NextRow()) { 
this.state = 105;
}if (true) break;

case 105:
this.state = 106;
_rowcount = (int) (_rowcount+1);
if (true) break;

case 106:
this.state = 111;
if (_rowcount==1) { 
this.state = 108;
}if (true) break;

case 108:
this.state = 111;
parent._datumvon1 = _cursor1.GetString("Datum");
 if (true) break;

case 111:
this.state = 103;
parent._datumbis1 = _cursor1.GetString("Datum");
 if (true) break;

case 112:
this.state = 115;
_cursor1.Close();
if (_rowcount>0) { 
this.state = 114;
}if (true) break;

case 114:
this.state = 115;
// The same 19 columns are exported from the aussensensor table into aussensensor.csv.
_csvlist = parent.mostCurrent._dbutils._executememorytable(mostCurrent.activityBA,parent._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandte"+"mp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM aussensensor WHER"+"E Date BETWEEN'"+_txtvon+"' AND '"+_txtbis+"' ORDER BY Date",(String[])anywheresoftware.b4a.keywords.Common.Null,(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"aussensensor.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList((Object[])(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")})));
parent.mostCurrent._mailapp.Attachments.Add(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"aussensensor.csv"));
 if (true) break;

case 115:
this.state = 116;
parent._sql4.Close();
if (true) break;

// Reached after all seven databases, including when none existed; the mail is then opened with no
// attachments.
case 116:
this.state = -1;
parent._subject = "Log-Daten / "+parent._projekt;
// The body uses the first and last Datum from the last database with matching rows; if none
// matched they keep their earlier values, empty after _globals.
parent._bodytext = "Log-Daten vom Projekt, "+parent._projekt+" Ausgewähltes Datum, vom "+parent._datumvon1+" bis zum "+parent._datumbis1;
// The single recipient is the address read from the settings table.
parent.mostCurrent._mailapp.To.Add(parent._backupmail);
parent.mostCurrent._mailapp.Subject = parent._subject;
parent.mostCurrent._mailapp.Body = parent._bodytext;
// The mail app is started with the prepared intent; the user sends or cancels the mail there.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._mailapp.GetIntent()));
// Sleep pauses for 1000 ms and then resumes this object; the state is set to 117 before returning
// so that the resume goes to the clean-up.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,(int) (1000));
this.state = 117;
return;
// Deletes the temporary database copies and CSV files from the default external folder, then
// closes this screen.
case 117:
this.state = -1;
// remove the temporary copies after the mail app has been started
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor1.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor2.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor3.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor4.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor5.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"sensor6.csv");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"aussensensor.csv");
// Finishing the activity ends the flow; a later send starts again from a new create with fresh
// globals.
parent.mostCurrent._activity.Finish();
if (true) break;


            }
        }
    }
}
}
