/*
 * A screen where the user types a project name and stores it in the first free slot of the
 * projekte table. _buttonanlegen_click scans the columns P1 to P30 for "Frei" and writes the name
 * into that column of the row with ID 1. It then creates an internal folder Projekt<N> holding a
 * copy of setting.db and fresh sensor1 to sensor6 and aussensensor databases from the assets. If
 * no slot is free, a message box says so and the screen stays open; on success, a toast confirms
 * and the screen closes. Android callbacks reach the B4A handlers only while this instance is
 * mostCurrent, and only after the first layout has been measured.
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
 * Creates a project.
 */
public class projekte extends Activity implements B4AActivity{
	/**
	 * The only instance that may raise events; it is cleared in onPause and set in onCreate and
	 * onResume.
	 */
	public static projekte mostCurrent;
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
		// The process-wide BA is built once; later creations instead finish a paused instance left
		// over from before.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.projekte");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
        processBA.setActivityPaused(true);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Width 0 means the layout is not measured yet; it polls again in 5 ms.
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
        // A newer instance may have taken over while this one waited for its layout.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.projekte");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (projekte) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have led to a pause that cleared mostCurrent, in which case resume
		// is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (projekte) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return projekte.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.subExists("activity_keypress")) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key; only false passes it on.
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
        // Instances that never finished their first layout, or that were replaced, raise no pause
        // event.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (projekte) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only a pause without finishing is remembered for the next onCreate to close.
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
        // activityBA is null before the first layout; afterFirstLayout then raises resume itself.
        if (activityBA != null) {
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent == null || mostCurrent != projekte.this)
        				return;
        			processBA.setActivityPaused(false);
        			BA.LogInfo("** Activity (projekte) Resume **");
        			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        		}
        	});
        }
	}
    public static void initializeProcessGlobals() {
        try {
            // Runs main's process-global setup by reflection and rethrows any failure unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static String _dbfilename = "";
public static String _dbfiledir = "";
public static String _dbtablename = "";
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static int _i = 0;
/**
 * Static loop counters: _i for the 30 slot columns and _ii for the six sensor databases.
 */
public static int _ii = 0;
public anywheresoftware.b4a.objects.LabelWrapper _labeleingabe = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittextprojekt = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Layout "1" binds labeleingabe and edittextprojekt, which _buttonanlegen_click reads.
mostCurrent._activity.LoadLayout("1",mostCurrent.activityBA);
mostCurrent._labeleingabe.setText(BA.ObjectToCharSequence("Neues Projekt anlegen"));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _buttonanlegen_click() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _projekt = "";
String _ordner = "";
boolean _angelegt = false;
// The text is used exactly as typed, with no trimming or check.
_projekt = mostCurrent._edittextprojekt.getText();
// Stays false until a slot is claimed; it stops any later "Frei" column from also being taken in
// the same scan.
_angelegt = anywheresoftware.b4a.keywords.Common.False;
_sql1.Initialize(_dbfiledir,_dbfilename,anywheresoftware.b4a.keywords.Common.True);
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// The loop checks the values read here, so the UPDATE below does not change what later iterations
// see.
_rs.setObject(_sql1.ExecQuery("SELECT * FROM "+_dbtablename));
while (_rs.NextRow()) {
// The first column P1..P30 that is "Frei" takes the project.
for (_i = (int) (1) ; _i <= (int) (30) ; _i++) {
// With P1 and P2 named and P3 "Frei", i = 3 claims the slot and creates folder Projekt3; P4 and
// later are skipped because _angelegt is true.
if (_angelegt==anywheresoftware.b4a.keywords.Common.False && (_rs.GetString("P"+BA.NumberToString(_i))).equals("Frei")) { 
// The name is bound as a parameter, while the column number and table name go into the SQL text.
// Only the row with ID 1 is written.
_sql1.ExecNonQuery2("UPDATE "+_dbtablename+" Set P"+BA.NumberToString(_i)+" = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_projekt)}));
// The folder Projekt<i> gets the current settings and empty sensor logs.
_ordner = "Projekt"+BA.NumberToString(_i);
// The folder is in internal storage, while setting.db is copied from the default external
// directory, so the new project starts with the current settings.
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_ordner);
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_ordner+"/setting.db");
// Copies sensor1.db to sensor6.db from the assets, one database per numbered sensor.
for (_ii = (int) (1) ; _ii <= (int) (6) ; _ii++) {
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sensor"+BA.NumberToString(_ii)+".db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_ordner+"/sensor"+BA.NumberToString(_ii)+".db");
 }
;
// The outdoor sensor gets its own fresh database in the same folder.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"aussensensor.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_ordner+"/aussensensor.db");
_angelegt = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
 }
;
// Closed before the result is shown, on both paths.
_sql1.Close();
if (_angelegt) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Projekt "+_projekt+" wurde angelegt."),anywheresoftware.b4a.keywords.Common.False);
// Closing returns to the previous screen only when a slot was claimed.
mostCurrent._activity.Finish();
 }else {
// The screen stays open here, so the typed name is kept for another attempt.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Es ist kein Projektplatz mehr frei."+anywheresoftware.b4a.keywords.Common.CRLF+"Bitte löschen Sie zuerst ein Projekt."),BA.ObjectToCharSequence("Kein Platz frei!"),mostCurrent.activityBA);
 };
return "";
}
public static String  _globals() throws Exception{
mostCurrent._labeleingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittextprojekt = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
public static String  _process_globals() throws Exception{
// The same database and table that projektauswahl lists.
_dbfilename = "projekte.db";
_dbfiledir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
_dbtablename = "projekte";
_sql1 = new anywheresoftware.b4a.sql.SQL();
return "";
}
}
