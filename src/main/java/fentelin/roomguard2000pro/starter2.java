/*
 * Runs an Android service that watches one configured Bluetooth LE sensor, turns its
 * advertisements into calibrated temperature, humidity and pressure readings, and acts on them.
 * Creating the service builds the shared BA runtime and raises service_create, which initializes
 * the BLE manager and starts the endless scan. Each start raises service_start, which loads the
 * sensor settings and intervals from SQLite into static fields. Each reported device raises
 * manager_devicefound; for the matching device its sub parses the payload, updates the shared
 * readings and min/max values, and may call the alarm sub and the logging sub. Those subs read the
 * same statics and sibling modules through mostCurrent, and _taupunktundaw recomputes the dew
 * point and water values that both of them use.
 */
package fentelin.roomguard2000pro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The lifecycle methods hand every event to the shared processBA, which dispatches to the
 * underscore-prefixed subs below by their lower-case event names.
 */
public class starter2 extends Service {
	/**
	 * Forwards any broadcast to the service, packing the received intent as the extra
	 * "b4a_internal_intent" so the start handling can recover it.
	 */
	public static class starter2_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter2) OnReceive **");
            Intent in = new Intent(context, starter2.class);
            // With a null broadcast intent the service is still started, just without the wrapped
            // extra.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * The running instance, set in onCreate and cleared in onDestroy; the resumable subs reach
     * sibling modules such as _projektauswahl, _main and _startermail through it.
     */
    static starter2 mostCurrent;
	/**
	 * Lives for the whole process, so a recreated service reuses the same runtime, its loaded sub
	 * table and the static fields.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter2.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, initializes the process globals and
        // loads the sub table; later creations skip straight to wiring up this instance.
        if (processBA == null) {
		processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter2");
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);
		}
        try {
            // Calls initializeProcessGlobals on the main module by reflection; any failure is
            // rethrown unchecked and aborts the service creation.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Fills htSubs, the table that handleStart searches for "service_start".
        processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter2", processBA, _service, Common.Density);
        }
        // When the helper reports that the service may start now, service_create is raised here;
        // otherwise it is raised by the deferred runnable queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter2) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// The legacy callback is routed into onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the helper takes the runnable, handleStart runs through it; if not, the runnable
    	// queued below first raises service_create and then handles the start, so on that path
    	// creation always comes before start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter2) Create **");
                    processBA.raiseEvent(null, "service_create");
                    
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        // The hook gets the raw intent, flags and start id after the start handling has been
        // scheduled or run.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android does not recreate the service after it is killed unless intents are still
		// pending.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Looks up the service_start sub and passes it a wrapped start intent only if the sub declares
     * parameters; _service_start takes one, so the first branch is used here.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter2) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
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
        if (true) {
            BA.LogInfo("** Service (starter2) Destroy **");
		    // The destroy event is raised before the service and mostCurrent are cleared, so
		    // _service_destroy still runs against the live instance.
		    processBA.raiseEvent(null, "service_destroy");
        }
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}
@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}

/**
 * Three handles: _sql1 for the project's setting.db, _sql2 for its sensor2.db log and _sql3 for
 * einstellungen.db; each sub opens and closes its handle within one call.
 */
public static SQL _sql1 = null;
public static SQL _sql2 = null;
public static SQL _sql3 = null;
public static boolean _ruuvi = false;
/**
 * Uncalibrated readings from the latest matching advertisement, rounded to two decimals; the
 * calibrated values live in _le1 and _le2.
 */
public static double _blueatemperatur = 0;
public static double _bluealuftfeuchtigkeit = 0;
/**
 * Pressure in Pa (raw value plus 50000); the alarm texts divide it by 100, so 100637 is shown as
 * 1006.37 hPa.
 */
public static int _blueadruck = 0;
public static String _raum = "";
/**
 * Calibration offsets kept as text and parsed with Double.parseDouble on every reading, so they
 * must hold numeric text once a device matches.
 */
public static String _tempcal = "";
public static String _feuchtecal = "";
/**
 * Battery voltage in millivolts, read from the payload and stored with each log row.
 */
public static int _batlevel = 0;
public static int _bati = 0;
/**
 * Running extremes of the calibrated readings; _process_globals seeds them so that the first
 * normal reading replaces them.
 */
public static double _tempmin = 0;
public static double _tempmax = 0;
public static double _feuchtmin = 0;
public static double _feuchtmax = 0;
public static double _rssi1 = 0;
public static BleManager2 _manager = null;
/**
 * The "~"-separated setting12 row: index 1 room, 2 and 3 the offsets, 4 the MAC address, 5 to 8
 * the four alarm thresholds, 9 and 10 the notification and mail flags, so at least eleven fields
 * are read.
 */
public static String[] _sensorinhalt = null;
public static String _macadresse = "";
/**
 * _le1 is the calibrated air temperature, _le2 the calibrated humidity capped at 100 and _le3 the
 * wall temperature used for the water activity.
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
 * Counts alarm calls; only every 31st one sends a notification or mail.
 */
public static int _alarmzaehler1 = 0;
public static boolean _alarmnotification1 = false;
public static boolean _alarmsms1 = false;
/**
 * _alarmzeit1 is the earliest time in ms for the next alarm mail, with 0 meaning not yet set;
 * _alarmzeit2 is the earliest time for the next log row.
 */
public static long _alarmzeit1 = 0L;
public static long _alarmzeit2 = 0L;
public static String _tempdiff = "";
public static String _feuchtediff = "";
/**
 * Dew points as text for 70 %, 80 % and 100 % relative humidity, written by _taupunktundaw.
 */
public static String _tf70 = "";
public static String _tf80 = "";
public static String _tf100 = "";
public static String _xyz = "";
public static double _aw_wert = 0;
public static double _absoluterwassergehalt = 0;
/**
 * _loginterval is in minutes and _alarminterval in hours, as the later multiplications by 60000
 * and 3600000 show.
 */
public static int _loginterval = 0;
public static int _alarminterval = 0;
public static String _projekt = "";
public static String _gps = "";
/**
 * References to the app's other modules; the code here reads them through mostCurrent.
 */
public Common __c = null;
public httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.main _main = null;
public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
public fentelin.roomguard2000pro.starter1 _starter1 = null;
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
 * Each call starts a fresh state machine, which runs until its first Sleep and then returns, so
 * several alarm runs can be suspended at once.
 */
public static void _alarm_per_sms1() throws Exception{
new ResumableSub_Alarm_per_SMS1(null).resume(processBA, null);
}

// Builds the alarm texts, shows a notification and sends an e-mail at most once per alarm interval.
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
/**
 * Locals are kept as fields so their values survive each Sleep.
 */
String _alarmtext = "";
NotificationWrapper _notialarm1 = null;
String _atext1 = "";
mailcreator _msg = null;
starter2 parent;

public ResumableSub_Alarm_per_SMS1(starter2 parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
// Each case sets the next state and continues; a Sleep stores the resume state and breaks out, and
// the runtime calls resume again after the delay until state -1 ends it.
while (true) {
switch (state) {
case -1:
break;
case 0:
state = 1;
// The texts are cleared on each run so that a limit no longer crossed does not reappear in the
// mail.
_tempdiff = "";
_feuchtediff = "";
continue;
case 1:
state = 4;
// Example: _le1 12.3 against a low limit of 15 gives "um 2.7 °C unterschritten". If both
// temperature checks were true, the high check that follows would overwrite this text.
if (_le1<_warnwerttempunter1) { 
state = 3;
}
continue;
case 3:
state = 4;
_tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat((_warnwerttempunter1-_le1),1,2)+" °C unterschritten";
continue;
case 4:
state = 7;
if (_le1>_warnwerttempueber1) { 
state = 6;
}
continue;
case 6:
state = 7;
_tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat((_le1-_warnwerttempueber1),1,2)+" °C überschritten";
continue;
case 7:
state = 10;
if (_le2<_warnwertfeuchtunter1) { 
state = 9;
}
continue;
case 9:
state = 10;
_feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat((_warnwertfeuchtunter1-_le2),1,2)+" % rF unterschritten";
continue;
case 10:
state = 13;
if (_le2>_warnwertfeuchteueber1) { 
state = 12;
}
continue;
case 12:
state = 13;
_feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat((_le2-_warnwertfeuchteueber1),1,2)+" % rF überschritten";
continue;
case 13:
state = 14;
// Recomputes the dew points and water activity so the mail's TF values match the current reading.
_taupunktundaw();
_alarmtext = "";
_alarmzaehler1++;
continue;
case 14:
state = 39;
// Calls 1 to 30 only update the texts; the 31st resets the counter and goes on to notify. Nothing
// shown resets the counter for in-range readings, so the count carries over between separate
// excursions.
if (_alarmzaehler1>30) { 
state = 16;
}
continue;
case 16:
state = 17;
_alarmzaehler1 = 0;
continue;
case 17:
state = 20;
if (_alarmnotification1) { 
state = 19;
}
continue;
case 19:
state = 20;
// Pressure is shown in hPa by dividing the Pa value, for example 101325 to 1013.25.
_alarmtext = "Temperatur = "+Common.NumberFormat(_le1,1,2)+"°C  |  Feuchte = "+Common.NumberFormat(_le2,1,2)+"% rF  |  Druck"+BA.NumberToString(_blueadruck/100.0)+"hPa";
_notialarm1 = new NotificationWrapper();
_notialarm1.Initialize2(2);
_notialarm1.setSound(false);
_notialarm1.setVibrate(false);
_notialarm1.setAutoCancel(true);
_notialarm1.setIcon("alarm2");
// _raum holds "<room> um <time>", set when the device was found, so the title reads as that time
// followed by "Uhr".
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+_raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),"");
// Every alarm posts under the same id 2, so a new alarm replaces the previous one instead of
// stacking.
_notialarm1.Notify(2);
Common.Log("-----------------------------------------------");
Common.Log("Notification wurde gesendet");
Common.Log("-----------------------------------------------");
continue;
case 20:
state = 21;
Common.Sleep(processBA,this,300);
state = 40;
break;
case 21:
state = 38;
if (_alarmsms1) { 
state = 23;
}
continue;
case 23:
state = 24;
continue;
case 24:
state = 27;
// Only the first alarm sets the mail time to now, which allows the first mail to go out at once.
if (_alarmzeit1==0L) { 
state = 26;
}
continue;
case 26:
state = 27;
// Rebuilding now from its formatted date and time drops any precision those formats omit, so the
// value can be compared with the same rebuilt now below.
_alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()));
Common.Log("Alarmzeit erste mal "+BA.NumberToString(_alarmzeit1));
continue;
case 27:
state = 28;
Common.Sleep(processBA,this,100);
state = 41;
break;
case 28:
state = 37;
// The mail below goes out only once the stored alarm time is reached, then again after each
// alarm interval.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>=_alarmzeit1) { 
state = 30;
}
continue;
case 30:
state = 31;
_alarmsms1 = true;
continue;
case 31:
state = 32;
Common.Sleep(processBA,this,100);
state = 42;
break;
case 32:
state = 37;
// With a blank address no mail is built and _alarmzeit1 is not advanced, so the check repeats on
// the next alarm.
if ((_emailadresse.trim()).equals("")) { 
state = 34;
}else {
state = 36;
}
continue;
case 34:
state = 37;
continue;
case 36:
state = 37;
// The next mail waits one alarm interval: 2 hours adds 7,200,000 ms. The product is an int, so it
// stays exact only for intervals up to 596 hours.
_alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+_alarminterval*3600000;
Common.Log("EmailAdresse ---------------- "+_emailadresse);
// Parsing _tf70, _tf80 and _tf100 relies on the _taupunktundaw call at state 13 having filled them
// in.
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>Vom "+_raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>Lufttemperatur = "+Common.NumberFormat(_le1,1,2)+" °C<br/>Luftfeuchte = "+Common.NumberFormat(_le2,1,2)+" % rF<br/>Luftdruck = "+BA.NumberToString(_blueadruck/100.0)+" hPa<br/><br/>Relevante Taupunktwerte:<br/>TF70  = "+Common.NumberFormat(Double.parseDouble(_tf70),1,2)+" °C<br/>TF80  = "+Common.NumberFormat(Double.parseDouble(_tf80),1,2)+" °C<br/>TF100 = "+Common.NumberFormat(Double.parseDouble(_tf100),1,2)+" °C<br/><br/>Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(_warnwerttempunter1)+" °C<br/>Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(_warnwerttempueber1)+" °C<br/><br/>Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(_warnwertfeuchtunter1)+" % rF<br/>Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(_warnwertfeuchteueber1)+" % rF<br/><br/>"+_tempdiff+"<br/>"+_feuchtediff+"<br/><br/>Bitte treffen Sie, die erforderlichen Maßnahmen!";
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = true;
// The mail has a single recipient, the configured address.
_msg._tolist.Add((Object)(_emailadresse));
_msg._subject = "Alarm vom "+_raum;
_msg._body = _atext1;
Common.Sleep(processBA,this,100);
state = 43;
break;
case 37:
state = 38;
continue;
case 38:
state = 39;
continue;
case 39:
state = -1;
continue;
case 40:
state = 21;
continue;
case 41:
state = 28;
continue;
case 42:
state = 32;
continue;
case 43:
state = 37;
// Sending is handed to the startermail module's Send sub with the prepared message, and runs there
// later instead of inside this state machine.
Common.CallSubDelayed2(processBA,mostCurrent._startermail.getObject(),"Send",(Object)(_msg));
Common.Sleep(processBA,this,100);
state = 44;
break;
case 44:
state = 37;
continue;
default:
continue;
}
return;
}
}
}

/**
 * Returns true for every error and does nothing else.
 */
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return true;
}
public static void _logstart() throws Exception{
new ResumableSub_LogStart(null).resume(processBA, null);
}

// Writes the current measurement as a new row into the project's sensor2 database.
public static class ResumableSub_LogStart extends BA.ResumableSub {
/**
 * Locals are kept as fields so they survive the Sleep at state 3.
 */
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
List _maps = null;
Map _mp = null;
starter2 parent;

public ResumableSub_LogStart(starter2 parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
break;
case 0:
state = 1;
continue;
case 1:
state = 4;
// A row is written only when the calibrated humidity is positive and a project is selected;
// otherwise the sub ends without writing.
if (_le2>0 && mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
state = 3;
}
continue;
case 3:
state = 4;
// The location text is copied from the starter1 module at the time of logging.
_gps = mostCurrent._starter1._gpsort;
_taupunktundaw();
Common.Sleep(processBA,this,300);
state = 5;
break;
case 4:
state = -1;
continue;
case 5:
state = 4;
// Opens the selected project's sensor2.db in internal storage, creating it if missing; it is
// closed right after the single insert.
_sql2.Initialize(File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/sensor2.db",true);
_datum1 = "";
_datumsberechnung = "";
_datum1 = DateTime.Date(DateTime.getNow());
_str = new String[0];
Arrays.fill(_str,"");
// The date must split on dots into at least three parts, such as dd.MM.yyyy becoming dd, MM and
// yyyy; fewer parts fail at the index below.
_str = Regex.Split("\\.",_datum1);
// date reordered as year, month, day
_datumsberechnung = _str[2]+_str[1]+_str[0];
_absoluterwassergehalts = "";
_le1s = "";
_le2s = "";
_le3s = "";
_tf100s = "";
_aw_werts = "";
_atemperaturs = "";
_aluftfeuchtigkeits = "";
_aluftdrucks = "";
// Each number is stored as text with a comma decimal mark, for example 21.45 becomes "21,45".
_stroriginal = BA.NumberToString(_le1);
_le1s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(_le2);
_le2s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(_le3);
_le3s = _stroriginal.replace(".",",");
_stroriginal = _tf100;
_tf100s = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(_aw_wert);
_aw_werts = _stroriginal.replace(".",",");
_stroriginal = BA.NumberToString(_absoluterwassergehalt);
_absoluterwassergehalts = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._atemperatur;
_atemperaturs = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftfeuchtigkeit;
_aluftfeuchtigkeits = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftdruck;
// Unlike the other values, the outside pressure text has every dot removed rather than turned into
// a comma.
_aluftdrucks = _stroriginal.replace(".","");
// The row is passed as a one-element list because _insertmaps takes a list of maps.
_maps = new List();
_mp = new Map();
_maps.Initialize();
_mp.Initialize();
_mp.Put((Object)("ID"),Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(_projekt));
_mp.Put((Object)("Gps"),(Object)(_gps));
_mp.Put((Object)("Datum"),(Object)(DateTime.Date(DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(DateTime.Time(DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)(_le3s));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
// Pressure and battery are stored as plain integers, unlike the comma-formatted decimal texts.
_mp.Put((Object)("Luftdruck"),(Object)(_blueadruck));
_mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
// Room and MAC address come from the settings split in _service_start, which must have run first.
_mp.Put((Object)("Raum"),(Object)(_sensorinhalt[1]));
_mp.Put((Object)("Mac"),(Object)(_sensorinhalt[4]));
_mp.Put((Object)("Bat"),(Object)(_bati));
_mp.Put((Object)("Aw"),(Object)(_aw_werts));
_mp.Put((Object)("Awgh"),(Object)(_absoluterwassergehalts));
_mp.Put((Object)("Atemp"),(Object)(_atemperaturs));
_mp.Put((Object)("Afeuchte"),(Object)(_aluftfeuchtigkeits));
_mp.Put((Object)("Adruck"),(Object)(_aluftdrucks));
_mp.Put((Object)("Astadt"),(Object)(mostCurrent._main._astadt));
_mp.Put((Object)("XYZ"),(Object)(_xyz));
_mp.Put((Object)("S1"),(Object)(""));
_mp.Put((Object)("S2"),(Object)(""));
_mp.Put((Object)("S3"),(Object)(""));
_mp.Put((Object)("S4"),(Object)(""));
_mp.Put((Object)("S5"),(Object)(""));
_maps.Add((Object)(_mp.getObject()));
mostCurrent._dbutils._insertmaps(processBA,_sql2,"sensor2",_maps);
_sql2.Close();
Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
continue;
default:
continue;
}
return;
}
}
}

/**
 * Raised for each device the manager reports; the "manager" prefix was set when _manager was
 * initialized in _service_create.
 */
public static void _manager_devicefound(String _name,String _id,Map _advertisingdata,double _rssi) throws Exception{
new ResumableSub_Manager_DeviceFound(null, _name, _id, _advertisingdata, _rssi).resume(processBA, null);
}

// Parses the RuuviTag advertising data of the configured sensor and triggers alarms and logging.
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
/**
 * Parsing results are kept as fields so the values survive the Sleep at state 35.
 */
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
starter2 parent;
String _name;
String _id;
Map _advertisingdata;
double _rssi;

public ResumableSub_Manager_DeviceFound(starter2 parent, String name, String id, Map advertisingData, double rssi) {
this.parent = parent;
_name = name;
_id = id;
_advertisingdata = advertisingData;
_rssi = rssi;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
break;
case 0:
state = 1;
continue;
case 1:
state = 63;
// Only the configured sensor's advertisements are evaluated and logged; a different MAC ends the
// sub at state 63.
if (_macadresse.equals(_id)) { 
state = 3;
}
continue;
case 3:
state = 4;
Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
_rssi1 = _rssi;
// Later used as the alarm title and mail subject, for example "<room> um <time>".
_raum = _sensorinhalt[1]+" um "+DateTime.Time(DateTime.getNow());
Common.Log("Scanne Sensor 2");
_bc = new ByteConverter();
// The payload is looked up under key -1; if that key is absent, nothing is parsed and the sub
// ends.
_key = -1;
continue;
case 4:
state = 63;
if (_advertisingdata.ContainsKey((Object)(_key))) { 
state = 6;
}
continue;
case 6:
state = 7;
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
// Sixteen bytes is the least the parsing below reads (hex offsets up to 32 characters). A shorter
// or missing payload skips the readings, alarms and log.
if (_b == null || _b.length < 16) {
state = 63;
continue;
}
_ruuvi = true;
_temperature = 0;
_dr1 = 0;
_tem1 = 0;
_tem2 = 0;
_hum = 0;
_temp1 = 0f;
_temp2 = 0f;
_hum1 = 0f;
// Bit 7 of byte 4 is the sign and the low seven bits the whole degrees: 149 gives negative and 21.
_temperaturesign = Bit.And(_b[4],128)!=0;
_temperature = Bit.And(_b[4],127);
continue;
case 7:
state = 10;
if (_temperaturesign) { 
state = 9;
}
continue;
case 9:
state = 10;
_temperature = -_temperature;
continue;
case 10:
state = 11;
_tem1 = _temperature;
// temperature fraction
_tem2 = _b[5];
_x = 0;
_y = 0;
_z = 0;
// Dividing the low seven bits by 127 and truncating gives 0 for 0 to 126 and 1 only for 127, so
// each axis adds one digit and _xyz is a three-digit text such as "010".
_x = (int) (Bit.And(_b[8],127)/127.0);
_y = (int) (Bit.And(_b[10],127)/127.0);
_z = (int) (Bit.And(_b[12],127)/127.0);
Common.Log("X "+BA.NumberToString(_x));
Common.Log("Y "+BA.NumberToString(_y));
Common.Log("Z "+BA.NumberToString(_z));
_xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// The hex text has two characters per byte, so the ranges below take byte 3, bytes 6 and 7, and
// bytes 14 and 15.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
_str3 = _hex.substring(6,8);	// humidity
_str6 = _hex.substring(12,16);	// pressure
_str10 = _hex.substring(28,32);	// battery voltage
// Example: "5A" is 90, and halved gives 45.0 % humidity; "C5CD" is 50637, and adding 50000 gives
// 100637 Pa; "0BB8" is 3000 mV.
_hum = Bit.ParseInt(_str3,16);
_dr1 = Bit.ParseInt(_str6,16);
_bati = Bit.ParseInt(_str10,16);
_batlevel = _bati;
Common.Log("RuuviTag Sensor 2 --- "+BA.NumberToString(_bati)+" mV");
continue;
case 11:
state = 12;
_blueadruck = _dr1+50000;
Common.Log("Luftdruck = "+BA.NumberToString(_blueadruck));
// Byte 5 holds hundredths, so 21 and 5 give 21.05 and 21 and 45 give 21.45; the sign bit applies
// to the whole value, so -3 and 50 give -3.5.
_temp1 = (float) ((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
// temperature in Fahrenheit
_temp2 = (float) (_temp1*9.0/5.0+32.0);
_hum1 = (float) (_hum/2.0);
Common.Log("Temperatur-Grad = "+Common.NumberFormat(_temp1,1,2));
Common.Log("Temperatur-Fahrenheit = "+Common.NumberFormat(_temp2,1,2));
Common.Log("Relative-Feuchte = "+Common.NumberFormat(_hum1,1,2));
// Raw readings are rounded to two decimals by formatting and parsing them back.
_blueatemperatur = Double.parseDouble(Common.NumberFormat(_temp1,1,2));
_bluealuftfeuchtigkeit = Double.parseDouble(Common.NumberFormat(_hum1,1,2));
continue;
case 12:
state = 17;
// The extremes use calibrated values: a raw 20.5 with offset "-0.5" gives 20.0, which replaces the
// initial minimum of 70.
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(_tempcal),1,2))<_tempmin) { 
state = 14;
}else {
state = 16;
}
continue;
case 14:
state = 17;
_tempmin = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(_tempcal),1,2));
continue;
case 16:
state = 17;
_tempmin = _tempmin;
continue;
case 17:
state = 18;
Common.Log("Min Temp = "+BA.NumberToString(_tempmin));
continue;
case 18:
state = 23;
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(_tempcal),1,2))>_tempmax) { 
state = 20;
}else {
state = 22;
}
continue;
case 20:
state = 23;
_tempmax = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(_tempcal),1,2));
continue;
case 22:
state = 23;
_tempmax = _tempmax;
continue;
case 23:
state = 24;
Common.Log("Max Temp = "+BA.NumberToString(_tempmax));
continue;
case 24:
state = 29;
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(_feuchtecal),1,2))<_feuchtmin) { 
state = 26;
}else {
state = 28;
}
continue;
case 26:
state = 29;
_feuchtmin = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(_feuchtecal),1,2));
continue;
case 28:
state = 29;
_feuchtmin = _feuchtmin;
continue;
case 29:
state = 30;
Common.Log("Min Feuchte = "+BA.NumberToString(_feuchtmin));
continue;
case 30:
state = 35;
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(_feuchtecal),1,2))>_feuchtmax) { 
state = 32;
}else {
state = 34;
}
continue;
case 32:
state = 35;
_feuchtmax = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(_feuchtecal),1,2));
continue;
case 34:
state = 35;
_feuchtmax = _feuchtmax;
continue;
case 35:
state = 36;
Common.Log("Max Feuchte = "+BA.NumberToString(_feuchtmax));
// After a 100 ms pause, state 64 computes the calibrated _le1 and _le2 before the checks from
// state 36 on.
Common.Sleep(processBA,this,100);
state = 64;
break;
case 36:
state = 41;
// Only the upper end is capped: 99.5 with an offset of 1.0 is stored as 100; there is no lower
// bound.
if (_le2>100) { 
state = 38;
}
continue;
case 38:
state = 41;
_le2 = 100;
continue;
case 41:
state = 42;
continue;
case 42:
state = 47;
// Any one of the four limits being crossed triggers the alarm sub.
if (_le1>_warnwerttempueber1 || _le1<_warnwerttempunter1 || _le2>_warnwertfeuchteueber1 || _le2<_warnwertfeuchtunter1) { 
state = 44;
}
continue;
case 44:
state = 47;
// Runs synchronously until its first Sleep, then this sub continues with the logging checks.
_alarm_per_sms1();
continue;
case 47:
state = 48;
continue;
case 48:
state = 63;
// A log interval of 0 turns logging off.
if (_loginterval==Double.parseDouble("0")) { 
state = 50;
}else {
state = 52;
}
continue;
case 50:
state = 63;
continue;
case 52:
state = 53;
continue;
case 53:
state = 62;
// _alarmzeit2 starts at 0, so the first matching reading logs, and later ones log once per
// interval.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>_alarmzeit2) { 
state = 55;
}
continue;
case 55:
state = 56;
// The next slot is set before humidity and project are checked, so a reading that is not written
// still uses up the slot; an interval of 15 adds 900,000 ms.
_alarmzeit2 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+_loginterval*60000;
continue;
case 56:
state = 61;
if (_bluealuftfeuchtigkeit>0 && mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
state = 58;
}
continue;
case 58:
state = 61;
_logstart();
continue;
case 61:
state = 62;
continue;
case 62:
state = 63;
continue;
case 63:
state = -1;
continue;
case 64:
state = 36;
// Calibration adds the configured offsets to the rounded raw readings.
_le1 = _blueatemperatur+Double.parseDouble(_tempcal);
_le2 = _bluealuftfeuchtigkeit+Double.parseDouble(_feuchtecal);
continue;
default:
continue;
}
return;
}
}
}

/**
 * Resets all shared state to its starting values; it does not reopen databases or start scanning.
 */
public static String  _process_globals() throws Exception{
_sql1 = new SQL();
_sql2 = new SQL();
_sql3 = new SQL();
_ruuvi = false;
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = 0;
_raum = "";
_tempcal = "";
_feuchtecal = "";
_batlevel = 0;
_bati = 0;
// The extremes start outside the normal range, so a first reading of 21 °C and 45 % sets both
// bounds of each pair.
_tempmin = 70;
_tempmax = -30;
_feuchtmin = 100;
_feuchtmax = 0;
_rssi1 = 0;
// The manager is created here but only initialized, with its event prefix, in _service_create.
_manager = new BleManager2();
// Stays empty until _service_start splits the settings row into it.
_sensorinhalt = new String[0];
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
_alarminterval = 0;
_projekt = "";
_gps = "";
return "";
}
public static void _scan() throws Exception{
new ResumableSub_Scan(null).resume(processBA, null);
}

// Scans for BLE devices in an endless loop: one minute scanning, one second pause.
public static class ResumableSub_Scan extends BA.ResumableSub {
starter2 parent;

public ResumableSub_Scan(starter2 parent) {
this.parent = parent;
}

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
break;
case 0:
state = 1;
continue;
case 1:
state = 10;
// While the power is off it is checked again each second; once it is on, the loop below never ends.
if (_manager.getState()!=_manager.STATE_POWERED_ON) { 
state = 3;
}else {
state = 5;
}
continue;
case 3:
state = 1;
Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
Common.Sleep(processBA,this,1000);
break;
case 5:
state = 6;
continue;
case 6:
state = 8;
continue;
case 8:
state = 6;
// The empty list sets no service filter, and true lets the same device be reported again, so each
// advertisement raises a new DeviceFound.
_manager.Scan2((List)(AbsObjectWrapper.ConvertToWrapper(new List(), Common.Null)),true);
Common.Sleep(processBA,this,60000);
state = 11;
break;
case 9:
state = 10;
continue;
case 10:
state = -1;
continue;
case 11:
state = 6;
_manager.StopScan();
Common.Sleep(processBA,this,1000);
state = 12;
break;
case 12:
state = 6;
continue;
default:
continue;
}
return;
}
}
}

public static String  _service_create() throws Exception{
// Initializing with "manager" routes the BLE events to the _manager_ subs; the scan starts
// straight after it.
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
public static String  _service_destroy() throws Exception{
// Stops the current scan when the service is destroyed.
_manager.StopScan();
Common.Log("Service wurde beendet");
return "";
}
/**
 * Loads the sensor configuration from the selected project's setting.db and the log and alarm
 * intervals from einstellungen.db into the shared statics. Devices are compared against
 * _macadresse, which stays empty until this sub runs.
 */
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
SQL.ResultSetWrapper rs = new SQL.ResultSetWrapper();
// The false flag means setting.db must already exist in the project folder.
_sql1.Initialize(File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",false);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
rs.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// Each row overwrites the previous values, so the last row wins; with no rows, the previous or
// empty _sensorinhalt is indexed below.
while (rs.NextRow()) {
_emailadresse = rs.GetString("setting20");
_sensorinhalt = Regex.Split("~",rs.GetString("setting12"));
 };
rs.Close();
_sql1.Close();
_raum = _sensorinhalt[1];
_tempcal = _sensorinhalt[2];
_feuchtecal = _sensorinhalt[3];
_macadresse = _sensorinhalt[4];
_warnwertfeuchteueber1 = Double.parseDouble(_sensorinhalt[5]);
_warnwerttempueber1 = Double.parseDouble(_sensorinhalt[6]);
_warnwerttempunter1 = Double.parseDouble(_sensorinhalt[7]);
_warnwertfeuchtunter1 = Double.parseDouble(_sensorinhalt[8]);
// The flags are stored as text and converted to booleans, so "true" turns the notification on.
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[9]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[10]);
// einstellungen.db is shared by all projects and is read from the app's default external folder.
_sql3.Initialize(File.getDirDefaultExternal(),"einstellungen.db",false);
rs = new SQL.ResultSetWrapper();
rs.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
while (rs.NextRow()) {
// Intervals stored as text are parsed and truncated, so "2.5" becomes 2.
_loginterval = (int)(Double.parseDouble(rs.GetString("einstellung3")));
_alarminterval = (int)(Double.parseDouble(rs.GetString("einstellung4")));
 }
;
rs.Close();
_sql3.Close();
return "";
}
/**
 * es = 611·10^(a·T/(T+n)) and e = rh/100·es. Each dew point is n·log10(x)/(a−log10(x)), where x is
 * e divided by 610.78, by 0.7 times that (427.546) or by 0.8 times that (488.624). Example: T 20,
 * rh 50 gives es ≈ 2339 Pa, e ≈ 1169.5 and TF100 ≈ 9.27 °C.
 */
public static String  _taupunktundaw() throws Exception{
double _taupunkt = 0;
double _taupunkt2 = 0;
double _taupunkt3 = 0;
double _ekmaxwasserdampf = 0;
double _ekakt = 0;
double _tempspeicherh = 0;
double _tempspeicher2 = 0;
double _a = 7.5;
double _n = 237.3;
// Below 0 °C the formula uses the other pair of constants.
if (_le1<0) { 
_a = 7.6;
_n = 240.7;
 };
_tempspeicherh = (_le1*_a)/(_le1+_n);
// saturation vapour pressure at air temperature
_tempspeicher2 = 611*Common.Power(10,_tempspeicherh);
_ekakt = (_le2/100)*_tempspeicher2;
// dew points for 100 %, 70 % and 80 % relative humidity
_taupunkt = _ekakt/610.78;
_taupunkt = Common.Logarithm(_taupunkt,Math.E)*_n/Common.Logarithm(10,Math.E)/(_a-Common.Logarithm(_taupunkt,Math.E)/Common.Logarithm(10,Math.E));
_taupunkt2 = _ekakt/427.54599999999994;
_taupunkt2 = Common.Logarithm(_taupunkt2,Math.E)*_n/Common.Logarithm(10,Math.E)/(_a-Common.Logarithm(_taupunkt2,Math.E)/Common.Logarithm(10,Math.E));
_taupunkt3 = _ekakt/488.624;
_taupunkt3 = Common.Logarithm(_taupunkt3,Math.E)*_n/Common.Logarithm(10,Math.E)/(_a-Common.Logarithm(_taupunkt3,Math.E)/Common.Logarithm(10,Math.E));
_tf100 = BA.NumberToString(_taupunkt);
_tf70 = BA.NumberToString(_taupunkt2);
_tf80 = BA.NumberToString(_taupunkt3);
// Only TF100 is rounded here; TF70 and TF80 keep full precision until the mail formats them.
_tf100 = Common.NumberFormat(Double.parseDouble(_tf100),1,2);
// With automatic wall temperature, the wall takes the air temperature, and the water activity then
// equals rh/100, such as 0.5 for 50 %.
if (mostCurrent._sensorenanzeige._autowand2) { 
_le3 = _le1;
 }else {
_le3 = mostCurrent._sensorenanzeige._le3s2;
 };
_tempspeicherh = (_le3*_a)/(_le3+_n);
// saturation vapour pressure at wall temperature
_ekmaxwasserdampf = 611*Common.Power(10,_tempspeicherh);
// The water activity is the air vapour pressure over the saturation pressure at the wall
// temperature, clamped to the range 0 to 1 and rounded to two decimals.
_aw_wert = (_ekakt/(_ekmaxwasserdampf))*100;
_aw_wert = _aw_wert/100;
if (_aw_wert>1) { 
_aw_wert = 1;};
if (_aw_wert<0) { 
_aw_wert = 0;};
_aw_wert = Double.parseDouble(Common.NumberFormat(_aw_wert,1,2));
// The absolute water content is 2.1669·e/(T+273.15); the example above gives about 8.64.
_absoluterwassergehalt = 2.1668691290908435*_ekakt/(_le1+273.15)*10/10;
_absoluterwassergehalt = Double.parseDouble(Common.NumberFormat(_absoluterwassergehalt,1,2));
return "";
}
}
