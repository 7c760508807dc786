/*
 * Runs as an Android background service that scans for Bluetooth LE advertisements, decodes the
 * readings of one sensor picked by its MAC address, and raises alarms and log rows from them.
 * Service_create initializes the BleManager2 under the event prefix "manager" and starts the
 * endless Scan loop. Service_start loads the sensor's settings, thresholds and intervals from two
 * SQLite databases, and Manager_DeviceFound needs these values before its first reading. Each
 * matching advertisement runs Manager_DeviceFound, which decodes the payload into shared static
 * fields, keeps min/max values, and calls Alarm_per_SMS1 when a threshold is crossed and LogStart
 * when the log interval has passed. Both of those call taupunktundaw, which derives the dew point
 * and wall values from the same static fields.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;

public class starter4 extends  android.app.Service {
	/**
	 * Forwards every broadcast it gets to the service and wraps the received intent as the
	 * "b4a_internal_intent" extra, so handleStart can pass it on to service_start.
	 */
	public static class starter4_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starter4) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter4.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                    (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the subs reach the other modules' fields through
     * it, such as the project folder, the main screen's outdoor values and the mail service.
     */
    static starter4 mostCurrent;
	/**
	 * Created only by the first onCreate in the process and then reused by later service
	 * instances; every event, sleep and resumable sub below runs through it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    /**
     * The returned class is what other modules pass as the target of CallSubDelayed, as this file
     * does with startermail.
     */
    public static Class<?> getObject() {
		return starter4.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs once: main's initializeProcessGlobals is called by reflection,
        // and any failure there is rethrown, which stops the service from being created.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter4");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);		    
            }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name, so raiseEvent and the "service_start" lookup in
            // handleStart can find them.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter4", processBA, _service, Common.Density);
		}
        // When the helper refuses here, service_create is raised later by the runnable queued in
        // onStartCommand instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter4) Create ***");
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
    	// The helper gets handleStart as a runnable; when it returns false, the start is queued
    	// with addWaitForLayout, which raises service_create before service_start and then removes
    	// itself.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter4) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY the system does not recreate the service after killing it until
		// something starts it again.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter4) Start **");
    	// Looks the sub up by name: when service_start takes a parameter, the intent is converted
    	// to an IntentWrapper first, and when no such sub exists nothing is raised.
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
		BA.LogInfo("** Service (starter4) Destroy **");
		// service_destroy is raised while processBA.service still points to this instance, and
		// only then the references are cleared.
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
 * Set to true once a long enough manufacturer payload from the configured MAC has been decoded;
 * nothing in this file sets it back.
 */
public static boolean _ruuvi = false;
/**
 * Decoded temperature and humidity, rounded to two decimals before calibration; _blueadruck holds
 * the pressure in Pa.
 */
public static double _blueatemperatur = 0;
public static double _bluealuftfeuchtigkeit = 0;
public static int _blueadruck = 0;
/**
 * Starts as the room name from the settings and is replaced on each reading by that name plus " um
 * " and the time; the notification and mail titles use it.
 */
public static String _raum = "";
/**
 * Calibration offsets kept as text and parsed with Double.parseDouble at each use, so they must
 * hold numeric text such as "0.5" or "-1".
 */
public static String _tempcal = "";
public static String _feuchtecal = "";
public static int _batlevel = 0;
public static int _bati = 0;
/**
 * Running extremes of the calibrated values; _process_globals starts them at values that the first
 * real reading replaces.
 */
public static double _tempmin = 0;
public static double _tempmax = 0;
public static double _feuchtmin = 0;
public static double _feuchtmax = 0;
public static double _rssi1 = 0;
public static BleManager2 _manager = null;
/**
 * Fields of setting14 split on "~": 1 room, 2 temperature offset, 3 humidity offset, 4 MAC, 5 to 8
 * thresholds, 9 and 10 the notification and mail flags.
 */
public static String[] _sensorinhalt = null;
public static String _macadresse = "";
/**
 * _le1 is the calibrated air temperature, _le2 the calibrated humidity capped at 100, and _le3 the
 * wall temperature that taupunktundaw picks.
 */
public static double _le1 = 0;
public static double _le2 = 0;
public static double _le3 = 0;
public static String _emailadresse = "";
/**
 * Thresholds from _sensorinhalt indices 5 to 8, compared with _le1 and _le2 in Manager_DeviceFound
 * and Alarm_per_SMS1.
 */
public static double _warnwertfeuchteueber1 = 0;
public static double _warnwerttempunter1 = 0;
public static double _warnwerttempueber1 = 0;
public static double _warnwertfeuchtunter1 = 0;
/**
 * Counts the calls to Alarm_per_SMS1; a notification or mail goes out only when it passes 30,
 * after which it is reset.
 */
public static int _alarmzaehler1 = 0;
public static boolean _alarmnotification1 = false;
public static boolean _alarmsms1 = false;
/**
 * _alarmzeit1 is the time in ms from which the next mail may go out, with 0 meaning no mail yet;
 * _alarmzeit2 is the time after which the next log row is due.
 */
public static long _alarmzeit1 = 0L;
public static long _alarmzeit2 = 0L;
/**
 * Rebuilt on each alarm call and left empty when the value is in range; the mail body includes
 * both texts.
 */
public static String _tempdiff = "";
public static String _feuchtediff = "";
/**
 * Dew point strings written by taupunktundaw; only _tf100 is rounded there.
 */
public static String _tf70 = "";
public static String _tf80 = "";
public static String _tf100 = "";
/**
 * Three digits, each 0 or 1, from the axis bytes of the payload.
 */
public static String _xyz = "";
public static double _aw_wert = 0;
public static double _absoluterwassergehalt = 0;
/**
 * _loginterval is in minutes, and 0 turns logging off; _alarminterval is in hours between mails.
 */
public static int _loginterval = 0;
public static int _alarminterval = 0;
public static String _projekt = "";
public static String _gps = "";
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public fentelin.roomguard2000pro.main _main = null;
public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
public fentelin.roomguard2000pro.starter1 _starter1 = null;
public fentelin.roomguard2000pro.starter2 _starter2 = null;
public fentelin.roomguard2000pro.starter3 _starter3 = null;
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
public static void  _alarm_per_sms1() throws Exception{
// parent is null here, but every parent access in the sub reaches a static field, which Java
// resolves by type, so no NullPointerException arises.
ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
public ResumableSub_Alarm_per_SMS1(fentelin.roomguard2000pro.starter4 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter4 parent;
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
this.state = 1;
parent._tempdiff = "";
parent._feuchtediff = "";
if (true) break;

case 1:
this.state = 4;
if (parent._le1<parent._warnwerttempunter1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat(parent._warnwerttempunter1-parent._le1,(int) (1),(int) (2))+" °C unterschritten";
 if (true) break;

case 4:
this.state = 7;
if (parent._le1>parent._warnwerttempueber1) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._tempdiff = "Die Lufttemperatur wurde um "+Common.NumberFormat(parent._le1-parent._warnwerttempueber1,(int) (1),(int) (2))+" °C überschritten";
 if (true) break;

case 7:
this.state = 10;
if (parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat(parent._warnwertfeuchtunter1-parent._le2,(int) (1),(int) (2))+" % rF unterschritten";
 if (true) break;

case 10:
this.state = 13;
if (parent._le2>parent._warnwertfeuchteueber1) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent._feuchtediff = "Die Luftfeuchte wurde um "+Common.NumberFormat(parent._le2-parent._warnwertfeuchteueber1,(int) (1),(int) (2))+" % rF überschritten";
 if (true) break;

case 13:
this.state = 14;
// Runs before the counter check so the _tf strings that the mail body parses are current.
_taupunktundaw();
_alarmtext = "";
parent._alarmzaehler1 = (int) (parent._alarmzaehler1+1);
if (true) break;

case 14:
this.state = 39;
// Example: at a counter of 30 the increment gives 31, which is greater than 30, so this run alerts
// and resets the counter to 0; from a fresh start the first alert comes on the 31st call.
if (parent._alarmzaehler1>30) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
parent._alarmzaehler1 = (int) (0);
 if (true) break;

case 17:
this.state = 20;
if (parent._alarmnotification1) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
// Pressure in hPa: 101325 Pa shows as 1013.25.
_alarmtext = "Temperatur = "+Common.NumberFormat(parent._le1,(int) (1),(int) (2))+""+"°C"+"  |  Feuchte = "+Common.NumberFormat(parent._le2,(int) (1),(int) (2))+""+"% rF"+"  |  Druck"+BA.NumberToString(parent._blueadruck/(double)100)+""+"hPa";
_notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
_notialarm1.Initialize2((int) (2));
_notialarm1.setSound(false);
_notialarm1.setVibrate(false);
_notialarm1.setAutoCancel(true);
_notialarm1.setIcon("alarm2");
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Achtung: "+parent._raum+" Uhr"),BA.ObjectToCharSequence(_alarmtext),(Object)(""));
// Always uses id 4, so a new alarm replaces the earlier notification instead of adding another.
_notialarm1.Notify((int) (4));
Common.Log("-----------------------------------------------");
Common.Log("Notification wurde gesendet");
Common.Log("-----------------------------------------------");
 if (true) break;

case 20:
this.state = 21;
// Sleep sets the resume point and returns; after 300 ms the runtime calls resume again in case 40,
// and other events can run in between.
Common.Sleep(processBA,this,(int) (300));
this.state = 40;
return;
case 40:
this.state = 21;
if (true) break;

case 21:
this.state = 38;
// The flag comes from settings field 10; this branch sends a mail.
if (parent._alarmsms1) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
this.state = 27;
// On the first alarm the send time is set to now, so the check below passes at once.
if (parent._alarmzeit1==0) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
// Formats now as date and time and parses it back, giving the current time in ms at the precision
// of those formats.
parent._alarmzeit1 = DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()));
Common.Log("Alarmzeit erste mal "+BA.NumberToString(parent._alarmzeit1));
 if (true) break;

case 27:
this.state = 28;
Common.Sleep(processBA,this,(int) (100));
this.state = 41;
return;
case 41:
this.state = 28;
if (true) break;

case 28:
this.state = 37;
// The mail below is sent only once the stored alarm time is reached.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>=parent._alarmzeit1) { 
this.state = 30;
}if (true) break;

case 30:
this.state = 31;
parent._alarmsms1 = true;
 if (true) break;

case 31:
this.state = 32;
Common.Sleep(processBA,this,(int) (100));
this.state = 42;
return;
case 42:
this.state = 32;
if (true) break;

case 32:
this.state = 37;
// When the address is blank nothing is sent and _alarmzeit1 stays the same, so the next alerting
// call tries again.
if (parent._emailadresse.trim().equals("")) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
this.state = 37;
 if (true) break;

case 36:
this.state = 37;
// Blocks further mails for _alarminterval hours: 2 hours gives now plus 7,200,000 ms.
parent._alarmzeit1 = (long) (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+parent._alarminterval*1000*3600);
Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
// The HTML body uses <br/> line breaks; the _tf strings are parsed back into numbers so that all
// three show at most two decimals.
_atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>"+"Vom "+parent._raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>"+"Lufttemperatur = "+Common.NumberFormat(parent._le1,(int) (1),(int) (2))+" °C<br/>"+"Luftfeuchte = "+Common.NumberFormat(parent._le2,(int) (1),(int) (2))+" % rF<br/>"+"Luftdruck = "+BA.NumberToString(parent._blueadruck/(double)100)+" hPa<br/><br/>"+"Relevante Taupunktwerte:<br/>TF70  = "+Common.NumberFormat(Double.parseDouble(parent._tf70),(int) (1),(int) (2))+" °C"+"<br/>TF80  = "+Common.NumberFormat(Double.parseDouble(parent._tf80),(int) (1),(int) (2))+" °C"+"<br/>TF100 = "+Common.NumberFormat(Double.parseDouble(parent._tf100),(int) (1),(int) (2))+" °C"+"<br/><br/>Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempunter1)+" °C<br/>"+"Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempueber1)+" °C<br/><br/>"+"Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>"+"Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>Bitte treffen Sie, die erforderlichen Maßnahmen!";
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = true;
_msg._tolist.Add((Object)(parent._emailadresse));
_msg._subject = "Alarm vom "+parent._raum;
_msg._body = _atext1;
Common.Sleep(processBA,this,(int) (100));
this.state = 43;
return;
case 43:
this.state = 37;
// Queues a call of Send in the startermail module with the prepared message, after another short
// pause.
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._startermail.getObject()),"Send",(Object)(_msg));
Common.Sleep(processBA,this,(int) (100));
this.state = 44;
return;
case 44:
this.state = 37;
 if (true) break;

case 37:
this.state = 38;
 if (true) break;

case 38:
this.state = 39;
 if (true) break;

case 39:
this.state = -1;
if (true) break;
}
}
}
}
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return true;
}
public static void  _logstart() throws Exception{
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(fentelin.roomguard2000pro.starter4 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter4 parent;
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
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// A row is written only with a positive humidity and a chosen project folder, since the database
// path is built from that folder.
if (parent._le2>0 && mostCurrent._projektauswahl._uebergabeprojekt.equals("")==false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Takes the GPS text from starter1 before writing the row.
parent._gps = parent.mostCurrent._starter1._gpsort;
_taupunktundaw();
Common.Sleep(processBA,this,(int) (300));
this.state = 5;
return;
case 5:
this.state = 4;
// The third argument true creates sensor4.db in the project folder if it does not exist yet.
parent._sql2.Initialize(File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/sensor4.db",true);
_datum1 = "";
_datumsberechnung = "";
_datum1 = DateTime.Date(DateTime.getNow());
_str = new String[(int) (0)];
java.util.Arrays.fill(_str,"");
// The dot is escaped because Regex.Split takes a pattern, and a bare "." would match every
// character.
_str = Regex.Split("\\.",_datum1);
// date as yyyyMMdd from the dd.MM.yyyy parts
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
// Values are stored with a decimal comma, so 21.37 becomes "21,37".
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
_stroriginal = mostCurrent._main._atemperatur;
_atemperaturs = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftfeuchtigkeit;
_aluftfeuchtigkeits = _stroriginal.replace(".",",");
_stroriginal = mostCurrent._main._aluftdruck;
// For the outdoor pressure the point is removed rather than replaced: "1013.2" becomes "10132".
_aluftdrucks = _stroriginal.replace(".","");
_maps = new anywheresoftware.b4a.objects.collections.List();
_mp = new anywheresoftware.b4a.objects.collections.Map();
_maps.Initialize();
_mp.Initialize();
// ID is passed as Null, so the value stored depends on the column definition of the sensor4 table.
_mp.Put((Object)("ID"),Common.Null);
_mp.Put((Object)("Date"),(Object)(_datumsberechnung));
_mp.Put((Object)("Projekt"),(Object)(parent._projekt));
_mp.Put((Object)("Gps"),(Object)(parent._gps));
_mp.Put((Object)("Datum"),(Object)(DateTime.Date(DateTime.getNow())));
_mp.Put((Object)("Uhrzeit"),(Object)(DateTime.Time(DateTime.getNow())));
_mp.Put((Object)("Lufttemp"),(Object)(_le1s));
_mp.Put((Object)("Wandtemp"),(Object)(_le3s));
_mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
_mp.Put((Object)("Luftdruck"),(Object)(parent._blueadruck));
_mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
// Needs _sensorinhalt to have at least five fields, as service_start sets up.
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
// The list holds one map, so exactly one row goes into the table sensor4; the database is closed
// right after, and each log call opens it again.
mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"sensor4",_maps);
parent._sql2.Close();
Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
 if (true) break;

case 4:
this.state = -1;
if (true) break;
}
}
}
}
public static void  _manager_devicefound(String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(fentelin.roomguard2000pro.starter4 parent,String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
fentelin.roomguard2000pro.starter4 parent;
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
this.state = 1;
if (true) break;

case 1:
this.state = 63;
// Advertisements from all other devices are ignored; the id must match the stored MAC string
// exactly, including letter case.
if (parent._macadresse.equals(_id)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
parent._rssi1 = _rssi;
parent._raum = parent._sensorinhalt[(int) (1)]+" um "+DateTime.Time(DateTime.getNow());
Common.Log("Scanne Sensor 4");
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// key of the manufacturer data in the advertising data
_key = (int) (-1);
if (true) break;

case 4:
this.state = 63;
// Needs at least 16 bytes because the reads below go up to byte index 15 (hex characters 28 to
// 31). If this fails there is no reading, and the sub ends without alarm check or log.
if (_advertisingdata.ContainsKey((Object)(_key)) && _advertisingdata.Get((Object)(_key)) instanceof byte[] && ((byte[])(_advertisingdata.Get((Object)(_key)))).length >= 16) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._ruuvi = true;
_b = (byte[])(_advertisingdata.Get((Object)(_key)));
_temperature = (int) (0);
_dr1 = (int) (0);
_tem1 = (int) (0);
_tem2 = (int) (0);
_hum = (int) (0);
_temp1 = (float) (0);
_temp2 = (float) (0);
_hum1 = (float) (0);
// Byte 4 holds the whole degrees: bit 7 is the sign and bits 0 to 6 the value, so 0x95 gives the
// sign set and 21.
_temperaturesign = Bit.And(_b[(int) (4)],(int) (0x80))!=0;
_temperature = Bit.And(_b[(int) (4)],(int) (0x7f));
if (true) break;

case 7:
this.state = 10;
if (_temperaturesign) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_temperature = (int) (-_temperature);
 if (true) break;

case 10:
this.state = 11;
_tem1 = _temperature;
// Byte 5 is taken as a Java byte, which is signed.
_tem2 = _b[(int) (5)];
_x = (int) (0);
_y = (int) (0);
_z = (int) (0);
// The division is truncated to int, so each axis is 1 only when its low seven bits are all set
// (127) and 0 otherwise; 127, 5 and 127 give _xyz "101".
_x = (int) (Bit.And(_b[(int) (8)],(int) (0x7f))/(double)127);
_y = (int) (Bit.And(_b[(int) (10)],(int) (0x7f))/(double)127);
_z = (int) (Bit.And(_b[(int) (12)],(int) (0x7f))/(double)127);
Common.Log("X "+BA.NumberToString(_x));
Common.Log("Y "+BA.NumberToString(_y));
Common.Log("Z "+BA.NumberToString(_z));
parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
// The hex string has two characters per byte, so characters 2n to 2n+2 are byte n: _str3 is byte
// 3, _str6 bytes 6 and 7, and _str10 bytes 14 and 15.
_hex = _bc.HexFromBytes(_b);
_str3 = "";
_str6 = "";
_str10 = "";
_str3 = _hex.substring((int) (6),(int) (8));
_str6 = _hex.substring((int) (12),(int) (16));
_str10 = _hex.substring((int) (28),(int) (32));
// Humidity comes in half percent steps: byte 3 = 0x5F = 95 gives 47.5.
_hum = (int) (Bit.ParseInt(_str3,(int) (16)));
_dr1 = (int) (Bit.ParseInt(_str6,(int) (16)));
// Bytes 14 and 15 as one unsigned number, logged in mV: "0BB8" gives 3000.
parent._bati = (int) (Bit.ParseInt(_str10,(int) (16)));
parent._batlevel = parent._bati;
Common.Log("RuuviTag Sensor 4"+" --- "+BA.NumberToString(parent._bati)+" mV");
 if (true) break;

case 11:
this.state = 12;
// Example: bytes 6 and 7 read "C87D" = 51325, plus 50000 gives 101325 Pa.
parent._blueadruck = (int) (_dr1+50000);
Common.Log("Luftdruck = "+BA.NumberToString(parent._blueadruck));
// Byte 5 holds hundredths: whole 21 and byte 37 give 21.37, whole -3 and 50 give -3.5, and a set
// sign with 0 and 35 gives -0.35.
_temp1 = (float) ((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
// The Fahrenheit value is only logged.
_temp2 = (float) ((_temp1*9.0/5.0+32.0));
_hum1 = (float) ((_hum/(double)2));
Common.Log("Temperatur-Grad = "+Common.NumberFormat(_temp1,(int) (1),(int) (2)));
Common.Log("Temperatur-Fahrenheit = "+Common.NumberFormat(_temp2,(int) (1),(int) (2)));
Common.Log("Relative-Feuchte = "+Common.NumberFormat(_hum1,(int) (1),(int) (2)));
// Formatting and parsing back rounds the stored values to at most two decimals.
parent._blueatemperatur = Double.parseDouble(Common.NumberFormat(_temp1,(int) (1),(int) (2)));
parent._bluealuftfeuchtigkeit = Double.parseDouble(Common.NumberFormat(_hum1,(int) (1),(int) (2)));
 if (true) break;

case 12:
this.state = 17;
// Min and max track the calibrated temperature. With _tempmin at its start value 70, a reading of
// 21.37 and an offset of "0.5" gives 21.87, which becomes the new minimum.
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))<parent._tempmin) { 
this.state = 14;
}else {
this.state = 16;
}if (true) break;

case 14:
this.state = 17;
parent._tempmin = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
 if (true) break;

case 16:
this.state = 17;
// Below the min/max checks the else branches keep the old value.
parent._tempmin = parent._tempmin;
 if (true) break;

case 17:
this.state = 18;
Common.Log("Min Temp = "+BA.NumberToString(parent._tempmin));
if (true) break;

case 18:
this.state = 23;
if (Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)))>parent._tempmax) { 
this.state = 20;
}else {
this.state = 22;
}if (true) break;

case 20:
this.state = 23;
parent._tempmax = Double.parseDouble(Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2)));
 if (true) break;

case 22:
this.state = 23;
parent._tempmax = parent._tempmax;
 if (true) break;

case 23:
this.state = 24;
Common.Log("Max Temp = "+BA.NumberToString(parent._tempmax));
if (true) break;

case 24:
this.state = 29;
// Uses the humidity offset, and the value is not capped here, so the stored extremes can go above
// 100.
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))<parent._feuchtmin) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
this.state = 29;
parent._feuchtmin = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
 if (true) break;

case 28:
this.state = 29;
parent._feuchtmin = parent._feuchtmin;
 if (true) break;

case 29:
this.state = 30;
Common.Log("Min Feuchte = "+BA.NumberToString(parent._feuchtmin));
if (true) break;

case 30:
this.state = 35;
if (Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)))>parent._feuchtmax) { 
this.state = 32;
}else {
this.state = 34;
}if (true) break;

case 32:
this.state = 35;
parent._feuchtmax = Double.parseDouble(Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2)));
 if (true) break;

case 34:
this.state = 35;
parent._feuchtmax = parent._feuchtmax;
 if (true) break;

case 35:
this.state = 36;
Common.Log("Max Feuchte = "+BA.NumberToString(parent._feuchtmax));
Common.Sleep(processBA,this,(int) (100));
this.state = 64;
return;
case 64:
this.state = 36;
// calibrated air temperature and humidity
parent._le1 = parent._blueatemperatur+Double.parseDouble(parent._tempcal);
parent._le2 = parent._bluealuftfeuchtigkeit+Double.parseDouble(parent._feuchtecal);
if (true) break;

case 36:
this.state = 41;
// The cap applies after calibration: 98.5 plus an offset of 3 gives 101.5, which is stored as 100.
if (parent._le2>100) { 
this.state = 38;
}if (true) break;

case 38:
this.state = 41;
parent._le2 = 100;
 if (true) break;

case 41:
this.state = 42;
if (true) break;

case 42:
this.state = 47;
// Any of the four breaches calls the alarm sub, which itself decides from its counter whether to
// notify or mail.
if (parent._le1>parent._warnwerttempueber1 || parent._le1<parent._warnwerttempunter1 || parent._le2>parent._warnwertfeuchteueber1 || parent._le2<parent._warnwertfeuchtunter1) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 47;
_alarm_per_sms1();
 if (true) break;

case 47:
this.state = 48;
if (true) break;

// Reached only after a reading of the configured MAC, so each row holds current values.
case 48:
this.state = 63;
// A log interval of 0 skips logging entirely.
if (parent._loginterval==Double.parseDouble("0")) { 
this.state = 50;
}else {
this.state = 52;
}if (true) break;

case 50:
this.state = 63;
 if (true) break;

case 52:
this.state = 53;
if (true) break;

case 53:
this.state = 62;
// With _alarmzeit2 still 0, the first reading logs at once.
if (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))>parent._alarmzeit2) { 
this.state = 55;
}if (true) break;

case 55:
this.state = 56;
// The next due time moves on even when the conditions below stop the write, so a skipped slot
// waits a full interval; 15 minutes gives now plus 900,000 ms.
parent._alarmzeit2 = (long) (DateTime.DateTimeParse(DateTime.Date(DateTime.getNow()),DateTime.Time(DateTime.getNow()))+parent._loginterval*60000);
 if (true) break;

case 56:
this.state = 61;
if (parent._bluealuftfeuchtigkeit>0 && mostCurrent._projektauswahl._uebergabeprojekt.equals("")==false) { 
this.state = 58;
}if (true) break;

case 58:
this.state = 61;
_logstart();
 if (true) break;

case 61:
this.state = 62;
if (true) break;

case 62:
this.state = 63;
if (true) break;

case 63:
this.state = -1;
if (true) break;
}
}
}
}
public static String  _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_sql3 = new anywheresoftware.b4a.sql.SQL();
_ruuvi = false;
_blueatemperatur = 0;
_bluealuftfeuchtigkeit = 0;
_blueadruck = 0;
_raum = "";
_tempcal = "";
_feuchtecal = "";
_batlevel = 0;
_bati = 0;
// Start values chosen so that the first real reading replaces each extreme.
_tempmin = 70;
_tempmax = -30;
_feuchtmin = 100;
_feuchtmax = 0;
_rssi1 = 0;
// Only created here; service_create initializes it with the event prefix.
_manager = new BleManager2();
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
_alarminterval = 0;
_projekt = "";
_gps = "";
return "";
}
public static void  _scan() throws Exception{
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(fentelin.roomguard2000pro.starter4 parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.starter4 parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
// When Bluetooth is not on, it is checked again each second until the scan can start.
if (parent._manager.getState()!=BleManager2.STATE_POWERED_ON) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 1;
Common.Log("Not powered on");
// Checked again each second until Bluetooth is on.
Common.Sleep(processBA,this,(int) (1000));
return;

case 5:
this.state = 6;
if (true) break;

case 6:
// scans endlessly: 60 s scanning, 1 s pause
this.state = 9;
// Breaks at once to state 8; the scan cycle is the state sequence 8, 11, 12 and back to 6, with
// each Sleep returning out of resume.
while (true) {
this.state = 8;
if (true) break;
}
if (true) break;

case 8:
this.state = 6;
// A null service-UUID list puts no filter on devices, and true allows duplicates, so the sensor's
// repeated advertisements keep raising DeviceFound during the 60 s.
parent._manager.Scan2((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(Common.Null))),true);
Common.Sleep(processBA,this,(int) (60000));
this.state = 11;
return;
case 11:
this.state = 6;
// Stops the scan and restarts it after a one-second pause.
parent._manager.StopScan();
Common.Sleep(processBA,this,(int) (1000));
this.state = 12;
return;
case 12:
this.state = 6;
if (true) break;

case 9:
this.state = 10;
 if (true) break;

case 10:
this.state = -1;
if (true) break;
}
}
}
}
public static String  _service_create() throws Exception{
// The "manager" prefix binds the manager's events to _manager_devicefound, so the scan started
// next delivers its results there.
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
public static String  _service_destroy() throws Exception{
_manager.StopScan();
Common.Log("Service wurde beendet");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rstesth = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _res = null;
_rstesth = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// setting.db in the chosen project folder is opened without being created (false), so a project
// must be selected before the service starts.
_sql1.Initialize(File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",false);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rstesth.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// Each row overwrites both values, so the values of the last row are kept.
while (_rstesth.NextRow()) {
_emailadresse = _rstesth.GetString("setting20");
_sensorinhalt = Regex.Split("~",_rstesth.GetString("setting14"));
 }
;
_rstesth.Close();
_sql1.Close();
// Reads indices 1 to 10, so setting14 must contain at least eleven "~"-separated fields.
_raum = _sensorinhalt[(int) (1)];
_tempcal = _sensorinhalt[(int) (2)];
_feuchtecal = _sensorinhalt[(int) (3)];
_macadresse = _sensorinhalt[(int) (4)];
_warnwertfeuchteueber1 = Double.parseDouble(_sensorinhalt[(int) (5)]);
_warnwerttempueber1 = Double.parseDouble(_sensorinhalt[(int) (6)]);
_warnwerttempunter1 = Double.parseDouble(_sensorinhalt[(int) (7)]);
_warnwertfeuchtunter1 = Double.parseDouble(_sensorinhalt[(int) (8)]);
// ObjectToBoolean turns the text of fields 9 and 10 into the two alarm flags.
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[(int) (9)]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[(int) (10)]);
// The app-wide settings live in einstellungen.db in the default external folder, not in the
// project folder.
_sql3.Initialize(File.getDirDefaultExternal(),"einstellungen.db",false);
_res = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_res.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
while ((_res.NextRow())) {
// Stored as text, parsed as a double and truncated: "15.0" gives 15.
_loginterval = (int) (Double.parseDouble(_res.GetString("einstellung3")));
_alarminterval = (int) (Double.parseDouble(_res.GetString("einstellung4")));
 }
;
_res.Close();
_sql3.Close();
return "";
}
public static String  _taupunktundaw() throws Exception{
double _b = 0;
double _c = 0;
double _val = 0;
_b = 7.5;
_c = 237.3;
// Below 0 °C a second constant pair is used, both in the vapour pressure and in the inverse
// formulas.
if (_le1<0) { 
_b = 7.6;
_c = 240.7;
 };
// vapour pressure of the air
_val = 611*Common.Power(10,(_b*_le1/(_c+_le1)))*(_le2/(double)100);
_tf70 = BA.NumberToString(Common.Logarithm(_val/427.54599999999994,Math.E)*_c /Common.Logarithm(10,Math.E) /(_b-(Common.Logarithm(_val/427.54599999999994,Math.E) /Common.Logarithm(10,Math.E))));
_tf80 = BA.NumberToString(Common.Logarithm(_val/(double)488.624,Math.E)*_c /Common.Logarithm(10,Math.E) /(_b-(Common.Logarithm(_val/(double)488.624,Math.E) /Common.Logarithm(10,Math.E))));
_tf100 = BA.NumberToString(Common.Logarithm(_val/(double)610.78,Math.E)*_c /Common.Logarithm(10,Math.E) /(_b-(Common.Logarithm(_val/(double)610.78,Math.E) /Common.Logarithm(10,Math.E))));
// Only _tf100 is rounded to two decimals; _tf70 and _tf80 keep full precision.
_tf100 = Common.NumberFormat(Double.parseDouble(_tf100),(int) (1),(int) (2));
// With the flag set in sensorenanzeige the wall temperature is taken to equal the air temperature;
// otherwise it is taken from that module's value for sensor 4.
if (mostCurrent._sensorenanzeige._autowand4) { 
_le3 = _le1;
 }else {
_le3 = mostCurrent._sensorenanzeige._le3s4;
 };
// ratio of the vapour pressure to the saturation pressure at the wall temperature
_aw_wert = _val/(Common.Power(10,(_b*_le3/(_c+_le3)))*611)*100/(double)100;
if (_aw_wert>1) { 
_aw_wert = 1;
 };
if (_aw_wert<0) { 
_aw_wert = 0;
 };
_aw_wert = Double.parseDouble(Common.NumberFormat(_aw_wert,(int) (1),(int) (2)));
// Example: val ≈ 1169.6 at 20 °C gives 2.16687 · 1169.6 / 293.15 ≈ 8.65, rounded to at most two
// decimals.
_absoluterwassergehalt = 2.1668691290908435*_val/(_le1+273.15)*10/(double)10;
_absoluterwassergehalt = Double.parseDouble(Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2)));
return "";
}
}
