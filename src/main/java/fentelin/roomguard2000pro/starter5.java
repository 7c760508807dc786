/*
 * Follows one Bluetooth LE sensor, picked by the MAC address stored in the project settings, and
 * turns its advertisements into readings, alarms and log rows. Service_create starts the manager
 * and an endless scan loop. Service_start reloads thresholds, calibration offsets and intervals
 * from two SQLite databases into static fields. Each advertisement from that address goes through
 * Manager_DeviceFound, which decodes temperature, humidity, pressure and battery, applies the
 * offsets and tracks extremes. Out-of-range readings start Alarm_per_SMS1, and on the log interval
 * LogStart appends a row to the project's sensor5.db, both after calling _taupunktundaw so derived
 * values are current.
 */
package fentelin.roomguard2000pro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

/**
 * State lives in static fields, so the resumable subs below, built with a null parent, still reach
 * it. Java resolves parent._x for a static field by type and does not dereference parent. Members
 * read through parent.mostCurrent do need a live instance.
 */
public class starter5 extends Service {
    /**
     * Set in onCreate and cleared in onDestroy. Code that reads mostCurrent._projektauswahl,
     * _main, _starter1, _sensorenanzeige or _startermail depends on the service being alive
     * between those two calls.
     */
    static starter5 mostCurrent;

    /**
     * Created once per process in the first onCreate and kept across service restarts. Every event
     * raise, Sleep and database call in this class goes through it.
     */
    public static BA processBA;
    /**
     * _sql1 reads setting.db, _sql2 writes sensor5.db and _sql3 reads einstellungen.db. Each
     * method that uses one opens it and closes it again before it ends.
     */
    public static SQL _sql1 = null;
    public static SQL _sql2 = null;
    public static SQL _sql3 = null;
    private ServiceHelper _service;
    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
    public sensorenanzeige _sensorenanzeige = null;
    public starter1 _starter1 = null;
    public starter2 _starter2 = null;
    public starter3 _starter3 = null;
    public starter4 _starter4 = null;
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
    public static boolean _ruuvi = false;
    /**
     * Last decoded readings, rounded to two decimals and without calibration. _blueadruck holds
     * Pa, the sensor value plus 50000.
     */
    public static double _blueatemperatur = 0;
    public static double _bluealuftfeuchtigkeit = 0;
    public static int _blueadruck = 0;
    /**
     * _raum is the room name plus the time of the last matching advertisement. _tempcal and
     * _feuchtecal are offsets kept as text and parsed with Double.parseDouble on every reading, so
     * they must hold a dot-decimal number by then.
     */
    public static String _raum = "";
    public static String _tempcal = "";
    public static String _feuchtecal = "";
    /**
     * Both get the battery value decoded from bytes 14 and 15 of the advertisement, which is
     * logged as millivolts.
     */
    public static int _batlevel = 0;
    public static int _bati = 0;
    /**
     * Running extremes of calibrated values. _process_globals starts each minimum above and each
     * maximum below the expected readings (70, -30, 100, 0), so the first reading replaces all
     * four.
     */
    public static double _tempmin = 0;
    public static double _tempmax = 0;
    public static double _feuchtmin = 0;
    public static double _feuchtmax = 0;
    public static double _rssi1 = 0;
    public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
    /**
     * Fields of setting15 split on "~": 1 room, 2 and 3 the offsets, 4 MAC address, 5 to 8 the
     * humidity-over, temperature-over, temperature-under and humidity-under thresholds, 9 and 10
     * the notification and mail flags.
     */
    public static String[] _sensorinhalt = null;
    public static String _macadresse = "";
    /**
     * _le1 and _le2 are calibrated air temperature and humidity, with _le2 capped at 100. _le3 is
     * the wall temperature chosen in _taupunktundaw.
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
     * Counts calls of Alarm_per_SMS1 and lets only every 31st one reach the notification and mail
     * steps.
     */
    public static int _alarmzaehler1 = 0;
    public static boolean _alarmnotification1 = false;
    public static boolean _alarmsms1 = false;
    /**
     * Epoch milliseconds. _alarmzeit1 is the earliest time the next alarm mail may go out, 0 until
     * the first one is due. _alarmzeit2 is the time after which the next log row is written.
     */
    public static long _alarmzeit1 = 0L;
    public static long _alarmzeit2 = 0L;
    /**
     * Sentences naming how far a threshold was passed. They are rebuilt on each alarm run and put
     * into the mail.
     */
    public static String _tempdiff = "";
    public static String _feuchtediff = "";
    /**
     * Dew point values as text from _taupunktundaw. _tf100 is rounded to two decimals, while _tf70
     * and _tf80 are not.
     */
    public static String _tf70 = "";
    public static String _tf80 = "";
    public static String _tf100 = "";
    /**
     * Three digits, each 0 or 1, taken from bytes 8, 10 and 12 of the advertisement and written to
     * the log row as XYZ.
     */
    public static String _xyz = "";
    public static double _aw_wert = 0;
    public static double _absoluterwassergehalt = 0;
    /**
     * _loginterval is in minutes, and 0 turns logging off. _alarminterval is in hours between
     * alarm mails.
     */
    public static int _loginterval = 0;
    public static int _alarminterval = 0;
    public static String _projekt = "";
    public static String _gps = "";

    /**
     * Lets other code address this service through its class.
     */
    public static Class<?> getObject() {
        return starter5.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only while processBA is null. A later onCreate after onDestroy
        // reuses it and only builds a new ServiceHelper.
        if (processBA == null) {
            processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.starter5");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals by reflection so process globals exist
                // before any event runs. Any failure is rethrown unchecked and onCreate fails.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs with this class's event subs, which handleStart looks up by
            // name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.starter5", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // service_create is raised here only if StarterHelper allows it now. Otherwise the
        // runnable queued in onStartCommand raises it just before the first handleStart.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter5) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(android.content.Intent intent, int startId) {
        // The old start callback is routed to onStartCommand with flags and startId of 0.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // When StarterHelper.onStartCommand returns false, the start is queued with
        // addWaitForLayout. That queued runnable raises service_create, runs handleStart and then
        // removes the wait.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }
        })) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter5) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // START_NOT_STICKY: Android does not recreate the service after killing it unless a new
        // start intent arrives.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (starter5) Start **");
        // Looks up service_start in the table filled by loadHtSubs, and a start does nothing
        // without it. _service_start takes one parameter, so it gets an IntentWrapper built from
        // the intent.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter5) Destroy **");
        // service_destroy runs first and stops the scan, while processBA.service and mostCurrent
        // are still set. Only then are both cleared.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // No binding: the service is only started.
        return null;
    }
    public static void _alarm_per_sms1() throws Exception {
        // Starts the sub with a null parent. resume runs synchronously up to the first Sleep and
        // then returns to the caller, and the rest runs later when the Sleep resumes it.
        ResumableSub_Alarm_per_SMS1 rsub = new ResumableSub_Alarm_per_SMS1(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_Alarm_per_SMS1 extends BA.ResumableSub {
        public ResumableSub_Alarm_per_SMS1(starter5 parent) {
            this.parent = parent;
        }

        starter5 parent;
        String _alarmtext = "";
        anywheresoftware.b4a.objects.NotificationWrapper _notialarm1 = null;
        String _atext1 = "";
        mailcreator _msg = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        // Both texts are cleared first, so a value that is back in range leaves an
                        // empty line in the mail.
                        parent._tempdiff = "";
                        parent._feuchtediff = "";
                        break;
                    case 1:
                        state = 4;
                        // The under test runs before the over test, so if both hold, the over text
                        // replaces the under text. Example: _le1 = 31.5 with an over threshold of
                        // 30 gives a difference of 1.5 °C.
                        if (parent._le1 < parent._warnwerttempunter1) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        parent._tempdiff = "Die Lufttemperatur wurde um " + anywheresoftware.b4a.keywords.Common.NumberFormat((parent._warnwerttempunter1 - parent._le1), (int) (1), (int) (2)) + " °C unterschritten";
                        break;
                    case 4:
                        state = 7;
                        if (parent._le1 > parent._warnwerttempueber1) {
                            state = 6;
                        }
                        break;
                    case 6:
                        state = 7;
                        parent._tempdiff = "Die Lufttemperatur wurde um " + anywheresoftware.b4a.keywords.Common.NumberFormat((parent._le1 - parent._warnwerttempueber1), (int) (1), (int) (2)) + " °C überschritten";
                        if (true) break;
                    case 7:
                        state = 10;
                        // Humidity follows the same pattern. For example, 30 % against an under
                        // threshold of 40 gives a difference of 10 % rF.
                        if (parent._le2 < parent._warnwertfeuchtunter1) {
                            state = 9;
                        }
                        break;
                    case 9:
                        state = 10;
                        parent._feuchtediff = "Die Luftfeuchte wurde um " + anywheresoftware.b4a.keywords.Common.NumberFormat((parent._warnwertfeuchtunter1 - parent._le2), (int) (1), (int) (2)) + " % rF unterschritten";
                        if (true) break;
                    case 10:
                        state = 13;
                        if (parent._le2 > parent._warnwertfeuchteueber1) {
                            state = 12;
                        }
                        break;
                    case 12:
                        state = 13;
                        parent._feuchtediff = "Die Luftfeuchte wurde um " + anywheresoftware.b4a.keywords.Common.NumberFormat((parent._le2 - parent._warnwertfeuchteueber1), (int) (1), (int) (2)) + " % rF überschritten";
                        if (true) break;
                    case 13:
                        state = 14;
                        // Fills _tf70, _tf80 and _tf100 from the current _le1 and _le2 before the
                        // mail text reads them.
                        _taupunktundaw();
                        _alarmtext = "";
                        // The counter rises on every call, whether or not a notification or mail
                        // follows.
                        parent._alarmzaehler1 = (int) (parent._alarmzaehler1 + 1);
                        break;
                    case 14:
                        state = 39;
                        // The sub goes on only when the count passes 30. The 31st call after a
                        // reset gets through and resets it to 0, and all other calls end at state
                        // 39.
                        if (parent._alarmzaehler1 > 30) {
                            state = 16;
                        }
                        break;
                    case 16:
                        state = 17;
                        parent._alarmzaehler1 = (int) (0);
                        if (true) break;
                    case 17:
                        state = 20;
                        // When the notification flag is false the notification is skipped, but the
                        // mail steps still run.
                        if (parent._alarmnotification1 == anywheresoftware.b4a.keywords.Common.True) {
                            state = 19;
                        }
                        break;
                    case 19:
                        state = 20;
                        // Pressure is shown in hPa: 101325 Pa shows as 1013.25.
                        _alarmtext = "Temperatur = " + anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1, (int) (1), (int) (2)) + "\u00b0C  |  Feuchte = " + anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2, (int) (1), (int) (2)) + "% rF  |  Druck" + BA.NumberToString((parent._blueadruck / (double) 100)) + "hPa";
                        _notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
                        _notialarm1.Initialize2(2);
                        _notialarm1.setSound(anywheresoftware.b4a.keywords.Common.False);
                        _notialarm1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
                        _notialarm1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
                        _notialarm1.setIcon("alarm2");
                        // _raum already holds the room, " um " and the time, so the title reads
                        // room, time and "Uhr".
                        _notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence(("Achtung: " + parent._raum + " Uhr")),BA.ObjectToCharSequence(_alarmtext),(Object)(""));
                        // The fixed id 5 makes each new alarm notification replace the previous
                        // one instead of adding another.
                        _notialarm1.Notify((int) (5));
                        anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
                        anywheresoftware.b4a.keywords.Common.Log("Notification wurde gesendet");
                        anywheresoftware.b4a.keywords.Common.Log("-----------------------------------------------");
                        if (true) break;
                    case 20:
                        state = 21;
                        // Waits 300 ms, then states 40 and 21 continue with the mail check.
                        anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (300));
                        this.state = 40;
                        return;
                    case 21:
                        state = 38;
                        // The mail branch runs only when flag 10 of setting15 is true.
                        if (parent._alarmsms1 == anywheresoftware.b4a.keywords.Common.True) {
                            state = 23;
                        }
                        break;
                    case 23:
                        state = 24;
                        break;
                    case 24:
                        state = 27;
                        // Zero means no mail was sent yet, so the due time is set to now and the
                        // first mail can go out in this same run.
                        if (parent._alarmzeit1 == 0) {
                            state = 26;
                        }
                        break;
                    case 26:
                        state = 27;
                        // Now is turned into text and parsed back, so the value has the precision
                        // of the current date and time formats. The test in state 28 builds now
                        // the same way.
                        parent._alarmzeit1 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
                        anywheresoftware.b4a.keywords.Common.Log("Alarmzeit erste mal "+BA.NumberToString(parent._alarmzeit1));
                        break;
                    case 27:
                        state = 28;
                        anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (100));
                        this.state = 41;
                        return;
                    case 28:
                        // Default is not yet due, and the run then ends without mail.
                        state = 37;
                        // The mail below goes out only once the stored alarm time is reached.
                        if ((anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())) >= parent._alarmzeit1)) {
                            state = 30;
                        }
                        break;
                    case 30:
                        state = 31;
                        parent._alarmsms1 = anywheresoftware.b4a.keywords.Common.True;
                        break;
                    case 31:
                        state = 32;
                        anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (100));
                        this.state = 42;
                        return;
                    case 32:
                        state = 37;
                        // An empty or blank address skips the mail and leaves _alarmzeit1
                        // unchanged, so the next run that passes the counter checks again.
                        if (parent._emailadresse.trim().equals("")) {
                            state = 34;
                        }
                        else {
                            state = 36;
                        }
                        break;
                    case 34:
                        state = 37;
                        break;
                    case 36:
                        state = 37;
                        // Next due time is now plus _alarminterval hours in ms: 2 hours gives
                        // 2*60*60000 = 7,200,000 ms. It is set before the mail is built, so a
                        // later exception in this run still holds back the next mail.
                        parent._alarmzeit1 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())) + (parent._alarminterval*60*60000);
                        anywheresoftware.b4a.keywords.Common.Log("EmailAdresse ---------------- "+parent._emailadresse);
                        // HTML body built from the readings, the dew point texts written in state
                        // 13, the four thresholds and both difference sentences.
                        _atext1 = "Achtung: Es besteht Handlungsbedarf!<br/><br/>Vom "+parent._raum+" Uhr, wurden folgende Werte übermittelt:<br/><br/>"+"Lufttemperatur = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le1,(int) (1),(int) (2))+" °C<br/>"+"Luftfeuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(parent._le2,(int) (1),(int) (2))+" % rF"+"<br/>"+"Luftdruck = "+BA.NumberToString((parent._blueadruck / (double) 100))+" hPa<br/><br/>Relevante Taupunktwerte:<br/>"+"TF70  = "+anywheresoftware.b4a.keywords.Common.NumberFormat((double)(Double.parseDouble(parent._tf70)),(int) (1),(int) (2))+" °C<br/>"+"TF80  = "+anywheresoftware.b4a.keywords.Common.NumberFormat((double)(Double.parseDouble(parent._tf80)),(int) (1),(int) (2))+" °C<br/>"+"TF100 = "+anywheresoftware.b4a.keywords.Common.NumberFormat((double)(Double.parseDouble(parent._tf100)),(int) (1),(int) (2))+" °C<br/><br/>"+"Eingestellter Unterschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempunter1)+" °C<br/>"+"Eingestellter Überschreitungswert der Lufttemperatur = "+BA.NumberToString(parent._warnwerttempueber1)+" °C<br/><br/>"+"Eingestellter Unterschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchtunter1)+" % rF<br/>"+"Eingestellter Überschreitungswert der Luftfeuchte = "+BA.NumberToString(parent._warnwertfeuchteueber1)+" % rF<br/><br/>"+parent._tempdiff+"<br/>"+parent._feuchtediff+"<br/><br/>Bitte treffen Sie, die erforderlichen Maßnahmen!";
                        // The message is set to HTML with a single recipient. Sending happens in
                        // the startermail service, not here.
                        _msg = new mailcreator();
                        _msg._initialize(processBA);
                        _msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
                        _msg._tolist.Add((Object)(parent._emailadresse));
                        _msg._subject = "Alarm vom "+parent._raum;
                        _msg._body = _atext1;
                        anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (100));
                        this.state = 43;
                        return;
                    case 43:
                        state = 37;
                        // CallSubDelayed2 queues startermail's Send with the message, so the send
                        // runs after this sub yields.
                        anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(parent.mostCurrent._startermail.getObject()),"Send",(Object)(_msg));
                        anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (100));
                        this.state = 44;
                        return;
                    case 44:
                        state = 37;
                        if (true) break;

                    case 37:
                        state = 38;
                        if (true) break;

                    case 38:
                        state = 39;
                        if (true) break;
                    case 39:
                        state = -1;
                        if (true) break;

                    case 40:
                        state = 21;
                        continue;
                    case 41:
                        state = 28;
                        continue;
                    case 42:
                        state = 32;
                        continue;
                }
            }
        }
    }
    /**
     * Returns true for every error and ignores both arguments.
     */
    public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return anywheresoftware.b4a.keywords.Common.True;
}
public static void  _logstart() throws Exception{
// Starts the log sub with a null parent, and it runs until its first Sleep before returning.
ResumableSub_LogStart rsub = new ResumableSub_LogStart(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_LogStart extends BA.ResumableSub {
public ResumableSub_LogStart(starter5 parent) {
this.parent = parent;
}
starter5 parent;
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
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                state = 1;
                if (true) break;

            case 1:
                state = 4;
                // Logs only with a positive calibrated humidity and a selected project, since the
                // database path is built from _uebergabeprojekt. Otherwise the sub ends.
                if (parent._le2>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) {
                    state = 3;
                }
                if (true) break;

            case 3:
                state = 4;
                // The GPS text comes from starter1 and is stored with the row.
                parent._gps = parent.mostCurrent._starter1._gpsort;
                // Recomputes dew points, water activity, absolute water content and _le3 so the
                // row matches the current readings.
                _taupunktundaw();
                anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (300));
                this.state = 5;
                return;
            case 5:
                state = 4;
                // Opens sensor5.db in the project's folder under the internal directory, and the
                // last argument creates the file when it is missing.
                parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt+"/sensor5.db",anywheresoftware.b4a.keywords.Common.True);
                _datum1 = "";
                _datumsberechnung = "";
                _datum1 = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
                _str = new String[(int) (0)];
                java.util.Arrays.fill(_str,"");
                // The dot is escaped because Regex.Split takes a pattern. A date text with fewer
                // than three dot-separated parts makes the next step throw
                // ArrayIndexOutOfBoundsException.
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
                _stroriginal = BA.NumberToString(parent._le1);
                // Decimal dots become commas in the stored text, so 21.55 becomes "21,55". The
                // pressure from main below loses its dots instead, so "1013.2" becomes "10132".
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
                // The outdoor values come from main as text and are stored as text, not parsed.
                _stroriginal = parent.mostCurrent._main._atemperatur;
                _atemperaturs = _stroriginal.replace(".",",");
                _stroriginal = parent.mostCurrent._main._aluftfeuchtigkeit;
                _aluftfeuchtigkeits = _stroriginal.replace(".",",");
                _stroriginal = parent.mostCurrent._main._aluftdruck;
                _aluftdrucks = _stroriginal.replace(".","");
                _maps = new anywheresoftware.b4a.objects.collections.List();
                _mp = new anywheresoftware.b4a.objects.collections.Map();
                _maps.Initialize();
                _mp.Initialize();
                // Keys must match the column names of the sensor5 table, and ID is given as Null.
                _mp.Put((Object)("ID"),anywheresoftware.b4a.keywords.Common.Null);
                _mp.Put((Object)("Date"),(Object)(_datumsberechnung));
                _mp.Put((Object)("Projekt"),(Object)(parent._projekt));
                _mp.Put((Object)("Gps"),(Object)(parent._gps));
                _mp.Put((Object)("Datum"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                _mp.Put((Object)("Uhrzeit"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                _mp.Put((Object)("Lufttemp"),(Object)(_le1s));
                _mp.Put((Object)("Wandtemp"),(Object)(_le3s));
                _mp.Put((Object)("Luftfeuchte"),(Object)(_le2s));
                // Luftdruck keeps the integer Pa value and Bat the integer battery value, and
                // neither is turned into text.
                _mp.Put((Object)("Luftdruck"),(Object)(parent._blueadruck));
                _mp.Put((Object)("Taupunkt"),(Object)(_tf100s));
                // Raum here is the bare room name from setting15, not _raum with the time.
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
// S1 to S5 are always written empty.
_mp.Put((Object)("S1"),(Object)(""));
_mp.Put((Object)("S2"),(Object)(""));
_mp.Put((Object)("S3"),(Object)(""));
_mp.Put((Object)("S4"),(Object)(""));
_mp.Put((Object)("S5"),(Object)(""));
_maps.Add((Object)(_mp.getObject()));
// The list holds one row. _insertmaps writes it into table sensor5, and the connection is closed
// right after each insert.
parent.mostCurrent._dbutils._insertmaps(processBA,parent._sql2,"sensor5",_maps);
parent._sql2.Close();
anywheresoftware.b4a.keywords.Common.Log("Ein neuer Datensatz wurde hinzu gefügt");
 if (true) break;

case 4:
state = -1;
if (true) break;

            }
        }
    }
}
public static void  _manager_devicefound(String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
// Starts decoding for one advertisement. Scan2 allows duplicates, so this runs many times per scan
// for the same sensor.
ResumableSub_Manager_DeviceFound rsub = new ResumableSub_Manager_DeviceFound(null,_name,_id,_advertisingdata,_rssi);
rsub.resume(processBA, null);
}
public static class ResumableSub_Manager_DeviceFound extends BA.ResumableSub {
public ResumableSub_Manager_DeviceFound(starter5 parent,String _name,String _id,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) {
this.parent = parent;
this._name = _name;
this._id = _id;
this._advertisingdata = _advertisingdata;
this._rssi = _rssi;
}
starter5 parent;
String _name;
String _id;
anywheresoftware.b4a.objects.collections.Map _advertisingdata;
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
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                state = 1;
                if (true) break;

            case 1:
                state = 63;
                // Only a device whose id equals the stored MAC address exactly is handled, and
                // every other advertisement ends the sub. Until service_start has run the address
                // is empty.
                if ((parent._macadresse).equals(_id)) {
                    state = 3;
                }
                if (true) break;

            case 3:
                state = 4;
                anywheresoftware.b4a.keywords.Common.Log("RSSI----------- "+BA.NumberToString(_rssi));
                // The RSSI is only stored here.
                parent._rssi1 = _rssi;
                parent._raum = parent._sensorinhalt[(int) (1)]+" um "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
                anywheresoftware.b4a.keywords.Common.Log("Scanne Sensor 5");
                _bc = new ByteConverter();
                _key = (int) (-1);
                if (true) break;

            case 4:
                state = 63;
                // Key -1 is advertising data type 0xFF read as a signed byte. When it is absent,
                // there is no reading, and the sub ends.
                if (_advertisingdata.ContainsKey((Object)(_key))) {
                    state = 6;
                }
                if (true) break;

            case 6:
                state = 7;
                // Set to true on the first decoded advertisement and never reset here.
                parent._ruuvi = anywheresoftware.b4a.keywords.Common.True;
                _b = (byte[])(_advertisingdata.Get((Object)(_key)));
                _temperature = 0;
                _dr1 = 0;
                _tem1 = 0;
                _tem2 = 0;
                _hum = 0;
                _temp1 = 0f;
                _temp2 = 0f;
                _hum1 = 0f;
                // Byte 4 holds the sign in bit 7 and whole degrees in bits 0 to 6. For 0x95 the
                // sign is set and the magnitude is 21, so the whole part becomes -21.
                _temperaturesign = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (0x80))!=0;
                _temperature = anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (4)],(int) (127));
                if (true) break;

            case 7:
                state = 10;
                if (_temperaturesign) { // temperature is negative
                    state = 9;
                }
                if (true) break;

            case 9:
                state = 10;
                _temperature = -_temperature;
                if (true) break;

            case 10:
                state = 11;
                _tem1 = _temperature;
                // Byte 5 holds hundredths. Whole 21 with byte 5 = 5 gives 21.05, and with byte
                // 5 = 45 gives 21.45.
                _tem2 = _b[(int) (5)];
                _x = 0;
                _y = 0;
                _z = 0;
                // Dividing the low 7 bits by 127 and truncating gives 1 only when all seven are
                // set. 0x7F gives 1, while 0x40 gives 64/127 and so 0.
                _x = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (8)],(int) (127))/(double)127);
                _y = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (10)],(int) (127))/(double)127);
                _z = (int) (anywheresoftware.b4a.keywords.Common.Bit.And(_b[(int) (12)],(int) (127))/(double)127);
                anywheresoftware.b4a.keywords.Common.Log("X "+BA.NumberToString(_x));
                anywheresoftware.b4a.keywords.Common.Log("Y "+BA.NumberToString(_y));
                anywheresoftware.b4a.keywords.Common.Log("Z "+BA.NumberToString(_z));
                parent._xyz = BA.NumberToString(_x)+BA.NumberToString(_y)+BA.NumberToString(_z);
                // HexFromBytes gives two characters per byte, so the substrings read byte 3, bytes
                // 6 and 7, and bytes 14 and 15, the pairs in big-endian order. The array needs at
                // least 16 bytes or substring throws.
                _hex = _bc.HexFromBytes(_b);
                _str3 = "";
                _str6 = "";
                _str10 = "";
                _str3 = _hex.substring((int) (6),(int) (8));
                _str6 = _hex.substring((int) (12),(int) (16));
                _str10 = _hex.substring((int) (28),(int) (32));
                // Hex "64" gives 100, which becomes 50.0 % after the halving.
                _hum = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str3,(int) (16));
                // Hex "C87D" gives 51325, which becomes 101325 Pa after adding 50000.
                _dr1 = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str6,(int) (16));
                parent._bati = anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_str10,(int) (16));
                parent._batlevel = parent._bati;
                anywheresoftware.b4a.keywords.Common.Log("RuuviTag Sensor 5 --- "+BA.NumberToString(parent._bati)+" mV");
                if (true) break;

            case 11:
                state = 12;
                parent._blueadruck = (int) (_dr1+50000);
                anywheresoftware.b4a.keywords.Common.Log("Luftdruck = "+BA.NumberToString(parent._blueadruck));
                // The sign comes from the flag, and the magnitude is whole degrees plus byte 5 as
                // hundredths. Flag set, 21 and 5 give -21.05.
                _temp1 = (float)((_temperaturesign ? -1 : 1)*(Math.abs(_tem1)+_tem2/(double)100));
                // Fahrenheit is only logged: 21.05 °C gives 69.89 °F.
                _temp2 = (float) (_temp1*9.0/5.0+32.0);
                _hum1 = (float) (_hum/(double)2);
                anywheresoftware.b4a.keywords.Common.Log("Temperatur-Grad = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2)));
                anywheresoftware.b4a.keywords.Common.Log("Temperatur-Fahrenheit = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_temp2,(int) (1),(int) (2)));
                anywheresoftware.b4a.keywords.Common.Log("Relative-Feuchte = "+anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2)));
                // Stored readings are rounded to at most two decimals through NumberFormat and
                // parsed back. Offsets are added later, in state 64.
                parent._blueatemperatur = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1,(int) (1),(int) (2))));
                parent._bluealuftfeuchtigkeit = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1,(int) (1),(int) (2))));
                if (true) break;

            case 12:
                state = 17;
                // Extremes use reading plus offset: 21.05 with offset "-0.5" gives 20.55, which
                // replaces a _tempmin of 70 on the first reading.
                if ((double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))))<parent._tempmin) {
                state = 14;
                }else {
                state = 16;
                }if (true) break;

            case 14:
                state = 17;
                parent._tempmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))));
                if (true) break;

            case 16:
                state = 17;
                parent._tempmin = parent._tempmin;
                if (true) break;

            case 17:
                state = 18;
                anywheresoftware.b4a.keywords.Common.Log("Min Temp = "+BA.NumberToString(parent._tempmin));
                if (true) break;

            case 18:
                state = 23;
                if ((double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))))>parent._tempmax) {
                state = 20;
                }else {
                state = 22;
                }if (true) break;

            case 20:
                state = 23;
                parent._tempmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_temp1+Double.parseDouble(parent._tempcal),(int) (1),(int) (2))));
                if (true) break;

            case 22:
                state = 23;
                parent._tempmax = parent._tempmax;
                if (true) break;

            case 23:
                state = 24;
                anywheresoftware.b4a.keywords.Common.Log("Max Temp = "+BA.NumberToString(parent._tempmax));
                if (true) break;

            case 24:
                state = 29;
                // Humidity extremes use the humidity offset and are not capped at 100 the way _le2
                // is.
                if ((double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))))<parent._feuchtmin) {
                state = 26;
                }else {
                state = 28;
                }if (true) break;

            case 26:
                state = 29;
                parent._feuchtmin = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))));
                if (true) break;

            case 28:
                state = 29;
                parent._feuchtmin = parent._feuchtmin;
                if (true) break;

            case 29:
                state = 30;
                anywheresoftware.b4a.keywords.Common.Log("Min Feuchte = "+BA.NumberToString(parent._feuchtmin));
                if (true) break;

            case 30:
                state = 35;
                if ((double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))))>parent._feuchtmax) {
                state = 32;
                }else {
                state = 34;
                }if (true) break;

            case 32:
                state = 35;
                parent._feuchtmax = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_hum1+Double.parseDouble(parent._feuchtecal),(int) (1),(int) (2))));
                if (true) break;

            case 34:
                state = 35;
                parent._feuchtmax = parent._feuchtmax;
                if (true) break;

            case 35:
                state = 36;
                anywheresoftware.b4a.keywords.Common.Log("Max Feuchte = "+BA.NumberToString(parent._feuchtmax));
                // After a 100 ms pause, state 64 computes the calibrated values.
                anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (100));
                this.state = 64;
                return;
            case 64:
                state = 36;
                // _le1 and _le2 are the rounded readings plus offsets. They feed the alarm test,
                // _taupunktundaw and the log.
                parent._le1 = parent._blueatemperatur+Double.parseDouble(parent._tempcal);
                parent._le2 = parent._bluealuftfeuchtigkeit+Double.parseDouble(parent._feuchtecal);
                if (true) break;

            case 36:
                state = 41;
                // Only the top is capped: 103 becomes 100, while values below 0 are kept.
                if (parent._le2>100) {
                state = 38;
                }if (true) break;

            case 38:
                state = 41;
                parent._le2 = 100;
                if (true) break;

            case 41:
                state = 42;
if (true) break;

case 42:
state = 47;
// Crossing any of the four thresholds calls the alarm sub. That sub counts its own calls, so most
// of them end without a notification or mail.
if (parent._le1>parent._warnwerttempueber1 || parent._le1<parent._warnwerttempunter1 || parent._le2>parent._warnwertfeuchteueber1 || parent._le2<parent._warnwertfeuchtunter1) { 
state = 44;
}if (true) break;

case 44:
state = 47;
_alarm_per_sms1();
 if (true) break;

case 47:
state = 48;
 if (true) break;

case 48:
state = 63;
// A value of 0 turns logging off.
if (parent._loginterval==0) { 
state = 50;
}else {
state = 52;
}if (true) break;

case 50:
state = 63;
 if (true) break;

case 52:
state = 53;
 if (true) break;

case 53:
state = 62;
// _alarmzeit2 starts at 0, so the first matching reading after a process start passes this test.
if (anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))>parent._alarmzeit2) { 
state = 55;
}if (true) break;

case 55:
state = 56;
// The next log time is set before the project check below, so a skipped write still waits a full
// interval. For example, 15 minutes gives 15*60000 = 900,000 ms.
parent._alarmzeit2 = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))+(parent._loginterval*60000);
 if (true) break;

case 56:
state = 61;
// This test uses the uncalibrated humidity, and LogStart then tests the calibrated _le2 again.
if (parent._bluealuftfeuchtigkeit>0 && parent.mostCurrent._projektauswahl._uebergabeprojekt.equals("") == false) { 
state = 58;
}if (true) break;

case 58:
state = 61;
_logstart();
 if (true) break;

case 61:
state = 62;
 if (true) break;

case 62:
state = 63;
 if (true) break;

case 63:
state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Resets every static field. The SQL and BleManager2 objects are created here but opened or
 * initialized only where they are used.
 */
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
_batlevel = (int)(Double.parseDouble("0"));
_bati = 0;
// Start values chosen so that the first reading replaces each minimum and maximum.
_tempmin = 70;
_tempmax = -30;
_feuchtmin = 100;
_feuchtmax = 0;
_rssi1 = 0;
_manager = new anywheresoftware.b4a.objects.BleManager2();
// Stays an empty array until service_start splits setting15.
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
// Starts the scan loop with a null parent, and it returns to the caller at its first Sleep.
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
/**
 * Runs for the life of the process: scan 60 s, stop, wait 1 s, repeat. The adapter state is
 * checked again each second while it is off.
 */
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(starter5 parent) {
this.parent = parent;
}
starter5 parent;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                state = 1;
                if (true) break;

            case 1:
                state = 10;
                // The powered-on state is checked only here. Once the loop is entered, the state
                // isn't checked again.
                if (parent._manager.getState()!=parent._manager.STATE_POWERED_ON) { 
                state = 3;
                }else {
                state = 5;
                }if (true) break;

            case 3:
                this.state = 1;
                anywheresoftware.b4a.keywords.Common.Log("Not powered on");
                // Checked again each second until Bluetooth is on.
                anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (1000));
                return;

            case 5:
                state = 6;
                if (true) break;

            case 6:
                // endless scan loop: scan 60 s, pause 1 s
                state = 9;
                while (anywheresoftware.b4a.keywords.Common.True) {
                    state = 8;
                    if (true) break;
                }
                if (true) break;

            case 8:
                state = 6;
                // A null service list scans for all devices, and True allows duplicates. The
                // sensor's advertisements therefore keep raising DeviceFound during the 60 s.
                parent._manager.Scan2((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) (anywheresoftware.b4a.keywords.Common.Null)),anywheresoftware.b4a.keywords.Common.True);
                anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (60000));
                this.state = 11;
                return;
            case 11:
                state = 6;
                // Stops the scan for a 1 s gap before the next Scan2.
                parent._manager.StopScan();
                anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, (int) (1000));
                this.state = 12;
                return;
            case 12:
                state = 6;
                if (true) break;
            case 9:
                state = 10;
                if (true) break;

            case 10:
                state = -1;
                if (true) break;
            }
        }
    }
}
public static String  _service_create() throws Exception{
// The event prefix "manager" routes found devices to _manager_devicefound. The scan starts right
// away, before service_start has loaded the MAC address, so early advertisements meet an empty
// address and are ignored.
_manager.Initialize(processBA,"manager");
_scan();
return "";
}
public static String  _service_destroy() throws Exception{
// Stops a running scan and is reached through the service_destroy event raised in onDestroy.
_manager.StopScan();
anywheresoftware.b4a.keywords.Common.Log("Service wurde beendet");
return "";
}
/**
 * Reloads all sensor settings on each start. Each row overwrites the same fields, so only the last
 * row takes effect. setting15 is a "~"-separated list of at least 11 fields.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _curs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
String _str1 = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _curs2 = null;
// Opens setting.db of the selected project without creating it, so the project folder and the
// database must exist.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_curs.setObject((android.database.Cursor)(_sql1.ExecQuery("SELECT * FROM setting")));
while (_curs.NextRow()) {
_emailadresse = _curs.GetString("setting20");
_str1 = _curs.GetString("setting15");
// If the table has no rows, _sensorinhalt keeps its earlier value. With the empty array from
// _process_globals, the index reads below then throw.
_sensorinhalt = anywheresoftware.b4a.keywords.Common.Regex.Split("~",_str1);
 }
_curs.Close();
_sql1.Close();
_raum = _sensorinhalt[(int) (1)];
_tempcal = _sensorinhalt[(int) (2)];
_feuchtecal = _sensorinhalt[(int) (3)];
_macadresse = _sensorinhalt[(int) (4)];
// Thresholds must be number text, since Double.parseDouble throws NumberFormatException on
// anything else, including an empty field.
_warnwertfeuchteueber1 = (double)(Double.parseDouble(_sensorinhalt[(int) (5)]));
_warnwerttempueber1 = (double)(Double.parseDouble(_sensorinhalt[(int) (6)]));
_warnwerttempunter1 = (double)(Double.parseDouble(_sensorinhalt[(int) (7)]));
_warnwertfeuchtunter1 = (double)(Double.parseDouble(_sensorinhalt[(int) (8)]));
// The flags are strings converted with BA.ObjectToBoolean.
_alarmnotification1 = BA.ObjectToBoolean(_sensorinhalt[(int) (9)]);
_alarmsms1 = BA.ObjectToBoolean(_sensorinhalt[(int) (10)]);
// einstellungen.db is read from the default external folder, not from the project folder.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
_curs2 = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_curs2.setObject((android.database.Cursor)(_sql3.ExecQuery("SELECT * FROM einstellungen")));
while (_curs2.NextRow()) {
// Values are parsed as doubles and truncated, so "15.0" becomes 15. An empty table leaves both
// intervals as they were.
_loginterval = (int)(Double.parseDouble(_curs2.GetString("einstellung3")));
_alarminterval = (int)(Double.parseDouble(_curs2.GetString("einstellung4")));
 }
_curs2.Close();
_sql3.Close();
return "";
}
/**
 * Reads _le1 and _le2 and writes dew points, water activity, absolute water content and _le3. The
 * alarm and the log sub call it before they use those values.
 */
public static String  _taupunktundaw() throws Exception{
double _a = 0;
double _b = 0;
double _e = 0;
// coefficients differ below 0 °C
_a = 7.5;
_b = 237.3;
if (_le1<0) { 
_a = 7.6;
_b = 240.7;
 };
// e = _le2/100 * 611 * 10^(a*T/(T+b)). For 20 °C and 50 %: 150/257.3 = 0.583, 10^0.583 = 3.829,
// times 611 gives 2339, and half of that is 1170.
_e = (_le2/(double)100)*(611*anywheresoftware.b4a.keywords.Common.Power(10,((_a*_le1)/(double)(_le1+_b))));
_tf100 = BA.NumberToString(((_b*anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)610.78,Math.E))/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_a-((anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)610.78,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E)))));
// tf70 and tf80 use the same form with smaller divisors in place of 610.78, which gives larger
// results than tf100.
_tf70 = BA.NumberToString(((_b*anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)427.54599999999994,Math.E))/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_a-((anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)427.54599999999994,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E)))));
_tf80 = BA.NumberToString(((_b*anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)488.624,Math.E))/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E))/(double)(_a-((anywheresoftware.b4a.keywords.Common.Logarithm(_e/(double)488.624,Math.E)/anywheresoftware.b4a.keywords.Common.Logarithm(10,Math.E)))));
_tf100 = anywheresoftware.b4a.keywords.Common.NumberFormat((double)(Double.parseDouble(_tf100)),(int) (1),(int) (2));
// The wall temperature equals the air temperature when sensorenanzeige's auto flag for sensor 5 is
// set. Otherwise it takes the value stored there.
if (mostCurrent._sensorenanzeige._autowand5==anywheresoftware.b4a.keywords.Common.True) { 
_le3 = _le1;
 }else {
_le3 = mostCurrent._sensorenanzeige._le3s5;
 };
// aw is e divided by the saturation value at _le3. With _le3 equal to _le1 this is _le2/100, so 50
// % gives 0.5. A colder wall gives a larger value, and the result is clamped to 0..1 below.
_aw_wert = _e/(double)(anywheresoftware.b4a.keywords.Common.Power(10,(_a*_le3)/(double)(_b+_le3))*611)*100/100;
if (_aw_wert>1) { 
_aw_wert = 1;
 };
if (_aw_wert<0) { 
_aw_wert = 0;
 };
_aw_wert = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_aw_wert,(int) (1),(int) (2))));
// Uses e and the Kelvin temperature: e = 1170 at 20 °C gives 2.16687*1170/293.15, which rounds to
// 8.65.
_absoluterwassergehalt = 2.1668691290908435*_e/(double)(_le1+273.15)*10/(double)10;
_absoluterwassergehalt = (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_absoluterwassergehalt,(int) (1),(int) (2))));
return "";
}

    /**
     * Broadcast receiver whose only task is to start this service.
     */
    public static class starter5_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter5) OnReceive **");
            Intent in = new Intent(context, starter5.class);
            if (intent != null) {
                // The received intent goes along as the extra b4a_internal_intent. A null intent
                // starts the service without it.
                in.putExtra("b4a_internal_intent", intent);
            }
            // Starts the service through StarterHelper, so the usual create and start path runs.
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }
    }
}
