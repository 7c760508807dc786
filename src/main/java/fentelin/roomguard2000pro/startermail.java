/*
 * Implements an Android service that, when started while starter1's backup flag is set, turns each
 * sensor database of the selected project into a semicolon-separated CSV file, attaches those
 * files to one HTML mail and posts it to Gmail's send endpoint with an OAuth2 bearer token. On
 * creation, _service_create sets up the OAuth2 helper and reads the backup recipient from a
 * settings database. Each start then reaches _service_start, which copies the project name and may
 * trigger the backup. The two mail routines are resumable state machines: they suspend on the
 * oauth2_accesstokenavailable and jobdone events and keep their progress in their own fields. They
 * share the static fields of this class and reach other modules through mostCurrent.
 */
package fentelin.roomguard2000pro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

/**
 * The static fields hold state that the event subs and both resumable routines share. onBind
 * returns null, so the service can only be started, not bound.
 */
public class startermail extends Service {
	/**
	 * Forwards any broadcast to this service. The received intent travels as the
	 * b4a_internal_intent extra, so the start handling can recover it.
	 */
	public static class startermail_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (startermail) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, startermail.class);
			// A null broadcast intent is simply not attached, and the service is still started
			// without the extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			// The start is delegated to the library helper rather than done with a direct
			// startService call.
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy. The static subs reach other modules' fields
	 * through it, such as the project folder and the backup flag, so they need a live service
	 * instance.
	 */
	static startermail mostCurrent;
	/**
	 * Process-wide. It is built only by the first onCreate in a process and reused by later
	 * service instances, event raising and the resumable routines.
	 */
	public static BA processBA;
	private anywheresoftware.b4a.objects.ServiceHelper _service;
	/**
	 * The OAuth2 helper is shared by both mail routines. It is initialized in _service_create and
	 * asked for a fresh token before every send.
	 */
	public static googleoauth2 _oauth2 = null;
	public static String _clientid = "";
	/**
	 * _sql3 is opened and closed only inside _service_create. _sql4 is reopened and closed once
	 * per exported database, so at most one of them is open at a time.
	 */
	public static SQL _sql3 = null;
	public static SQL _sql4 = null;
	/**
	 * _projekt is copied from projektauswahl in _service_start and appears in the backup mail's
	 * subject and body. _backupmail is read from the settings database in _service_create.
	 */
	public static String _projekt = "";
	public static String _backupmail = "";
	/**
	 * References to the app's other modules. The shown code reads only _projektauswahl, _dbutils
	 * and _starter1, and always through mostCurrent.
	 */
	public Common __c = null;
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
	 * Passed as the owning module when the HTTP jobs and the OAuth2 helper are initialized, so
	 * their events come back to this class.
	 */
	public static Class<?> getObject() {
		return startermail.class;
	}

    /**
     * Registers this instance as current and builds the process-wide BA only on first creation. It
     * then raises service_create unless the starter helper defers it, in which case onStartCommand
     * raises it before the first start.
     */
    @Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // This guard means a service recreated in the same process keeps the existing BA, its
        // loaded sub table and the process globals.
        if (processBA == null) {
			processBA = new BA(this, null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.startermail");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Runs main's initializeProcessGlobals through reflection, using a class name
                // derived from the package name at runtime. Any failure in lookup or invocation is
                // rethrown unchecked, so creation stops instead of continuing.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Indexes this class's subs by name. handleStart later looks up service_start in this
            // table.
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
		// A fresh ServiceHelper is made on every creation, even when processBA is reused, and the
		// BA is pointed at this instance.
		_service = new anywheresoftware.b4a.objects.ServiceHelper(this);
		processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.startermail", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// If the helper returns false, service_create is not raised here. The else branch in
		// onStartCommand raises it instead, right before the first start is handled.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (startermail) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
	}
		/**
		 * Legacy entry point, forwarded to onStartCommand with zero flags and zero start id.
		 */
		@Override
	public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }
    /**
     * Returns START_NOT_STICKY, so the system does not recreate the service on its own after
     * killing it. Each run needs a fresh start request.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// When the helper accepts the Runnable, it runs handleStart itself, either now or later.
    	// The empty statement means this branch does nothing else.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			// Otherwise the start is queued until layout. The Runnable raises service_create first
			// and handleStart second, so the settings are loaded before _service_start runs. It
			// then removes the wait entry.
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                BA.LogInfo("** Service (startermail) Create **");
                processBA.raiseEvent(null, "service_create");
					handleStart(intent);
				ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if that sub exists. A sub with parameters receives the start
     * intent as wrapped by the helper, and a sub without parameters is raised bare; _service_start
     * takes the first path.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (startermail) Start **");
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
	
	/**
	 * The order matters. service_destroy runs while mostCurrent is still set, and only then are
	 * the BA's service reference and mostCurrent cleared and the BA marked paused.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (startermail) Destroy **");
	    processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
	    mostCurrent = null;
	    processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Binding is refused, so clients can only start the service.
 */
@Override
	public android.os.IBinder onBind(Intent intent) {
		return null;
	}public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
// The error object and stack trace are ignored; every uncaught error reported here gets true.
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Resets every static global. The OAuth2 and SQL objects are new but not yet opened, and the
 * project and recipient strings are emptied. The client id set here is what _service_create passes
 * to the OAuth2 helper.
 */
public static String  _process_globals() throws Exception{
_oauth2 = new fentelin.roomguard2000pro.googleoauth2();
_clientid = "YOUR_CLIENT_ID.apps.googleusercontent.com";
_sql3 = new anywheresoftware.b4a.sql.SQL();
_sql4 = new anywheresoftware.b4a.sql.SQL();
_projekt = "";
_backupmail = "";
return "";
}
/**
 * Runs the single-mail routine for a message the caller built. resume executes synchronously up to
 * the first WaitFor, so this returns as soon as the token request is pending.
 */
public static void  _send(fentelin.roomguard2000pro.mailcreator _msg) throws Exception{
ResumableSub_Send rsub = new ResumableSub_Send(null,_msg);
rsub.resume(processBA, null);
}
/**
 * Keeps the routine's locals and its state number across suspensions, so each resume continues
 * where the last one stopped.
 */
public static class ResumableSub_Send extends BA.ResumableSub {
public ResumableSub_Send(fentelin.roomguard2000pro.startermail parent,fentelin.roomguard2000pro.mailcreator _msg) {
this.parent = parent;
this._msg = _msg;
}
/**
 * _send passes null here. Every member reached through parent is static, so Java resolves it
 * without dereferencing the null reference.
 */
fentelin.roomguard2000pro.startermail parent;
fentelin.roomguard2000pro.mailcreator _msg;
boolean _success = false;
String _token = "";
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;

// State machine: each case is one step, a return suspends until the next resume
@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // A break re-enters the switch with the new state, so several steps run in one call until a
    // return suspends or ends the routine. State -1 means finished.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Requests a token, then WaitFor registers this routine for oauth2_accesstokenavailable. The next
// resume enters at state 11 with the event arguments in result.
parent._oauth2._getaccesstoken();
anywheresoftware.b4a.keywords.Common.WaitFor("oauth2_accesstokenavailable", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 1;
// The event arguments arrive in order: result[0] is the success flag and result[1] is the token
// string.
_success = (Boolean) result[0];
_token = (String) result[1];
;
if (true) break;

case 1:
this.state = 4;
// A failed token lookup branches to state 3. Otherwise the flow falls to state 4, which builds the
// request.
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
// Returns after logging, so no HTTP job is created on this path and no mail is sent.
anywheresoftware.b4a.keywords.Common.Log("Error accessing account.");
return;

case 4:
this.state = 5;
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
_j._initialize(processBA,"",startermail.getObject());
// Posts the message's text to Gmail's send endpoint for the authorised account. The header calls
// must come after _poststring, because _getrequest returns the request that call creates.
_j._poststring("https://www.googleapis.com/upload/gmail/v1/users/me/messages/send?uploadType=multipart",_msg._tostring());
_j._getrequest().SetHeader("Authorization","Bearer "+_token);
// Declares the body as a complete RFC 822 message, which is the form this upload endpoint accepts
// with the bearer token above.
_j._getrequest().SetContentType("message/rfc822");
// Suspends until jobdone is raised for this particular job. result[0] then holds the finished job.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 12;
return;
case 12:
this.state = 5;
_j = (anywheresoftware.b4a.samples.httputils2.httpjob) result[0];
;
if (true) break;

case 5:
this.state = 10;
// The job's success flag only picks which line is logged. Both branches continue to state 10.
if (_j._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
anywheresoftware.b4a.keywords.Common.Log("--------------------------->>> E-Mail wurde versendet");
 if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.Log("Failed to send mail.");
 if (true) break;

case 10:
this.state = -1;
;
// The job is released on both success and failure before the routine finishes.
_j._release();
anywheresoftware.b4a.keywords.Common.Log("Done!!!");
 if (true) break;

}
}
}
}
/**
 * Left empty. The routines consume this event's success flag and token through their WaitFor
 * calls.
 */
public static void  _oauth2_accesstokenavailable(boolean _success,String _token) throws Exception{
}
/**
 * Left empty as well. The finished job is delivered to the waiting routine through WaitFor.
 */
public static void  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
}
/**
 * Starts the full backup routine. It runs synchronously until its first Sleep. Later steps read
 * the project folder through mostCurrent, so the service has to stay current while the routine
 * runs.
 */
public static void  _sendgesamt() throws Exception{
ResumableSub_SendGesamt rsub = new ResumableSub_SendGesamt(null);
rsub.resume(processBA, null);
}
/**
 * Handles up to seven databases in a fixed order: sensor1 to sensor6, then aussensensor. All of
 * them are looked up in the selected project's folder under internal storage.
 */
public static class ResumableSub_SendGesamt extends BA.ResumableSub {
public ResumableSub_SendGesamt(fentelin.roomguard2000pro.startermail parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.startermail parent;
/**
 * _fd1 to _fd7 each describe one possible attachment, in the same order as the seven databases.
 */
anywheresoftware.b4a.objects.NotificationWrapper _notialarm1 = null;
anywheresoftware.b4a.objects.collections.List _csvlist = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
fentelin.roomguard2000pro.mailcreator _msg = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd1 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd2 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd3 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd4 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd5 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd6 = null;
anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd7 = null;
boolean _success = false;
String _token = "";
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;

// State machine: exports each existing sensor database to CSV, attaches the CSV files and sends the mail
@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Posts a silent, auto-cancelling notification with id 11 before any export work. Posting again
// with the same id replaces the earlier notification instead of adding another.
_notialarm1 = new anywheresoftware.b4a.objects.NotificationWrapper();
_notialarm1.Initialize2(2);
_notialarm1.setSound(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notialarm1.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notialarm1.setIcon("alarm1");
_notialarm1.SetInfoNew(processBA,BA.ObjectToCharSequence("Neuer E-Mail Versand"),BA.ObjectToCharSequence("Es wurde eine Backup, Log-Datei gesendet!"),"");
_notialarm1.Notify((int) (11));
// Pauses 300 ms and returns. The export then continues from state 61 on a later resume.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (300));
this.state = 61;
return;
case 61:
this.state = 1;
;
if (true) break;

case 1:
this.state = 4;
// A database is exported only if its file exists. For example, with project folder p1 the check is
// DirInternal/p1/sensor1.db. A missing file jumps straight to the next check, so a project with no
// databases still goes on to the mail step.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor1.db")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
// _sql4 is opened without creating the file. It is read fully into memory and closed before the
// CSV is written, so the next block can reopen it on a different file.
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor1.db",anywheresoftware.b4a.keywords.Common.False);
// A limit of 0 returns all rows. The 19 selected columns line up one-to-one, in order, with the 19
// header labels passed to SaveCSV2 below.
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor1",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
// Writes the CSV beside its database, with ';' as separator and the label row first. Attachments
// are later chosen by whether the CSV exists, so a CSV left from an earlier run is still sent even
// if its database is gone.
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor1.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 4:
this.state = 7;
// Same export as sensor1, using sensor2.db, table sensor2 and output sensor2.csv. The blocks for
// sensor3 to sensor6 follow the same pattern.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor2.db")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor2.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor2",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor2.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 7:
this.state = 10;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor3.db")) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor3.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor3",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor3.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 10:
this.state = 13;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor4.db")) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor4.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor4",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor4.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 13:
this.state = 16;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor5.db")) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor5.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor5",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor5.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 16:
this.state = 19;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor6.db")) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor6.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM sensor6",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor6.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 19:
this.state = 22;
// The outdoor sensor block uses the same column list and labels as the indoor ones, so every CSV
// file has the same layout.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/aussensensor.db")) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
_csvlist = new anywheresoftware.b4a.objects.collections.List();
_csvlist.Initialize();
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/aussensensor.db",anywheresoftware.b4a.keywords.Common.False);
_csvlist = parent.mostCurrent._dbutils._executememorytable(processBA,startermail._sql4,"Select Projekt,Gps,Raum,Datum,Uhrzeit,Luftfeuchte,Lufttemp,Taupunkt,Wandtemp,Luftdruck,Aw,Awgh,Afeuchte,Atemp,Adruck,Astadt,XYZ,Mac,Bat FROM aussensensor",(String[])(anywheresoftware.b4a.keywords.Common.Null),(int) (0));
parent._sql4.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_su.SaveCSV2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/aussensensor.csv",BA.ObjectToChar(";"),_csvlist,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(" Projektbezeichnung "),(Object)(" Gps-Koordinaten-Adresse "),(Object)(" Raumbezeichnung "),(Object)(" Datum "),(Object)(" Uhrzeit "),(Object)(" Luftfeuchte "),(Object)(" Lufttemperatur "),(Object)(" Taupunkt "),(Object)(" Wandtemperatur "),(Object)(" Luftdruck Pa "),(Object)(" AW-Wert "),(Object)(" Absolute Feuchte "),(Object)(" Aussen-Luftfeuchte "),(Object)(" Aussen-Temperatur "),(Object)(" Aussen-Luftdruck Pa "),(Object)(" Wetterstation "),(Object)(" XYZ-Achse "),(Object)(" Mac - Adresse "),(Object)(" Batterie ")}));
 if (true) break;

case 22:
this.state = 23;
// Builds one HTML mail addressed to the recipient that _service_create read from the settings
// database.
_msg = new fentelin.roomguard2000pro.mailcreator();
_msg._initialize(processBA);
_msg._htmlbody = anywheresoftware.b4a.keywords.Common.True;
_msg._tolist.Add((Object)(_backupmail));
// The subject joins the project name with the current date and time, separated by slashes, e.g.
// Backup/<project>/<date>/<time>, in the device's date and time formats.
_msg._subject = "Backup/"+_projekt+"/"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"/"+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_msg._body = "Sendung der Backup Dateien vom Projekt, "+_projekt;
// All seven descriptors share the CSV content type and the internal directory. FileName is
// relative to that directory and is set only when the file exists.
_fd1 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd1.ContentType = "excel/csv";
_fd1.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 23:
this.state = 26;
// Each attach step checks the CSV file itself, independently of whether the export above ran.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor1.csv")) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_fd1.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor1.csv";
// Only descriptors that passed the check are added, so the attachment count ranges from zero to
// seven.
_msg._attachments.Add((Object)(_fd1));
 if (true) break;

case 26:
this.state = 27;
_fd2 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd2.ContentType = "excel/csv";
_fd2.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 27:
this.state = 30;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor2.csv")) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 30;
_fd2.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor2.csv";
_msg._attachments.Add((Object)(_fd2));
 if (true) break;

case 30:
this.state = 31;
_fd3 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd3.ContentType = "excel/csv";
_fd3.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 31:
this.state = 34;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor3.csv")) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
_fd3.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor3.csv";
_msg._attachments.Add((Object)(_fd3));
 if (true) break;

case 34:
this.state = 35;
_fd4 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd4.ContentType = "excel/csv";
_fd4.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 35:
this.state = 38;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor4.csv")) { 
this.state = 37;
}if (true) break;

case 37:
this.state = 38;
_fd4.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor4.csv";
_msg._attachments.Add((Object)(_fd4));
 if (true) break;

case 38:
this.state = 39;
_fd5 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd5.ContentType = "excel/csv";
_fd5.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 39:
this.state = 42;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor5.csv")) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 42;
_fd5.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor5.csv";
_msg._attachments.Add((Object)(_fd5));
 if (true) break;

case 42:
this.state = 43;
_fd6 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd6.ContentType = "excel/csv";
_fd6.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 43:
this.state = 46;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor6.csv")) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 46;
_fd6.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/sensor6.csv";
_msg._attachments.Add((Object)(_fd6));
 if (true) break;

case 46:
this.state = 47;
_fd7 = new anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata();
_fd7.ContentType = "excel/csv";
_fd7.Dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 47:
this.state = 50;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),parent.mostCurrent._projektauswahl._uebergabeprojekt +"/aussensensor.csv")) { 
this.state = 49;
}if (true) break;

case 49:
this.state = 50;
_fd7.FileName = parent.mostCurrent._projektauswahl._uebergabeprojekt +"/aussensensor.csv";
_msg._attachments.Add((Object)(_fd7));
 if (true) break;

case 50:
this.state = 51;
// The token is requested only after the message is fully assembled. The routine resumes at state
// 62 with success and token.
parent._oauth2._getaccesstoken();
anywheresoftware.b4a.keywords.Common.WaitFor("oauth2_accesstokenavailable", processBA, this, null);
this.state = 62;
return;
case 62:
this.state = 51;
_success = (Boolean) result[0];
_token = (String) result[1];
;
if (true) break;

case 51:
this.state = 54;
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 53;
;}
if (true) break;

case 53:
this.state = 54;
// On failure the routine ends here, after the CSV files were written but before any upload.
anywheresoftware.b4a.keywords.Common.Log("Error accessing account.");
return;

case 54:
this.state = 55;
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
_j._initialize(processBA,"",startermail.getObject());
// Uses the same endpoint and header order as _send. The message's text, which now includes the
// attachments, forms the request body.
_j._poststring("https://www.googleapis.com/upload/gmail/v1/users/me/messages/send?uploadType=multipart",_msg._tostring());
_j._getrequest().SetHeader("Authorization","Bearer "+_token);
_j._getrequest().SetContentType("message/rfc822");
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 63;
return;
case 63:
this.state = 55;
_j = (anywheresoftware.b4a.samples.httputils2.httpjob) result[0];
;
if (true) break;

case 55:
this.state = 60;
if (_j._success) { 
this.state = 57;
}else {
this.state = 59;
}if (true) break;

case 57:
this.state = 60;
anywheresoftware.b4a.keywords.Common.Log("Mail sent successfully");
// On success the endpoint's response body is logged as well.
anywheresoftware.b4a.keywords.Common.Log(_j._getstring());
anywheresoftware.b4a.keywords.Common.Log("---------------->>> E-Mail wurde versendet");
 if (true) break;

case 59:
this.state = 60;
anywheresoftware.b4a.keywords.Common.Log("Failed to send mail.");
 if (true) break;

case 60:
this.state = -1;
;
// Releases the job on either outcome, then marks the routine finished.
_j._release();
anywheresoftware.b4a.keywords.Common.Log("Done!!!");
if (true) break;

}
}
}
}
/**
 * Initializes OAuth2 with this module as owner, the prefix oauth2 and the gmail.send scope. The
 * prefix matches the oauth2_accesstokenavailable event that both routines wait for.
 */
public static String  _service_create() throws Exception{
_oauth2._initialize(processBA,startermail.getObject(),"oauth2",_clientid,"https://www.googleapis.com/auth/gmail.send");
// Opens einstellungen.db in the default external folder without creating it, so the file has to be
// there already.
_sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"einstellungen.db",anywheresoftware.b4a.keywords.Common.False);
SQL.ResultSetWrapper _rs1 = new SQL.ResultSetWrapper();
_rs1.setObject(_sql3.ExecQuery("SELECT * FROM einstellungen"));
// Each row overwrites _backupmail, so when there are several rows the last one read wins. With no
// rows, the earlier value stays.
while (_rs1.NextRow()) {
_backupmail = _rs1.GetString("einstellung2");
 }
;
// The cursor and the database are both closed, so _sql3 has to be initialized again before any
// further use.
_rs1.Close();
_sql3.Close();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Runs on every start. It copies the project name and sends the backup only when starter1's flag
 * is set. The flag is cleared before _sendgesamt, so another start that arrives while the export
 * is running does not begin a second backup unless the flag is set again.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
if (mostCurrent._starter1._backup) { 
mostCurrent._starter1._backup = anywheresoftware.b4a.keywords.Common.False;
_sendgesamt();
 };
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
}
