/*
 * Shows a list of projects read from a projects database, lets the user pick one project and a
 * from/to date range, then plots humidity, temperature, dew point, AW value and Twdg readings of
 * one sensor of that project as a line chart. The Android lifecycle methods forward into the BA
 * runtime: onCreate builds processBA and the root layout, WaitForLayout polls until that layout
 * has a size, and afterFirstLayout then runs the globals, activity_create and activity_resume
 * events in that order. Static fields hold the state shared across instances, and mostCurrent
 * points at the instance whose views the underscore routines use. A list click runs two date
 * dialogs, then _loadchartbar and _chartanzeige, and every check box or radio button change
 * redraws the chart.
 */
package fentelin.roomguard2000pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class chartbar extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. Static routines reach views through it,
	 * and callbacks compare against it to ignore instances that are no longer in front.
	 */
	public static chartbar mostCurrent;
	/**
	 * Set by WaitForLayout once the root layout has a nonzero width, so afterFirstLayout runs at
	 * most once per onCreate.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event has been raised in this process, and passed to
	 * that event as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that paused without finishing, so that the next onCreate can finish it and
     * only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Filled lazily on the first key press and then reused, so subExists is not queried again on
     * every key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The process-wide BA object is built only once. A later onCreate reuses it and instead
		// finishes the instance left over in previousOne, provided that instance is not this one.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.chartbar");
			processBA.loadHtSubs(this.getClass());
	        // The display density is stored in BALayout, which uses it for later layout scaling.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (chartbar).");
				previous.finish();
			}
		}
        // The runtime is marked paused, and its activity reference is cleared, until
        // afterFirstLayout has made a new BA for this instance.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The layout poll is scheduled here only when startFromActivity returns true, with a first
        // check after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, true))
		    BA.handler.postDelayed(waitForLayout, 5L);
	}

	/**
	 * Runs once the root layout has a size. It builds the activity-level BA, initializes process
	 * and activity globals, then raises activity_create and activity_resume.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout poll was waiting. In that
        // case the stale instance does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.chartbar");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from zero for the views this instance is about to create.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Shell mode raises extra SHELL and CREATE events and rebinds _activity before the normal
        // create sequence runs.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.chartbar", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (chartbar) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the event has run, so only the first activity_create in the process sees
		// true.
		isFirst = false;
		// Checked again because the activity_create handler may have started another activity,
		// which would change mostCurrent.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (chartbar) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only on API 11 and above, so it is called by reflection.
        // This rebuilds the menu with items added during activity_create.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on the first call, so it stays null when no item has ever been
		// added.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists. Reflection keeps the call from linking on API levels without an
            // action bar.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false with no items tells Android not to show a menu.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem menuItem = menu.add(bmi.title);
			if (bmi.drawable != null)
				menuItem.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // The item goes to the action bar only when space allows.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises the event named by its lowercased event name plus "_click".
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button id is consumed here and never reaches the per-item listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu is shown whatever the hook returns.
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
       super.onWindowFocusChanged(hasFocus);
       // The window focus event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

	/**
	 * Returns the class object, which other code uses as the target of StartActivity.
	 */
	public static Class<?> getObject() {
		return chartbar.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook that returns true consumes the key before any event is raised.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is handled through a posted HandleKeyDelayed and is
			// always reported as consumed, so the system never runs its own back action for it.
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				// the back key event is raised after the current key handling has finished
				HandleKeyDelayed delayed = new HandleKeyDelayed();
				delayed.kc = keyCode;
				BA.handler.post(delayed);
				return true;
			}
			else {
				// Other keys are handled immediately. When the handler returns false, the key
				// falls through to the default behaviour.
				boolean handled = new HandleKeyDelayed().runDirectly(keyCode);
				if (handled)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A null result, meaning no boolean came back, counts as handled, the same as true.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the stored one, so later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}

    @Override
	public void onPause() {
		super.onPause();
        // Nothing is raised when the layout never finished, because _activity is still null.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (chartbar) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // After the check at the start of this method, mostCurrent is this instance here, so
        // activity_pause is always raised with the finishing flag.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes pending ResumeMessage and WaitForLayout runs for this
        // instance return without doing anything.
        mostCurrent = null;
        // An instance that is paused but not finishing is remembered, so the next onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}

    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On the first resume activityBA is still null, because afterFirstLayout raises that first
        // activity_resume itself. Later resumes post a ResumeMessage instead.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the runtime first. The hook receives only the two codes, not the data
		// intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event for each permission, with the name and
        // whether grantResults at the same index equals PERMISSION_GRANTED. The loop runs over
        // permissions and indexes grantResults with the same counter.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
    }

/**
 * Runs the initializeProcessGlobals method of the class named by the package plus ".main", found
 * by reflection. Any failure, such as a missing class or method, is rethrown as a
 * RuntimeException.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Name, directory and table of the projects database, set in _process_globals.
 */
public static String _dbfilename = "";
public static String _dbfiledir = "";
public static String _dbtablename = "";
/**
 * _sql1 opens the projects database. _sql4 is reused for whichever sensor database _chartanzeige
 * opens.
 */
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static anywheresoftware.b4a.sql.SQL _sql4 = null;
/**
 * Range ends as typed in the dialogs, in day.month.year form with dots.
 */
public static String _datumvon = "";
public static String _datumbis = "";
public static String _datumvon1 = "";
public static String _datumbis1 = "";
public static String _datum = "";
/**
 * Range ends in yyyyMMdd form, compared as text against the Date column.
 */
public static String _txtvon = "";
public static String _txtbis = "";
public static int _i = 0;
/**
 * Zero-based index of the chosen list item. The sensor folder is "Projekt" plus this value plus
 * one.
 */
public static int _sendeindex = 0;
/**
 * Name of the chosen project, used as the chart title.
 */
public static String _projekt = "";
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public xchart _linechart2 = null;
public customlistview _clv1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _label1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeleingabe = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox4 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkbox5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _radiobutton7 = null;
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
 * Loads the project-list layout, which binds the list and header label fields, then sets the
 * header text.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("clvprojekt",mostCurrent.activityBA);
mostCurrent._labeleingabe.setText(BA.ObjectToCharSequence("Auswertung - Datum von/bis"));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * The project list is rebuilt on every resume, so changes to the projects database show up when
 * returning here.
 */
public static String  _activity_resume() throws Exception{
_menueanzeigen();
return "";
}
public static String  _buttonanlegen_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,projekte.getObject());
return "";
}
/**
 * Clears the chart, declares five series, reads the rows of the selected sensor database within
 * the date range, and draws them. The series order declared here must match the order of the
 * values array passed for each row.
 */
public static String  _chartanzeige() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _cursor1 = null;
String _raum = "";
mostCurrent._linechart2._cleardata();
mostCurrent._linechart2._addline2("Feuchte",anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),"Luft-Feuchte %",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._linechart2._addline2("Temperatur",anywheresoftware.b4a.keywords.Common.Colors.Red,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),"Luft-Temperatur °C",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._linechart2._addline2("Taupunkt",anywheresoftware.b4a.keywords.Common.Colors.Magenta,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),"Taupunkt °C",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.Colors.Magenta);
mostCurrent._linechart2._addline2("AW-Wert",anywheresoftware.b4a.keywords.Common.Colors.Green,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),"AW-Wert",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._linechart2._addline2("Twdg g/m³",anywheresoftware.b4a.keywords.Common.Colors.Cyan,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),"Twdg g/m³",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.Colors.Cyan);
// each radio button selects the database of one sensor of the current project
if (mostCurrent._radiobutton1.getChecked()) { 
// For example, with _sendeindex 0 and radio button 1 checked, this opens Projekt1/sensor1.db under
// the internal directory and reads its sensor1 table.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor1.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor1.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Both range ends are yyyyMMdd strings, so text order matches date order and BETWEEN includes both
// end days.
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor1 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
if (mostCurrent._radiobutton2.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor2.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor2.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor2 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
if (mostCurrent._radiobutton3.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor3.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor3.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor3 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
if (mostCurrent._radiobutton4.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor4.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor4.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor4 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
if (mostCurrent._radiobutton5.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor5.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor5.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor5 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
if (mostCurrent._radiobutton6.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor6.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/sensor6.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql4.ExecQuery("Select * FROM sensor6 WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
// This local counter shadows the static _i. It counts the rows read in this call only.
int _i = (int) (0);
if (mostCurrent._radiobutton7.getChecked()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/aussensensor.db")) { 
_sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_sendeindex+1)+"/aussensensor.db",anywheresoftware.b4a.keywords.Common.False);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Each checked button with an existing file replaces the cursor, so if several were checked, the
// last matching block would be the one charted.
_cursor1.setObject(_sql4.ExecQuery("Select * FROM aussensensor WHERE Date BETWEEN'"+mostCurrent._txtvon+"' AND '"+mostCurrent._txtbis+"' ORDER BY Date"));
 }};
// no database exists for the selected sensor
if (_cursor1 == null) {
return "";
}
while (_cursor1.NextRow()) {
_i = (int) (_i+1);
// values are stored with a decimal comma
double _feuchte = (double)(Double.parseDouble(_cursor1.GetString("Luftfeuchte").replace(",",".")));
double _temp = (double)(Double.parseDouble(_cursor1.GetString("Lufttemp").replace(",",".")));
double _taupunkt = (double)(Double.parseDouble(_cursor1.GetString("Taupunkt").replace(",",".")));
double _aw = (double)(Double.parseDouble(_cursor1.GetString("Aw").replace(",",".")));
double _awgh = (double)(Double.parseDouble(_cursor1.GetString("Awgh").replace(",",".")));
// series whose check box is cleared are drawn as zero
if (mostCurrent._checkbox1.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
_temp = (double) (0);
 };
if (mostCurrent._checkbox2.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
_feuchte = (double) (0);
 };
if (mostCurrent._checkbox3.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
_taupunkt = (double) (0);
 };
if (mostCurrent._checkbox4.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
_aw = (double) (0);
 };
if (mostCurrent._checkbox5.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
_awgh = (double) (0);
 };
// The X label of each point is the Datum and Uhrzeit columns joined by " | ".
final String _datum1 = _cursor1.GetString("Datum")+" | "+_cursor1.GetString("Uhrzeit");
// Only the last row's Raum survives the loop, and it becomes the X axis name.
_raum = _cursor1.GetString("Raum");
// _i was just incremented, so it is at least 1 and every row is added. The third argument is true
// only when the count is an exact multiple of 1000000.
if (_i>0) { 
mostCurrent._linechart2._addlinemultiplepoints(_datum1,new double[]{_feuchte,_temp,_taupunkt,_aw,_awgh},(_i % 1000000 == 0));
 };
anywheresoftware.b4a.keywords.Common.Log("RowCount = "+BA.NumberToString(_i));
 }
;
// Cursor and database are closed before drawing. _sql4 is initialized again on the next call.
_cursor1.Close();
_sql4.Close();
// The chart is titled and drawn only when at least one row was read.
if (_i>0) { 
mostCurrent._linechart2._settitle(_projekt);
mostCurrent._linechart2._setxaxisname(_raum);
mostCurrent._linechart2._setyaxisname("");
mostCurrent._linechart2._drawchart();
 };
return "";
}
/**
 * Each check box change redraws from the database, rereading every row instead of hiding a series.
 */
public static String  _checkbox1_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _checkbox2_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _checkbox3_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _checkbox4_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _checkbox5_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
/**
 * Handles a tap on a project. Items whose value is "Frei" are refused. Otherwise two modal date
 * dialogs ask for the from and to dates, and then the chart is loaded.
 */
public static String  _clv1_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _mybmp = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _input = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dlg = null;
int _res = 0;
if (_value.equals((Object)("Frei"))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Es können keine (Frei) Projekte ausgewählt werden."),BA.ObjectToCharSequence("Ungültige Auswahl!"),mostCurrent.activityBA);
 }else {
// Both dialogs start at today's date. If a dialog is not confirmed, today's date string is kept as
// that end of the range.
_datumvon = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_mybmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_input = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_mybmp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kalender.png");
_dlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dlg.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
_dlg.setYear(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
_dlg.setMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
_dlg.setDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumvon)));
_res = _dlg.Show("Logdatum von...","","OK","","",mostCurrent.activityBA,(android.graphics.Bitmap)(_mybmp.getObject()));
_input.setInput(anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getDayOfMonth(),(int) (2),(int) (0))+"."+anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getMonth(),(int) (2),(int) (0))+"."+BA.NumberToString(_dlg.getYear()));
// -1 is returned for the positive button
if (_res==Double.parseDouble("-1")) { 
_datumvon = _input.getInput();};
_datumbis = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_mybmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_input = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_mybmp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kalender.png");
_dlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
_dlg.ShowCalendar = anywheresoftware.b4a.keywords.Common.False;
_dlg.setYear(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_dlg.setMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_dlg.setDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_datumbis)));
_res = _dlg.Show("Logdatum bis...","","OK","","",mostCurrent.activityBA,(android.graphics.Bitmap)(_mybmp.getObject()));
_input.setInput(anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getDayOfMonth(),(int) (2),(int) (0))+"."+anywheresoftware.b4a.keywords.Common.NumberFormat(_dlg.getMonth(),(int) (2),(int) (0))+"."+BA.NumberToString(_dlg.getYear()));
if (_res==Double.parseDouble("-1")) { 
_datumbis = _input.getInput();};
// The list index is stored and later mapped to the Projekt folder number as index plus one.
_sendeindex = _index;
_projekt = BA.ObjectToString(_value);
_loadchartbar();
 };
return "";
}
/**
 * Builds one list row. After LoadLayout, label1, label2 and imageview1 refer to the views of this
 * new panel, so the texts set next land in this row.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(String _value,int _width,int _height,String _description) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
_p.SetLayout((int) (0),(int) (0),_width,_height);
_p.LoadLayout("Projekt",mostCurrent.activityBA);
mostCurrent._label1.setText(BA.ObjectToCharSequence(_value));
mostCurrent._label2.setText(BA.ObjectToCharSequence(_description));
mostCurrent._imageview1.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logsenden.png").getObject());
return _p;
}
/**
 * Runs before activity_create on every new instance. It gives the view fields fresh wrappers and
 * empties the date strings.
 */
public static String  _globals() throws Exception{
mostCurrent._xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
mostCurrent._linechart2 = new xchart();
mostCurrent._datumvon = "";
mostCurrent._datumbis = "";
mostCurrent._datumvon1 = "";
mostCurrent._datumbis1 = "";
mostCurrent._datum = "";
mostCurrent._txtvon = "";
mostCurrent._txtbis = "";
mostCurrent._clv1 = new customlistview();
mostCurrent._label1 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._labeleingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
// _i and _sendeindex are static, so this reset also affects state shared with other code in the
// process.
_i = 0;
_sendeindex = 0;
mostCurrent._projekt = "";
mostCurrent._checkbox1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._checkbox4 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._checkbox5 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._radiobutton1 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton2 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton3 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton4 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton5 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton6 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._radiobutton7 = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
return "";
}
/**
 * Adds the chart layout, converts both range ends to yyyyMMdd, warns when they are in the wrong
 * order, and redraws.
 */
public static String  _loadchartbar() throws Exception{
mostCurrent._activity.LoadLayout("chartbar",mostCurrent.activityBA);
mostCurrent._linechart2._setvisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._datum = mostCurrent._datumvon;
String[] _datums = new String[(int) (3)];
java.util.Arrays.fill(_datums,"");
// dd.MM.yyyy becomes yyyyMMdd, the format of the Date column
_datums = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",mostCurrent._datum);
mostCurrent._txtvon = _datums[(int) (2)]+_datums[(int) (1)]+_datums[(int) (0)];
_datums = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",mostCurrent._datumbis);
mostCurrent._txtbis = _datums[(int) (2)]+_datums[(int) (1)]+_datums[(int) (0)];
// After the warning the chart is still drawn. BETWEEN with a lower end above the upper end matches
// no rows, so the chart stays empty.
if (Double.parseDouble(mostCurrent._txtvon)>Double.parseDouble(mostCurrent._txtbis)) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es wurde ein Eingabefehler gemacht!\nDas Startdatum ist größer als das Enddatum."),anywheresoftware.b4a.keywords.Common.False);
 };
_chartanzeige();
return "";
}
/**
 * Refills the project list from every row of the projects table, opening the database with its
 * create flag set to true.
 */
public static String  _menueanzeigen() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _cursor1 = null;
mostCurrent._clv1._clear();
_sql1.Initialize(_dbfiledir,_dbfilename,anywheresoftware.b4a.keywords.Common.True);
_cursor1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_cursor1.setObject(_sql1.ExecQuery("SELECT * FROM "+_dbtablename));
while (_cursor1.NextRow()) {
// columns P1 to P30 hold the project names
for (_i = (int) (1) ; _i <= (int) (30) ; _i++) {
mostCurrent._clv1._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createlistitem(_cursor1.GetString("P"+BA.NumberToString(_i)),mostCurrent._clv1._asview().getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),"Projekt / Bezeichnung / Bauvorhaben / Adresse usw...").getObject())),_cursor1.GetString("P"+BA.NumberToString(_i)));
 }
 }
;
// The database is closed after each refill and opened again on the next resume.
_cursor1.Close();
_sql1.Close();
return "";
}
public static String  _panel1_click() throws Exception{
return "";
}
/**
 * Sets the projects database location, projekte.db in the default external directory with table
 * projekte, and creates both SQL objects once for the process.
 */
public static String  _process_globals() throws Exception{
_dbfilename = "";
_dbfilename = "projekte.db";
_dbfiledir = "";
_dbfiledir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
_dbtablename = "";
_dbtablename = "projekte";
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql4 = new anywheresoftware.b4a.sql.SQL();
return "";
}
/**
 * Each radio button change redraws the chart for the sensor that is now checked.
 */
public static String  _radiobutton1_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton2_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton3_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton4_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton5_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton6_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}
public static String  _radiobutton7_checkedchange(boolean _checked) throws Exception{
_chartanzeige();
return "";
}

    /**
     * Raises activity_resume for resumes after the first one. It keeps only a weak reference, so a
     * queued message does not keep a closed instance alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            chartbar current = mostCurrent;
			// The message is dropped when another instance became current, or none is, before it
			// ran.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (chartbar) Resume **");
            // Checked again after the log call, before the event is raised.
            if (current != mostCurrent)
                return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }

	/**
	 * Raises activity_keypress for one key code, either right away through runDirectly or later on
	 * the handler through run, which uses kc.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result means the handler consumed the key. A false result for the
			// back key closes the activity, and for any other key it leaves the key unhandled.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
	}

	/**
	 * Turns a menu item click into the named click event, with the item title as sender, and
	 * always reports the click as consumed.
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
	 * Polls every 5 ms until the root layout has a width, then pins its layout params to the
	 * measured size and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// Stops polling when no instance is current, for example after a pause.
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5L);
				return;
			}
			// Fixing the measured size keeps later layout passes from resizing the root before the
			// views are placed.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
}
