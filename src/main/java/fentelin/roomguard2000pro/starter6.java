/*
 * Runs as an Android service that scans Bluetooth LE for one configured sensor and turns its
 * advertisement bytes into temperature, humidity, pressure and battery values. The process BA
 * creates the service, service_create starts the endless scan loop, and service_start loads the
 * sensor settings and intervals from two SQLite databases. Each matching advertisement goes
 * through Manager_DeviceFound, which applies calibration, tracks min/max, and calls the alarm sub
 * and the log sub. Those subs and _taupunktundaw share all readings through static fields.
 * service_start must have filled the calibration strings before the first reading, because they
 * are parsed on every reading.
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

public class starter6 extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; the subs reach other modules' fields through it.
     */
    static starter6 mostCurrent;
    /**
     * Created once per process and reused by every later creation of the service; all raiseEvent
     * and Sleep calls go through it.
     */
    public static BA processBA;
    private ServiceHelper _service;

	public static Class<?> getObject() {
		return starter6.class;
	}
    /**
     * Builds the process-wide BA on first creation only, then binds this instance to it and raises
     * service_create when the starter helper allows it.
     */
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter6");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main's initializeProcessGlobals by reflection so that every module's
                // globals exist before any sub runs; any failure is rethrown unchecked and aborts
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name, which is what lets handleStart find
            // "service_start" in htSubs.
            processBA.loadHtSubs(getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter6", processBA, _service,
                    Common.Density);
        }
        // When this returns false, service_create is not raised here but in the deferred runnable
        // queued by onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter6) Create ***");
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
	    // If the helper accepts the start, handleStart runs through the first runnable. Otherwise
	    // create and start are queued until layout is ready, so service_create still precedes
	    // service_start.
	    if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter6) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // Android does not recreate the service on its own after killing it.
        return android.app.Service.START_NOT_STICKY;
    }
    @Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start, passing the wrapped intent only when the registered sub takes a
     * parameter; a missing sub is ignored.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter6) Start **");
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
        BA.LogInfo("** Service (starter6) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
		processBA.runHook("ondestroy", this, null);
	}

    @Override
	public IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * sql1 opens setting.db, sql2 the project's sensor6.db and sql3 einstellungen.db; each routine
 * opens its handle and closes it before returning.
 */
public static SQL _sql1 = null;
public static SQL _sql2 = null;
public static SQL _sql3 = null;
public static boolean _ruuvi = false;
/**
 * Uncalibrated readings, already rounded to two decimals.
 */
public static double _blueatemperatur = 0;
public static double _bluealuftfeuchtigkeit = 0;
/**
 * Holds the decoded field plus 50000; the alarm texts divide it by 100 for hPa.
 */
public static int _blueadruck = 0;
/**
 * service_start sets it to the configured room name, and each reading replaces it with that name
 * followed by "um" and the time.
 */
public static String _raum = "";
/**
 * Calibration offsets are kept as text and parsed on every reading, so a non-numeric value throws
 * there.
 */
public static String _tempcal = "";
public static String _feuchtecal = "";
public static int _batlevel = 0;
public static int _bati = 0;
/**
 * These start from sentinel values in _process_globals, so the first reading replaces both ends.
 */
public static double _tempmin = 0;
public static double _tempmax = 0;
public static double _feuchtmin = 0;
public static double _feuchtmax = 0;
public static double _rssi1 = 0;
public static BleManager2 _manager = null;
/**
 * Settings fields split on "~"; stays an empty array until service_start has read a row.
 */
public static String[] _sensorinhalt = null;
public static String _macadresse = "";
/**
 * Calibrated air temperature, calibrated humidity capped at 100, and the wall temperature chosen
 * in _taupunktundaw.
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
 * Counts threshold crossings since the last notification/e-mail round.
 */
public static int _alarmzaehler1 = 0;
public static boolean _alarmnotification1 = false;
public static boolean _alarmsms1 = false;
/**
 * _alarmzeit1 is the earliest time in ms for the next alarm e-mail; _alarmzeit2 is the next time a
 * log row may be written.
 */
public static long _alarmzeit1 = 0L;
public static long _alarmzeit2 = 0L;
public static String _tempdiff = "";
public static String _feuchtediff = "";
/**
 * Dew point values as text, filled by _taupunktundaw; the e-mail parses them back to numbers.
 */
public static String _tf70 = "";
public static String _tf80 = "";
public static String _tf100 = "";
public static String _xyz = "";
public static double _aw_wert = 0;
public static double _absoluterwassergehalt = 0;
/**
 * Log interval in minutes and alarm interval in hours, as the multipliers 60000 and 3600000 used
 * later show.
 */
public static int _loginterval = 0;
public static int _alarminterval = 0;
public static String _projekt = "";
public static String _gps = "";
public Common __c = null;
public httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.main _main = null;
public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
public fentelin.roomguard2000pro.starter1 _starter1 = null;
public fentelin.roomguard2000pro.starter2 _starter2 = null;
public fentelin.roomguard2000pro.starter3 _starter3 = null;
public fentelin.roomguard2000pro.starter4 _starter4 = null;
public fentelin.roomguard2000pro.starter5 _starter5 = null;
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
 * Builds the alarm texts for the latest calibrated reading and, on every 31st call, sends a
 * notification and/or an e-mail.
 */
public static void  _alarm_per_sms1() throws Exception{
ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
rsub.resume(processBA, null);
}
/**
 * Runs as a state machine: each Sleep stores the next state and returns, and the framework later
 * calls resume again. Between steps other events can change the shared statics. parent is passed
 * as null at every creation shown, and each field read through it is static, so Java resolves it
 * from the class.
 */
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
public ResumableSub_Alarm_per_SMS1(fentelin.roomguard2000pro.starter6 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter6 parent;
String _alarmtext = "";
NotificationWrapper _notialarm1 = null;
String _atext1 = "";
fentelin.roomguard2000pro.mailcreator _msg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Cleared first, so a limit that is no longer crossed leaves no stale text.
parent._tempdiff = "";
parent._feuchtediff = "";
continue;

case 1:
this.state = 4;
// The over-limit check runs after this one, so its text wins if both hold.
if (parent._le1<parent._warnwerttempunter1) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
// For example, a limit of 5 and a reading of 3.25 give "Die Lufttemperatur wurde um 1.75 °C
// unterschritten".
parent._tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat(parent._warnwerttempunter1-parent._le1,(int) (1),(int) (2))+" °C unterschritten";
continue;

case 4:
this.state = 7;
if (parent._le1>parent._warnwerttempueber1) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
parent._tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat(parent._le1-parent._warnwerttempueber1,(int) (1),(int) (2))+" °C überschritten";
continue;

case 7:
this.state = 10;
if (parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
parent._feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat(parent._warnwertfeuchtunter1-parent._le2,(int) (1),(int) (2))+" % rF unterschritten";
continue;

case 10:
this.state = 13;
if (parent._le2>parent._warnwertfeuchteueber1) { 
this.state = 12;
}
continue;

case 12:
this.state = 13;
parent._feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat(parent._le2-parent._warnwertfeuchteueber1,(int) (1),(int) (2))+" % rF überschritten";
continue;

case 13:
this.state = 14;
// Refreshes the dew point strings before the e-mail parses them.
_taupunktundaw();
_alarmtext = "";
parent._alarmzaehler1++;
continue;

case 14:
// only every 31st alarm reading triggers notification and e-mail
this.state = 39;
if (parent._alarmzaehler1>30) { 
this.state = 16;
}
continue;

case 16:
this.state = 17;
parent._alarmzaehler1 = (int) (0);
continue;

case 17:
this.state = 20;
if (parent._alarmnotification1) { 
this.state = 19;
}
continue;

case 19:
this.state = 20;
// For example, _blueadruck 100000 shows as 1000 after the division by 100.
_alarmtext = "Temperatur = "+Common.NumberFormat(parent._le1,(int) (1),(int) (2))+"°C  |  Feuchte = "+Common.NumberFormat(parent._le2,(int) (1),(int) (2))+"% rF  |  Druck"+BA.NumberToString(parent._blueadruck/(double)100)+"hPa";
_notialarm1 = new NotificationWrapper();
_notialarm1.Initialize2((int) (2));
_notialarm1.setSound(false);
_notialarm1.setVibrate(false);
_notialarm1.setAutoCancel(true);
_notialarm1.setIcon("alarm2");
// _raum already ends with the reading's time, which is why "Uhr" follows it.
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+parent._raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),(Object)(""));
// The fixed id 6 makes each alarm notification replace the previous one instead of stacking.
_notialarm1.Notify((int) (6));
Common.Log("-----------------------------------------------");
Common.Log("Notification wurde gesendet");
Common.Log("-----------------------------------------------");
continue;

case 20:
this.state = 21;
// Resumes at state 40, which leads on to the e-mail branch in state 21.
Common.Sleep(processBA,this,(int) (300));
this.state = 40;
return;

case 21:
this.state = 38;
if (parent._alarmsms1) { 
this.state = 23;
}
continue;

case 23:
this.state = 24;
continue;

case 24:
this.state = 27;
// A zero time means no e-mail has been sent yet, so the first one is allowed at once.
if (parent._alarmzeit1==0) { 
this.state = 26;
}
continue;

case 26:
this.state = 27;
parent._alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()));
Common.Log("Alarmzeit erste mal "+BA.NumberToString(parent._alarmzeit1));
continue;

case 27:
this.state = 28;
Common.Sleep(processBA,this,(int) (100));
this.state = 41;
return;

case 28:
this.state = 37;
// Before _alarmzeit1 is reached the sub skips the e-mail; the counter has already been reset, so
// another 31 crossings are needed before the next attempt.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>=parent._alarmzeit1) { 
this.state = 30;
}
continue;

case 30:
this.state = 31;
parent._alarmsms1 = true;
continue;

case 31:
this.state = 32;
Common.Sleep(processBA,this,(int) (100));
this.state = 42;
return;

case 32:
this.state = 37;
// With a blank address no mail is built and _alarmzeit1 is not advanced, so the next round checks
// again.
if (parent._emailadresse.trim().equals("")) { 
this.state = 34;
}else {
this.state = 36;
}
continue;

case 34:
this.state = 37;
continue;

case 36:
this.state = 37;
// For example, an alarm interval of 2 puts the next e-mail 7,200,000 ms after now.
parent._alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+parent._alarminterval*3600000;
Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
// _taupunktundaw in state 13 fills _tf70/_tf80/_tf100. parseDouble would throw on their
// initial empty strings.
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>Vom "+parent._raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>Lufttemperatur = "+Common.NumberFormat(parent._le1,(int) (1),(int) (2))+" °C<br/>Luftfeuchte = "+Common.NumberFormat(parent._le2,(int) (1),(int) (2))+" % rF<br/>Luftdruck = "+BA.NumberToString(parent._blueadruck/(double)100)+" hPa<br/><br/>Relevante Taupunktwerte:<br/>TF70  = "+Common.NumberFormat(Double.parseDouble(parent._tf70),(int) (1),(int) (2))+" °C<br/>TF80  = "+Common.NumberFormat(Double.parseDouble(parent._tf80),(int) (1),(int) (2))+" °C<br/>TF100 = "+Common.NumberFormat(Double.parseDouble(parent._tf100),(int) (1),(int) (2))+" °C<br/><br/>Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempunter1)+" °C<br/>Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempueber1)+" °C<br/><br/>Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>Bitte treffen Sie, die erforderlichen Maßnahmen!";
// The message is HTML, goes to the single configured address, and uses the room text in its
// subject.
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = true;
_msg._tolist.Add((Object)(parent._emailadresse));
_msg._subject = "Alarm vom "+parent._raum;
_msg._body = _atext1;
Common.Sleep(processBA,this,(int) (100));
this.state = 43;
return;

case 37:
this.state = 38;
continue;

case 38:
this.state = 39;
continue;

case 39:
this.state = -1;
continue;

case 40:
this.state = 21;
continue;

case 41:
this.state = 28;
continue;

case 42:
this.state = 32;
continue;

case 43:
this.state = 37;
// The message is handed to startermail's Send sub, queued by CallSubDelayed2 rather than called
// directly.
Common.CallSubDelayed2(processBA,fentelin.roomguard2000pro.startermail.getObject(),"Send",(Object)(_msg));
Common.Sleep(processBA,this,(int) (100));
this.state = 44;
return;

case 44:
this.state = 37;
continue;

default:
continue;
}
}
}
}
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return true;
}
/**
 * Appends one row with the current reading, dew point, water values and outside weather to the
 * project's sensor6.db.
 */
public static void  _logstart() throws Exception{
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(fentelin.roomguard2000pro.starter6 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter6 parent;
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

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
continue;

case 1:
this.state = 4;
// Needs a humidity above zero and a selected project folder; otherwise the sub ends without
// writing.
if (parent._le2>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
// Takes the location text last stored by starter1.
parent._gps = parent.mostCurrent._starter1._gpsort;
_taupunktundaw();
Common.Sleep(processBA,this,(int) (300));
this.state = 5;
return;

case 4:
this.state = -1;
continue;

case 5:
this.state = 4;
// The database lives in the project's folder under the internal directory and is created if
// missing.
parent._sql2.Initialize(File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt+"/sensor6.db",true);
_datum1 = "";
_datumsberechnung = "";
_datum1 = DateTime.Date(DateTime.getNow());
_str = new String[(int) (0)];
Arrays.fill(_str,"");
// Needs at least three dot-separated parts; fewer make the index 2 below throw.
_str = Regex.Split("\\.",_datum1);
// date reordered as year, month, day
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
_stroriginal = BA.NumberToString(parent._le1);
// Stored values use a decimal comma. The outside pressure below has its dots removed instead.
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
_aluftdrucks = _stroriginal.replace(".","");
_maps = new List();
_mp = new Map();
_maps.Initialize();
_mp.Initialize();
// ID is passed as null.
_mp.Put((Object)("ID"),Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(parent._projekt));
_mp.Put((Object)("Gps"),(Object)(parent._gps));
_mp.Put((Object)("Datum"),(Object)(DateTime.Date(DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(DateTime.Time(DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)(_le3s));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
// The pressure is stored as the raw integer, unlike the text fields around it.
_mp.Put((Object)("Luftdruck"),(Object)(parent._blueadruck));
_mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
// Room and MAC come from the settings fields, not from the advertisement.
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
// _insertmaps receives a one-element list and writes it into the sensor6 table; the handle is
// closed right after.
_maps.Add(_mp.getObject());
parent.mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"sensor6",_maps);
parent._sql2.Close();
Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
continue;

default:
continue;
}
}
}
}
/**
 * Raised by the BLE manager for each advertisement it reports, under the "manager" prefix given in
 * service_create.
 */
public static void  _manager_devicefound(String _name,String _id,Map _advertisingdata,double _rssi) throws Exception{
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(fentelin.roomguard2000pro.starter6 parent,String _name,String _id,Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
fentelin.roomguard2000pro.starter6 parent;
String _name;
String _id;
Map _advertisingdata;
double _rssi;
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
this.state = 1;
continue;

case 1:
this.state = 63;
// Only advertisements from the configured MAC are evaluated and logged. Every other device found
// ends the sub at state 63.
if (parent._macadresse.equals(_id)) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
parent._rssi1 = _rssi;
// For example, a room "Keller" becomes "Keller um" followed by the current time.
parent._raum = parent._sensorinhalt[(int) (1)]+" um "+DateTime.Time(DateTime.getNow());
Common.Log("Scanne Sensor 6");
_bc = new ByteConverter();
// Advertisement bytes are read from the map entry under this key.
_key = (int) (-1);
continue;

case 4:
this.state = 63;
// Without this key there is no reading; _le1/_le2, the alarm check and the log are skipped.
if (_advertisingdata.ContainsKey((Object)(_key))) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
parent._ruuvi = true;
// Indexes up to byte 15 are read (hex characters up to 32), so a shorter array throws.
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
_temperature = (int) (0);
_dr1 = (int) (0);
_tem1 = (int) (0);
_tem2 = (int) (0);
_hum = (int) (0);
_temp1 = (float) (0);
_temp2 = (float) (0);
_hum1 = (float) (0);
// byte 4: sign bit plus integer part of the temperature
_temperaturesign = Bit.And((int) (_b[(int) (4)]),(int) (0x80))!=0;
// Sign and magnitude are stored separately. For example, byte 0x95 has the sign bit set and
// magnitude 21, so it gives -21 after state 9.
_temperature = Bit.And((int) (_b[(int) (4)]),(int) (0x7F));
continue;

case 7:
this.state = 10;
if (_temperaturesign) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
_temperature = (int) (-_temperature);
continue;

case 10:
this.state = 11;
_tem1 = _temperature;
// Byte 5 is read as a signed Java byte.
_tem2 = (int) (_b[(int) (5)]);
_x = (int) (0);
_y = (int) (0);
_z = (int) (0);
// Each axis is the low 7 bits divided by 127 and truncated, so it is 1 only when those bits are
// all set and 0 otherwise; _xyz therefore looks like "000" or "010".
_x = (int) (Bit.And((int) (_b[(int) (8)]),(int) (127))/(double)127);
_y = (int) (Bit.And((int) (_b[(int) (10)]),(int) (127))/(double)127);
_z = (int) (Bit.And((int) (_b[(int) (12)]),(int) (127))/(double)127);
Common.Log("X "+BA.NumberToString(_x));
Common.Log("Y "+BA.NumberToString(_y));
Common.Log("Z "+BA.NumberToString(_z));
parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// Each byte becomes two hex characters, so characters 6–8 are byte 3, 12–16 are bytes 6–7, and
// 28–32 are bytes 14–15.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
_str3 = _hex.substring((int) (6),(int) (8));
_str6 = _hex.substring((int) (12),(int) (16));
_str10 = _hex.substring((int) (28),(int) (32));
// For example, "5A" gives 90, halved to 45.0 % below; "C350" gives 50000; "0BB8" gives 3000 mV.
_hum = Bit.ParseInt(_str3,(int) (16));
_dr1 = Bit.ParseInt(_str6,(int) (16));
parent._bati = Bit.ParseInt(_str10,(int) (16));
parent._batlevel = parent._bati;
Common.Log("RuuviTag Sensor 6 --- "+BA.NumberToString(parent._bati)+" mV");
continue;

case 11:
this.state = 12;
// For example, a field of 50000 gives 100000.
parent._blueadruck = (int) (_dr1+50000);
Common.Log("Luftdruck = "+BA.NumberToString(parent._blueadruck));
// Byte 5 holds hundredths, and the sign bit applies to the whole value. For example, 21 and 5 give
// 21.05, and -21 and 50 give -21.5.
_temp1 = (float) ((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
// The Fahrenheit value is only logged.
_temp2 = (float) (_temp1*9.0/5.0+32.0);
_hum1 = (float) (_hum/(double)2);
Common.Log("Temperatur-Grad = "+Common.NumberFormat(_temp1,(int) (1),(int) (2)));
Common.Log("Temperatur-Fahrenheit = "+Common.NumberFormat(_temp2,(int) (1),(int) (2)));
Common.Log("Relative-Feuchte = "+Common.NumberFormat(_hum1,(int) (1),(int) (2)));
// Rounds to two decimals by formatting and parsing back.
parent._blueatemperatur = Double.parseDouble(Common.NumberFormat(_temp1,(int) (1),(int) (2)));
parent._bluealuftfeuchtigkeit = Double.parseDouble(Common.NumberFormat(_hum1,(int) (1),(int) (2)));
continue;

case 12:
this.state = 17;
// For example, raw 21.05 with calibration "0.3" gives 21.35, which is below the starting 70 and
// becomes the new minimum.
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))<parent._tempmin) { 
this.state = 14;
}else {
this.state = 16;
}
continue;

case 14:
this.state = 17;
parent._tempmin = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
continue;

case 16:
this.state = 17;
parent._tempmin = parent._tempmin;
continue;

case 17:
this.state = 18;
Common.Log("Min Temp = "+BA.NumberToString(parent._tempmin));
continue;

case 18:
this.state = 23;
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))>parent._tempmax) { 
this.state = 20;
}else {
this.state = 22;
}
continue;

case 20:
this.state = 23;
parent._tempmax = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
continue;

case 22:
this.state = 23;
parent._tempmax = parent._tempmax;
continue;

case 23:
this.state = 24;
Common.Log("Max Temp = "+BA.NumberToString(parent._tempmax));
continue;

case 24:
this.state = 29;
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))<parent._feuchtmin) { 
this.state = 26;
}else {
this.state = 28;
}
continue;

case 26:
this.state = 29;
parent._feuchtmin = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
continue;

case 28:
this.state = 29;
parent._feuchtmin = parent._feuchtmin;
continue;

case 29:
this.state = 30;
Common.Log("Min Feuchte = "+BA.NumberToString(parent._feuchtmin));
continue;

case 30:
this.state = 35;
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))>parent._feuchtmax) { 
this.state = 32;
}else {
this.state = 34;
}
continue;

case 32:
this.state = 35;
parent._feuchtmax = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
continue;

case 34:
this.state = 35;
parent._feuchtmax = parent._feuchtmax;
continue;

case 35:
this.state = 36;
Common.Log("Max Feuchte = "+BA.NumberToString(parent._feuchtmax));
// After the pause the calibrated values are built from the rounded readings of state 11.
Common.Sleep(processBA,this,(int) (100));
this.state = 64;
return;

case 64:
this.state = 36;
// For example, 21.05 with calibration "-0.5" gives 20.55.
parent._le1 = parent._blueatemperatur+Double.parseDouble(parent._tempcal);
parent._le2 = parent._bluealuftfeuchtigkeit+Double.parseDouble(parent._feuchtecal);
continue;

case 36:
this.state = 41;
// Only the upper end is capped; a negative calibration can still give a value below 0.
if (parent._le2>100) { 
this.state = 38;
}
continue;

case 38:
this.state = 41;
parent._le2 = 100;
continue;

case 41:
this.state = 42;
continue;

case 42:
this.state = 47;
// Any single crossing starts the alarm sub; the alarm sub's counter decides whether anything is
// sent.
if (parent._le1>parent._warnwerttempueber1 || parent._le1<parent._warnwerttempunter1 || parent._le2>parent._warnwertfeuchteueber1 || parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 44;
}
continue;

case 44:
this.state = 47;
_alarm_per_sms1();
continue;

case 47:
this.state = 48;
continue;

case 48:
this.state = 63;
// a log interval of 0 disables logging
if (parent._loginterval==Double.parseDouble("0")) { 
this.state = 50;
}else {
this.state = 52;
}
continue;

case 50:
this.state = 63;
continue;

case 52:
this.state = 53;
continue;

case 53:
this.state = 62;
// _alarmzeit2 starts at 0, so the first reading after start passes this check.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>parent._alarmzeit2) { 
this.state = 55;
}
continue;

case 55:
this.state = 56;
// For example, a log interval of 10 puts the next row 600,000 ms later.
parent._alarmzeit2 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+parent._loginterval*60000;
continue;

case 56:
this.state = 61;
// This checks the uncalibrated humidity, while _logstart itself checks the calibrated _le2.
if (parent._bluealuftfeuchtigkeit>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
this.state = 58;
}
continue;

case 58:
this.state = 61;
_logstart();
continue;

case 61:
this.state = 62;
continue;

case 62:
this.state = 63;
continue;

case 63:
this.state = -1;
continue;

default:
continue;
}
}
}
}
/**
 * Resets the shared state at process start; the SQL handles and BLE manager are created here but
 * opened or initialised elsewhere.
 */
public static String  _process_globals() throws Exception{
_sql1 = new SQL();
_sql2 = new SQL();
_sql3 = new SQL();
_ruuvi = false;
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = (int) (0);
_raum = "";
_tempcal = "";
_feuchtecal = "";
_batlevel = (int) (0);
_bati = (int) (0);
// The minimum starts high and the maximum low, so the first reading between -30 and 70 becomes
// both.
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
_loginterval = (int) (0);
_alarminterval = (int) (0);
_projekt = "";
_gps = "";
return "";
}
/**
 * Waits until Bluetooth is on, then scans in a loop that does not exit.
 */
public static void  _scan() throws Exception{
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(fentelin.roomguard2000pro.starter6 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter6 parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
continue;

case 1:
this.state = 10;
// When the adapter is not on, the sub logs and checks again a second later.
if (parent._manager.getState() != BleManager2.STATE_POWERED_ON) { 
this.state = 3;
}else {
this.state = 5;
}
continue;

case 3:
this.state = 1;
Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
Common.Sleep(processBA,this,(int) (1000));
return;

case 5:
this.state = 6;
continue;

case 6:
// endless scan loop: 60 s scanning, 1 s pause
this.state = 9;
this.state = 8;
continue;

case 8:
this.state = 6;
// Passes a list wrapping null as the filter and true as the second argument, so all devices and
// repeat reports are delivered to Manager_DeviceFound.
parent._manager.Scan2((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(Common.Null))),true);
Common.Sleep(processBA,this,(int) (60000));
this.state = 11;
return;

case 9:
this.state = 10;
continue;

case 10:
this.state = -1;
continue;

case 11:
this.state = 6;
// Stops, pauses one second, and state 12 returns to state 6, which starts the next scan.
parent._manager.StopScan();
Common.Sleep(processBA,this,(int) (1000));
this.state = 12;
return;

case 12:
this.state = 6;
continue;

default:
continue;
}
}
}
}
/**
 * The "manager" prefix ties the BLE events to _manager_devicefound.
 */
public static String  _service_create() throws Exception{
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
/**
 * Stops an active scan.
 */
public static String  _service_destroy() throws Exception{
_manager.StopScan();
Common.Log("Service wurde beendet");
return "";
}
/**
 * Loads this sensor's settings and the intervals; the values are read again on every start of the
 * service.
 */
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
SQL.ResultSetWrapper _rs1 = null;
SQL.ResultSetWrapper _rs2 = null;
String _stroriginal = "";
_rs1 = new SQL.ResultSetWrapper();
// The database must already exist, because it is opened without creating it.
_sql1.Initialize(File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",false);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rs1.setObject((android.database.Cursor)(_sql1.ExecQuery("SELECT * FROM setting")));
// Only the last row counts. If there are no rows, _sensorinhalt stays empty and the index below
// throws. setting16 must split into at least 11 fields.
while (_rs1.NextRow()) {
_emailadresse = _rs1.GetString("setting20");
_stroriginal = _rs1.GetString("setting16");
_sensorinhalt = Regex.Split("~",_stroriginal);
}
_rs1.Close();
_sql1.Close();
// Field 0 is never read; fields 1 to 10 are room, two calibrations, MAC, four limits and two alarm
// switches.
_raum = _sensorinhalt[(int) (1)];
_tempcal = _sensorinhalt[(int) (2)];
_feuchtecal = _sensorinhalt[(int) (3)];
_macadresse = _sensorinhalt[(int) (4)];
_warnwertfeuchteueber1 = Double.parseDouble(_sensorinhalt[(int) (5)]);
_warnwerttempueber1 = Double.parseDouble(_sensorinhalt[(int) (6)]);
_warnwerttempunter1 = Double.parseDouble(_sensorinhalt[(int) (7)]);
_warnwertfeuchtunter1 = Double.parseDouble(_sensorinhalt[(int) (8)]);
// The switch fields are text converted to booleans.
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[(int) (9)]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[(int) (10)]);
// This file sits in the default external directory and must already exist; only its last row
// counts.
_sql3.Initialize(File.getDirDefaultExternal(),"einstellungen.db",false);
_rs2 = new SQL.ResultSetWrapper();
_rs2.setObject((android.database.Cursor)(_sql3.ExecQuery("SELECT * FROM einstellungen")));
while (_rs2.NextRow()) {
// The values are parsed as doubles and truncated, so "10.0" gives 10.
_loginterval = (int) (Double.parseDouble(_rs2.GetString("einstellung3")));
_alarminterval = (int) (Double.parseDouble(_rs2.GetString("einstellung4")));
}
_rs2.Close();
_sql3.Close();
return "";
}
/**
 * Computes vapour pressure, dew points, water activity and absolute water content from _le1 and
 * _le2 into shared statics.
 */
public static String  _taupunktundaw() throws Exception{
double _m = 7.5;
double _tn = 237.3;
// Other coefficients are used below 0 °C.
if (_le1<0) { 
_m = 7.6;
_tn = 240.7;
}
// vapour pressure from saturation pressure and relative humidity
double _dampfdruck = _le2/100.0*(611.0*Common.Power(10.0,_le1*_m/(_le1+_tn)));
// dew points for 100, 70 and 80 % relative humidity
_tf100 = BA.NumberToString(Common.Logarithm(_dampfdruck/610.78,Math.E)*_tn/Common.Logarithm(10.0,Math.E)/(_m-Common.Logarithm(_dampfdruck/610.78,Math.E)/Common.Logarithm(10.0,Math.E)));
// The divisors equal 610.78 × 0.7 and 610.78 × 0.8; the logarithms to base e divided by ln 10 give
// base-10 logarithms. For the example above, TF100 comes out at about 9.28.
_tf70 = BA.NumberToString(Common.Logarithm(_dampfdruck/427.54599999999994,Math.E)*_tn/Common.Logarithm(10.0,Math.E)/(_m-Common.Logarithm(_dampfdruck/427.54599999999994,Math.E)/Common.Logarithm(10.0,Math.E)));
_tf80 = BA.NumberToString(Common.Logarithm(_dampfdruck/488.624,Math.E)*_tn/Common.Logarithm(10.0,Math.E)/(_m-Common.Logarithm(_dampfdruck/488.624,Math.E)/Common.Logarithm(10.0,Math.E)));
// Only TF100 is rounded; TF70 and TF80 keep full precision.
_tf100 = Common.NumberFormat(Double.parseDouble(_tf100),(int) (1),(int) (2));
// The wall temperature is the air temperature in automatic mode, otherwise the value from
// sensorenanzeige.
if (mostCurrent._sensorenanzeige._autowand6) { 
_le3 = _le1;
}else {
_le3 = mostCurrent._sensorenanzeige._le3s6;
}
// Water activity divides the vapour pressure by the saturation pressure at the wall temperature;
// with the wall equal to the air it equals the relative humidity, for example 0.5.
_aw_wert = _dampfdruck/(Common.Power(10.0,_m*_le3/(_tn+_le3))*611.0)*100.0/100.0;
if (_aw_wert>1) { 
_aw_wert = 1;
}
if (_aw_wert<0) { 
_aw_wert = 0;
}
_aw_wert = Double.parseDouble(Common.NumberFormat(_aw_wert,(int) (1),(int) (2)));
// For the 20 °C, 1169.5 Pa example this gives about 8.64.
_absoluterwassergehalt = 2.1668691290908435*_dampfdruck/(_le1+273.15)*10.0/10.0;
_absoluterwassergehalt = Double.parseDouble(Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2)));
return "";
}

/**
 * Forwards any received broadcast to this service, carrying the original intent as an extra for
 * the start helper to unwrap.
 */
public static class starter6_BR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (starter6) OnReceive **");
        Intent in = new Intent(context, starter6.class);
        if (intent != null) {
            in.putExtra("b4a_internal_intent", intent);
        }
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
    }
}
}
