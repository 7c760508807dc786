/*
 * Finds weather stations around the device's last known position and lets the user pick one as the
 * weather location. activity_create reads the cached position and starts an HTTP job to the
 * OpenWeatherMap service. _jobdone parses the JSON answer into one list item per station and
 * reports the result in labelinfo. A tap saves the station's id and name to setting.db, passes
 * them to main and closes the activity. The lifecycle code around these subs builds the process BA
 * once, waits for the first layout pass, and tracks the current instance through the static
 * mostCurrent and previousOne.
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
 * Lists the weather stations near the device.
 */
public class wstationen extends Activity implements B4AActivity{
	public static wstationen mostCurrent;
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
		// The first creation builds the static processBA. Later creations finish an earlier paused
		// instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.wstationen");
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
        // Creation continues in WaitForLayout once the layout has been measured.
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Retries every 5 ms while the layout still has width 0.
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
	/**
	 * An instance replaced in the meantime is ignored. globals must run before activity_create,
	 * because it creates the clv1, labelinfo and job objects that the layout and the search use.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.wstationen");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (wstationen) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (wstationen) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return wstationen.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A keypress handler returning true or nothing consumes the key; with no such sub the key
		// goes to the default handling.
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
        // Nothing is raised before afterFirstLayout has set _activity or for an instance that is
        // no longer current.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (wstationen) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Kept weakly so a later onCreate can finish this paused instance.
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
        // The first resume comes from afterFirstLayout. Later ones are posted and dropped if
        // another instance is current by then.
        if (activityBA != null) {
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent == null || mostCurrent != wstationen.this)
        				return;
        			processBA.setActivityPaused(false);
        			BA.LogInfo("** Activity (wstationen) Resume **");
        			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        		}
        	});
        }
	}
    public static void initializeProcessGlobals() {
        try {
            // Any failure of the reflective call to main is rethrown unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
/**
 * Created in _process_globals and opened on setting.db only when a station is tapped.
 */
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public fentelin.roomguard2000pro.customlistview _clv1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelinfo = null;
/**
 * Recreated for every instance in _globals, so each created instance starts its own search.
 */
public anywheresoftware.b4a.samples.httputils2.httpjob _job = null;
public fentelin.roomguard2000pro.main _main = null;
/**
 * Loads the wstation layout and starts the search. The result arrives later in _jobdone, so
 * labelinfo shows a waiting text until then.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
double[] _ort = null;
mostCurrent._activity.LoadLayout("wstation",mostCurrent.activityBA);
// _ort holds the latitude at index 0 and the longitude at index 1.
_ort = letzterStandort();
// Without a known position of the device there is nothing to search for.
if (_ort == null) { 
mostCurrent._labelinfo.setText(BA.ObjectToCharSequence("Kein Standort verfügbar"));
 }else {
mostCurrent._labelinfo.setText(BA.ObjectToCharSequence("Wetterstationen werden gesucht..."));
// The job name and this class as target send the completion to _jobdone here.
mostCurrent._job._initialize(processBA,"Stationen",wstationen.getObject());
// Requests at most 10 stations around the given latitude and longitude, with temperatures in
// metric units and descriptions in German. BA.NumberToString formats both coordinates.
mostCurrent._job._download("http://api.openweathermap.org/data/2.5/find?lat="+BA.NumberToString(_ort[(int) (0)])+"&lon="+BA.NumberToString(_ort[(int) (1)])+"&cnt=10&units=metric&lang=de&APPID=YOUR_OPENWEATHERMAP_API_KEY");
 };
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * A tap on a station keeps its id (setting1) and name (setting7) for later starts, hands both to
 * main, which loads the station's weather once it is in front again, and closes the list.
 */
public static String  _clv1_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _station = null;
String _id = "";
String _name = "";
// The item value is the station map that _jobdone stored, so id and name come straight from the
// station's JSON fields.
_station = new anywheresoftware.b4a.objects.collections.Map();
_station.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_value));
_id = BA.ObjectToString(_station.Get((Object)("id")));
_name = BA.ObjectToString(_station.Get((Object)("name")));
// The False argument means setting.db is not created if missing. Only the row with ID 1 is
// updated, and if no such row exists the UPDATE changes nothing.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.False);
_sql1.ExecNonQuery2("UPDATE setting Set setting1 = ?, setting7 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_id),(Object)(_name)}));
// Set before the delayed call, so the name is already in main when WetterNeuerOrt runs with the
// id.
mostCurrent._main._neuerort = _name;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"WetterNeuerOrt",(Object)(_id));
mostCurrent._activity.Finish();
return "";
}
/**
 * Fresh wrappers for each new instance; activity_create then binds clv1 and labelinfo to the
 * loaded layout.
 */
public static String  _globals() throws Exception{
mostCurrent._clv1 = new fentelin.roomguard2000pro.customlistview();
mostCurrent._labelinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._job = new anywheresoftware.b4a.samples.httputils2.httpjob();
return "";
}
/**
 * Handles the finished HTTP job. On success the body is parsed as a JSON object whose list array
 * holds one map per station; the list is cleared and refilled, and labelinfo reports whether any
 * station was found. On failure labelinfo shows a connection message and the error is logged. The
 * job is released in both cases.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _root = null;
anywheresoftware.b4a.objects.collections.List _liste = null;
anywheresoftware.b4a.objects.collections.Map _station = null;
anywheresoftware.b4a.objects.collections.Map _werte = null;
anywheresoftware.b4a.objects.collections.List _wlist = null;
anywheresoftware.b4a.objects.collections.Map _w = null;
int _i = 0;
String _text = "";
if (_j._success==anywheresoftware.b4a.keywords.Common.True) { 
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_j._getstring());
_root = new anywheresoftware.b4a.objects.collections.Map();
_root = _parser.NextObject();
_liste = new anywheresoftware.b4a.objects.collections.List();
_liste.setObject((java.util.List)(_root.Get((Object)("list"))));
// The list is cleared only after parsing, so earlier entries stay visible until the new answer is
// read.
mostCurrent._clv1._clear();
{
final int step11 = 1;
// An empty station list gives a limit of -1, so the loop never runs and only the message below
// changes.
final int limit11 = (int) (_liste.getSize()-1);
for (_i = (int) (0) ; (step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11); _i = ((int)(0 + _i + step11)) ) {
_station = new anywheresoftware.b4a.objects.collections.Map();
_station.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_liste.Get(_i)));
_werte = new anywheresoftware.b4a.objects.collections.Map();
// main holds the measured values. weather is an array, and only its first entry supplies the
// description.
_werte.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_station.Get((Object)("main"))));
_wlist = new anywheresoftware.b4a.objects.collections.List();
_wlist.setObject((java.util.List)(_station.Get((Object)("weather"))));
_w = new anywheresoftware.b4a.objects.collections.Map();
_w.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_wlist.Get((int) (0))));
// temp is parsed through its string form, so integer and decimal JSON numbers both work.
// NumberFormat keeps at most one decimal: description "Nebel" with temp 7.26 gives "Nebel, 7.3°",
// and temp 7 gives "Nebel, 7°".
_text = BA.ObjectToString(_w.Get((Object)("description")))+", "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(BA.ObjectToString(_werte.Get((Object)("temp")))),(int) (1),(int) (1))+"\u00b0";
// Each item keeps the whole station as its value; _clv1_itemclick reads id and name from it.
mostCurrent._clv1._add((anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(_stationseintrag(BA.ObjectToString(_station.Get((Object)("name"))),_text).getObject()))),(Object)(_station.getObject()));
}
};
// With no stations, labelinfo says that none was found nearby; otherwise it shows a heading for
// the list.
if (_liste.getSize()==0) { 
mostCurrent._labelinfo.setText(BA.ObjectToCharSequence("Keine Wetterstation in der Nähe"));
 }else {
mostCurrent._labelinfo.setText(BA.ObjectToCharSequence("Wetterstationen in der Nähe"));
 };
 }else {
mostCurrent._labelinfo.setText(BA.ObjectToCharSequence("Keine Verbindung zum Wetterdienst"));
anywheresoftware.b4a.keywords.Common.Log("Error: "+_j._errormessage);
 };
// Releases the job's downloaded data after either branch.
_j._release();
return "";
}
public static String  _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
return "";
}
/**
 * One list item: the station's name above its weather.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _stationseintrag(String _name,String _text) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
anywheresoftware.b4a.objects.LabelWrapper _l1 = null;
anywheresoftware.b4a.objects.LabelWrapper _l2 = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
// The panel takes clv1's current width and a height of 64 dip.
_p.SetLayout((int) (0),(int) (0),mostCurrent._clv1._asview().getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64)));
_l1 = new anywheresoftware.b4a.objects.LabelWrapper();
_l1.Initialize(mostCurrent.activityBA,"");
_l1.setText(BA.ObjectToCharSequence(_name));
_l1.setTextSize((float) (18));
_l1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (100),(int) (169)));
// Both labels are inset 10 dip on each side, so their width is the panel width minus 20 dip. The
// name sits 4 dip from the top and is 30 dip high.
_p.AddView((android.view.View)(_l1.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),(int) (_p.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
_l2 = new anywheresoftware.b4a.objects.LabelWrapper();
_l2.Initialize(mostCurrent.activityBA,"");
_l2.setText(BA.ObjectToCharSequence(_text));
_l2.setTextSize((float) (14));
// The weather line starts at 34 dip and is 26 dip high, so it ends at 60 dip, inside the 64 dip
// panel.
_p.AddView((android.view.View)(_l2.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34)),(int) (_p.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (26)));
return _p;
}
/**
 * Inline Java: the last known position (latitude, longitude) of the GPS or, failing that, the
 * network provider; null when neither knows one.
 */
	static double[] letzterStandort() {
		// Only cached fixes are read and no provider is started, so the call returns at once and
		// the position may be old.
		android.location.LocationManager lm = (android.location.LocationManager) BA.applicationContext.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The first provider with any cached fix wins, even if the network provider has a newer
		// one.
		for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
			android.location.Location l = lm.getLastKnownLocation(provider);
			if (l != null)
				return new double[] {l.getLatitude(), l.getLongitude()};
		}
		return null;
	}
}
