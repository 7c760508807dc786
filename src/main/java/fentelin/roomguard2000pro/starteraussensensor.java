/*
 * Runs an Android background service that scans for Bluetooth LE advertisements and decodes the
 * readings of one sensor, matched by MAC address. It turns them into display strings, running
 * extremes, alarms and database log rows. Creation initializes the BLE manager and starts an
 * endless scan loop. Each start reloads the sensor settings and the log and alarm intervals from
 * two SQLite databases, and readings are only accepted once that load has set the MAC address.
 * Each matching advertisement passes through _manager_devicefound, which updates shared static
 * fields and main's strings and may call _alarm_per_sms1 and _logstart; both use _taupunktundaw to
 * refresh dew points, water activity and water content. The resumable subs pause with Sleep and
 * continue later from their saved state, so several can be in progress at once, all reading and
 * writing the same static fields.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

public class starteraussensensor extends android.app.Service{
	static starteraussensensor mostCurrent;
	/**
	 * Forwards every broadcast to the service. The received intent is attached as the extra
	 * "b4a_internal_intent", and the start goes through StarterHelper rather than a direct
	 * startService call.
	 */
	public static class starteraussensensor_BR extends android.content.BroadcastReceiver {

        @Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starteraussensensor) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starteraussensensor.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

    }
    /**
     * Created anew in each onCreate and later passed to handleStartIntent so the start intent can
     * be wrapped for _service_start.
     */
    private ServiceHelper _service;
    
	@Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so this block runs once per process. A service recreated later in
        // the same process reuses it and skips the global initialization and sub loading.
        if (processBA == null) {
            processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starteraussensensor");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		
            }
            try {
                // The process globals of all modules are initialized through main's
                // initializeProcessGlobals, found by reflection. Any failure aborts creation as a
                // RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Maps event names such as service_start to this class's methods; handleStart looks
            // them up in htSubs.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starteraussensensor", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when StarterHelper allows it. Otherwise
        // onStartCommand raises it later, right before the first start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {

			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starteraussensensor) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When StarterHelper returns true, the start runs through the given Runnable. Otherwise
    	// create and start are deferred until layout, raised together in that order, and the wait
    	// is then removed.
    	if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starteraussensensor) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: after the system kills the process, the service is not restarted unless new
		// start intents are pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if a handler is registered. Because _service_start takes one
     * parameter, the intent is first wrapped by handleStartIntent and passed along.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starteraussensensor) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    @Override
    public void onDestroy() {
        // service_destroy runs before processBA.service and mostCurrent are cleared, so the
        // handler still sees a live service.
        super.onDestroy();
        BA.LogInfo("** Service (starteraussensensor) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static anywheresoftware.b4a.sql.SQL _sql2 = null;
public static anywheresoftware.b4a.sql.SQL _sql3 = null;
/**
 * Last decoded readings before calibration; temperature and humidity are rounded to two decimals,
 * and pressure is the raw value plus offset.
 */
public static double _blueatemperatur = 0;
public static double _bluealuftfeuchtigkeit = 0;
public static int _blueadruck = 0;
public static String _raum = "";
/**
 * Calibration offsets kept as text and parsed with Double.parseDouble at every use, so each must
 * hold a number such as "-0.5" or the parse throws.
 */
public static String _tempcal = "";
public static String _feuchtecal = "";
public static int _bati = 0;
/**
 * Running extremes of the calibrated readings, seeded in _process_globals.
 */
public static double _tempmin = 0;
public static double _tempmax = 0;
public static double _feuchtmin = 0;
public static double _feuchtmax = 0;
public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
/**
 * Parts of the ~-separated settings string: index 1 room name, 2 and 3 calibrations, 4 MAC
 * address, 5 to 8 thresholds, 9 and 10 alarm flags.
 */
public static String[] _sensorinhalt = null;
public static String _macadresse = "";
/**
 * _le1 and _le2 are the calibrated temperature and humidity used by alarms and logging, with _le2
 * capped at 100. _le3 is copied from sensorenanzeige in _taupunktundaw.
 */
public static double _le1 = 0;
public static double _le2 = 0;
public static double _le3 = 0;
public static String _emailadresse = "";
public static double _warnwertfeuchteueber1 = 0;
public static double _warnwerttempunter1 = 0;
public static double _warnwerttempueber1 = 0;
public static double _warnwertfeuchtunter1 = 0;
/**
 * Counts out-of-range readings between alarm actions; see _alarm_per_sms1.
 */
public static int _alarmzaehler1 = 0;
public static boolean _alarmnotification1 = false;
public static boolean _alarmsms1 = false;
/**
 * Epoch millisecond times: _alarmzeit1 is the earliest next mail, _alarmzeit2 the earliest next
 * log row; 0 means none set yet.
 */
public static long _alarmzeit1 = 0L;
public static long _alarmzeit2 = 0L;
/**
 * Alarm text parts, cleared and rebuilt on each alarm call.
 */
public static String _tempdiff = "";
public static String _feuchtediff = "";
/**
 * Dew points as text, written by _taupunktundaw; _tf100 is rounded to two decimals, _tf70 and
 * _tf80 are not.
 */
public static String _tf70 = "";
public static String _tf80 = "";
public static String _tf100 = "";
/**
 * Three 0/1 digits derived from the motion bytes, for example "100".
 */
public static String _xyz = "";
public static double _aw_wert = 0;
public static double _absoluterwassergehalt = 0;
/**
 * Log interval in minutes; 0 turns logging off.
 */
public static int _loginterval = 0;
public static int _alarminterval = 0;
public static String _projekt = "";
public static String _gps = "";
public httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.main _main = null;
public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
public fentelin.roomguard2000pro.starter1 _starter1 = null;
public fentelin.roomguard2000pro.starter2 _starter2 = null;
public fentelin.roomguard2000pro.starter3 _starter3 = null;
public fentelin.roomguard2000pro.starter4 _starter4 = null;
public fentelin.roomguard2000pro.starter5 _starter5 = null;
public fentelin.roomguard2000pro.starter6 _starter6 = null;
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

public static Class<?> getObject() {
		return starteraussensensor.class;
	}
	/**
	 * Shared by all callbacks for raising events and for Sleep; created once per process in
	 * onCreate.
	 */
	public static BA processBA = null;
	public static boolean _application_error(B4AException _error, String _stacktrace) throws Exception{
return true;
}
	/**
	 * Resets every static to its start value, creating fresh SQL and BleManager2 objects; the
	 * manager is initialized only later in _service_create.
	 */
	public static String _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = 0;
_raum = "";
_tempcal = "";
_feuchtecal = "";
_bati = 0;
// The min seeds (70 and 100) lie above and the max seeds (-30 and 0) below the readings, so a
// first reading of 21.3 °C and 45 % replaces all four.
_tempmin = 70;
_tempmax = (double) (-30);
_feuchtmin = 100;
_feuchtmax = 0;
_manager = new anywheresoftware.b4a.objects.BleManager2();
_sensorinhalt = new String[(int) (0)];
java.util.Arrays.fill(_sensorinhalt,"");
_macadresse = "";
_le1 = 0;
_le2 = 0;
_le3 = 0;
_emailadresse = "";
_warnwertfeuchteueber1 = 0;
_warnwerttempunter1 = 0;
_warnwerttempueber1 = 0;
_warnwertfeuchtunter1 = 0;
_alarmzaehler1 = 0;
_alarmnotification1 = false;
_alarmsms1 = false;
_alarmzeit1 = 0L;
_alarmzeit2 = 0L;
_tempdiff = "";
_feuchtediff = "";
_tf70 = "";
_tf80 = "";
_tf100 = "";
_xyz = "";
_aw_wert = 0;
_absoluterwassergehalt = 0;
_loginterval = 0;
// alarm interval in hours
_alarminterval = 0;
_projekt = "";
_gps = "";
return "";
}
/**
 * Initializes the manager with event prefix "manager", which routes found devices to
 * _manager_devicefound. It then starts the scan loop, which keeps running after this returns.
 */
public static String  _service_create() throws Exception{
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
/**
 * Stops any running scan when the service is destroyed.
 */
public static String  _service_destroy() throws Exception{
_manager.StopScan();
anywheresoftware.b4a.keywords.Common.Log("Service wurde beendet");
return "";
}
/**
 * Loads the per-project sensor settings and then the global intervals. It relies on projektauswahl
 * having set the project folder and name first.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rsschrift = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rsschrift3 = null;
_rsschrift = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// setting.db lives in the project's folder under the internal directory; the false flag means the
// file is not created if missing.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",false);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rsschrift.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// With several rows the last row wins. With none, _sensorinhalt keeps its previous content, and
// the empty start array makes index 1 below throw.
while (_rsschrift.NextRow()) {
_emailadresse = _rsschrift.GetString("setting20");
// sensor settings are stored as one "~"-separated string
_sensorinhalt = anywheresoftware.b4a.keywords.Common.Regex.Split("~",_rsschrift.GetString("setting17"));
 }
;
_rsschrift.Close();
_sql1.Close();
// Needs at least 11 ~-separated parts; index 0 is not read. The four thresholds parse as doubles,
// so a non-numeric part throws here.
_raum = _sensorinhalt[(int) (1)];
_tempcal = _sensorinhalt[(int) (2)];
_feuchtecal = _sensorinhalt[(int) (3)];
_macadresse = _sensorinhalt[(int) (4)];
_warnwertfeuchteueber1 = (double)(Double.parseDouble(_sensorinhalt[(int) (5)]));
_warnwerttempueber1 = (double)(Double.parseDouble(_sensorinhalt[(int) (6)]));
_warnwerttempunter1 = (double)(Double.parseDouble(_sensorinhalt[(int) (7)]));
_warnwertfeuchtunter1 = (double)(Double.parseDouble(_sensorinhalt[(int) (8)]));
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[(int) (9)]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[(int) (10)]);
// einstellungen.db is read from the default external directory and, like setting.db, is not
// created if missing.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",false);
_rsschrift3 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rsschrift3.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
while (_rsschrift3.NextRow()) {
// Values are parsed as doubles and truncated, so "15.5" gives 15; with several rows the last row
// wins.
_loginterval = (int) (Double.parseDouble(_rsschrift3.GetString("einstellung3")));
_alarminterval = (int) (Double.parseDouble(_rsschrift3.GetString("einstellung4")));
 }
;
_rsschrift3.Close();
_sql3.Close();
return "";
}

/**
 * Starts the scan state machine; the call returns at the first Sleep and the loop then continues
 * on its own. parent is passed as null, and every member reached through it is static, so no
 * instance is needed.
 */
public static void _scan() throws Exception{
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(fentelin.roomguard2000pro.starteraussensensor parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starteraussensensor parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step. Sleep registers this sub for resumption and the following return ends
    // the current call, so after the delay resume runs again from the state set just before.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
if (true) break;

case 1:
//if
this.state = 10;
// While Bluetooth is off, this is checked again each second before the loop starts.
if (parent._manager.getState()!=BleManager2.STATE_POWERED_ON) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 1;
anywheresoftware.b4a.keywords.Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
return;

case 5:
//C
this.state = 6;
if (true) break;

case 6:
//do
this.state = 9;
this.state = 8;
if (true) break;

case 8:
//C
this.state = 6;
// scan for one minute, then pause
parent._manager.Scan2((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,60000);
this.state = 11;
return;
case 11:
//C
this.state = 6;
// After the 60 s wait the scan stops. With the 1 s pause a cycle takes about 61 s, and state 12
// leads back to state 6 to scan again.
parent._manager.StopScan();
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,1000);
this.state = 12;
return;
case 12:
//C
this.state = 6;
if (true) break;

case 9:
//C
this.state = 10;
if (true) break;

case 10:
//C
this.state = -1;
if (true) break;
            }
        }
    }
}
/**
 * Called by the BLE manager for each advertisement. The decode sub returns at its first Sleep, so
 * a later advertisement can start a new sub while an earlier one is still paused.
 */
public static void  _manager_devicefound(final String _name,final String _id,final anywheresoftware.b4a.objects.collections.Map _advertisingdata,final double _rssi) throws Exception{
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(fentelin.roomguard2000pro.starteraussensensor parent,
    final String _name,final String _id,final anywheresoftware.b4a.objects.collections.Map _advertisingdata,final double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
fentelin.roomguard2000pro.starteraussensensor parent;
final String _name;
final String _id;
final anywheresoftware.b4a.objects.collections.Map _advertisingdata;
final double _rssi;
ByteConverter _bc = null;
int _key = 0;
byte[] _b = null;
int _temperature = 0;
int _dr1 = 0;
int _tem1 = 0;
int _tem2 = 0;
int _hum = 0;
float _temp1 = 0f;
float _temp2 = 0f;
float _hum1 = 0f;
boolean _temperaturesign = false;
int _x = 0;
int _y = 0;
int _z = 0;
String _hex = "";
String _str3 = "";
String _str6 = "";
String _str10 = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
if (true) break;

case 1:
//if
this.state = 63;
// Any other device ends the sub at state 63, so only this sensor's readings are logged.
if (parent._macadresse.equals(_id)) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
anywheresoftware.b4a.keywords.Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
// _raum becomes the room name plus " um " and the current time; the alarm texts then append "
// Uhr".
parent._raum = parent._sensorinhalt[(int) (1)]+" um "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
anywheresoftware.b4a.keywords.Common.Log("Scanne Aussensensor");
_bc = new ByteConverter();
_key = -1;
if (true) break;

case 4:
//if
this.state = 63;
// Reads the advertisement entry stored under key -1. If it is absent there is no reading, and the
// sub ends.
if (_advertisingdata.ContainsKey((Object)(_key))) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
// The payload needs at least 16 bytes: byte 12 is read for Z and the hex substring reaches
// character 32, and a shorter array throws.
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
_temperature = 0;
_dr1 = 0;
_tem1 = 0;
_tem2 = 0;
_hum = 0;
_temp1 = 0f;
_temp2 = 0f;
_hum1 = 0f;
// byte 4: sign bit and integer part of the temperature
_temperaturesign = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],128)!=0;
// For example, byte 0x85 has the sign bit set and a value of 5, so the integer part becomes -5.
_temperature = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],127);
if (true) break;

case 7:
//if
this.state = 10;
if (_temperaturesign) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
_temperature = -_temperature;
if (true) break;

case 10:
//C
this.state = 11;
_tem1 = _temperature;
// Byte 5 holds hundredths, added at state 11: _tem1 = -5 and _tem2 = 25 give -5.25.
_tem2 = _b[(int) (5)];
_x = (int) (0);
_y = (int) (0);
_z = (int) (0);
// Each axis keeps 7 bits, divides by 127 and truncates, so only 127 gives 1 and any lower value
// gives 0. For example 127, 64 and 0 give X 1, Y 0, Z 0 and _xyz "100".
_x = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (8)],127)/(double)127);
_y = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (10)],127)/(double)127);
_z = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (12)],127)/(double)127);
anywheresoftware.b4a.keywords.Common.Log("X "+BA.NumberToString(_x));
anywheresoftware.b4a.keywords.Common.Log("Y "+BA.NumberToString(_y));
anywheresoftware.b4a.keywords.Common.Log("Z "+BA.NumberToString(_z));
parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// HexFromBytes writes two hex digits per byte, so characters 6–8 are byte 3, 12–16 bytes 6 and 7,
// and 28–32 bytes 14 and 15.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
_str3 = _hex.substring((int) (6),(int) (8));
_str6 = _hex.substring((int) (12),(int) (16));
_str10 = _hex.substring((int) (28),(int) (32));
// For example, byte 3 = 0x64 gives 100, which is halved to 50.0 % at state 11.
_hum = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str3,(int) (16)));
// The pressure bytes are read high byte first: 0xC350 = 50000 becomes 100000 after the offset at
// state 11, shown as 1000 hPa.
_dr1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str6,(int) (16)));
// Bytes 14 and 15 give the battery value logged in mV, for example 0x0BB8 = 3000.
parent._bati = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str10,(int) (16)));
anywheresoftware.b4a.keywords.Common.Log("RuuviTag Aussensensor --- "+BA.NumberToString(parent._bati)+" mV");
if (true) break;

case 11:
//C
this.state = 12;
parent._blueadruck = (int) (_dr1+50000);
anywheresoftware.b4a.keywords.Common.Log("Luftdruck = "+BA.NumberToString(parent._blueadruck));
_temp1 = (float) ((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
// Fahrenheit is only logged: 20 °C gives 68 °F.
_temp2 = (float) (_temp1*9.0/5.0+32.0);
_hum1 = (float) ((_hum/(double)2));
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Grad = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2)));
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Fahrenheit = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp2,(int) (1),(int) (2)));
anywheresoftware.b4a.keywords.Common.Log("Relative-Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2)));
// The raw values are stored rounded to two decimals through a formatted string; calibration is
// added only in the checks below and at state 64.
parent._blueatemperatur = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2))));
parent._bluealuftfeuchtigkeit = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2))));
if (true) break;

case 12:
//if
this.state = 17;
// Extremes compare the calibrated temperature rounded to two decimals. For example, raw 21.30 with
// calibration -0.5 gives 20.80, which replaces the seed 70 on the first reading.
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))<parent._tempmin) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
//C
this.state = 17;
parent._tempmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))));
 if (true) break;

case 16:
//C
this.state = 17;
parent._tempmin = parent._tempmin;
 if (true) break;

case 17:
//C
this.state = 18;
anywheresoftware.b4a.keywords.Common.Log("Min Temp = "+BA.NumberToString(parent._tempmin));
if (true) break;

case 18:
//if
this.state = 23;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))>parent._tempmax) { 
this.state = 20;
}else {
this.state = 22;
}if (true) break;

case 20:
//C
this.state = 23;
parent._tempmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))));
 if (true) break;

case 22:
//C
this.state = 23;
parent._tempmax = parent._tempmax;
 if (true) break;

case 23:
//C
this.state = 24;
anywheresoftware.b4a.keywords.Common.Log("Max Temp = "+BA.NumberToString(parent._tempmax));
if (true) break;

case 24:
//if
this.state = 29;
// Humidity extremes work the same way with _feuchtecal; unlike _le2, these values are not capped
// at 100.
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))<parent._feuchtmin) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
//C
this.state = 29;
parent._feuchtmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))));
 if (true) break;

case 28:
//C
this.state = 29;
parent._feuchtmin = parent._feuchtmin;
 if (true) break;

case 29:
//C
this.state = 30;
anywheresoftware.b4a.keywords.Common.Log("Min Feuchte = "+BA.NumberToString(parent._feuchtmin));
if (true) break;

case 30:
//if
this.state = 35;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))>parent._feuchtmax) { 
this.state = 32;
}else {
this.state = 34;
}if (true) break;

case 32:
//C
this.state = 35;
parent._feuchtmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))));
 if (true) break;

case 34:
//C
this.state = 35;
parent._feuchtmax = parent._feuchtmax;
 if (true) break;

case 35:
//C
this.state = 36;
anywheresoftware.b4a.keywords.Common.Log("Max Feuchte = "+BA.NumberToString(parent._feuchtmax));
// main's display strings get the calibrated values as text, and pressure is divided by 100 for
// hPa.
parent.mostCurrent._main._atemperatur = anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+(double)(Double.parseDouble(parent._tempcal)),(int) (1),(int) (2));
parent.mostCurrent._main._aluftfeuchtigkeit = anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+(double)(Double.parseDouble(parent._feuchtecal)),(int) (1),(int) (2));
parent.mostCurrent._main._astadt = "Aussensensor";
parent.mostCurrent._main._awetterzeit = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
parent.mostCurrent._main._aluftdruck = BA.NumberToString(parent._blueadruck/(double)100);
// After a 100 ms pause, _le1 and _le2 are computed from the stored rounded readings plus
// calibration.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 64;
return;
case 64:
//C
this.state = 36;
parent._le1 = parent._blueatemperatur+Double.parseDouble(parent._tempcal);
parent._le2 = parent._bluealuftfeuchtigkeit+Double.parseDouble(parent._feuchtecal);
if (true) break;

case 36:
//if
this.state = 41;
// Only the upper bound is enforced; a negative calibrated humidity stays as it is.
if (parent._le2>100) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 41;
parent._le2 = 100;
 if (true) break;

case 41:
//C
this.state = 42;
if (true) break;

case 42:
//if
this.state = 47;
// Breaking any one of the four thresholds calls _alarm_per_sms1. The alarm sub runs to its first
// Sleep and then continues on its own while this sub goes on to logging.
if (parent._le1>parent._warnwerttempueber1 || parent._le1<parent._warnwerttempunter1 || parent._le2>parent._warnwertfeuchteueber1 || parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 44;
}if (true) break;

case 44:
//C
this.state = 47;
_alarm_per_sms1();
 if (true) break;

case 47:
//C
this.state = 48;
if (true) break;

case 48:
//if
this.state = 63;
// A log interval of 0 skips logging entirely.
if (parent._loginterval==Double.parseDouble("0")) { 
this.state = 50;
}else {
this.state = 52;
}if (true) break;

case 50:
//C
this.state = 63;
if (true) break;

case 52:
//C
this.state = 53;
if (true) break;

case 53:
//if
this.state = 62;
// _alarmzeit2 starts at 0, so the first qualifying reading logs at once. For example, an interval of 15
// gives 900000 ms. The product is int arithmetic, so it stays exact only up to 35791 minutes.
if (anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))>parent._alarmzeit2) { 
this.state = 55;
}if (true) break;

case 55:
//C
this.state = 56;
// next log entry after the log interval (minutes)
parent._alarmzeit2 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+parent._loginterval*60000;
if (true) break;

case 56:
//if
this.state = 61;
// _alarmzeit2 has already been advanced, so a reading with zero humidity or no selected project
// still uses up the interval without writing a row.
if (parent._bluealuftfeuchtigkeit>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 58;
}if (true) break;

case 58:
//C
this.state = 61;
_logstart();
 if (true) break;

case 61:
//C
this.state = 62;
 if (true) break;

case 62:
//C
this.state = 63;
 if (true) break;

case 63:
//C
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Starts the logging sub; its first Sleep returns control to the caller before the row is written.
 */
public static void  _logstart() throws Exception{
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(fentelin.roomguard2000pro.starteraussensensor parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starteraussensensor parent;
String _datum1 = "";
String _datumsberechnung = "";
String[] _str = null;
String _absoluterwassergehalts = "";
String _le1s = "";
String _le2s = "";
String _le3s = "";
String _tf100s = "";
String _aw_werts = "";
String _atemperaturs = "";
String _aluftfeuchtigkeits = "";
String _aluftdrucks = "";
String _stroriginal = "";
anywheresoftware.b4a.objects.collections.List _maps = null;
anywheresoftware.b4a.objects.collections.Map _mp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
if (true) break;

case 1:
//if
this.state = 4;
// Repeats the caller's checks, but with _le2, the calibrated humidity, instead of the raw value.
if (parent._le2>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._gps = parent.mostCurrent._starter1._gpsort;
// Refreshes _tf100, _aw_wert and _absoluterwassergehalt from _le1 and _le2 before they are
// written; the 300 ms pause follows.
_taupunktundaw();
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,300);
this.state = 5;
return;
case 4:
//C
this.state = -1;
if (true) break;

case 5:
//C
this.state = 4;
// aussensensor.db in the project folder is created if missing (true flag) and closed again after
// the insert.
parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt+"/aussensensor.db",true);
_datum1 = "";
_datumsberechnung = "";
_datum1 = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_str = new String[(int) (0)];
java.util.Arrays.fill(_str,"");
// Needs a date format with three dot-separated parts, day first and year last, for the reordering
// below to sort by time; fewer parts make index 2 throw.
_str = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_datum1);
// sortable date: year, month, day
_datumsberechnung = _str[(int) (2)]+_str[(int) (1)]+_str[(int) (0)];
_absoluterwassergehalts = "";
_le1s = "";
_le2s = "";
_le3s = "";
_tf100s = "";
_aw_werts = "";
_atemperaturs = "";
_aluftfeuchtigkeits = "";
_aluftdrucks = "";
// Numbers are stored as text with a decimal comma, so 20.8 becomes "20,8".
_stroriginal = BA.NumberToString(parent._le1);
_le1s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent._le2);
_le2s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent.mostCurrent._sensorenanzeige._le3);
_le3s = _stroriginal.replace(".",",");
_stroriginal = parent._tf100;
_tf100s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent._aw_wert);
_aw_werts = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent._absoluterwassergehalt);
_absoluterwassergehalts = _stroriginal.replace(".",",");
_stroriginal = parent.mostCurrent._main._atemperatur;
_atemperaturs = _stroriginal.replace(".",",");
_stroriginal = parent.mostCurrent._main._aluftfeuchtigkeit;
_aluftfeuchtigkeits = _stroriginal.replace(".",",");
_stroriginal = parent.mostCurrent._main._aluftdruck;
// Here the dot is removed rather than replaced, so "1013.25" becomes "101325".
_aluftdrucks = _stroriginal.replace(".","");
_maps = new anywheresoftware.b4a.objects.collections.List();
_mp = new anywheresoftware.b4a.objects.collections.Map();
_maps.Initialize();
_mp.Initialize();
// One map makes one row: keys name the columns of table aussensensor, and the map is passed to
// _insertmaps inside a one-element list.
_mp.Put((Object)("ID"),anywheresoftware.b4a.keywords.Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(parent._projekt));
_mp.Put((Object)("Gps"),(Object)(parent._gps));
_mp.Put((Object)("Datum"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)("0,00"));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
// Pressure and battery are stored as numbers, unlike the comma-formatted fields.
_mp.Put((Object)("Luftdruck"),(Object)(parent._blueadruck));
_mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
_mp.Put((Object)("Raum"),(Object)(parent._sensorinhalt[(int) (1)]));
_mp.Put((Object)("Mac"),(Object)(parent._sensorinhalt[(int) (4)]));
_mp.Put((Object)("Bat"),(Object)(parent._bati));
_mp.Put((Object)("Aw"),(Object)(_aw_werts));
_mp.Put((Object)("Awgh"),(Object)(_absoluterwassergehalts));
_mp.Put((Object)("Atemp"),(Object)(_atemperaturs));
_mp.Put((Object)("Afeuchte"),(Object)(_aluftfeuchtigkeits));
_mp.Put((Object)("Adruck"),(Object)(_aluftdrucks));
_mp.Put((Object)("Astadt"),(Object)(parent.mostCurrent._main._astadt));
_mp.Put((Object)("XYZ"),(Object)(parent._xyz));
_mp.Put((Object)("S1"),(Object)(""));
_mp.Put((Object)("S2"),(Object)(""));
_mp.Put((Object)("S3"),(Object)(""));
_mp.Put((Object)("S4"),(Object)(""));
_mp.Put((Object)("S5"),(Object)(""));
_maps.Add((Object)(_mp.getObject()));
parent.mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"aussensensor",_maps);
parent._sql2.Close();
anywheresoftware.b4a.keywords.Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
if (true) break;

            }
        }
    }
}
/**
 * Computes from _le1 and _le2 the vapour pressure, three dew points, water activity against _le3
 * and absolute water content, all written into static fields.
 */
public static String  _taupunktundaw() throws Exception{
double _alpha = 0;
double _hk = 0;
double _dd = 0;
// Magnus formula constants
_alpha = 7.5;
_hk = 237.3;
if (_le1<0) { 
// constants for temperatures below zero
_alpha = 7.6;
_hk = 240.7;
 };
// vapour pressure in Pa
_dd = _le2/100.0*(611.0*anywheresoftware.b4a.keywords.Common.Power(10.0,_le1*_alpha/(_le1+_hk)));
// Inverse Magnus formula, with log10 taken as ln(x)/ln(10). For example, 20 °C and 50 % give _dd ≈
// 1169.5 and a dew point ≈ 9.28 °C.
_tf100 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_dd/610.78,Math.E)*_hk/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_alpha-anywheresoftware.b4a.keywords.Common.Logarithm(_dd/610.78,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
// _tf70 and _tf80 use the same formula with the divisor scaled by 0.7 and 0.8 (0.7 × 610.78 =
// 427.546, 0.8 × 610.78 = 488.624). At 20 °C and 50 % they give about 14.7 °C and 12.6 °C.
_tf70 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_dd/427.54599999999994,Math.E)*_hk/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_alpha-anywheresoftware.b4a.keywords.Common.Logarithm(_dd/427.54599999999994,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
_tf80 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_dd/488.624,Math.E)*_hk/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_alpha-anywheresoftware.b4a.keywords.Common.Logarithm(_dd/488.624,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
_tf100 = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_tf100),(int) (1),(int) (2));
_le3 = mostCurrent._sensorenanzeige._le3;
// Water activity divides the vapour pressure by the saturation pressure at _le3, then clamps to
// 0..1 and rounds. If _le3 equals _le1 the result is _le2/100, for example 0.5.
_aw_wert = _dd/(anywheresoftware.b4a.keywords.Common.Power(10.0,_alpha*_le3/(_hk+_le3))*611.0)*100.0/100.0;
if (_aw_wert>1) { 
_aw_wert = 1;};
if (_aw_wert<0) { 
_aw_wert = 0;};
_aw_wert = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_aw_wert,(int) (1),(int) (2))));
// For example, _dd 1169.5 at 20 °C gives 2.16687 × 1169.5 / 293.15 ≈ 8.64.
_absoluterwassergehalt = 2.1668691290908435*_dd/(_le1+273.15)*10.0/10.0;
_absoluterwassergehalt = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2))));
return "";
}
/**
 * Starts the alarm sub, which runs to its first Sleep while the caller continues.
 */
public static void  _alarm_per_sms1() throws Exception{
ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
public ResumableSub_Alarm_per_SMS1(fentelin.roomguard2000pro.starteraussensensor parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starteraussensensor parent;
String _alarmtext = "";
anywheresoftware.b4a.objects.NotificationWrapper _notialarm1 = null;
String _atext1 = "";
fentelin.roomguard2000pro.mailcreator _msg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
// The texts start empty on each call, so a text appears only for a bound broken now. Lower bounds
// are checked before upper ones, so if both match, the upper-bound text wins.
parent._tempdiff = "";
parent._feuchtediff = "";
if (true) break;

case 1:
//if
this.state = 4;
if (parent._le1<parent._warnwerttempunter1) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwerttempunter1-parent._le1,(int) (1),(int) (2))+" °C unterschritten";
 if (true) break;

case 4:
//if
this.state = 7;
if (parent._le1>parent._warnwerttempueber1) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1-parent._warnwerttempueber1,(int) (1),(int) (2))+" °C überschritten";
 if (true) break;

case 7:
//if
this.state = 10;
if (parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwertfeuchtunter1-parent._le2,(int) (1),(int) (2))+" % rF unterschritten";
 if (true) break;

case 10:
//if
this.state = 13;
if (parent._le2>parent._warnwertfeuchteueber1) { 
this.state = 12;
}if (true) break;

case 12:
//C
this.state = 13;
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2-parent._warnwertfeuchteueber1,(int) (1),(int) (2))+" % rF überschritten";
 if (true) break;

case 13:
//C
this.state = 14;
// Refreshes the dew points that the mail text uses.
_taupunktundaw();
_alarmtext = "";
// Calls 1 to 30 only count. The 31st call resets the counter and acts.
parent._alarmzaehler1 = (int) (parent._alarmzaehler1+1);
if (true) break;

case 14:
//if
this.state = 39;
if (parent._alarmzaehler1>30) { 
this.state = 16;
}if (true) break;

case 16:
//C
this.state = 17;
parent._alarmzaehler1 = (int) (0);
if (true) break;

case 17:
//if
this.state = 20;
if (parent._alarmnotification1) { 
this.state = 19;
}if (true) break;

case 19:
//C
this.state = 20;
_alarmtext = "Temperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,(int) (1),(int) (2))+"°C"+"  |  "+"Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,(int) (1),(int) (2))+"% rF"+"  |  "+"Druck"+BA.NumberToString(parent._blueadruck/(double)100)+"hPa";
_notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
// Notification id 7 is reused, so each alarm replaces the previous notification instead of adding
// another.
_notialarm1.Initialize2((int) (2));
_notialarm1.setSound(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notialarm1.setIcon("alarm2");
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+parent._raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),"");
_notialarm1.Notify((int) (7));
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
anywheresoftware.b4a.keywords.Common.Log("Notification wurde gesendet");
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
 if (true) break;

case 20:
//C
this.state = 21;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,300);
this.state = 40;
return;
case 40:
//C
this.state = 21;
if (true) break;

case 21:
//if
this.state = 38;
if (parent._alarmsms1) { 
this.state = 23;
}if (true) break;

case 23:
//C
this.state = 24;
if (true) break;

case 24:
//if
this.state = 27;
// The first mail time is set to now, so the first acting call that reaches state 28 sends at once
// if an address is set.
if (parent._alarmzeit1==0) { 
this.state = 26;
}if (true) break;

case 26:
//C
this.state = 27;
parent._alarmzeit1 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
anywheresoftware.b4a.keywords.Common.Log("Alarmzeit erste mal "+BA.NumberToString(parent._alarmzeit1));
 if (true) break;

case 27:
//C
this.state = 28;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 41;
return;
case 41:
//C
this.state = 28;
if (true) break;

case 28:
//if
this.state = 37;
// Mails wait until now reaches _alarmzeit1; until then an acting call only raises the
// notification.
if (anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))>=parent._alarmzeit1) { 
this.state = 30;
}if (true) break;

case 30:
//C
this.state = 31;
parent._alarmsms1 = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 31:
//C
this.state = 32;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 42;
return;
case 42:
//C
this.state = 32;
if (true) break;

case 32:
//if
this.state = 37;
// With a blank address nothing is sent and _alarmzeit1 stays unchanged, so the check repeats on
// the next acting call.
if (parent._emailadresse.trim().equals("")) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
//C
this.state = 37;
if (true) break;

case 36:
//C
this.state = 37;
// next mail not before the alarm interval (hours)
parent._alarmzeit1 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+parent._alarminterval*3600000;
anywheresoftware.b4a.keywords.Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
// The HTML body uses <br/> breaks and rounds _tf70 and _tf80 for display; _tf100 is already
// rounded.
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>"+"Vom "+parent._raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>"+"Lufttemperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,(int) (1),(int) (2))+" °C<br/>"+"Luftfeuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,(int) (1),(int) (2))+" % rF<br/>"+"Luftdruck = "+BA.NumberToString(parent._blueadruck/(double)100)+" hPa<br/><br/>"+"Relevante Taupunktwerte:<br/>"+"TF70  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf70),(int) (1),(int) (2))+" °C<br/>"+"TF80  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf80),(int) (1),(int) (2))+" °C<br/>"+"TF100 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf100),(int) (1),(int) (2))+" °C<br/><br/>"+"Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempunter1)+" °C<br/>"+"Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempueber1)+" °C<br/><br/>"+"Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>"+"Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>"+"Bitte treffen Sie, die erforderlichen Maßnahmen!";
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
_msg._tolist.Add((Object)(parent._emailadresse));
_msg._subject = "Alarm vom "+parent._raum;
_msg._body = _atext1;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 43;
return;
case 43:
//C
this.state = 37;
// The mail goes to startermail's Send through CallSubDelayed2, which starts that service if needed
// and runs Send later, so this sub does not wait for delivery.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._startermail.getObject(),"Send",(Object)(_msg));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 44;
return;
case 44:
//C
this.state = 37;
 if (true) break;

case 37:
//C
this.state = 38;
if (true) break;

case 38:
//C
this.state = 39;
if (true) break;

case 39:
//C
this.state = -1;
if (true) break;

            }
        }
    }
}
}
