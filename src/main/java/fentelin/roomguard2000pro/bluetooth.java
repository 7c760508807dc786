/*
 * Runs the sensor setup screen of a room-climate app as an Android activity driven by the B4A
 * runtime, whose lifecycle methods forward to subs named by event, such as _activity_create,
 * _activity_resume and the click handlers. On resume it opens the chosen project's setting.db and
 * builds one list panel per sensor entry, held in columns setting11 to setting17 as eleven
 * '~'-separated fields. Each edit handler re-reads the row, replaces one field and writes the
 * whole string back. A sensor is bound to an entry either by a Bluetooth LE scan (_scan, then
 * _manager_devicefound) or by an NFC tag read on resume (TagTech connect, _readndef,
 * _readndef_runasync). Both paths skip MACs already shown in a panel, look the MAC up in a copied
 * mac.db for two calibration values, write the entry named by _settingeintrag and then ask for a
 * room name, so they depend on static fields set by the preceding button click.
 */
package fentelin.roomguard2000pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefRecord;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.NFC;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements B4AActivity so the runtime can add menu items to it. Only one instance is tracked at
 * a time, through mostCurrent, while the static fields outlive single instances within the
 * process.
 */
public class bluetooth extends Activity implements B4AActivity{
	/**
	 * Set by WaitForLayout once the root layout has a non-zero width; onCreate clears it, so each
	 * new instance waits for its own first layout before any sub runs.
	 */
	static boolean afterFirstLayout;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
	/**
	 * Foreground instance, set in onCreate and onResume and cleared in onPause. The static subs
	 * reach every view and activityBA through it, so they only work while it is non-null.
	 */
	public static bluetooth mostCurrent;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * if it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
	/**
	 * Process-wide runtime context, built by the first onCreate of the process and reused by later
	 * instances; every event and hook is raised through it by name.
	 */
	public static BA processBA;
	/**
	 * True until the first activity_create of the process has been raised; passed to
	 * _activity_create as its firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	/**
	 * Connection to the current project's setting.db. _dateneinlesen opens it, so every edit
	 * handler and both async subs need a load to have run first.
	 */
	public static SQL _sql1 = null;
	/**
	 * Connection to mac.db, opened and closed around each MAC lookup in the scan and NFC subs.
	 */
	public static SQL _sql2 = null;
	/**
	 * BLE manager; _scan initializes it with the event prefix "manager", which routes each
	 * reported device to _manager_devicefound.
	 */
	public static BleManager2 _manager = null;
	public static String _currentstatetext = "";
	public static int _currentstate = 0;
	public static boolean _connected = false;
	public static String _connectedname = "";
	/**
	 * Last starting intent handled as an NFC tag. _activity_resume compares against it so an
	 * intent already handled isn't read again on a later resume.
	 */
	public static IntentWrapper _previntent = null;
	/**
	 * Column name of the entry being bound or deleted, such as "setting13". The scan, NFC and
	 * delete handlers set it; the async subs and _raumbezeichnung read it later, so a second click
	 * before a scan completes redirects the write.
	 */
	public static String _settingeintrag = "";
	/**
	 * Result of the last InputDialog.Show, compared with -1 for the OK button.
	 */
	public static int _ret = 0;
	/**
	 * Notification address from column setting20, reloaded on each list build and shown in every
	 * panel.
	 */
	public static String _emailadresse = "";
	/**
	 * Calibration strings from mac.db columns S1 and S2. The NFC sub writes these statics because
	 * it declares no fields of its own for them; _globals resets both to "0".
	 */
	public static String _kalitemperatur = "";
	public static String _kalifeuchte = "";
    ActivityWrapper _activity;
	BA activityBA;
	BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
	/**
	 * Cached subExists results for the key subs: null until the first key event, then kept for the
	 * life of this instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
    public Common __c = null;
	/**
	 * List holding one panel per sensor entry. Each item's value is the column suffix "11" to
	 * "17", so "setting" plus the value names that entry's column.
	 */
	public customlistview _clv1 = null;
	public B4XViewWrapper _labelgeraet = null;
	public ScrollViewWrapper _scroller1 = null;
	public InputDialog _id = null;
	public CanvasWrapper.BitmapWrapper _bmp = null;
	public LabelWrapper _label1 = null;
	public ButtonWrapper _buttontempdiff1 = null;
	public ButtonWrapper _buttontempdiff2 = null;
	public B4XViewWrapper _labeltemp = null;
	public B4XViewWrapper _labelfeuchte = null;
	public B4XViewWrapper _buttonluftdiff1 = null;
	public B4XViewWrapper _buttonluftdiff2 = null;
	public ImageViewWrapper _buttonscan1 = null;
	public B4XViewWrapper _labelmacadresse = null;
	public B4XViewWrapper _labelwarnfeuchte = null;
	public B4XViewWrapper _labelraumbezeichnung = null;
	/**
	 * Labels of the panel picked by the last scan or NFC click, child views 2 and 9; the async
	 * subs write the found name and MAC into them.
	 */
	public B4XViewWrapper _lblsensor = null;
	public B4XViewWrapper _lblmac = null;
	public ProgressBarWrapper _progressbar1 = null;
	public B4XViewWrapper _labelwarntempminus = null;
	public B4XViewWrapper _labelwarntempplus = null;
	public B4XViewWrapper _labelwarnfeuchteminus = null;
	public B4XViewWrapper _labelsms = null;
	public B4XViewWrapper _checkbox1 = null;
	public B4XViewWrapper _checkbox2 = null;
	public LabelWrapper _labelprojektname = null;
	public LabelWrapper _labelmacadressen = null;
	/**
	 * NFC access. Foreground dispatch is enabled in _activity_resume and disabled in
	 * _activity_pause, so tag intents come to this activity while it is shown.
	 */
	public NFC _nfc = null;
	/**
	 * Ndef technology object for the last discovered tag; its events use the prefix "TagTech",
	 * which is why _tagtech_connected receives the connect result.
	 */
	public NFC.TagTechnologyWrapper _tagtech = null;
	public ImageViewWrapper _imageviewnfc = null;
	public httputils2service _httputils2service = null;
	public main _main = null;
	public sensorenanzeige _sensorenanzeige = null;
	public starter1 _starter1 = null;
	public starter2 _starter2 = null;
	public starter3 _starter3 = null;
	public starter4 _starter4 = null;
	public starter5 _starter5 = null;
	public starter6 _starter6 = null;
	public starteraussensensor _starteraussensensor = null;
	public macadressensenden _macadressensenden = null;
	public startermail _startermail = null;
	public einstellungen _einstellungen = null;
	public auswahl _auswahl = null;
	public chartbar _chartbar = null;
	public projektauswahl _projektauswahl = null;
	public projektnfc _projektnfc = null;
	public logsenden _logsenden = null;
	public dbutils _dbutils = null;
	public projekte _projekte = null;
	public ruvitagdaten _ruvitagdaten = null;
	public wstationen _wstationen = null;
	public firma _firma = null;
	public projektloeschen _projektloeschen = null;
	public formelsammlung _formelsammlung = null;
	public dateutils _dateutils = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first instance of the process builds the shared context, registers this class's subs
		// for lookup by name and sets the layout scale from the screen density; later instances
		// instead finish the stale paused instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.bluetooth");
			processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (bluetooth).");
				p.finish();
			}
		}
        // The runtime stays marked paused until afterFirstLayout or a ResumeMessage clears the
        // flag.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Title removal has to be requested before setContentView, as Android requires for window
		// features.
		if (!includeTitle) {
            this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        // Cleared so no stale activity context is used until afterFirstLayout publishes the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The layout wait is posted here, 5 ms later, only when startFromActivity returns true.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}

	/**
	 * Runs once the root layout has a size: builds the activity context, raises globals and
	 * activity_create, then clears the paused flag and raises activity_resume. The first check
	 * drops an instance already replaced; the second covers a replacement that happened while
	 * activity_create ran.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.bluetooth");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from zero before this instance's layouts are loaded.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the new activity before any globals are set up.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.bluetooth", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come first, then this activity's view wrappers, so _globals and
        // activity_create find shared state ready.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (bluetooth) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (bluetooth) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection so the class still loads on API levels before 11; it rebuilds
        // the options menu with items added during create.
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
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}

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
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
                        // Items flagged addToBar are shown in the action bar when there is room,
                        // on API 11 and above only.
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Returns the class object that other modules pass to StartActivity to open this screen.
     */
    public static Class<?> getObject() {
		return bluetooth.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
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
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (bluetooth) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<Activity>(this);
        }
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
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The runtime gets the full result including the data intent, while hooks receive only the
		// request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

	/**
	 * Raises the globals sub, which here is _globals, with no arguments.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // One event is raised for each permission.
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * Finds main.initializeProcessGlobals by reflection from the package name; any failure is
     * rethrown unchecked, which stops the activity create.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * Loads the Scroller layout, sizes the scroll panel and loads clv2 into it, which binds _clv1
 * inside the scroller. When the layout is wider than tall, the panel height is taken from the
 * scroller's width, otherwise from its height.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Scroller",mostCurrent.activityBA);
if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width>Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height) { 
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getWidth());
 }else {
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getHeight());
 };
mostCurrent._scroller1.getPanel().LoadLayout("clv2",mostCurrent.activityBA);
// Background bitmap passed to every InputDialog.Show on this screen.
mostCurrent._bmp.Initialize(File.getDirAssets(),"raum.png");
// mac.db is copied from the assets on each create, replacing any earlier copy; the scan and NFC
// subs look for it in this same folder.
File.Copy(File.getDirAssets(),"mac.db",File.getDirDefaultExternal(),"mac.db");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Foreground dispatch has to be switched off before the activity leaves the foreground;
// _activity_resume switches it on again.
mostCurrent._nfc.DisableForegroundDispatch(mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
// Without a chosen project it opens the project picker with _sensoreingabe set; otherwise it shows
// the project name and rebuilds the list. The NFC part below runs in both cases.
if (projektauswahl._uebergabeprojekt.equals("")) { 
projektauswahl._sensoreingabe = true;
Common.StartActivity(processBA,projektauswahl.getObject());
 }else {
mostCurrent._labelprojektname.setText(BA.ObjectToCharSequence(projektauswahl._uebergabeprojektname));
_dateneinlesen();
 };
mostCurrent._nfc.EnableForegroundDispatch(mostCurrent.activityBA);
IntentWrapper _in = mostCurrent._activity.GetStartingIntent();
// IsInitialized guards a missing intent, and the comparison with _previntent ignores an intent
// already handled, such as the same starting intent seen again after returning from the project
// picker.
if (_in.IsInitialized() && !_in.equals(_previntent)) { 
_previntent = _in;
// Accepts any of the three NFC discovery actions by suffix; other actions, such as a normal
// launch, skip the tag code.
if (_in.getAction().endsWith("TECH_DISCOVERED") || _in.getAction().endsWith("NDEF_DISCOVERED") || _in.getAction().endsWith("TAG_DISCOVERED")) { 
List _techs = Common.ArrayToList(mostCurrent._nfc.GetTechList(_in.getObject()));
Common.Log("Techs: "+Common.SmartStringFormatter("",_techs.getObject()));
// Only tags listing android.nfc.tech.Ndef are read. Connect works asynchronously and reports
// through _tagtech_connected; other tags just get a toast.
if (_techs.IndexOf("android.nfc.tech.Ndef")>-1) { 
mostCurrent._tagtech.Initialize("TagTech","android.nfc.tech.Ndef",_in.getObject());
mostCurrent._tagtech.Connect(processBA);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Unbekannter NFC-Tag, leider nicht lesbar!"),true);
 };
 };
 };
return "";
}
/**
 * Returning true leaves uncaught errors to the runtime's default handling.
 */
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return true;
}
/**
 * Raises the value in child view 0 of the tapped item by 0.01 and stores it as field 3 of that
 * entry. The item is found from the sender view, and its list value names the column; e.g. "45.5"
 * becomes 45.51, formatted with at most two decimals as "45.51".
 */
public static String  _buttonluftdiff1_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(0);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())+0.01,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
// Every row is read and the last row's split kept, while the write goes to ID = 1, so read and
// write meet the same row when the table holds one row.
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
// All eleven fields are rejoined with only field 3 replaced; the split has to yield at least
// eleven parts or indexing past its end throws.
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_lbl.getText()+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
// The column name is joined into the statement and the value passed as a parameter; the column
// comes from the item value, "setting11" to "setting17".
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Same as the click with a step of 0.1, e.g. 45.51 becomes "45.61".
 */
public static String  _buttonluftdiff1_longclick() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(0);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())+0.1,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_lbl.getText()+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Lowers child view 0 by 0.01 with no lower bound, e.g. 0 becomes "-0.01"; the result goes to
 * field 3.
 */
public static String  _buttonluftdiff2_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(0);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())-0.01,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_lbl.getText()+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Lowers child view 0 by 0.1 per long press, e.g. 45.5 becomes "45.4", stored in field 3.
 */
public static String  _buttonluftdiff2_longclick() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(0);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())-0.1,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_lbl.getText()+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Prepares a BLE scan for the tapped entry: keeps its labels 2 and 9 and its column in statics,
 * warns when the entry is 17 and asks for confirmation. On the positive answer it shows child view
 * 11 and starts the scan; a successful binding hides view 11 again.
 */
public static String  _buttonscan1_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
Common.Msgbox(BA.ObjectToCharSequence("Achtung: Es funktionieren nur die Sensoren aus dem eigenen Shop!\nBeim Scannen werden die Sensoren auf App-Kompatibilit\u00e4t \u00fcberpr\u00fcft. Updaten Sie gegebenfalls die App!"),BA.ObjectToCharSequence("Sensor \u00dcberpr\u00fcfung"),mostCurrent.activityBA);
// These must be set before _scan, because devices are handled later and asynchronously and write
// into whatever these statics hold at that moment.
mostCurrent._lblsensor = _pnl.GetView(2);
mostCurrent._lblmac = _pnl.GetView(9);
_settingeintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
if ((mostCurrent._clv1._getvalue(_index)).equals("17")) { 
Common.Msgbox(BA.ObjectToCharSequence("Dieser Eintrag, sollte Grunds\u00e4tzlich nur f\u00fcr einen Aussen Sensor genutzt werden!"),BA.ObjectToCharSequence("Aussen Sensor"),mostCurrent.activityBA);
 };
// Msgbox2 is modal and returns the pressed button as a DialogResponse value.
int _antwort = Common.Msgbox2(BA.ObjectToCharSequence("Bitte schalten Sie das Bluetooth auf dem Smartphone ein und starten den Sensor!\n\nAlle noch nicht eingef\u00fcgte Sensoren, sollten dabei aus bleiben!"),BA.ObjectToCharSequence("Jetzt scannen ?"),"Ja","","Nein",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_antwort==DialogResponse.POSITIVE) { 
_pnl.GetView(11).setVisible(true);
_scan();
 };
return "";
}
/**
 * After confirmation resets the tapped entry to default fields and rebuilds the list. Entry 17
 * gets "Aussensensor" as room and 100 in field 5, the others "Raumbezeichnung" and 65; both keep
 * "00:00:00:00" in the MAC field and "false" for both checkbox fields.
 */
public static String  _buttonscan1_longclick() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
_settingeintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
int _antwort = Common.Msgbox2(BA.ObjectToCharSequence("Diesen Sensor wirklich l\u00f6schen!"),BA.ObjectToCharSequence("L\u00f6schen?"),"Ja","","Nein",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_antwort==DialogResponse.POSITIVE) { 
String _speicherstring;
if ((mostCurrent._clv1._getvalue(_index)).equals("17")) { 
_speicherstring = "Sensorname~Aussensensor~0~0~00:00:00:00~100~35~10~20~false~false";
 }else {
_speicherstring = "Sensorname~Raumbezeichnung~0~0~00:00:00:00~65~35~10~20~false~false";
 };
// Written as a literal statement rather than with a parameter; _dateneinlesen then rebuilds every
// panel from the table, so the reset shows at once.
_sql1.ExecNonQuery("UPDATE setting Set "+_settingeintrag+" = '"+_speicherstring+"' WHERE ID = 1");
_dateneinlesen();
 };
return "";
}
/**
 * Raises the value in child view 1 by 0.01 and stores it as field 2, e.g. "0.5" becomes "0.51".
 */
public static String  _buttontempdiff1_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(1);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())+0.01,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_lbl.getText()+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Raises child view 1 by 0.1 per long press, e.g. 0.51 becomes "0.61", stored in field 2.
 */
public static String  _buttontempdiff1_longclick() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(1);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())+0.1,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_lbl.getText()+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Lowers child view 1 by 0.01 with no lower bound, stored in field 2; e.g. 0 becomes "-0.01".
 */
public static String  _buttontempdiff2_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(1);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())-0.01,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_lbl.getText()+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Lowers child view 1 by 0.1 per long press, stored in field 2; e.g. 0.5 becomes "0.4".
 */
public static String  _buttontempdiff2_longclick() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(1);
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(_lbl.getText())-0.1,1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_lbl.getText()+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Stores the sender checkbox's state as "true" or "false" in field 9 of its entry; _dateneinlesen
 * reads the field back with ObjectToBoolean when the list is rebuilt.
 */
public static String  _checkbox1_checkedchange(boolean _checked) throws Exception{
B4XViewWrapper _box = new B4XViewWrapper();
// The sender is wrapped as is, since getitemfromview needs a view placed inside the list item.
_box.setObject(Common.Sender(mostCurrent.activityBA));
int _index = mostCurrent._clv1._getitemfromview(_box);
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+BA.ObjectToString(_box.getChecked())+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Same as the first checkbox, but writes the state into field 10.
 */
public static String  _checkbox2_checkedchange(boolean _checked) throws Exception{
B4XViewWrapper _box = new B4XViewWrapper();
_box.setObject(Common.Sender(mostCurrent.activityBA));
int _index = mostCurrent._clv1._getitemfromview(_box);
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+BA.ObjectToString(_box.getChecked());
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
return "";
}
/**
 * Only logs the tapped index and its column suffix value.
 */
public static String  _clv1_itemclick(int _index,Object _value) throws Exception{
Common.Log("Index "+BA.NumberToString(_index));
Common.Log("Value "+BA.ObjectToString(_value));
return "";
}
/**
 * Builds one list item: a panel sized to the list width and the given height with the bluetooth
 * layout loaded. Loading that layout rebinds mostCurrent's view fields to this panel's views, so
 * the setText calls here, and the checkbox calls after each _add in _dateneinlesen, reach only the
 * newest item.
 */
public static PanelWrapper  _createlistitem(int _itemwidth,int _itemheight,String _value,String _value2,String _value3,String _value4,String _value5,String _value6,String _value7,String _value8,String _value9,String _value10,String _value11,String _value12) throws Exception{
PanelWrapper _p = new PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
_p.SetLayout(0,0,_itemwidth,_itemheight);
_p.LoadLayout("bluetooth",mostCurrent.activityBA);
mostCurrent._labelgeraet.setText(BA.ObjectToCharSequence(_value));
mostCurrent._labelraumbezeichnung.setText(BA.ObjectToCharSequence(_value2));
mostCurrent._labeltemp.setText(BA.ObjectToCharSequence(_value3));
mostCurrent._labelfeuchte.setText(BA.ObjectToCharSequence(_value4));
mostCurrent._labelmacadresse.setText(BA.ObjectToCharSequence(_value5));
mostCurrent._labelwarnfeuchte.setText(BA.ObjectToCharSequence(_value6));
mostCurrent._labelwarntempplus.setText(BA.ObjectToCharSequence(_value7));
mostCurrent._labelwarntempminus.setText(BA.ObjectToCharSequence(_value8));
mostCurrent._labelwarnfeuchteminus.setText(BA.ObjectToCharSequence(_value9));
mostCurrent._labelsms.setText(BA.ObjectToCharSequence(_value10));
// When the name equals the fixed sensor name set by the scan subs, the scan image becomes
// lueften.png, stretched with Gravity.FILL.
if ((_value).equals("Ruuvi SensorTag")) { 
mostCurrent._buttonscan1.setBitmap(Common.LoadBitmap(File.getDirAssets(),"lueften.png").getObject());
mostCurrent._buttonscan1.setGravity(Gravity.FILL);
 };
return _p;
}
// Each sensor entry is stored as eleven '~'-separated fields in its column setting11..setting17.
public static String  _dateneinlesen() throws Exception{
// Clears the list and opens the project's setting.db, then for each row adds seven panels in the
// order 11 to 17 with values "11" to "17". With one row the list holds items 0 to 6, the range the
// scan subs' panel loop walks.
mostCurrent._clv1._clear();
// Opening with false does not create the file, so the project folder under the internal directory
// must already hold setting.db.
_sql1.Initialize(File.getDirInternal(),projektauswahl._uebergabeprojekt+"/setting.db",false);
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
while (_cursor.NextRow()) {
// The address from setting20 goes into every panel as value10, ahead of fields 9 and 10 in the
// argument list.
_emailadresse = _cursor.GetString("setting20");
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting11"));
// Item height is 530 dip, e.g. 1060 pixels at a density of 2. Fields 0 to 8 fill the first nine
// labels in order.
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "11");
// Set right after _add, while the checkbox fields still point at this item's boxes; the next
// _createlistitem rebinds them.
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting12"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "12");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting13"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "13");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting14"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "14");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting15"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "15");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting16"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "16");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
_ziel = new String[0];
Arrays.fill(_ziel,"");
_ziel = Regex.Split("~",_cursor.GetString("setting17"));
mostCurrent._clv1._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _createlistitem(mostCurrent._clv1._asview().getWidth(),Common.DipToCurrent(530),_ziel[0],_ziel[1],_ziel[2],_ziel[3],_ziel[4],_ziel[5],_ziel[6],_ziel[7],_ziel[8],_emailadresse,_ziel[9],_ziel[10]).getObject())), "17");
mostCurrent._checkbox1.setChecked(BA.ObjectToBoolean(_ziel[9]));
mostCurrent._checkbox2.setChecked(BA.ObjectToBoolean(_ziel[10]));
 }
;
_cursor.Close();
return "";
}
/**
 * Gives this instance fresh, unbound wrappers, which LoadLayout later binds to real views. Also
 * resets _settingeintrag, _ret and _emailadresse and sets both calibration strings to "0".
 */
public static String  _globals() throws Exception{
mostCurrent._clv1 = new customlistview();
mostCurrent._labelgeraet = new B4XViewWrapper();
mostCurrent._scroller1 = new ScrollViewWrapper();
mostCurrent._id = new InputDialog();
mostCurrent._bmp = new CanvasWrapper.BitmapWrapper();
mostCurrent._label1 = new LabelWrapper();
mostCurrent._buttontempdiff1 = new ButtonWrapper();
mostCurrent._buttontempdiff2 = new ButtonWrapper();
mostCurrent._labeltemp = new B4XViewWrapper();
mostCurrent._labelfeuchte = new B4XViewWrapper();
mostCurrent._buttonluftdiff1 = new B4XViewWrapper();
mostCurrent._buttonluftdiff2 = new B4XViewWrapper();
mostCurrent._buttonscan1 = new ImageViewWrapper();
mostCurrent._labelmacadresse = new B4XViewWrapper();
mostCurrent._labelwarnfeuchte = new B4XViewWrapper();
mostCurrent._labelraumbezeichnung = new B4XViewWrapper();
mostCurrent._lblsensor = new B4XViewWrapper();
mostCurrent._lblmac = new B4XViewWrapper();
_settingeintrag = "";
mostCurrent._progressbar1 = new ProgressBarWrapper();
_ret = 0;
mostCurrent._labelwarntempminus = new B4XViewWrapper();
mostCurrent._labelwarntempplus = new B4XViewWrapper();
mostCurrent._labelwarnfeuchteminus = new B4XViewWrapper();
mostCurrent._labelsms = new B4XViewWrapper();
_emailadresse = "";
mostCurrent._checkbox1 = new B4XViewWrapper();
mostCurrent._checkbox2 = new B4XViewWrapper();
mostCurrent._labelprojektname = new LabelWrapper();
mostCurrent._labelmacadressen = new LabelWrapper();
mostCurrent._nfc = new NFC();
mostCurrent._tagtech = new NFC.TagTechnologyWrapper();
mostCurrent._imageviewnfc = new ImageViewWrapper();
_kalitemperatur = "0";
_kalifeuchte = "0";
return "";
}
/**
 * Prepares an NFC read for the tapped entry the way the scan click prepares a scan: labels 2 and 9
 * and the column go into statics. It starts nothing itself; on the positive answer it only shows
 * child view 11, and the tag is read when its intent reaches _activity_resume.
 */
public static String  _imageviewnfc_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
Common.Msgbox(BA.ObjectToCharSequence("Halten Sie jetzt bitte das Smartphone ganz nah \u00fcber den auszulesenden NFC-Tag und warten bis die Einlesung zu Ende ist!"),BA.ObjectToCharSequence("Einlesung \u00fcber NFC"),mostCurrent.activityBA);
mostCurrent._lblsensor = _pnl.GetView(2);
mostCurrent._lblmac = _pnl.GetView(9);
_settingeintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
if ((mostCurrent._clv1._getvalue(_index)).equals("17")) { 
Common.Msgbox(BA.ObjectToCharSequence("Dieser Eintrag, sollte Grunds\u00e4tzlich nur f\u00fcr einen Aussen Sensor genutzt werden!"),BA.ObjectToCharSequence("Aussen Sensor"),mostCurrent.activityBA);
 };
int _antwort = Common.Msgbox2(BA.ObjectToCharSequence("Bitte schalten Sie das Bluetooth auf dem Smartphone ein und starten den Sensor!"),BA.ObjectToCharSequence("Jetzt scannen ?"),"Ja","","Nein",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_antwort==DialogResponse.POSITIVE) { 
_pnl.GetView(11).setVisible(true);
 };
return "";
}
/**
 * Edits child view 0 through a signed decimal dialog prefilled with its current value and stores
 * it as field 3. Input of "", "-" or "." becomes 0 and anything above 100 becomes 100; e.g. "120"
 * is saved as "100", while "-5" stays "-5".
 */
public static String  _labelfeuchte_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(0);
double _wert = Double.parseDouble(_lbl.getText());
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
mostCurrent._id.setInput(Common.NumberFormat(_wert,1,2));
// DialogResponse.CANCEL marks that there is no answer yet. Show returns -1, the
// DialogResponse.POSITIVE value, for OK.
_ret = DialogResponse.CANCEL;
// Show is modal and returns once the dialog closes.
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Wert ein\n","Luftfeuchte-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
// The int result is compared with -1 as a double, which matches only OK; cancelling leaves label
// and database unchanged.
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("0");
 };
if (mostCurrent._id.getInput().equals("-")) { 
mostCurrent._id.setInput("0");
 };
if (mostCurrent._id.getInput().equals(".")) { 
mostCurrent._id.setInput("0");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("100")) { 
mostCurrent._id.setInput("100");
 };
// The input is parsed and reformatted, e.g. "7.456" is shown and saved as "7.46".
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_lbl.getText()+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
public static String  _labelmacadresse_click() throws Exception{
return "";
}
/**
 * Sets projektauswahl._sensoreingabe, as _activity_resume does, and opens the project picker.
 */
public static String  _labelprojektname_click() throws Exception{
projektauswahl._sensoreingabe = true;
Common.StartActivity(processBA,projektauswahl.getObject());
return "";
}
/**
 * Entry 17 only shows a notice. Other entries take a room name, replace the German umlauts by
 * two-letter forms, show the trimmed text in child view 6 and store it as field 1; e.g. "Küche "
 * is saved as "Kueche". An empty answer is stored as "", unlike in _raumbezeichnung.
 */
public static String  _labelraumbezeichnung_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(6);
if ((mostCurrent._clv1._getvalue(_index)).equals("17")) { 
Common.Msgbox(BA.ObjectToCharSequence("Dieser Eintrag ist nur f\u00fcr den Aussensensor bestimmt und daher nicht \u00e4nderbar!"),BA.ObjectToCharSequence("Aussen Sensor"),mostCurrent.activityBA);
 }else {
mostCurrent._id.setInputType(InputType.TYPE_CLASS_TEXT);
mostCurrent._id.setInput("");
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den Raum ein.\n"," Sensor - Standort","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00c4","Ae"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00dc","Ue"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00d6","Oe"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00e4","ae"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00fc","ue"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00f6","oe"));
_lbl.setText(BA.ObjectToCharSequence(mostCurrent._id.getInput().trim()));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+mostCurrent._id.getInput().trim()+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
 };
return "";
}
/**
 * Stores the trimmed address in column setting20, shared by all entries, then rebuilds the list so
 * every panel shows it; child view 16 is set first but replaced by the rebuild. An empty answer is
 * stored as well.
 */
public static String  _labelsms_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(16);
mostCurrent._id.setInputType(InputType.TYPE_CLASS_TEXT);
mostCurrent._id.setInput("");
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier die Email-Adresse richtig ein, die eine Benachrichtigung erhalten soll.\n"," Email-Adresse","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
_lbl.setText(BA.ObjectToCharSequence(mostCurrent._id.getInput().trim()));
Common.Log("SMS - "+mostCurrent._id.getInput().trim());
_sql1.ExecNonQuery2("UPDATE setting Set setting20 = ? WHERE ID = 1",Common.ArrayToList(new Object[]{mostCurrent._id.getInput().trim()}));
_dateneinlesen();
 };
return "";
}
/**
 * Edits child view 1 like the humidity edit and stores it as field 2, capped at 50; e.g. "55" is
 * saved as "50" and "-3" stays "-3".
 */
public static String  _labeltemp_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(1);
double _wert = Double.parseDouble(_lbl.getText());
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
mostCurrent._id.setInput(Common.NumberFormat(_wert,1,2));
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Wert ein\n","Lufttemperatur-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("0");
 };
if (mostCurrent._id.getInput().equals("-")) { 
mostCurrent._id.setInput("0");
 };
if (mostCurrent._id.getInput().equals(".")) { 
mostCurrent._id.setInput("0");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("50")) { 
mostCurrent._id.setInput("50");
 };
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_lbl.getText()+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
/**
 * Number-only dialog without sign or decimal flags for child view 10, stored as field 5. Empty
 * input becomes 0 and anything above 100 becomes 100.
 */
public static String  _labelwarnfeuchte_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(10);
double _wert = Double.parseDouble(_lbl.getText());
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER);
mostCurrent._id.setInput(Common.NumberFormat(_wert,1,2));
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Warn-Wert ein\n","Luftfeuchte-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("0");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("100")) { 
mostCurrent._id.setInput("100");
 };
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_lbl.getText()+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
/**
 * Same rules as the other humidity warning, for child view 15, stored as field 8.
 */
public static String  _labelwarnfeuchteminus_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(15);
double _wert = Double.parseDouble(_lbl.getText());
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER);
mostCurrent._id.setInput(Common.NumberFormat(_wert,1,2));
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Warn-Wert ein\n","Luftfeuchte-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("0");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("100")) { 
mostCurrent._id.setInput("100");
 };
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_lbl.getText()+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
/**
 * Starts with an empty input instead of the current value, and empty means 1. The result goes to
 * child view 14 and field 7.
 */
public static String  _labelwarntempminus_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(14);
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER);
mostCurrent._id.setInput("");
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Warn-Wert ein.\nBei Minuswerten, schreiben Sie eine 0 davor.","Lufttemperatur-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("1");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("50")) { 
mostCurrent._id.setInput("50");
 };
// A leading 0 marks a negative value, since the number keyboard has no minus sign
if (mostCurrent._id.getInput().substring(0,1).equals("0") && mostCurrent._id.getInput().length()>1) { 
// e.g. "05" becomes "-5" while "0" stays "0". The cap of 50 was checked earlier on the typed
// digits, so "075" is first cut to "50" and stays positive.
mostCurrent._id.setInput("-"+mostCurrent._id.getInput().substring(1,mostCurrent._id.getInput().length()));
 };
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_lbl.getText()+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
/**
 * Prefilled with the current value of child view 13; empty becomes 0, anything above 50 becomes
 * 50, stored as field 6.
 */
public static String  _labelwarntempplus_click() throws Exception{
int _index = mostCurrent._clv1._getitemfromview((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(mostCurrent.activityBA))));
B4XViewWrapper _pnl = mostCurrent._clv1._getpanel(_index);
B4XViewWrapper _lbl = _pnl.GetView(13);
double _wert = Double.parseDouble(_lbl.getText());
mostCurrent._id.setInputType(InputType.TYPE_CLASS_NUMBER);
mostCurrent._id.setInput(Common.NumberFormat(_wert,1,2));
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den aktuellen Warn-Wert ein\n","Lufttemperatur-Innen","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
if (mostCurrent._id.getInput().equals("")) { 
mostCurrent._id.setInput("0");
 };
if (Double.parseDouble(mostCurrent._id.getInput())>Double.parseDouble("50")) { 
mostCurrent._id.setInput("50");
 };
_lbl.setText(BA.ObjectToCharSequence(Common.NumberFormat(Double.parseDouble(mostCurrent._id.getInput()),1,2)));
String _eintrag = "setting"+BA.ObjectToString(mostCurrent._clv1._getvalue(_index));
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+_ziel[1]+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_lbl.getText()+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
 };
return "";
}
/**
 * Called for each advertisement the manager reports. Each call runs its own resumable sub, so
 * several devices can be in progress at once, interleaving at their Sleep calls.
 */
public static void  _manager_devicefound(String _name,String _sid,Map _advertisingdata,double _rssi) throws Exception{
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_sid,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
/**
 * Creates the process-wide objects; the SQL objects are opened only later, by _dateneinlesen and
 * the mac.db lookups.
 */
public static String  _process_globals() throws Exception{
_sql1 = new SQL();
_sql2 = new SQL();
_manager = new BleManager2();
_currentstatetext = "UNKNOWN";
_currentstate = 0;
_connected = false;
_connectedname = "";
_previntent = new IntentWrapper();
return "";
}
/**
 * Called at the end of a successful scan or tag read to name the room of the entry in
 * _settingeintrag. It asks for the name, replaces umlauts, turns a blank answer into
 * "Raumbezeichnung", writes it as field 1 and rebuilds the list; cancelling leaves the entry as
 * just written.
 */
public static String  _raumbezeichnung() throws Exception{
// The outdoor sensor entry keeps its fixed room name
if (!_settingeintrag.equals("setting17")) { 
// Text input starting empty, unlike the numeric edits that show the current value.
mostCurrent._id.setInputType(InputType.TYPE_CLASS_TEXT);
mostCurrent._id.setInput("");
_ret = DialogResponse.CANCEL;
_ret = mostCurrent._id.Show("\nGeben Sie hier den Raum ein.\n"," Sensor - Standort","OK","","Abbruch",mostCurrent.activityBA,mostCurrent._bmp.getObject());
if (_ret==Double.parseDouble("-1")) { 
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00c4","Ae"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00dc","Ue"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00d6","Oe"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00e4","ae"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00fc","ue"));
mostCurrent._id.setInput(mostCurrent._id.getInput().replace("\u00f6","oe"));
if (mostCurrent._id.getInput().trim().equals("")) { 
mostCurrent._id.setInput("Raumbezeichnung");
 };
String _eintrag = _settingeintrag;
SQL.ResultSetWrapper _cursor = new SQL.ResultSetWrapper();
_cursor.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
String[] _ziel = new String[0];
Arrays.fill(_ziel,"");
while (_cursor.NextRow()) {
String _zeile = _cursor.GetString(_eintrag);
_ziel = Regex.Split("~",_zeile);
 }
;
_cursor.Close();
String _speicherstring = _ziel[0]+"~"+mostCurrent._id.getInput().trim()+"~"+_ziel[2]+"~"+_ziel[3]+"~"+_ziel[4]+"~"+_ziel[5]+"~"+_ziel[6]+"~"+_ziel[7]+"~"+_ziel[8]+"~"+_ziel[9]+"~"+_ziel[10];
Common.Log(_speicherstring);
Common.Log(_eintrag);
_sql1.ExecNonQuery2("UPDATE setting Set "+_eintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
_dateneinlesen();
 };
 };
return "";
}
/**
 * Calls getNdefMessage on a background thread with task id 0; the result arrives at
 * _readndef_runasync with that id as its flag.
 */
public static String  _readndef() throws Exception{
mostCurrent._tagtech.RunAsync(processBA,"ReadNdef","getNdefMessage",(Object[])(Common.Null),0);
return "";
}
/**
 * Each result starts a new resumable sub with no parent instance.
 */
public static void  _readndef_runasync(int _flag,boolean _success,Object _result) throws Exception{
ResumableSub_ReadNdef_RunAsync rsub = new ResumableSub_ReadNdef_RunAsync(null,_flag,_success,_result);
rsub.resume(processBA, null);
}
/**
 * Initializes the manager on every scan. If Bluetooth isn't powered on it only logs, so child view
 * 11, shown by the click, stays visible; otherwise a null service list scans for every device.
 */
public static String  _scan() throws Exception{
_manager.Initialize(processBA,"manager");
if (_manager.getState()!=BleManager2.STATE_POWERED_ON) { 
Common.Log("Not powered on");
 }else {
_manager.Scan((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(Common.Null))));
Common.Log("Scanne");
 };
return "";
}
/**
 * Callback of TagTech.Connect: a failure shows a toast and logs LastException, a success starts
 * the NDEF read.
 */
public static String  _tagtech_connected(boolean _success) throws Exception{
Common.Log("Connected: "+Common.SmartStringFormatter("",(Object)(_success)));
if (!_success) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("NFC Verbindungsfehler!"),true);
Common.Log(BA.ObjectToString(Common.LastException(mostCurrent.activityBA)));
 }else {
_readndef();
 };
return "";
}

	public static class ResumableSub_ReadNdef_RunAsync extends BA.ResumableSub {
		public ResumableSub_ReadNdef_RunAsync(bluetooth parent,int _flag,boolean _success,Object _result) {
			this.parent = parent;
			this._flag = _flag;
			this._success = _success;
			this._result = _result;
		}
		bluetooth parent;
		int _flag;
		boolean _success;
		Object _result;
		ListViewWrapper _listview1 = null;
		JavaObject _message = null;
		Object[] _records = null;
		/**
		 * Loop bounds and counters are fields rather than locals, so they survive the returns made
		 * at each Sleep.
		 */
		Object[] recordArray;
		int recordCount;
		int recordIndex;
		NFC.NdefRecordWrapper _r = null;
		byte[] _b = null;
		int _i = 0;
		int itemLimit;
		int itemStep;
		String _inhalt = "";
		String _macinhalt = "";
		String _name = "";
		String _sid = "";
		int _schonda = 0;
		B4XViewWrapper _pnl = null;
		B4XViewWrapper _lbl = null;
		boolean _macadresse = false;
		SQL.ResultSetWrapper _cursor2 = null;
		String _speicherstring = "";
		SQL.ResultSetWrapper _cursor1 = null;
		String[] _sensorinhalt = null;
		int panelLimit;
		int panelStep;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        Common.Log("Reading completed. Success="+Common.SmartStringFormatter("",(Object)(_success))+", Flag="+Common.SmartStringFormatter("",(Object)(_flag)));
                        // A ListView that is not added to any layout, used only as a list of
                        // payload strings.
                        _listview1 = new ListViewWrapper();
                        _listview1.Initialize(mostCurrent.activityBA,"List1");
                        _listview1.Clear();
                        continue;
                    case 1:
                        state = 77;
                        // A failed read goes straight to state 77, the end, without any message.
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 13;
                        // A null result shows a toast and skips record reading; the check at state
                        // 13 then sees an empty list and ends the sub.
                        if (_result == null) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 13;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Es wurden keine Daten gefunden!"),false);
                        continue;
                    case 8:
                        state = 9;
                        _message = new JavaObject();
                        _message.setObject(_result);
                        // getRecords is called by reflection on the message and yields an array of
                        // NdefRecord objects.
                        _records = (Object[])(_message.RunMethod("getRecords",(Object[])(Common.Null)));
                        continue;
                    case 9:
                        state = 12;
                        _r = new NFC.NdefRecordWrapper();
                        recordArray = _records;
                        recordIndex = 0;
                        // States 78, 11 and 79 loop over the records, one payload line per record.
                        recordCount = recordArray.length;
                        state = 78;
                        continue;
                    case 11:
                        state = 79;
                        _b = _r.GetPayload();
                        // The whole payload is decoded as UTF-8, whatever the record type.
                        _listview1.AddSingleLine(BA.ObjectToCharSequence(Common.BytesToString(_b,0,_b.length,"utf8")));
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        state = 76;
                        // An empty list, from no records or a null result, ends the sub. A tag
                        // without a second record of at least 25 characters holds no sensor MAC.
                        if (_listview1.getSize()>1 && BA.ObjectToString(_listview1.GetItem(1)).length()>=25) {
                            state = 15;
                        } else if (_listview1.getSize()>0) {
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Es wurden keine Daten gefunden!"),false);
                        }
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 19;
                        itemStep = 1;
                        // States 80, 18 and 81 log every collected line, indexes 0 to size-1.
                        itemLimit = _listview1.getSize()-1;
                        _i = 0;
                        state = 80;
                        continue;
                    case 18:
                        state = 81;
                        Common.Log("Logtext"+BA.NumberToString(_i)+" = "+BA.ObjectToString(_listview1.GetItem(_i)));
                        continue;
                    case 19:
                        state = 20;
                        // The MAC address is taken from the second record's payload
                        _inhalt = BA.ObjectToString(_listview1.GetItem(1));
                        // substring(8,25) needs at least 25 characters of payload text, as state
                        // 13 checks, and yields 17 characters, the length of a colon-separated MAC
                        // such as "AA:BB:CC:DD:EE:FF".
                        Common.Log(_inhalt.substring(8,25));
                        _macinhalt = _inhalt.substring(8,25);
                        _name = "";
                        _sid = "";
                        _sid = _macinhalt;
                        Common.Log("Name: "+_name);
                        Common.Log("Mac Adresse: "+_sid);
                        // Stores the empty name in the shared static field.
                        _connectedname = _name;
                        continue;
                    case 20:
                        state = 25;
                        // _name was just set to "", so this branch is always taken and the fixed
                        // sensor name is used for the tag.
                        if (_name.trim().equals("")) {
                            state = 22;
                        }
                        continue;
                    case 22:
                        state = 25;
                        _name = "Ruuvi SensorTag";
                        continue;
                    case 25:
                        state = 26;
                        // Control returns here; after 100 ms the sub continues at state 82, which
                        // logs the name and moves on to 26.
                        Common.Sleep(mostCurrent.activityBA,this,100);
                        state = 82;
                        break;
                    case 26:
                        state = 75;
                        if (_name.trim().equals("Ruuvi SensorTag")) {
                            state = 28;
                        }
                        continue;
                    case 28:
                        state = 29;
                        mostCurrent._labelmacadressen.setVisible(true);
                        _schonda = 0;
                        continue;
                    case 29:
                        state = 38;
                        panelStep = 1;
                        // Panels 0 to 6 are checked, the seven entries built by _dateneinlesen.
                        // Each step waits 300 ms, about 2.1 s in all, while the label shows each
                        // MAC compared.
                        panelLimit = 6;
                        _i = 0;
                        state = 83;
                        continue;
                    case 31:
                        state = 32;
                        _pnl = mostCurrent._clv1._getpanel(_i);
                        _lbl = _pnl.GetView(9);
                        Common.Log(_lbl.getText());
                        mostCurrent._labelmacadressen.setText(BA.ObjectToCharSequence(_lbl.getText()));
                        continue;
                    case 32:
                        state = 37;
                        // A match only sets _schonda; the loop still visits all seven panels.
                        if (_lbl.getText().equals(_sid)) {
                            state = 34;
                        }
                        continue;
                    case 34:
                        state = 37;
                        _schonda = 1;
                        continue;
                    case 37:
                        state = 84;
                        Common.Sleep(mostCurrent.activityBA,this,300);
                        state = 85;
                        break;
                    case 38:
                        state = 74;
                        // A MAC already shown in any panel ends the sub without a message.
                        if (_schonda==0) {
                            state = 40;
                        }
                        continue;
                    case 40:
                        state = 41;
                        continue;
                    case 41:
                        state = 66;
                        // mac.db is the copy made in _activity_create; without it the user gets an
                        // error box and nothing is written.
                        if (File.Exists(File.getDirDefaultExternal(),"mac.db")) {
                            state = 43;
                            continue;
                        }
                        state = 65;
                        continue;
                    case 43:
                        state = 44;
                        _macadresse = false;
                        _cursor2 = new SQL.ResultSetWrapper();
                        _sql2.Initialize(File.getDirDefaultExternal(),"mac.db",false);
                        _cursor2.setObject(_sql2.ExecQuery("SELECT * FROM mac"));
                        continue;
                    case 44:
                        state = 63;
                        // States 44 to 62 walk the mac table until a row's MacAdresse equals the
                        // read MAC.
                        if (_cursor2.NextRow()) {
                            state = 46;
                        }
                        continue;
                    case 46:
                        state = 47;
                        mostCurrent._labelmacadressen.setText(BA.ObjectToCharSequence(_cursor2.GetString("MacAdresse")));
                        continue;
                    case 47:
                        state = 62;
                        if (_sid.equals(_cursor2.GetString("MacAdresse"))) {
                            state = 49;
                        }
                        continue;
                    case 49:
                        state = 50;
                        // These are the activity's static fields, since this sub declares none of
                        // its own.
                        _kalitemperatur = _cursor2.GetString("S1");
                        continue;
                    case 50:
                        state = 55;
                        // A blank S1 is stored as "0", and a blank S2 below likewise.
                        if (_kalitemperatur.trim().equals("")) {
                            state = 52;
                        }
                        continue;
                    case 52:
                        state = 55;
                        _kalitemperatur = "0";
                        continue;
                    case 55:
                        state = 56;
                        _kalifeuchte = _cursor2.GetString("S2");
                        continue;
                    case 56:
                        state = 61;
                        if (_kalifeuchte.trim().equals("")) {
                            state = 58;
                        }
                        continue;
                    case 58:
                        state = 61;
                        _kalifeuchte = "0";
                        continue;
                    case 61:
                        state = 62;
                        _macadresse = true;
                        // The first match hides the label and jumps to state 63, skipping the rest
                        // of the table.
                        mostCurrent._labelmacadressen.setVisible(false);
                        state = 63;
                        continue;
                    case 62:
                        state = 44;
                        continue;
                    case 63:
                        state = 66;
                        _cursor2.Close();
                        _sql2.Close();
                        continue;
                    case 65:
                        state = 66;
                        _macadresse = false;
                        Common.Msgbox(BA.ObjectToCharSequence("Achtung, es wurde keine Sensor-\u00dcberpr\u00fcfungsdatei gefunden. Bitte schalten Sie ihre Internet-Verbindung ein und versuchen es erneut."),BA.ObjectToCharSequence("Scann Fehler!"),mostCurrent.activityBA);
                        continue;
                    case 66:
                        state = 73;
                        // Writes only when the MAC was found in mac.db; an unknown MAC ends the
                        // sub silently after the lookup.
                        if (_macadresse) {
                            state = 68;
                        }
                        continue;
                    case 68:
                        state = 69;
                        // Writes into the labels captured by the last scan or NFC click.
                        mostCurrent._lblsensor.setText(BA.ObjectToCharSequence(_name));
                        mostCurrent._lblmac.setText(BA.ObjectToCharSequence(_sid));
                        Common.Sleep(mostCurrent.activityBA,this,300);
                        state = 86;
                        break;
                    case 69:
                        state = 72;
                        // Reads the target entry's current fields, keeping the last row's split as
                        // the edit handlers do.
                        if (_cursor1.NextRow()) {
                            state = 71;
                        }
                        continue;
                    case 71:
                        state = 69;
                        _speicherstring = _cursor1.GetString(_settingeintrag);
                        _sensorinhalt = Regex.Split("~",_speicherstring);
                        continue;
                    case 72:
                        state = 73;
                        _cursor1.Close();
                        Common.Sleep(mostCurrent.activityBA,this,100);
                        state = 87;
                        break;
                    case 73:
                        state = 74;
                        continue;
                    case 74:
                        state = 75;
                        continue;
                    case 75:
                        state = 76;
                        continue;
                    case 76:
                        state = 77;
                        continue;
                    case 77:
                        state = -1;
                        continue;
                    case 78:
                        state = 12;
                        if (recordIndex < recordCount) {
                            state = 11;
                            _r.setObject((NdefRecord)(recordArray[recordIndex]));
                        }
                        continue;
                    case 79:
                        state = 78;
                        recordIndex++;
                        continue;
                    case 80:
                        state = 19;
                        if ((itemStep > 0 && _i <= itemLimit) || (itemStep < 0 && _i >= itemLimit)) {
                            state = 18;
                        }
                        continue;
                    case 81:
                        state = 80;
                        _i = _i + itemStep;
                        continue;
                    case 82:
                        state = 26;
                        Common.Log(_name);
                        continue;
                    case 83:
                        state = 38;
                        if ((panelStep > 0 && _i <= panelLimit) || (panelStep < 0 && _i >= panelLimit)) {
                            state = 31;
                        }
                        continue;
                    case 84:
                        state = 83;
                        _i = _i + panelStep;
                        continue;
                    case 85:
                        state = 84;
                        continue;
                    case 86:
                        state = 69;
                        _speicherstring = "";
                        _cursor1 = new SQL.ResultSetWrapper();
                        _cursor1.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
                        _sensorinhalt = new String[0];
                        Arrays.fill(_sensorinhalt,"");
                        continue;
                    case 87:
                        state = 73;
                        // Rebuilds the entry with the found name in field 0, S1 and S2 in fields 2
                        // and 3 and the MAC in field 4, keeping the room, thresholds and checkbox
                        // fields. E.g. "Sensorname~Kueche~0~0~00:00:00:00~65~35~10~20~false~false"
                        // with MAC AA:BB:CC:DD:EE:FF, S1 "0.5" and S2 "-2" becomes
                        // "<name>~Kueche~0.5~-2~AA:BB:CC:DD:EE:FF~65~35~10~20~false~false".
                        _speicherstring = _name+"~"+_sensorinhalt[1]+"~"+_kalitemperatur+"~"+_kalifeuchte+"~"+_sid+"~"+_sensorinhalt[5]+"~"+_sensorinhalt[6]+"~"+_sensorinhalt[7]+"~"+_sensorinhalt[8]+"~"+_sensorinhalt[9]+"~"+_sensorinhalt[10];
                        Common.Log(_speicherstring);
                        Common.Log(_settingeintrag);
                        _sql1.ExecNonQuery2("UPDATE setting Set "+_settingeintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
                        // Hides child view 11 in the panel that holds the captured sensor label,
                        // the view the click made visible.
                        mostCurrent._lblsensor.getParent().GetView(11).setVisible(false);
                        // Column setting2 is set to 11 whenever an entry is bound, whichever entry
                        // it was.
                        _sql1.ExecNonQuery("UPDATE setting Set setting2 = 11 WHERE ID = 1");
                        Common.Msgbox(BA.ObjectToCharSequence("Scannen erfolgreich abgeschlossen!\nGeben Sie nun eine Raumbezeichnung ein."),BA.ObjectToCharSequence("Hinweis"),mostCurrent.activityBA);
                        // The room-name dialog then writes field 1 and rebuilds the list.
                        _raumbezeichnung();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
	}

	/**
	 * Same flow as the NDEF sub for one device reported by the scan, with name and MAC given by
	 * the manager. A blank name becomes the fixed sensor name and any other name ends the sub
	 * after the first wait. On a mac.db match the scan is stopped before the entry is written.
	 */
	public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
		public ResumableSub_Manager_DeviceFound(bluetooth parent,String _name,String _sid,Map _advertisingdata,double _rssi) {
			this.parent = parent;
			this._name = _name;
			this._sid = _sid;
			this._advertisingdata = _advertisingdata;
			this._rssi = _rssi;
		}
		bluetooth parent;
		String _name;
		String _sid;
		Map _advertisingdata;
		double _rssi;
		int panelLimit;
		int panelStep;
		int _schonda = 0;
		int _i = 0;
		B4XViewWrapper _pnl = null;
		B4XViewWrapper _lbl = null;
		boolean _macadresse = false;
		SQL.ResultSetWrapper _cursor2 = null;
		String _speicherstring = "";
		SQL.ResultSetWrapper _cursor1 = null;
		String[] _sensorinhalt = null;
		// Each reported device keeps its own calibration while its sub waits in a Sleep.
		String _kalitemperatur = "";
		String _kalifeuchte = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        Common.Log("Name: "+_name);
                        Common.Log("Mac Adresse: "+_sid);
                        _connectedname = _name;
                        continue;
                    case 1:
                        state = 6;
                        // Devices advertising no name are taken as the fixed-name sensor; any
                        // other non-empty name skips everything after the 100 ms wait.
                        if (_name.trim().equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        _name = "Ruuvi SensorTag";
                        continue;
                    case 6:
                        state = 7;
                        Common.Sleep(mostCurrent.activityBA,this,100);
                        state = 59;
                        break;
                    case 7:
                        state = 58;
                        if (_name.trim().equals("Ruuvi SensorTag")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        mostCurrent._labelmacadressen.setVisible(true);
                        _schonda = 0;
                        continue;
                    case 10:
                        state = 19;
                        panelStep = 1;
                        // Same seven-panel check as the NDEF sub, 300 ms per panel, so each
                        // reported device needs about 2.1 s before the lookup.
                        panelLimit = 6;
                        _i = 0;
                        state = 60;
                        continue;
                    case 12:
                        state = 13;
                        _pnl = mostCurrent._clv1._getpanel(_i);
                        _lbl = _pnl.GetView(9);
                        Common.Log(_lbl.getText());
                        mostCurrent._labelmacadressen.setText(BA.ObjectToCharSequence(_lbl.getText()));
                        continue;
                    case 13:
                        state = 18;
                        if (_lbl.getText().equals(_sid)) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        _schonda = 1;
                        continue;
                    case 18:
                        state = 61;
                        Common.Sleep(mostCurrent.activityBA,this,300);
                        state = 62;
                        break;
                    case 19:
                        state = 57;
                        if (_schonda==0) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        continue;
                    case 22:
                        state = 47;
                        // The existence check runs per reported device, so without mac.db each
                        // device that gets this far shows its own error box.
                        if (File.Exists(File.getDirDefaultExternal(),"mac.db")) {
                            state = 24;
                            continue;
                        }
                        state = 46;
                        continue;
                    case 24:
                        state = 25;
                        _macadresse = false;
                        _cursor2 = new SQL.ResultSetWrapper();
                        _sql2.Initialize(File.getDirDefaultExternal(),"mac.db",false);
                        _cursor2.setObject(_sql2.ExecQuery("SELECT * FROM mac"));
                        continue;
                    case 25:
                        state = 44;
                        if (_cursor2.NextRow()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        mostCurrent._labelmacadressen.setText(BA.ObjectToCharSequence(_cursor2.GetString("MacAdresse")));
                        continue;
                    case 28:
                        state = 43;
                        // Same linear search as the NDEF sub; the first row whose MacAdresse
                        // equals the advertised id ends it.
                        if (_sid.equals(_cursor2.GetString("MacAdresse"))) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 31;
                        _kalitemperatur = _cursor2.GetString("S1");
                        continue;
                    case 31:
                        state = 36;
                        if (_kalitemperatur.trim().equals("")) {
                            state = 33;
                        }
                        continue;
                    case 33:
                        state = 36;
                        _kalitemperatur = "0";
                        continue;
                    case 36:
                        state = 37;
                        _kalifeuchte = _cursor2.GetString("S2");
                        continue;
                    case 37:
                        state = 42;
                        if (_kalifeuchte.trim().equals("")) {
                            state = 39;
                        }
                        continue;
                    case 39:
                        state = 42;
                        _kalifeuchte = "0";
                        continue;
                    case 42:
                        state = 43;
                        _macadresse = true;
                        mostCurrent._labelmacadressen.setVisible(false);
                        state = 44;
                        continue;
                    case 43:
                        state = 25;
                        continue;
                    case 44:
                        state = 47;
                        _cursor2.Close();
                        _sql2.Close();
                        continue;
                    case 46:
                        state = 47;
                        _macadresse = false;
                        Common.Msgbox(BA.ObjectToCharSequence("Achtung, es wurde keine Sensor-\u00dcberpr\u00fcfungsdatei gefunden."),BA.ObjectToCharSequence("Scann Fehler!"),mostCurrent.activityBA);
                        continue;
                    case 47:
                        state = 56;
                        if (_macadresse) {
                            state = 49;
                            continue;
                        }
                        state = 55;
                        continue;
                    case 49:
                        state = 50;
                        // The scan is stopped before the 300 ms wait, so no new devices are
                        // reported for this binding; subs already started for other devices keep
                        // running.
                        _manager.StopScan();
                        mostCurrent._lblsensor.setText(BA.ObjectToCharSequence(_name));
                        mostCurrent._lblmac.setText(BA.ObjectToCharSequence(_sid));
                        Common.Sleep(mostCurrent.activityBA,this,300);
                        state = 63;
                        break;
                    case 50:
                        state = 53;
                        if (_cursor1.NextRow()) {
                            state = 52;
                        }
                        continue;
                    case 52:
                        state = 50;
                        _speicherstring = _cursor1.GetString(_settingeintrag);
                        _sensorinhalt = Regex.Split("~",_speicherstring);
                        continue;
                    case 53:
                        state = 56;
                        _cursor1.Close();
                        Common.Sleep(mostCurrent.activityBA,this,100);
                        state = 64;
                        break;
                    case 55:
                        state = 56;
                        continue;
                    case 56:
                        state = 57;
                        continue;
                    case 57:
                        state = 58;
                        continue;
                    case 58:
                        state = -1;
                        continue;
                    case 59:
                        state = 7;
                        Common.Log(_name);
                        continue;
                    case 60:
                        state = 19;
                        if ((panelStep > 0 && _i <= panelLimit) || (panelStep < 0 && _i >= panelLimit)) {
                            state = 12;
                        }
                        continue;
                    case 61:
                        state = 60;
                        _i = _i + panelStep;
                        continue;
                    case 62:
                        state = 61;
                        continue;
                    case 63:
                        state = 50;
                        _speicherstring = "";
                        _cursor1 = new SQL.ResultSetWrapper();
                        _cursor1.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
                        _sensorinhalt = new String[0];
                        Arrays.fill(_sensorinhalt,"");
                        continue;
                    case 64:
                        state = 56;
                        // Same field layout as in the NDEF sub: found name, kept room, this sub's
                        // own calibration values, MAC, kept thresholds and checkbox fields.
                        _speicherstring = _name+"~"+_sensorinhalt[1]+"~"+_kalitemperatur+"~"+_kalifeuchte+"~"+_sid+"~"+_sensorinhalt[5]+"~"+_sensorinhalt[6]+"~"+_sensorinhalt[7]+"~"+_sensorinhalt[8]+"~"+_sensorinhalt[9]+"~"+_sensorinhalt[10];
                        Common.Log(_speicherstring);
                        Common.Log(_settingeintrag);
                        _sql1.ExecNonQuery2("UPDATE setting Set "+_settingeintrag+" = ? WHERE ID = 1",Common.ArrayToList(new Object[]{_speicherstring}));
                        mostCurrent._lblsensor.getParent().GetView(11).setVisible(false);
                        _sql1.ExecNonQuery("UPDATE setting Set setting2 = 11 WHERE ID = 1");
                        Common.Msgbox(BA.ObjectToCharSequence("Scannen erfolgreich abgeschlossen!\nGeben Sie nun eine Raumbezeichnung ein."),BA.ObjectToCharSequence("Hinweis"),mostCurrent.activityBA);
                        _raumbezeichnung();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
	}

    /**
     * Raises activity_resume after onResume has returned, holding the activity only weakly; it
     * does nothing once another instance became current or the activity was collected.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			bluetooth mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (bluetooth) Resume **");
		    if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }

	/**
	 * Raises activity_keypress. A true or null result consumes the key; a false result for the
	 * back key finishes the activity here, because the posted back key has already been reported
	 * as handled and can't fall back to default handling.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
	 * Raises the item's lower-cased event name plus "_click" with the item title as sender and
	 * always reports the click as consumed.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}

	/**
	 * Polls every 5 ms until the root layout has a width, then writes the measured size into its
	 * layout params and calls afterFirstLayout once. It stops when that already happened or no
	 * instance is current.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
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
}
