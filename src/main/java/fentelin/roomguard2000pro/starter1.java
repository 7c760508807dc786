/*
 * Runs a background service that scans without end for Bluetooth LE advertisements, decodes
 * temperature, humidity, pressure and battery from the one configured sensor, and turns each
 * reading into min/max values, alarms, database log rows and backup triggers. service_create
 * starts GPS, the geocoder and the scan loop; service_start loads room, calibration, limits,
 * e-mail address and intervals from two SQLite databases into static fields. Until service_start
 * has set _macadresse, no advertisement matches. Each match goes through Manager_DeviceFound,
 * which calls _alarm_per_sms1 when a calibrated value leaves its limits, calls _logstart when the
 * log interval is due, and starts the mail service when a backup is due. The next due times are
 * kept in _alarmzeit1, _alarmzeit2 and _alarmzeit3.
 */
package fentelin.roomguard2000pro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.util.Arrays;

/**
 * Android service whose lifecycle callbacks forward to the B4A runtime in processBA, which then
 * raises the underscore-prefixed event routines below by name.
 */
public class starter1 extends Service {

	/**
	 * Running instance, set in onCreate and cleared in onDestroy; routines below reach other
	 * modules through its instance fields, so they need the service to exist.
	 */
	static starter1 mostCurrent;

	private ServiceHelper _service;
	/**
	 * Created once per process in onCreate and shared by every event and resumable routine here.
	 */
	public static BA processBA;

	public static anywheresoftware.b4a.gps.GPS _gps1 = null;
	public static String _gpsort = "";
	public static uk.co.martinpearman.b4a.location.GeocoderWrapper _geocoder1 = null;
	public static anywheresoftware.b4a.sql.SQL _sql1 = null;
	public static anywheresoftware.b4a.sql.SQL _sql2 = null;
	public static anywheresoftware.b4a.sql.SQL _sql3 = null;
	/**
	 * Set true once manufacturer data from the configured sensor has been decoded.
	 */
	public static boolean _ruuvi = false;
	/**
	 * Set true right before the mail service is started for a due backup.
	 */
	public static boolean _backup = false;
	public static double _blueatemperatur = 0;
	public static double _bluealuftfeuchtigkeit = 0;
	/**
	 * Pressure in Pa, including the fixed offset added when decoding.
	 */
	public static int _blueadruck = 0;
	/**
	 * Room name from the settings, with " um " and the time of the last reading appended; used in
	 * notification and mail titles.
	 */
	public static String _raum = "";
	/**
	 * Calibration offsets kept as text and parsed with Double.parseDouble on every reading, so
	 * they must hold a number with a dot as decimal separator.
	 */
	public static String _tempcal = "";
	public static String _feuchtecal = "";
	public static int _batlevel = 0;
	public static int _bati = 0;
	/**
	 * Running extremes of the calibrated values; the starting values in _process_globals make the
	 * first reading replace them.
	 */
	public static double _tempmin = 0;
	public static double _tempmax = 0;
	public static double _feuchtmin = 0;
	public static double _feuchtmax = 0;
	public static double _rssi1 = 0;
	public static BleManager2 _manager = null;
	/**
	 * Parts of the setting11 column split at "~"; indexes 1 to 10 are read in _service_start.
	 */
	public static String[] _sensorinhalt = null;
	public static String _macadresse = "";
	/**
	 * Calibrated air temperature, calibrated humidity capped at 100, and wall temperature; all
	 * alarm, log and dew point calculations use these.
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
	 * Counts out-of-range readings; only every 31st one sends a notification or mail.
	 */
	public static int _alarmzaehler1 = 0;
	public static boolean _alarmnotification1 = false;
	public static boolean _alarmsms1 = false;
	/**
	 * Epoch milliseconds at which the next alarm mail, log row and backup are due; 0 means due at
	 * once.
	 */
	public static long _alarmzeit1 = 0L;
	public static long _alarmzeit2 = 0L;
	public static long _alarmzeit3 = 0L;
	public static String _tempdiff = "";
	public static String _feuchtediff = "";
	/**
	 * Dew point texts written by _taupunktundaw and read by the alarm mail and the log row.
	 */
	public static String _tf70 = "";
	public static String _tf80 = "";
	public static String _tf100 = "";
	public static String _xyz = "";
	public static double _aw_wert = 0;
	public static double _absoluterwassergehalt = 0;
	/**
	 * Log interval in minutes, backup and alarm intervals in hours, as their multiplications below
	 * show; 0 for log or backup turns that step off.
	 */
	public static int _loginterval = 0;
	public static int _backupinterval = 0;
	public static int _alarminterval = 0;
	public static String _projekt = "";
	public static String _gps = "";
	public anywheresoftware.b4a.keywords.Common __c;
	public httputils2service _httputils2service;
	public main _main;
	public sensorenanzeige _sensorenanzeige;
	public starter2 _starter2;
	public starter3 _starter3;
	public starter4 _starter4;
	public starter5 _starter5;
	public starter6 _starter6;
	public starteraussensensor _starteraussensensor;
	public macadressensenden _macadressensenden;
	public startermail _startermail;
	public einstellungen _einstellungen;
	public bluetooth _bluetooth;
	public auswahl _auswahl;
	public chartbar _chartbar;
	public projektauswahl _projektauswahl;
	public projektnfc _projektnfc;
	public logsenden _logsenden;
	public dbutils _dbutils;
	public projekte _projekte;
	public ruvitagdaten _ruvitagdaten;
	public wstationen _wstationen;
	public firma _firma;
	public projektloeschen _projektloeschen;
	public formelsammlung _formelsammlung;
	public dateutils _dateutils;

	public static Class<?> getObject() {
		return starter1.class;
	}

	/**
	 * Receives broadcasts and starts this service with them, so a broadcast can wake the service.
	 */
	public static class starter1_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (starter1) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter1.class);
			// The received intent travels along as an extra, so the start event can still read it.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so event routines raised during creation can already use
		// mostCurrent.
		mostCurrent = this;
        // Only the first creation in a process builds the runtime; a later re-creation reuses it
        // and its static state.
        if (processBA == null) {
			processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter1");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Initialises all process globals of the app by reflection through the main
                // module; a failure here aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Builds the name-to-method table that handleStart and raiseEvent look up, such as
            // "service_start".
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA))
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter1", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        // When the helper does not let the create event run here, onStartCommand raises it later,
        // directly before the start event.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
				processBA.setActivityPaused(false);
				BA.LogInfo("*** Service (starter1) Create ***");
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
    	
		// If the helper cannot run the start now, a deferred runnable raises service_create and
		// then the start event, keeping create before start.
		if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                BA.LogInfo("** Service (starter1) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart(intent);
                ServiceHelper.StarterHelper.removeWaitForLayout();
			}});
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not restart the service by itself after it is killed.
		return android.app.Service.START_NOT_STICKY;
    }
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		
	}
    /**
     * Raises service_start with the starting intent wrapped when the handler takes a parameter, as
     * _service_start does, or without arguments otherwise.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter1) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter1) Destroy **");
		// service_destroy stops the BLE scan and GPS before the references are cleared.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		// Marks the runtime as paused, as onCreate and the deferred start mark it resumed.
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * Runs the alarm state machine until its first Sleep and then returns to the caller; the rest
 * resumes later on its own.
 */
public static void _alarm_per_sms1() throws Exception{
ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
rsub.resume(processBA, null);
}
/**
 * parent is null in every caller here; all fields reached through it are static, so Java resolves
 * them by class and no exception occurs.
 */
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
public ResumableSub_Alarm_per_SMS1(starter1 parent) {
this.parent = parent;
}
starter1 parent;
String _alarmtext = "";
anywheresoftware.b4a.objects.NotificationWrapper _notialarm1 = null;
String _atext1 = "";
fentelin.roomguard2000pro.mailcreator _msg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state; a Sleep stores the resume state and returns, and the runtime
    // calls resume again when the pause ends.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
// Both difference texts are cleared on every call, so the mail only shows limits broken by the
// current reading.
parent._tempdiff = "";
parent._feuchtediff = "";
//if
if (true) break;

case 1:
//if
this.state = 4;
// Example: lower limit 15 and _le1 13.5 give "Die Lufttemperatur wurde um 1.5 °C unterschritten".
if ((parent._le1<parent._warnwerttempunter1)) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwerttempunter1-parent._le1,1,2)+" °C unterschritten";
if (true) break;

case 4:
//if
this.state = 7;
// If the lower limit is set above the upper one, both tests can pass, and this text replaces the
// first.
if ((parent._le1>parent._warnwerttempueber1)) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1-parent._warnwerttempueber1,1,2)+" °C überschritten";
if (true) break;

case 7:
//if
this.state = 10;
if ((parent._le2<parent._warnwertfeuchtunter1)) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwertfeuchtunter1-parent._le2,1,2)+" % rF unterschritten";
if (true) break;

case 10:
//if
this.state = 13;
if ((parent._le2>parent._warnwertfeuchteueber1)) { 
this.state = 12;
}if (true) break;

case 12:
//C
this.state = 13;
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2-parent._warnwertfeuchteueber1,1,2)+" % rF überschritten";
if (true) break;

case 13:
//C
this.state = 14;
// Recomputes dew points, water activity and absolute humidity from the current _le1 and _le2 for
// the mail body.
_taupunktundaw();
_alarmtext = "";
parent._alarmzaehler1 = parent._alarmzaehler1+1;
 if (true) break;

case 14:
//if
this.state = 39;
// The counter runs up to 31 and is reset, so the 31st, 62nd and every further 31st out-of-range
// reading reaches the notification and mail steps.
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
// Pressure is shown in hPa: 100000 Pa becomes 1000.
_alarmtext = "Temperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,1,2)+"°C  |  Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,1,2)+"% rF  |  Druck"+BA.NumberToString(parent._blueadruck/(double)100)+"hPa";
_notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
// Same notification id 1 is used every time, so a new alarm replaces the one still shown.
_notialarm1.Initialize2((int) (2));
_notialarm1.setSound(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notialarm1.setIcon(BA.ObjectToString("alarm2"));
// Title reads as room and time of reading, because _raum already holds "<room> um <time>".
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+parent._raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),(Object)(""));
_notialarm1.Notify((int) (1));
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
anywheresoftware.b4a.keywords.Common.Log("Notification wurde gesendet");
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
 if (true) break;

case 20:
//C
this.state = 21;
;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (300));
this.state = 40;
return;
case 40:
//C
this.state = 21;
;
if (true) break;

case 21:
//if
this.state = 38;
// Mail alarm switch comes from part 10 of the sensor settings.
if (parent._alarmsms1==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 23;
}if (true) break;

case 23:
//C
this.state = 24;
if (true) break;

case 24:
//if
this.state = 27;
// On the first alarm of the process the due time is set to now, so the first mail goes out at
// once.
if (parent._alarmzeit1==0) { 
this.state = 26;
}if (true) break;

case 26:
//C
this.state = 27;
// Date and time are re-parsed from their formatted texts, which yields the current time without
// its fraction of a second.
parent._alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()));
anywheresoftware.b4a.keywords.Common.Log("Alarmzeit erste mal "+BA.NumberToString(parent._alarmzeit1));
 if (true) break;

case 27:
//C
this.state = 28;
;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 41;
return;
case 41:
//C
this.state = 28;
;
if (true) break;

case 28:
//if
this.state = 37;
// Mails are held back until the due time set by the previous mail is reached.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>=parent._alarmzeit1) { 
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
;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 42;
return;
case 42:
//C
this.state = 32;
;
if (true) break;

case 32:
//if
this.state = 37;
// With no address nothing is sent and the due time stays, so the next qualifying alarm tries
// again.
if (parent._emailadresse.trim().equals("")) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
//C
this.state = 37;
 if (true) break;

// The interval product is int arithmetic before it is added to the long time; 2 hours give
// 7,200,000 ms, and values above 596 hours leave the int range.
case 36:
//C
this.state = 37;
// next alarm mail not before the configured interval (hours)
parent._alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+(parent._alarminterval*3600*1000);
anywheresoftware.b4a.keywords.Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
// HTML body lists readings, dew points, limits and the difference texts; the dew point texts must
// be numeric for Double.parseDouble.
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>Vom "+parent._raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>Lufttemperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,1,2)+" °C<br/>Luftfeuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,1,2)+" % rF<br/>Luftdruck = "+BA.NumberToString(parent._blueadruck/(double)100)+" hPa<br/><br/>Relevante Taupunktwerte:<br/>TF70  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf70),1,2)+" °C<br/>TF80  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf80),1,2)+" °C<br/>TF100 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf100),1,2)+" °C<br/><br/>Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempunter1)+" °C<br/>Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempueber1)+" °C<br/><br/>Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>Bitte treffen Sie, die erforderlichen Maßnahmen!";
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
_msg._tolist.Add((Object)(parent._emailadresse));
_msg._subject = "Alarm vom "+parent._raum;
_msg._body = _atext1;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 43;
return;
case 43:
//C
this.state = 37;
;
// Hands the prepared message to the Send routine of the mail module, starting that service first
// if it is not running.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._startermail.getObject()),"Send",(Object)(_msg));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 44;
return;
case 44:
//C
this.state = 37;
;
 if (true) break;

case 37:
//C
this.state = 38;
 if (true) break;

case 38:
//C
this.state = 39;
;
 if (true) break;

case 39:
//C
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Returning True leaves uncaught errors to the default runtime handling.
 */
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Builds a "second part, first part" place text from the first address found and stores it in _gps
 * for the log rows.
 */
public static String  _geocoder1_geocodedone(uk.co.martinpearman.b4a.location.AddressWrapper[] _addresses,Object _locationto) throws Exception{
String[] _s = null;
String[] _address1old = null;
_gpsort = "Ohne Ortsbezeichnung";
// With no address the text falls back to "Ohne Ortsbezeichnung" in _gpsort, while _gps keeps its
// last value.
if (_addresses.length>0) { 
_s = new String[(int) (5)];
Arrays.fill(_s,"");
// the address text is split at the quotation marks, the part inside holds "street, city"
_s = anywheresoftware.b4a.keywords.Common.Regex.Split(""+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34)),BA.ObjectToString(_addresses[(int) (0)]));
_address1old = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_s[(int) (1)]);
// Example: a quoted part "Hauptstr. 1, 12345 Stadt" becomes "12345 Stadt, Hauptstr. 1"; the text
// needs a quote pair and a comma, or the indexing throws.
_gpsort = _address1old[(int) (1)].trim()+", "+_address1old[(int) (0)].trim();
_gps = _gpsort;
 };
return "";
}
/**
 * Each GPS fix with a non-negative accuracy starts a reverse geocode whose result arrives in
 * _geocoder1_geocodedone.
 */
public static String  _gps_locationchanged(anywheresoftware.b4a.gps.LocationWrapper _location1) throws Exception{
if (_location1.getAccuracy()>=0) { 
// Asks for at most one address; the tag is Null because the done handler does not use it.
_geocoder1.GetFromLocation(processBA,_location1.getLatitude(),_location1.getLongitude(),(int) (1),anywheresoftware.b4a.keywords.Common.Null);
 };
return "";
}
/**
 * Writes one reading as a new row into the project's sensor database; runs until its first Sleep,
 * then returns to the caller.
 */
public static void  _logstart() throws Exception{
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(starter1 parent) {
this.parent = parent;
}
starter1 parent;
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
;
if (true) break;

case 1:
//if
this.state = 4;
// Logs only with a positive humidity and a selected project, whose folder name is part of the
// database path.
if (parent._le2>0 && mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
// Recomputes dew point, water activity and absolute humidity so the row holds values for the
// current reading.
_taupunktundaw();
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (300));
this.state = 5;
return;
case 5:
//C
this.state = 4;
;
// The last argument creates the database file when missing; it is opened for this one insert and
// closed again.
parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/sensor1.db",anywheresoftware.b4a.keywords.Common.True);
_datum1 = "";
_datumsberechnung = "";
_datum1 = DateTime.Date(DateTime.getNow());
_str = new String[(int) (0)];
Arrays.fill(_str,"");
// Needs a dot-separated day.month.year text from DateTime.Date; the parts are joined as year,
// month, day so the Date column sorts as text.
_str = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_datum1);
// date as year, month, day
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
// Decimal values are stored as text with a comma, so 21.5 is written as "21,5".
_stroriginal = BA.NumberToString(parent._le1);
_le1s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent._le2);
_le2s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(parent._le3);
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
// The outside pressure from main has its dots removed instead of being turned into commas.
_aluftdrucks = _stroriginal.replace(".","");
_maps = new anywheresoftware.b4a.objects.collections.List();
_mp = new anywheresoftware.b4a.objects.collections.Map();
_maps.Initialize();
_mp.Initialize();
// ID is left Null so the database can assign it.
_mp.Put((Object)("ID"),anywheresoftware.b4a.keywords.Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(parent._projekt));
_mp.Put((Object)("Gps"),(Object)(parent._gps));
_mp.Put((Object)("Datum"),(Object)(DateTime.Date(DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(DateTime.Time(DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)(_le3s));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
// Sensor pressure goes in as the integer Pa value, not as comma text.
_mp.Put((Object)("Luftdruck"),(Object)(parent._blueadruck));
_mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
// Room name and MAC are taken from parts 1 and 4 of the sensor settings.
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
// Inserts the one-map list as a single row into table sensor1.
parent.mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"sensor1",_maps);
parent._sql2.Close();
anywheresoftware.b4a.keywords.Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
 if (true) break;

case 4:
//C
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Called by the BLE manager for each advertisement; runs the decoding state machine until its
 * first Sleep.
 */
public static void  _manager_devicefound(String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(starter1 parent,String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
starter1 parent;
String _name;
String _id;
anywheresoftware.b4a.objects.collections.Map _advertisingdata;
double _rssi;
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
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
;
if (true) break;

case 1:
//if
this.state = 63;
// Only advertisements from the configured MAC address are evaluated and logged. All other devices
// pass only through the backup timing at state 63.
if (parent._macadresse.equals(_id)) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
// Signal strength is kept in _rssi1 only for the configured sensor.
anywheresoftware.b4a.keywords.Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
parent._rssi1 = _rssi;
parent._raum = parent._sensorinhalt[(int) (1)]+" um "+DateTime.Time(DateTime.getNow());
anywheresoftware.b4a.keywords.Common.Log("Scanne Sensor 1");
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// manufacturer specific data is stored under key -1
_key = -1;
// The value under this key is the raw manufacturer data bytes.
if (true) break;

case 4:
//if
this.state = 63;
// Without manufacturer data there is no reading: min/max, the alarm check and the log are skipped.
if (_advertisingdata.ContainsKey((Object)(_key))) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
parent._ruuvi = anywheresoftware.b4a.keywords.Common.True;
// Byte 4 holds the sign in bit 7 and whole degrees in bits 0 to 6, byte 5 the hundredths, byte 3
// humidity in half percent.
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
_temperature = (int) (0);
_dr1 = (int) (0);
_tem1 = (int) (0);
_tem2 = (int) (0);
_hum = (int) (0);
_temp1 = 0f;
_temp2 = 0f;
_hum1 = 0f;
// Example: byte 4 = 0x95 sets the sign and leaves 21 whole degrees, so tem1 becomes −21.
_temperaturesign = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (128))!=0;
_temperature = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (127));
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
;
// The sign is already on tem1, but the later formula takes its absolute value and applies the sign
// once to the whole sum.
_tem1 = _temperature;
_tem2 = (int) (_b[(int) (5)]);
_x = 0;
_y = 0;
_z = 0;
// Each axis value is cast to int after dividing by 127, so it is 1 only when the masked byte is
// 127 and 0 otherwise; _xyz joins the three digits.
_x = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (8)],(int) (127))/(double)127);
_y = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (10)],(int) (127))/(double)127);
_z = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (12)],(int) (127))/(double)127);
anywheresoftware.b4a.keywords.Common.Log("X "+BA.NumberToString(_x));
anywheresoftware.b4a.keywords.Common.Log("Y "+BA.NumberToString(_y));
anywheresoftware.b4a.keywords.Common.Log("Z "+BA.NumberToString(_z));
parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// Two hex characters per byte, so the substrings below need at least 16 bytes of data.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
anywheresoftware.b4a.keywords.Common.Log(_hex);
anywheresoftware.b4a.keywords.Common.Log(_hex.substring((int) (4),(int) (6)));
// Characters 6 to 8 are byte 3: 0x64 = 100 gives 50.0 % relative humidity.
_str3 = _hex.substring((int) (6),(int) (8));
// Characters 12 to 16 are bytes 6 and 7 as one big-endian number: 0xC350 = 50000, which with the
// offset gives 100000 Pa.
_str6 = _hex.substring((int) (12),(int) (16));
// Characters 28 to 32 are bytes 14 and 15, the battery voltage in mV: 0x0BB8 = 3000 mV.
_str10 = _hex.substring((int) (28),(int) (32));
_hum = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str3,(int) (16));
_dr1 = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str6,(int) (16));
parent._bati = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str10,(int) (16));
parent._batlevel = parent._bati;
anywheresoftware.b4a.keywords.Common.Log("RuuviTag Sensor 1 --- "+BA.NumberToString(parent._bati)+" mV");
if (true) break;

case 11:
//C
this.state = 12;
// pressure is transmitted with an offset of 50000 Pa
parent._blueadruck = _dr1+50000;
anywheresoftware.b4a.keywords.Common.Log("Luftdruck = "+BA.NumberToString(parent._blueadruck));
// Byte 5 holds hundredths, and the sign bit applies to the whole value. Examples: tem1 = 21 with
// tem2 = 5 gives 21.05, tem2 = 45 gives 21.45, and a set sign with 0 and 35 gives −0.35.
_temp1 = (float)((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
// Fahrenheit is only logged: 21.05 °C gives 69.89 °F.
_temp2 = (float)(_temp1*9.0/5.0+32.0);
_hum1 = (float)(_hum/(double)2.0);
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Grad = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2)));
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Fahrenheit = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp2,(int) (1),(int) (2)));
anywheresoftware.b4a.keywords.Common.Log("Relative-Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2)));
// Stored readings are rounded to two decimals and not calibrated; calibration is added later for
// _le1 and _le2.
parent._blueatemperatur = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2)));
parent._bluealuftfeuchtigkeit = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2)));
if (true) break;

case 12:
//if
this.state = 17;
// Extremes compare calibrated values: a reading of 21.05 with _tempcal "-0.5" is checked as 20.55.
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))<parent._tempmin) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
//C
this.state = 17;
parent._tempmin = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
 if (true) break;

case 16:
//C
this.state = 17;
// No new extreme, the value stays as it was.
parent._tempmin = parent._tempmin;
 if (true) break;

case 17:
//C
this.state = 18;
;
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
parent._tempmax = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
 if (true) break;

case 22:
//C
this.state = 23;
parent._tempmax = parent._tempmax;
 if (true) break;

case 23:
//C
this.state = 24;
;
anywheresoftware.b4a.keywords.Common.Log("Max Temp = "+BA.NumberToString(parent._tempmax));
if (true) break;

case 24:
//if
this.state = 29;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))<parent._feuchtmin) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
//C
this.state = 29;
parent._feuchtmin = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
 if (true) break;

case 28:
//C
this.state = 29;
parent._feuchtmin = parent._feuchtmin;
 if (true) break;

case 29:
//C
this.state = 30;
;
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
parent._feuchtmax = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
 if (true) break;

case 34:
//C
this.state = 35;
parent._feuchtmax = parent._feuchtmax;
 if (true) break;

case 35:
//C
this.state = 36;
;
anywheresoftware.b4a.keywords.Common.Log("Max Feuchte = "+BA.NumberToString(parent._feuchtmax));
// Short pause before the calibrated values are formed and checked.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 73;
return;
case 73:
//C
this.state = 36;
// _le1 and _le2 are the readings plus the calibration offsets from the settings.
parent._le1 = parent._blueatemperatur+Double.parseDouble(parent._tempcal);
parent._le2 = parent._bluealuftfeuchtigkeit+Double.parseDouble(parent._feuchtecal);
if (true) break;

case 36:
//if
this.state = 41;
// Only the upper bound is capped; the min/max values above use the uncapped humidity.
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
;
if (true) break;

case 42:
//if
this.state = 47;
// Any calibrated value outside its limits counts as one alarm reading.
if (parent._le1>parent._warnwerttempueber1 || parent._le1<parent._warnwerttempunter1 || parent._le2>parent._warnwertfeuchteueber1 || parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 44;
}if (true) break;

case 44:
//C
this.state = 47;
// Runs until its first Sleep and returns, so decoding continues while the alarm routine resumes
// separately.
_alarm_per_sms1();
 if (true) break;

case 47:
//C
this.state = 48;
;
if (true) break;

case 48:
//if
this.state = 63;
// A log interval of 0 turns logging off.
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
// _alarmzeit2 starts at 0, so the first matching reading of the process is logged at once.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>parent._alarmzeit2) { 
this.state = 55;
}if (true) break;

// The minute product is int arithmetic and stays exact up to 35,791 minutes; 15 minutes give
// 900,000 ms.
case 55:
//C
this.state = 56;
// next log entry after the configured interval (minutes)
parent._alarmzeit2 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+(parent._loginterval*60*1000);
if (true) break;

case 56:
//if
this.state = 61;
// Uses the uncalibrated humidity here, while _logstart checks the calibrated one again.
if (parent._bluealuftfeuchtigkeit>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 58;
}if (true) break;

case 58:
//C
this.state = 61;
// Runs until its first Sleep and returns.
_logstart();
 if (true) break;

case 61:
//C
this.state = 62;
;
 if (true) break;

case 62:
//C
this.state = 63;
;
 if (true) break;

case 63:
//if
this.state = 72;
// A backup interval of 0 turns backups off.
if (parent._backupinterval==Double.parseDouble("0")) { 
this.state = 65;
}else {
this.state = 67;
}if (true) break;

case 65:
//C
this.state = 72;
 if (true) break;

case 67:
//C
this.state = 68;
if (true) break;

case 68:
//if
this.state = 71;
// _alarmzeit3 starts at 0, so the first advertisement after service start triggers a backup.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>parent._alarmzeit3) { 
this.state = 70;
}if (true) break;

// The hour product is int arithmetic and stays exact up to 596 hours; 24 hours give 86,400,000 ms.
case 70:
//C
this.state = 71;
// next backup after the configured interval (hours)
parent._alarmzeit3 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+(parent._backupinterval*1000*60*60);
// Set before the mail service starts, so that service can see the start is for a backup.
parent._backup = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(parent.mostCurrent._startermail.getObject()));
if (true) break;

case 71:
//C
this.state = 72;
// Logged on every pass, whether or not a backup was started.
anywheresoftware.b4a.keywords.Common.Log("Alarmzeit = "+DateTime.Date(parent._alarmzeit3)+" - "+DateTime.Time(parent._alarmzeit3));
if (true) break;

case 72:
//C
this.state = -1;
;
 if (true) break;
}
}
}
}
/**
 * Sets every process global to its start value; the min/max start values make the first reading
 * become both extremes.
 */
public static String  _process_globals() throws Exception{
_gps1 = new anywheresoftware.b4a.gps.GPS();
_gpsort = "";
_geocoder1 = new uk.co.martinpearman.b4a.location.GeocoderWrapper();
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_ruuvi = anywheresoftware.b4a.keywords.Common.False;
_backup = anywheresoftware.b4a.keywords.Common.False;
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = (int) (0);
_raum = "";
_tempcal = "";
_feuchtecal = "";
_batlevel = (int) (0);
_bati = (int) (0);
// 70 °C and −30 °C for temperature, 100 % and 0 % for humidity, so any reading inside these ranges
// replaces them.
_tempmin = 70;
_tempmax = -30;
_feuchtmin = 100;
_feuchtmax = 0;
_rssi1 = 0;
_manager = new BleManager2();
_sensorinhalt = new String[(int) (0)];
Arrays.fill(_sensorinhalt,"");
_macadresse = "";
_le1 = 0;
_le2 = 0;
_le3 = 0;
_emailadresse = "";
_warnwertfeuchteueber1 = 0;
_warnwerttempunter1 = 0;
_warnwerttempueber1 = 0;
_warnwertfeuchtunter1 = 0;
_alarmzaehler1 = (int) (0);
_alarmnotification1 = anywheresoftware.b4a.keywords.Common.False;
_alarmsms1 = anywheresoftware.b4a.keywords.Common.False;
_alarmzeit1 = 0L;
_alarmzeit2 = 0L;
_alarmzeit3 = 0L;
_tempdiff = "";
_feuchtediff = "";
_tf70 = "";
_tf80 = "";
_tf100 = "";
_xyz = "";
_aw_wert = 0;
_absoluterwassergehalt = 0;
_loginterval = (int) (0);
_backupinterval = (int) (0);
_alarminterval = (int) (0);
_projekt = "";
_gps = "";
return "";
}
/**
 * Starts the scan loop; returns at its first Sleep while the loop keeps running through the
 * runtime.
 */
public static void  _scan() throws Exception{
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(starter1 parent) {
this.parent = parent;
}
starter1 parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
;
if (true) break;

// Checks the Bluetooth state before each scan phase.
case 1:
//if
this.state = 10;
// While Bluetooth is off, the power state is checked again each second.
if (parent._manager.getState()!=parent._manager.STATE_POWERED_ON) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 1;
// State 1 is set before the pause, so the check repeats after it.
anywheresoftware.b4a.keywords.Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
return;

case 5:
//C
this.state = 6;
 if (true) break;

case 6:
//C
this.state = 9;
// Case 6 always moves to 8, so scanning repeats for as long as the service lives.
this.state = 8;
if (true) break;

// A Null service list scans for all devices, and True asks for repeated reports of the same
// device, so DeviceFound fires for each advertisement.
case 8:
//C
this.state = 6;
// scan for one minute, pause for one second, repeat
parent._manager.Scan2((List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List) anywheresoftware.b4a.keywords.Common.Null),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (60000));
this.state = 11;
return;
case 11:
//C
this.state = 6;
;
// Stops the current scan before the pause, so the next Scan2 starts a fresh one.
parent._manager.StopScan();
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 12;
return;
case 12:
//C
this.state = 6;
;
if (true) break;

case 9:
//C
this.state = 10;
;
 if (true) break;

case 10:
//C
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Starts GPS with no minimum time or distance between fixes when it is enabled; the geocoder is
 * set up only then, using German.
 */
public static String  _service_create() throws Exception{
_gps1.Initialize("GPS");
if (_gps1.getGPSEnabled()==anywheresoftware.b4a.keywords.Common.True) { 
_gpsort = "";
_gps1.Start(processBA,(long) (0),(float) (0));
_geocoder1.Initialize3(processBA,"Geocoder1","de","DE");
 };
_manager.Initialize(processBA,"manager");
// Scanning starts here, before _service_start has loaded the MAC address.
_scan();
return "";
}
/**
 * Stops the scan and GPS; the SQL handles are already closed by their users.
 */
public static String  _service_destroy() throws Exception{
_manager.StopScan();
_gps1.Stop();
anywheresoftware.b4a.keywords.Common.Log("Service wurde beendet");
return "";
}
/**
 * Loads the settings of the selected project and the general settings into the static fields.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs2 = null;
// The settings database lies in the internal folder named after the selected project.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// With several rows the last one wins; with none, _sensorinhalt keeps its empty array and the
// indexing below throws.
while (_rs.NextRow()) {
_emailadresse = _rs.GetString("setting20");
_sensorinhalt = anywheresoftware.b4a.keywords.Common.Regex.Split("~",_rs.GetString("setting11"));
 }
;
_rs.Close();
_sql1.Close();
// setting11 must split into at least 11 parts: room, two calibrations, MAC, humidity upper,
// temperature upper, temperature lower, humidity lower, notification and mail switches.
_raum = _sensorinhalt[(int) (1)];
_tempcal = _sensorinhalt[(int) (2)];
_feuchtecal = _sensorinhalt[(int) (3)];
_macadresse = _sensorinhalt[(int) (4)];
// Limits must be numeric text for Double.parseDouble.
_warnwertfeuchteueber1 = Double.parseDouble(_sensorinhalt[(int) (5)]);
_warnwerttempueber1 = Double.parseDouble(_sensorinhalt[(int) (6)]);
_warnwerttempunter1 = Double.parseDouble(_sensorinhalt[(int) (7)]);
_warnwertfeuchtunter1 = Double.parseDouble(_sensorinhalt[(int) (8)]);
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[(int) (9)]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[(int) (10)]);
// The general settings lie in the app's default external folder.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_rs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs2.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
while (_rs2.NextRow()) {
// Values are parsed as double and truncated, so "2.5" becomes 2.
_backupinterval = (int) (Double.parseDouble(_rs2.GetString("einstellung1")));
_loginterval = (int) (Double.parseDouble(_rs2.GetString("einstellung3")));
_alarminterval = (int) (Double.parseDouble(_rs2.GetString("einstellung4")));
 }
;
_rs2.Close();
_sql3.Close();
return "";
}
/**
 * Derives dew points, water activity and absolute humidity from _le1 and _le2, and the wall
 * temperature _le3, and stores them in static fields.
 */
public static String  _taupunktundaw() throws Exception{
double _a = 0;
double _b = 0;
double _fwdazwischen = 0;
// Magnus coefficients over water, other values below 0 °C
_a = 7.5;
_b = 237.3;
// Below 0 °C the other pair is used: at −5 °C, a = 7.6 and b = 240.7.
if (_le1<0) { 
_a = 7.6;
_b = 240.7;
 };
// actual vapour pressure in Pa
_fwdazwischen = _le2/100.0*(611.0*anywheresoftware.b4a.keywords.Common.Power(10.0,_le1*_a/(_le1+_b)));
// Inverts the vapour pressure formula: with 20 °C and 50 % the vapour pressure is about 1169 Pa
// and the dew point about 9.28 °C.
_tf100 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/610.78,Math.E)*_b/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_a-anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/610.78,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
// The divisors are 70 % and 80 % of 610.78, so TF70 and TF80 are the surface temperatures at which
// this air reaches 70 % and 80 % relative humidity.
_tf70 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/4.2754599999999994E+02,Math.E)*_b/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_a-anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/4.2754599999999994E+02,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
_tf80 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/4.88624E+02,Math.E)*_b/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)/(_a-anywheresoftware.b4a.keywords.Common.Logarithm(_fwdazwischen/4.88624E+02,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10.0,Math.E)));
// Only TF100 is rounded to two decimals; TF70 and TF80 keep full precision as text.
_tf100 = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_tf100),(int) (1),(int) (2));
// In automatic mode the wall is taken as equal to the air temperature, otherwise the value set in
// sensorenanzeige is used.
if (mostCurrent._sensorenanzeige._autowand1==anywheresoftware.b4a.keywords.Common.True) { 
_le3 = _le1;
 }else {
_le3 = mostCurrent._sensorenanzeige._le3;
 };
// Vapour pressure over the saturation pressure at the wall temperature; with wall equal to air at
// 50 % this gives 0.5.
_aw_wert = _fwdazwischen/(anywheresoftware.b4a.keywords.Common.Power(10.0,_a*_le3/(_b+_le3))*611.0)*100.0/100.0;
// Clamped to 0 to 1 and then rounded to two decimals.
if (_aw_wert>1) { 
_aw_wert = 1;};
if (_aw_wert<0) { 
_aw_wert = 0;};
_aw_wert = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_aw_wert,(int) (1),(int) (2)));
// Absolute humidity in g/m³: 1169 Pa at 20 °C give about 8.64.
_absoluterwassergehalt = 2.1668691290908435*_fwdazwischen/(_le1+273.15)*10.0/10.0;
_absoluterwassergehalt = Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2)));
return "";
}
}
