/*
 * Runs an Android service that listens for Bluetooth LE advertisements from one configured sensor,
 * here sensor 3. It decodes temperature, humidity, pressure, battery and motion values from the
 * advertised bytes, applies calibration offsets and tracks minimum and maximum values. When
 * thresholds are crossed it raises notification and mail alarms, and at a set log interval it
 * appends a row to a per-project SQLite table. The service lifecycle raises service_create, which
 * starts the endless scan loop, and service_start, which loads thresholds and calibration from two
 * settings databases. Each advertisement then reaches _manager_devicefound, which calls
 * _alarm_per_sms1 and _logstart. All these routines share their state through the static fields,
 * and the resumable subs run as state machines that continue after each Sleep.
 */
package fentelin.roomguard2000pro;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

// Diese Klasse ist für Sensor 3
// -----------------------------------------
// Scannen des Bluetooth-Signals für Sensor 3 und Speichern der Messwerte



public class starter3 extends Service {
	/**
	 * Turns any broadcast it receives into a start of this service. When the broadcast intent is
	 * not null, it is carried along as the extra "b4a_internal_intent".
	 */
	public static class starter3_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (starter3) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter3.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
	/**
	 * Set in onCreate and cleared in onDestroy. The routines below reach the other modules' values
	 * through it, so they need the service to have been created.
	 */
	static starter3 mostCurrent;
	/**
	 * Static, so it survives from one service instance to the next. The null check in onCreate
	 * relies on this to run the one-time process setup only once.
	 */
	public static BA processBA;
	private ServiceHelper _service;
	
    public static Class<?> getObject() {
		return starter3.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // One-time setup: build processBA, call main.initializeProcessGlobals by reflection on the
        // package name, then load this class's subs by name. Any exception from the reflective
        // call is rethrown unchecked, and service creation stops there.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter3");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }		    
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // Each new service instance gets a fresh helper, while the static processBA is reused and
        // is pointed at the current instance on the next line.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter3", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here. The else branch in
        // onStartCommand raises it instead, just before the first handleStart.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter3) Create ***");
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
    	// If the helper takes the runnable, only handleStart runs. Otherwise service_create and
    	// handleStart are queued together behind the layout wait, which keeps create ahead of
    	// start, and the wait is removed once both have run.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter3) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY, Android does not recreate the service after killing it. Something
		// has to start it again.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
    	super.onTaskRemoved(rootIntent);
    	
    }
    /**
     * Looks up service_start by name. If the sub declares parameters it receives the start intent
     * wrapped, otherwise it is called bare. _service_start below takes one parameter, so the first
     * branch applies.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter3) Start **");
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
		BA.LogInfo("** Service (starter3) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // These references are cleared only after service_destroy has been raised, so
        // _service_destroy still runs against a registered service.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Returning null means the service cannot be bound. It is only ever started.
 */
@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Three SQL handles: _sql1 reads the project's setting.db, _sql2 writes the project's sensor3.db
 * and _sql3 reads einstellungen.db. Each routine opens its own handle and closes it before it
 * ends.
 */
public static anywheresoftware.b4a.sql.SQL _sql1 = null;
public static anywheresoftware.b4a.sql.SQL _sql2 = null;
public static anywheresoftware.b4a.sql.SQL _sql3 = null;
public httputils2service _httputils2service = null;
public main _main = null;
public sensorenanzeige _sensorenanzeige = null;
public starter1 _starter1 = null;
public starter2 _starter2 = null;
public starter4 _starter4 = null;
public starter5 _starter5 = null;
public starter6 _starter6 = null;
public starteraussensensor _starteraussensensor = null;
public macadressensenden _macadressensenden = null;
public startermail _startermail = null;
public einstellungen _einstellungen = null;
public bluetooth _bluetooth = null;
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
/**
 * Set to True once an advertisement from the configured MAC carries the expected data key.
 */
public static boolean _ruuvi = false;
 
/**
 * Decoded values before calibration. Temperature and humidity are rounded to two decimals. The
 * pressure is divided by 100 wherever it is shown in hPa.
 */
public static double _blueatemperatur = 0;
public static double _bluealuftfeuchtigkeit = 0;
public static int _blueadruck = 0;
/**
 * Room name from the settings, plus " um " and the time of the last reading. It appears in the
 * notification title and the mail subject.
 */
public static String _raum = "";
/**
 * Calibration offsets, kept as strings and parsed with Double.parseDouble on every use. They must
 * hold a number with a dot as the decimal mark, and an empty string makes the parse throw.
 */
public static String _tempcal = "";
public static String _feuchtecal = "";
public static int _batlevel = 0;
public static int _bati = 0;
/**
 * Running extremes of the calibrated readings. _process_globals seeds them at 70, -30, 100 and 0,
 * so the first real reading replaces each one.
 */
public static double _tempmin = 0;
public static double _tempmax = 0;
public static double _feuchtmin = 0;
public static double _feuchtmax = 0;
public static double _rssi1 = 0;
public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
/**
 * The setting13 record split on "~". Index 1 holds the room, 2 and 3 the calibration offsets, 4
 * the MAC address, 5 to 8 the thresholds, and 9 and 10 the notification and mail flags.
 * _service_start needs at least 11 entries.
 */
public static String[] _sensorinhalt = null;
public static String _macadresse = "";
/**
 * _le1 is the calibrated air temperature and _le2 the calibrated humidity, capped at 100. _le3 is
 * the wall temperature set in _taupunktundaw.
 */
public static double _le1 = 0;
public static double _le2 = 0;
public static double _le3 = 0;
public static String _emailadresse = "";
/**
 * Alarm thresholds from _sensorinhalt. The suffixes ueber and unter mark the upper and lower
 * limits.
 */
public static double _warnwertfeuchteueber1 = 0;
public static double _warnwerttempunter1 = 0;
public static double _warnwerttempueber1 = 0;
public static double _warnwertfeuchtunter1 = 0;
/**
 * Counts calls to _alarm_per_sms1. Notification and mail are only attempted when it passes 30, and
 * then it is reset to 0.
 */
public static int _alarmzaehler1 = 0;
public static boolean _alarmnotification1 = false;
public static boolean _alarmsms1 = false;
/**
 * Epoch milliseconds. _alarmzeit1 is the earliest time for the next alarm mail, and 0 means none
 * has been scheduled yet. _alarmzeit2 is the earliest time for the next log row.
 */
public static long _alarmzeit1 = 0L;
public static long _alarmzeit2 = 0L;
public static String _tempdiff = "";
public static String _feuchtediff = "";
/**
 * Dew point strings from _taupunktundaw. Only _tf100 is rounded to two decimals when it is stored.
 */
public static String _tf70 = "";
public static String _tf80 = "";
public static String _tf100 = "";
/**
 * Three characters, each "0" or "1", built from the motion bytes in _manager_devicefound.
 */
public static String _xyz = "";
public static double _aw_wert = 0;
public static double _absoluterwassergehalt = 0;
/**
 * The log interval is in minutes and the alarm mail interval in hours, as their multipliers of
 * 60000 and 3600000 ms show.
 */
public static int _loginterval = 0;
public static int _alarminterval = 0;
public static String _projekt = "";
public static String _gps = "";
	/**
	 * The sub is built with a null parent. Every parent field it touches is static, and Java
	 * resolves static fields through a null reference without dereferencing it. The call returns
	 * at the first Sleep, and the rest runs later.
	 */
	public static void  _alarm_per_sms1() throws Exception{
ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
public ResumableSub_Alarm_per_SMS1(starter3 parent) {
this.parent = parent;
}
starter3 parent;
String _alarmtext = "";
anywheresoftware.b4a.objects.NotificationWrapper _notialarm1 = null;
String _atext1 = "";
mailcreator _msg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        // Each case is one step. A step sets the next state and breaks back into the loop. A Sleep
        // stores a resume state and returns, and the sub continues from that state when it is
        // resumed.
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
// Both texts are cleared first, so a measure that is inside its limits adds an empty line to the
// mail.
parent._tempdiff = "";
parent._feuchtediff = "";
//if
if (true) break;

case 1:
//if
this.state = 4;
// The lower and upper checks run one after the other. If both hold, the upper text overwrites the
// lower one. Example: with an upper limit of 25 and _le1 at 27.3, the text reads "um 2.3 °C
// überschritten".
if (parent._le1<parent._warnwerttempunter1) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwerttempunter1-parent._le1,1,2)+" \u00B0C unterschritten";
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
parent._tempdiff = "Die Lufttemperatur wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1-parent._warnwerttempueber1,1,2)+" \u00B0C \u00FCberschritten";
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
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._warnwertfeuchtunter1-parent._le2,1,2)+" % rF unterschritten";
 if (true) break;
;

case 10:
//if
this.state = 13;
if (parent._le2>parent._warnwertfeuchteueber1) { 
this.state = 12;
}if (true) break;

case 12:
//C
this.state = 13;
parent._feuchtediff = "Die Luftfeuchte wurde um "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2-parent._warnwertfeuchteueber1,1,2)+" % rF \u00FCberschritten";
 if (true) break;

case 13:
//C
this.state = 14;
// Dew point values are recomputed before the mail text reads _tf70, _tf80 and _tf100.
starter3._taupunktundaw();
_alarmtext = "";
parent._alarmzaehler1 = (int) (parent._alarmzaehler1+1);
 if (true) break;

case 14:
//if
this.state = 39;
// Only when the counter passes 30 does anything get sent. Calls 1 to 30 just count, the 31st sends
// and resets the counter, so the next send needs another 31 calls.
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
// Pressure is shown as _blueadruck / 100. For example, 101325 appears as 1013.25 hPa.
_alarmtext = "Temperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,1,2)+"\u00B0C  |  "+"Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,1,2)+"% rF  |  "+"Druck"+anywheresoftware.b4a.BA.NumberToString(parent._blueadruck/(double)100)+"hPa";
_notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
// Uses notification id 3, so each new alarm notification replaces the previous one with the same
// id.
_notialarm1.Initialize2((int) (2));
_notialarm1.setSound(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notialarm1.setIcon("alarm2");
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+parent._raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),"");
_notialarm1.Notify((int) (3));
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
anywheresoftware.b4a.keywords.Common.Log("Notification wurde gesendet");
anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
 if (true) break;

case 20:
//C
this.state = 21;
// A short pause between the notification and the mail branch. The sub resumes at state 40, which
// falls through into state 21.
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 300);
this.state = 40;
return;
case 40:
//C
this.state = 21;
;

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
// When no mail has been scheduled yet, "now" becomes the due time, so the first qualifying alarm
// sends at once. The time is rebuilt from the formatted date and time, so it keeps only the
// precision those formats keep.
if (parent._alarmzeit1==0) { 
this.state = 26;
}if (true) break;

case 26:
//C
this.state = 27;
parent._alarmzeit1 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
anywheresoftware.b4a.keywords.Common.Log("Alarmzeit erste mal "+anywheresoftware.b4a.BA.NumberToString(parent._alarmzeit1));
 if (true) break;

case 27:
//C
this.state = 28;
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 100);
this.state = 41;
return;
case 41:
//C
this.state = 28;
;

case 28:
//if
this.state = 37;
// Only once the stored alarm time is reached does the mail branch below run.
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
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 100);
this.state = 42;
return;
case 42:
//C
this.state = 32;
;

case 32:
//if
this.state = 37;
// With no mail address, nothing is sent and _alarmzeit1 is left as it is, so the next qualifying
// call checks again.
if ((parent._emailadresse.trim()).equals("")) { 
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
// Schedules the next mail. With _alarminterval at 2 the next one is due 7,200,000 ms from now, and
// earlier alarms send nothing.
parent._alarmzeit1 = (long) (anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+(parent._alarminterval*3600000));
anywheresoftware.b4a.keywords.Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>Vom "+parent._raum+" Uhr"+", wurden folgende Werte übermittelt:<br/><br/>"+"Lufttemperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,1,2)+" \u00B0C<br/>"+"Luftfeuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,1,2)+" % rF<br/>"+"Luftdruck = "+anywheresoftware.b4a.BA.NumberToString(parent._blueadruck/(double)100)+" hPa<br/><br/>"+"Relevante Taupunktwerte:"+"<br/>"+"TF70  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf70),1,2)+" \u00B0C"+"<br/>"+"TF80  = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf80),1,2)+" \u00B0C"+"<br/>"+"TF100 = "+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(parent._tf100),1,2)+" \u00B0C"+"<br/><br/>"+"Eingestellter Unterschreitungswert der Lufttemperatur = "+anywheresoftware.b4a.BA.NumberToString(parent._warnwerttempunter1)+" \u00B0C<br/>"+"Eingestellter \u00dcberschreitungswert der Lufttemperatur = "+anywheresoftware.b4a.BA.NumberToString(parent._warnwerttempueber1)+" \u00B0C<br/><br/>"+"Eingestellter Unterschreitungswert der Luftfeuchte = "+anywheresoftware.b4a.BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>"+"Eingestellter \u00dcberschreitungswert der Luftfeuchte = "+anywheresoftware.b4a.BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>"+"Bitte treffen Sie, die erforderlichen Maßnahmen!";
// An HTML mail to the single configured address. The body includes the readings, the three dew
// points, the four thresholds and both difference texts.
_msg = new mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
_msg._tolist.Add((Object)(parent._emailadresse));
_msg._subject = "Alarm vom "+parent._raum;
_msg._body = _atext1;
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 100);
this.state = 43;
return;
case 43:
//C
this.state = 37;
;
// After a short pause, the message is handed to the startermail module's Send sub through a
// delayed call. This sub does not send it itself.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._startermail.getObject()),"Send",(Object)(_msg));
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 100);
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
;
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
 * Returns True for every error and does no handling of its own here.
 */
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Like the other resumable subs, it starts with a null parent and returns at its first Sleep.
 */
public static void  _logstart() throws Exception{
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(starter3 parent) {
this.parent = parent;
}
starter3 parent;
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

case 1:
//if
this.state = 4;
// Needs a humidity above zero and a selected project. Without either, no row is written.
if (parent._le2>0 && (mostCurrent._projektauswahl._uebergabeprojekt).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
// The GPS text is taken from starter1, and the dew point and water values are refreshed before
// they are stored.
parent._gps = mostCurrent._starter1._gpsort;
_taupunktundaw();
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 300);
this.state = 5;
return;
case 5:
//C
this.state = 4;
;
// Opens the selected project's sensor3.db and creates it if it is missing. It is closed again
// right after the insert.
parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/sensor3.db",anywheresoftware.b4a.keywords.Common.True);
_datum1 = "";
_datumsberechnung = "";
_datum1 = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_str = new String[(int) (0)];
java.util.Arrays.fill(_str,"");
// Splits the current date on dots and joins parts 2, 1 and 0. A day.month.year date becomes
// yearmonthday, which sorts correctly as text. A date with fewer than three parts throws here.
_str = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_datum1);
// Datum als JahrMonatTag zusammensetzen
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
_stroriginal = anywheresoftware.b4a.BA.NumberToString(parent._le1);
_le1s = _stroriginal.replace(".",",");
_stroriginal = anywheresoftware.b4a.BA.NumberToString(parent._le2);
_le2s = _stroriginal.replace(".",",");
_stroriginal = anywheresoftware.b4a.BA.NumberToString(parent._le3);
_le3s = _stroriginal.replace(".",",");
_stroriginal = parent._tf100;
_tf100s = _stroriginal.replace(".",",");
_stroriginal = anywheresoftware.b4a.BA.NumberToString(parent._aw_wert);
_aw_werts = _stroriginal.replace(".",",");
_stroriginal = anywheresoftware.b4a.BA.NumberToString(parent._absoluterwassergehalt);
_absoluterwassergehalts = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._atemperatur;
_atemperaturs = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftfeuchtigkeit;
_aluftfeuchtigkeits = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftdruck;
// For the pressure text from main, dots are removed rather than replaced by a comma.
_aluftdrucks = _stroriginal.replace(".","");
_maps = new anywheresoftware.b4a.objects.collections.List();
_mp = new anywheresoftware.b4a.objects.collections.Map();
_maps.Initialize();
_mp.Initialize();
// ID is stored as Null, and S1 to S5 as empty strings. Raum and Mac come from _sensorinhalt
// indexes 1 and 4.
_mp.Put((Object)("ID"),anywheresoftware.b4a.keywords.Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(parent._projekt));
_mp.Put((Object)("Gps"),(Object)(parent._gps));
_mp.Put((Object)("Datum"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)(_le3s));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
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
_mp.Put((Object)("Astadt"),(Object)(mostCurrent._main._astadt));
_mp.Put((Object)("XYZ"),(Object)(parent._xyz));
_mp.Put((Object)("S1"),(Object)(""));
_mp.Put((Object)("S2"),(Object)(""));
_mp.Put((Object)("S3"),(Object)(""));
_mp.Put((Object)("S4"),(Object)(""));
_mp.Put((Object)("S5"),(Object)(""));
_maps.Add((Object)(_mp.getObject()));
// Writes the one-row list into table sensor3 through dbutils.
mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"sensor3",_maps);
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
 * Called for every advertisement the scanner reports, not only for the configured sensor. Only
 * the configured sensor's readings reach the alarm check and the log.
 */
public static void  _manager_devicefound(String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
// Builds the resumable sub with the event arguments and starts it. Like the others, it returns at
// its first Sleep.
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(starter3 parent,String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
starter3 parent;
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

case 1:
//if
this.state = 63;
// Advertisements from any other address end the sub at once.
if ((parent._macadresse).equals(_id)) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
anywheresoftware.b4a.keywords.Common.Log("RSSI----------- "+anywheresoftware.b4a.BA.NumberToString(_rssi));
parent._rssi1 = _rssi;
// Stores the room name with the current time. The decoder is created here and used in state 10 for
// hex conversion.
parent._raum = parent._sensorinhalt[(int) (1)]+" um "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
anywheresoftware.b4a.keywords.Common.Log("Scanne Sensor 3");
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// The advertised data is read under key -1.
_key = (int) (-1);

case 4:
//if
this.state = 63;
// Without this advertising key there is no reading, and the sub ends.
if (_advertisingdata.ContainsKey((Object)(_key))) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
parent._ruuvi = anywheresoftware.b4a.keywords.Common.True;
// Bytes 4 and 5 are taken directly from the array. Humidity, pressure and battery are read from
// its hex string in state 10, which needs at least 16 bytes.
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
_temperature = (int) (0);
_dr1 = (int) (0);
_tem1 = (int) (0);
_tem2 = (int) (0);
_hum = (int) (0);
_temp1 = (float) (0);
_temp2 = (float) (0);
_hum1 = (float) (0);
// Byte 4: Bit 7 = Vorzeichen, Bits 0-6 = ganzzahliger Temperaturanteil
_temperaturesign = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (0x80))!=0;
_temperature = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (0x7f));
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
;

case 10:
//C
this.state = 11;
_tem1 = _temperature;
// Byte 5 holds hundredths, added at state 11. For example, 21 and 5 give 21.05, and -3 with 25
// gives -3.25.
_tem2 = (int) (_b[(int) (5)]);
_x = (int) (0);
_y = (int) (0);
_z = (int) (0);
// Each axis keeps the low seven bits of its byte and divides by 127, cast to int. The result is 1
// only when all seven bits are set and 0 otherwise.
_x = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (8)],(int) (0x7f))/(double)127);
_y = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (10)],(int) (0x7f))/(double)127);
_z = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (12)],(int) (0x7f))/(double)127);
anywheresoftware.b4a.keywords.Common.Log("X "+anywheresoftware.b4a.BA.NumberToString(_x));
anywheresoftware.b4a.keywords.Common.Log("Y "+anywheresoftware.b4a.BA.NumberToString(_y));
anywheresoftware.b4a.keywords.Common.Log("Z "+anywheresoftware.b4a.BA.NumberToString(_z));
parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// Each byte becomes two hex characters. Characters 6 to 8 are byte 3, 12 to 16 are bytes 6 and 7,
// and 28 to 32 are bytes 14 and 15.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
_str3 = _hex.substring((int) (6),(int) (8));
_str6 = _hex.substring((int) (12),(int) (16));
_str10 = _hex.substring((int) (28),(int) (32));
// Humidity is the raw byte divided by 2 in state 11. For example, 0x5A is 90, which gives 45.0 %
// rF.
_hum = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str3,(int) (16)));
_dr1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str6,(int) (16)));
// The battery value is logged in mV and stored in both _bati and _batlevel.
parent._bati = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str10,(int) (16)));
parent._batlevel = parent._bati;
anywheresoftware.b4a.keywords.Common.Log("RuuviTag Sensor 3 --- "+anywheresoftware.b4a.BA.NumberToString(parent._bati)+" mV");
 if (true) break;

case 11:
//C
this.state = 12;
// 50000 is added to the raw pressure. For example, a raw 51325 gives 101325, shown as 1013.25 hPa.
parent._blueadruck = (int) ((_dr1+50000));
anywheresoftware.b4a.keywords.Common.Log("Luftdruck = "+anywheresoftware.b4a.BA.NumberToString(parent._blueadruck));
// The sign from byte 4 is applied to the whole value, hundredths included. The Fahrenheit value is
// only logged.
_temp1 = (float)((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
_temp2 = (float) (_temp1*9.0/5.0+32.0);
_hum1 = (float) (_hum/(double)2);
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Grad = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,1,2));
anywheresoftware.b4a.keywords.Common.Log("Temperatur-Fahrenheit = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp2,1,2));
anywheresoftware.b4a.keywords.Common.Log("Relative-Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,1,2));
// Rounded to two decimals through NumberFormat and parsed back. These are the uncalibrated bases
// for _le1 and _le2.
parent._blueatemperatur = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,1,2)));
parent._bluealuftfeuchtigkeit = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,1,2)));
 if (true) break;

case 12:
//if
this.state = 17;
// Min and max compare the calibrated, rounded value. Example: _tempmin starts at 70, and a reading
// of 21.05 with an offset of 0.5 gives 21.55, which becomes the new minimum.
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+(double)(Double.parseDouble(parent._tempcal)),(int) (1),(int) (2)))<parent._tempmin) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
//C
this.state = 17;
parent._tempmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+(double)(Double.parseDouble(parent._tempcal)),(int) (1),(int) (2))));
 if (true) break;

case 16:
//C
this.state = 17;
// When no new extreme is reached, the value is assigned to itself, which changes nothing.
parent._tempmin = parent._tempmin;
 if (true) break;

case 17:
//C
this.state = 18;
;
anywheresoftware.b4a.keywords.Common.Log("Min Temp = "+anywheresoftware.b4a.BA.NumberToString(parent._tempmin));
 if (true) break;

case 18:
//if
this.state = 23;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+(double)(Double.parseDouble(parent._tempcal)),(int) (1),(int) (2)))>parent._tempmax) { 
this.state = 20;
}else {
this.state = 22;
}if (true) break;

case 20:
//C
this.state = 23;
parent._tempmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+(double)(Double.parseDouble(parent._tempcal)),(int) (1),(int) (2))));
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
anywheresoftware.b4a.keywords.Common.Log("Max Temp = "+anywheresoftware.b4a.BA.NumberToString(parent._tempmax));
 if (true) break;

case 24:
//if
this.state = 29;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+(double)(Double.parseDouble(parent._feuchtecal)),(int) (1),(int) (2)))<parent._feuchtmin) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
//C
this.state = 29;
parent._feuchtmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+(double)(Double.parseDouble(parent._feuchtecal)),(int) (1),(int) (2))));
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
anywheresoftware.b4a.keywords.Common.Log("Min Feuchte = "+anywheresoftware.b4a.BA.NumberToString(parent._feuchtmin));
 if (true) break;

case 30:
//if
this.state = 35;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+(double)(Double.parseDouble(parent._feuchtecal)),(int) (1),(int) (2)))>parent._feuchtmax) { 
this.state = 32;
}else {
this.state = 34;
}if (true) break;

case 32:
//C
this.state = 35;
parent._feuchtmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+(double)(Double.parseDouble(parent._feuchtecal)),(int) (1),(int) (2))));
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
anywheresoftware.b4a.keywords.Common.Log("Max Feuchte = "+anywheresoftware.b4a.BA.NumberToString(parent._feuchtmax));
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 100);
this.state = 64;
return;
case 64:
//C
this.state = 36;
;
// The calibrated values are set only after the 100 ms pause. The alarm check and the log below use
// them.
parent._le1 = parent._blueatemperatur+(double)(Double.parseDouble(parent._tempcal));
parent._le2 = parent._bluealuftfeuchtigkeit+(double)(Double.parseDouble(parent._feuchtecal));
 if (true) break;

case 36:
//if
this.state = 41;
// Humidity is capped at 100 after calibration. There is no lower cap.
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
// Crossing any of the four limits calls the alarm sub, which counts each call and only sends on
// every 31st.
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
;
 if (true) break;

case 48:
//if
this.state = 63;
// A log interval of 0 turns logging off for this sensor.
if (parent._loginterval==Double.parseDouble("0")) { 
this.state = 50;
}else {
this.state = 52;
}if (true) break;

case 50:
//C
this.state = 63;
;
 if (true) break;

case 52:
//C
this.state = 53;
;
 if (true) break;

case 53:
//if
this.state = 62;
// _alarmzeit2 starts at 0, so the first reading after start is due for logging at once.
if (anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))>parent._alarmzeit2) { 
this.state = 55;
}if (true) break;

case 55:
//C
this.state = 56;
// nächster Protokollzeitpunkt nach loginterval Minuten
parent._alarmzeit2 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+(parent._loginterval*60000);
 if (true) break;

case 56:
//if
this.state = 61;
// This checks the uncalibrated humidity, while _logstart checks the calibrated _le2.
if (parent._bluealuftfeuchtigkeit>0 && (mostCurrent._projektauswahl._uebergabeprojekt).equals("") == false) { 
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
;
 if (true) break;

case 62:
//C
this.state = 63;
;
 if (true) break;

case 63:
//C
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Resets all shared state and creates new SQL handles and a new BLE manager. The min and max seeds
 * let the first reading set each extreme.
 */
public static String  _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_ruuvi = anywheresoftware.b4a.keywords.Common.False;
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = 0;
_raum = "";
_tempcal = "";
_feuchtecal = "";
_batlevel = 0;
_bati = 0;
_tempmin = 70;
_tempmax = -30;
_feuchtmin = 100;
_feuchtmax = 0;
_rssi1 = 0;
_manager = new anywheresoftware.b4a.objects.BleManager2();
// An empty array until _service_start fills it. Any index read before that throws.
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
_alarmzaehler1 = (int) (0);
_alarmnotification1 = anywheresoftware.b4a.keywords.Common.False;
_alarmsms1 = anywheresoftware.b4a.keywords.Common.False;
_alarmzeit1 = (long) (0);
_alarmzeit2 = (long) (0);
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
public static void  _scan() throws Exception{
// The scan sub never reaches its end state. It waits for Bluetooth and then keeps looping.
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(starter3 parent) {
this.parent = parent;
}
starter3 parent;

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

case 1:
//if
this.state = 10;
// While Bluetooth is off, it is checked again each second before the scan loop starts.
if (parent._manager.getState()!=parent._manager.STATE_POWERED_ON) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 1;
anywheresoftware.b4a.keywords.Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 1000);
return;

case 5:
//C
this.state = 6;

case 6:
//do while
this.state = 9;
// The loop body is state 8, and each round goes back to state 6 through the two Sleeps.
while (anywheresoftware.b4a.keywords.Common.True) {
this.state = 8;
if (true) break;
}
if (true) break;

case 8:
//C
this.state = 6;
// 60 Sekunden scannen, dann 1 Sekunde Pause
parent._manager.Scan2((anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(anywheresoftware.b4a.keywords.Common.Null)),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 60000);
this.state = 11;
return;
case 11:
//C
this.state = 6;
;
// The scan stops before the one-second pause, and the next round starts a new scan.
parent._manager.StopScan();
anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 1000);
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
public static String  _service_create() throws Exception{
// The "manager" prefix routes the BLE manager's device-found events to _manager_devicefound. _scan
// returns at its first Sleep, so this returns right away.
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
public static String  _service_destroy() throws Exception{
// Only the scan is stopped here. The shared values stay as they are.
_manager.StopScan();
anywheresoftware.b4a.keywords.Common.Log("Service wurde beendet");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs1 = null;
String _s = "";
// Opens the selected project's setting.db without creating it, so the file must already exist.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// Each row overwrites the address and sensor record, so the last row wins. With no rows,
// _sensorinhalt keeps its earlier value.
while (_rs.NextRow()) {
_emailadresse = _rs.GetString("setting20");
_s = _rs.GetString("setting13");
_sensorinhalt = anywheresoftware.b4a.keywords.Common.Regex.Split("~",_s);
 }
;
_rs.Close();
_sql1.Close();
// Indexes 5 to 8 must parse as numbers. Indexes 9 and 10 are turned into booleans.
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
// Interval settings come from einstellungen.db in the default external folder, and the last row
// wins.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_rs1 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs1.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
while (_rs1.NextRow()) {
// Parsed as a double and then truncated to int. For example, "15" gives 15 and "7.9" gives 7.
_loginterval = (int)(Double.parseDouble(_rs1.GetString("einstellung3")));
_alarminterval = (int)(Double.parseDouble(_rs1.GetString("einstellung4")));
 }
;
_rs1.Close();
_sql3.Close();
return "";
}
public static String  _taupunktundaw() throws Exception{
double _ac = 0;
double _bc = 0;
double _sevpinpa = 0;
double _avpinpa = 0;
// Magnus-Koeffizienten (unter 0 °C andere Werte)
_ac = 7.5;
// Worked example with _le1 at 20 and _le2 at 50: the saturation pressure is 611 × 10^(150 /
// 257.3), about 2339 Pa, so the vapour pressure is about 1169.5 Pa.
_bc = 237.3;
if (_le1<0) { 
_ac = 7.6;
_bc = 240.7;
 };
// Sättigungsdampfdruck und Dampfdruck in Pa
_sevpinpa = 611*(anywheresoftware.b4a.keywords.Common.Power(10,(_ac*_le1)/(double)(_bc+_le1)));
_avpinpa = _le2/(double)100*_sevpinpa;
// The Magnus formula inverted for the dew point. Continuing the example, log10(1169.5 / 610.78) is
// about 0.2821, giving 237.3 × 0.2821 / (7.5 - 0.2821), about 9.28 °C.
_tf100 = BA.NumberToString((_bc*anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)610.78,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_ac-(anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)610.78,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))));
// The same formula with smaller divisors gives higher temperatures. In the example, _tf70 comes
// out at about 14.7 °C. _tf70 and _tf80 are stored unrounded, and the mail formats them.
_tf70 = BA.NumberToString((_bc*anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)427.54599999999994,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_ac-(anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)427.54599999999994,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))));
_tf80 = BA.NumberToString((_bc*anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)488.624,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_ac-(anywheresoftware.b4a.keywords.Common.Logarithm(_avpinpa/(double)488.624,Math.E)/(double)anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))));
_tf100 = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_tf100),(int) (1),(int) (2));
// The wall temperature is either the air temperature or a value taken from sensorenanzeige,
// depending on its flag.
if (mostCurrent._sensorenanzeige._autowand3) { 
_le3 = _le1;}
else {
_le3 = mostCurrent._sensorenanzeige._le3s3;};
// The saturation pressure is recomputed at the wall temperature, using the coefficients chosen
// from _le1 above.
_sevpinpa = 611*(anywheresoftware.b4a.keywords.Common.Power(10,(_ac*_le3)/(double)(_bc+_le3)));
// Vapour pressure over saturation pressure at the wall. The *100/100 leaves the value unchanged.
// When the wall temperature equals the air temperature, the result is _le2 / 100, so 0.5 in the
// example.
_aw_wert = _avpinpa/(double)(_sevpinpa)*100/(double)100;
// The value is clamped to the range 0 to 1 and then rounded to two decimals.
if (_aw_wert>1) { 
_aw_wert = 1;};
if (_aw_wert<0) { 
_aw_wert = 0;};
_aw_wert = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_aw_wert,(int) (1),(int) (2))));
// absoluter Wassergehalt aus Dampfdruck und Lufttemperatur
_absoluterwassergehalt = 2.1668691290908435*_avpinpa/(double)(_le1+273.15)*10/(double)10;
// Continuing the example, 2.16687 × 1169.5 / 293.15 gives about 8.64 after rounding.
_absoluterwassergehalt = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2))));
return "";
}
}
