/*
 * Shows and edits the four settings kept in row ID 1 of table einstellungen in einstellungen.db.
 * Each resume rebuilds clv1 through _einstellungenanzeigen, with one item per column einstellung1
 * to einstellung4 and the column number as the item's value. A tap opens an input dialog prefilled
 * from the database; OK writes the entry back to that column and rebuilds the list. _sql1 is
 * opened and closed around every access, so no connection stays open between events.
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
 * Edits the app's settings (einstellungen.db).
 */
public class einstellungen extends Activity implements B4AActivity{
	public static einstellungen mostCurrent;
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
		// Only the first instance in the process creates processBA; a later instance finishes the
		// one left paused in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.einstellungen");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
        processBA.setActivityPaused(true);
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
			// The runnable polls every 5 ms until the layout has been measured.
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
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.einstellungen");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (einstellungen) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If mostCurrent changed during activity_create, no resume is raised for this instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (einstellungen) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return einstellungen.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.subExists("activity_keypress")) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (einstellungen) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance paused without finishing is kept in previousOne, so that the next
        // onCreate can finish it.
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
        if (activityBA != null) {
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent == null || mostCurrent != einstellungen.this)
        				return;
        			processBA.setActivityPaused(false);
        			BA.LogInfo("** Activity (einstellungen) Resume **");
        			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        		}
        	});
        }
	}
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
/**
 * Static loop counter used by _einstellungenanzeigen.
 */
public static int _i = 0;
/**
 * Index i-1 describes column einstellung i; it labels both the list item and the dialog for that
 * setting.
 */
public static String[] _beschreibung = null;
public customlistview _clv1 = null;
/**
 * These point at the views of the item last built by _createlistitem.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper _label1 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labeleingabe = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.agraham.dialogs.InputDialog _id = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("clveinstellungen",mostCurrent.activityBA);
mostCurrent._labeleingabe.setText(BA.ObjectToCharSequence("Einstellungen"));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
// The list is rebuilt on every resume, so it always shows what the database holds when the screen
// comes back.
_einstellungenanzeigen();
return "";
}
public static String  _clv1_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
int _res = 0;
String _spalte = "";
// The item's value names the column: einstellung1 to einstellung4.
_spalte = "einstellung"+BA.ObjectToString(_value);
// The False argument asks not to create the file, so einstellungen.db is expected to exist in the
// external default folder.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql1.ExecQuery2("SELECT * FROM einstellungen WHERE ID = ?",new String[]{"1"}));
// Prefills the dialog with the column's current value. If no row has ID 1, the dialog keeps the
// text from its previous use.
while (_rs.NextRow()) {
mostCurrent._id.setInput(_rs.GetString(_spalte));
 }
;
_sql1.Close();
// einstellung2 is the mail address, the others are whole numbers.
if ((_value).equals((Object)("2"))) { 
mostCurrent._id.setInputType((int) (33));
 }else {
mostCurrent._id.setInputType((int) (2));
 };
// _index equals the column number minus 1, because the list is cleared and filled in order 1 to 4,
// so it picks the matching description. Only OK gives POSITIVE; Abbruch writes nothing.
_res = mostCurrent._id.Show(anywheresoftware.b4a.keywords.Common.CRLF+_beschreibung[_index]+anywheresoftware.b4a.keywords.Common.CRLF,"Einstellungen","OK","","Abbruch",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"info.png").getObject()));
if (_res==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// The services read the intervals as numbers, so an empty entry is stored as 0.
if ((_value).equals((Object)("2"))==anywheresoftware.b4a.keywords.Common.False && mostCurrent._id.getInput().equals("")) { 
// For item 3, an empty entry is therefore stored as 0, while an empty mail address stays empty.
mostCurrent._id.setInput("0");
 };
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
// Only the column name is concatenated, and it is always einstellung plus the item value 1 to 4;
// the entry itself is bound as a parameter.
_sql1.ExecNonQuery2("UPDATE einstellungen Set "+_spalte+" = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mostCurrent._id.getInput())}));
_sql1.Close();
_einstellungenanzeigen();
 };
return "";
}
/**
 * Builds one item panel of the given size from layout Projekt, with the value on label1 and the
 * description on label2. It uses activityBA, so it works only after setup.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(String _value,int _width,int _height,String _description) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
_p.SetLayout((int) (0),(int) (0),_width,_height);
// LoadLayout rebinds label1, label2 and imageview1 to this item's views.
_p.LoadLayout("Projekt",mostCurrent.activityBA);
mostCurrent._label1.setText(BA.ObjectToCharSequence(_value));
mostCurrent._label2.setText(BA.ObjectToCharSequence(_description));
mostCurrent._imageview1.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kalender.png").getObject());
return _p;
}
public static String  _einstellungenanzeigen() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
// The list is cleared first, so repeated calls replace the four items instead of appending another
// four.
mostCurrent._clv1._clear();
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql1.ExecQuery2("SELECT * FROM einstellungen WHERE ID = ?",new String[]{"1"}));
// With no row of ID 1, the list stays empty.
while (_rs.NextRow()) {
// one item per setting: the current value above its description
for (_i = (int) (1) ; _i <= (int) (4) ; _i++) {
// For i = 3, the item shows column einstellung3 with _beschreibung[2], is 70 dip high and as wide
// as clv1, and carries the value "3".
mostCurrent._clv1._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _createlistitem(_rs.GetString("einstellung"+BA.NumberToString(_i)),mostCurrent._clv1._asview().getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),_beschreibung[(int) (_i-1)]).getObject())),(Object)(BA.NumberToString(_i)));
 }
 }
;
_sql1.Close();
return "";
}
public static String  _globals() throws Exception{
// Raised in afterFirstLayout before activity_create, so each new instance gets fresh wrappers for
// the layout to bind.
mostCurrent._clv1 = new customlistview();
mostCurrent._label1 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._labeleingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._id = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
return "";
}
public static String  _process_globals() throws Exception{
// _sql1 is static and is reopened for each access.
_sql1 = new anywheresoftware.b4a.sql.SQL();
_beschreibung = new String[]{"Backup-Intervall in Stunden (0 = aus)","Email-Adresse für Backups und Log-Daten","Log-Intervall in Minuten","Alarm-Intervall in Stunden"};
return "";
}
}
