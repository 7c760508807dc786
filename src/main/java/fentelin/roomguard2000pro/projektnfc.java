/*
 * Screen that moves one project's settings between the app's SQLite files and an NFC tag. In write
 * mode it joins e-mail, project name and seven sensor settings into one semicolon-separated string
 * and writes it to the tag as a text/plain record, and can then lock the tag. In read mode it
 * reads the tag's records, asks for confirmation, splits the first one into nine fields and stores
 * them in a free or matching project slot. Android lifecycle callbacks are passed to the BA
 * runtime, which calls the underscore-named handlers below by event name. A scanned tag arrives as
 * the starting intent in _activity_resume and is connected through _tagtech, and
 * _tagtech_connected then picks read or write from the two radio buttons.
 */
package fentelin.roomguard2000pro;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity whose lifecycle callbacks forward to processBA hooks and events; the screen logic is in
 * the static underscore methods, which reach the live instance through mostCurrent.
 */
public class projektnfc extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. The static handlers read views and
	 * fields through it, so they rely on an instance being in front.
	 */
	public static projektnfc mostCurrent;
	/**
	 * Reset to false by each onCreate and set by WaitForLayout once the layout has a width. It
	 * keeps the create sequence from running twice for one instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised; it is passed to that
	 * event as the firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime context. It is built by the first onCreate and then reused by later
	 * instances; it raises events and runs hooks.
	 */
	public static BA processBA;
    /**
     * Per-instance context bound to this layout. It stays null until afterFirstLayout, and
     * onResume uses that to tell a first creation from a later resume.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak link to a paused instance that was not finishing, so the next onCreate can finish it
     * and only one copy stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of subExists for the key handlers; null means the runtime has not been asked
     * yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
/**
 * Runs the tag lock as a resumable routine. Each call to resume continues from the saved state, so
 * the routine can pause while makeReadOnly runs and pick up when the readonly_runasync event
 * delivers its result.
 */
public static class ResumableSub_SetReadonly extends BA.ResumableSub {
public ResumableSub_SetReadonly(fentelin.roomguard2000pro.projektnfc parent) {
this.parent = parent;
}
fentelin.roomguard2000pro.projektnfc parent;
/**
 * Hold the three arguments of the readonly_runasync event once state 5 has unpacked them.
 */
int _flag = 0;
boolean _success = false;
Object _result = null;

@Override
public void resume(BA ba, Object[] result) throws Exception {
// A case either sets the next state and breaks so the loop runs again, or returns to wait until
// the runtime calls resume again; state -1 ends the routine.
while (true) {
switch (state) {
case -1:
return;

// Starts makeReadOnly on the tag's background call and registers this routine as waiting for
// readonly_runasync. State 5 makes the next resume unpack the event arguments.
case 0:
this.state = 1;
mostCurrent._tagtech.RunAsync(processBA,"ReadOnly","makeReadOnly",(Object[])(anywheresoftware.b4a.keywords.Common.Null),0);
anywheresoftware.b4a.keywords.Common.WaitFor("readonly_runasync", processBA, this, null);
this.state = 5;
return;
// Goes to state 3, which shows the confirmation toast, only when the lock succeeded; otherwise it
// goes straight to the end state 4.
case 1:
this.state = 4;
if (_success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Der NFC-Tag wurde schreibgeschützt!"),true);
 if (true) break;

case 4:
this.state = -1;
if (true) break;

// result holds the event arguments in the order flag, success, result; the casts fail if that
// order or those types change.
case 5:
this.state = 1;
_flag = (Integer) result[0];
_success = (Boolean) result[1];
_result = (Object) result[2];
anywheresoftware.b4a.keywords.Common.Log("Readonly: "+BA.ObjectToString(_success));
 if (true) break;
}
}
}
}
	
	/**
	 * View wrappers, recreated by _globals for each instance and given their views when
	 * _activity_create loads the layouts.
	 */
	public anywheresoftware.b4a.objects.ScrollViewWrapper _scroller1 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
	public anywheresoftware.b4a.objects.LabelWrapper _labeleingabe = null;
	/**
	 * Used for foreground dispatch, for reading a tag's technology list and for building the MIME
	 * record that is written.
	 */
	public anywheresoftware.b4a.objects.NFC _nfc = null;
	/**
	 * Wraps the Ndef technology of the last scanned tag. _activity_resume initializes it with the
	 * event prefix TagTech, so its connect result goes to _tagtech_connected; reads, writes and
	 * the lock run through its RunAsync.
	 */
	public anywheresoftware.b4a.objects.NFC.TagTechnologyWrapper _tagtech = null;
	public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rdbread = null;
	public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rdbwrite = null;
	public anywheresoftware.b4a.objects.LabelWrapper _labelinfotext = null;
	public anywheresoftware.b4a.objects.LabelWrapper _labelchipcode = null;
	public anywheresoftware.b4a.objects.LabelWrapper _labelchipid = null;
	public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _checkboxreadonly = null;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittextnfc = null;
	/**
	 * Location of the project index database and its table, set in _process_globals and used when
	 * a read result is stored.
	 */
	public static String _dbfilename = "";
	public static String _dbfiledir = "";
	public static String _dbtablename = "";
	/**
	 * _sql1 opens one project's setting.db and _sql2 opens the project index; each one is
	 * initialized again just before it is used.
	 */
	public static anywheresoftware.b4a.sql.SQL _sql1 = null;
	public static anywheresoftware.b4a.sql.SQL _sql2 = null;
	/**
	 * Last starting intent that was handled. _activity_resume compares the current one against it
	 * so the same scan is not processed twice.
	 */
	public static anywheresoftware.b4a.objects.IntentWrapper _previntent = null;
	/**
	 * Static fields; the handlers also write them through mostCurrent, which reaches the same
	 * storage.
	 */
	public static String _projekt = "";
	public static String _email = "";
	public static String _sensor1 = "";
	public static String _sensor2 = "";
	public static String _sensor3 = "";
	public static String _sensor4 = "";
	public static String _sensor5 = "";
	public static String _sensor6 = "";
	public static String _sensor7 = "";
	/**
	 * Tag payload in the form email;projekt;sensor1;...;sensor7, nine fields in all. It is shown
	 * in _edittextnfc and written by _tagtech_connected.
	 */
	public static String _sensordaten = "";
	public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
	public fentelin.roomguard2000pro.main _main = null;
	public fentelin.roomguard2000pro.sensorenanzeige _sensorenanzeige = null;
	public fentelin.roomguard2000pro.starter1 _starter1 = null;
	public fentelin.roomguard2000pro.starter2 _starter2 = null;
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
	/**
	 * Supplies the project chosen on the selection screen: _uebergabeprojekt is a folder under the
	 * internal dir that holds setting.db, and _uebergabeprojektname is the name put into the
	 * payload.
	 */
	public fentelin.roomguard2000pro.projektauswahl _projektauswahl = null;
	public fentelin.roomguard2000pro.logsenden _logsenden = null;
	public fentelin.roomguard2000pro.dbutils _dbutils = null;
	public fentelin.roomguard2000pro.projekte _projekte = null;
	public fentelin.roomguard2000pro.ruvitagdaten _ruvitagdaten = null;
	public fentelin.roomguard2000pro.wstationen _wstationen = null;
	public fentelin.roomguard2000pro.firma _firma = null;
	public fentelin.roomguard2000pro.projektloeschen _projektloeschen = null;
	public fentelin.roomguard2000pro.formelsammlung _formelsammlung = null;
	public fentelin.roomguard2000pro.dateutils _dateutils = null;

 @Override
 public void onCreate(Bundle savedInstanceState) {
		// Order matters here: set mostCurrent, make sure processBA exists, build the empty layout,
		// then wait for it to be measured before any handler runs.
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first instance in the process builds processBA and loads the handler methods;
		// later instances reuse it and finish an older paused copy.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.projektnfc");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (projektnfc).");
				p.finish();
			}
		}
        // Kept paused until afterFirstLayout has raised the create and resume events.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Android only accepts window features before content is set, so this must come before
		// setContentView.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // Drops the link to the previous instance's context so nothing resolves to it until
        // afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When this returns true, the layout poll starts after 5 ms.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls until the layout has been measured, then runs the create sequence once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// A width of 0 means the view is not measured yet, so the check runs again in 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured size before the layouts are loaded into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds activityBA, raises globals and activity_create, then activity_resume. It returns
	 * early when a newer instance has replaced this one while the poll was waiting.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fentelin.roomguard2000pro", "fentelin.roomguard2000pro.projektnfc");

		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the new view tree.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the creation is also announced through the SHELL and CREATE events before
        // the normal sequence.
        if (BA.isShellModeRuntimeCheck(processBA)) {
        	if (isFirst)
            	processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "fentelin.roomguard2000pro.projektnfc", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);	    	
        	_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals first, then instance globals, because _activity_create uses the wrappers
        // that _globals creates.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (projektnfc) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent can change while activity_create runs; resume is then
		// not raised for this instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (projektnfc) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API 11 on, so it is called by reflection to rebuild
        // the menu from menuItems.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
            }
        }
    }
	 /**
	  * Collects menu items before the menu is built; the list is created on first use.
	  */
	 public void addMenuItem(B4AMenuItem item) {
	    if (menuItems == null)
		   menuItems = new ArrayList<B4AMenuItem>();
	    menuItems.add(item);
	 }
	 @Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		 super.onCreateOptionsMenu(menu);
	        try {
	            if (processBA.subExists("activity_actionbarhomeclick")) {
	                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
	                    getClass().getMethod("getActionBar").invoke(this), true);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	            // A hook that returns true takes over the menu completely.
	            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
	                return true;		        
		        // Returning false tells Android to show no menu when no items were added.
		        if (menuItems == null)
					return false;
		        for (B4AMenuItem bmi : menuItems) {
		            android.view.MenuItem mi = menu.add(bmi.title);
		            if (bmi.drawable != null)
			            mi.setIcon(bmi.drawable);
			        if (android.os.Build.VERSION.SDK_INT >= 11) {
					try {
                        if (bmi.addToBar) {
				            // Called by reflection so the code still loads on API levels below 11.
				            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
			        }
			        // The event name is lowercased with BA.cul, so an item with event name Save
			        // raises save_click.
			        mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
	    		}
		        
		    return true;
	 }   
	 @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
		 // The action-bar home button.
		 if (item.getItemId() == android.R.id.home) {
		     	processBA.raiseEvent(null, "activity_actionbarhomeclick");
		     	return true;
		     }
		 else
		     return super.onOptionsItemSelected(item); 
			}
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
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
    /**
     * Raised only when a handler exists, so focus changes cost nothing otherwise.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
    /**
     * Turns a menu click into the item's click event, with the item title as sender.
     */
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
    	private final String eventName;
    	public B4AMenuItemsClickListener(String eventName) {
    		this.eventName = eventName;
    	}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
    }
	/**
	 * Returns this class so other modules can start this activity.
	 */
	public static Class<?> getObject() {
		return projektnfc.class;
	}
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The existence check runs once per instance and is then reused.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above, Back is reported as handled at once and the event is raised
			// from a posted message, which may finish the activity then.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are decided right away from the handler's answer.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A handler result of true or no value consumes the key. A false result on Back finishes
		 * the activity, and false on any other key returns false so the system handles it.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
	            return true;
	        }
	        else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
			
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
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
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Skips a pause that comes before afterFirstLayout, or one for an instance that is no
        // longer current.
        if (_activity == null || this != mostCurrent)
            return;
		// Closes any open dialog before the activity goes to the background.
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (projektnfc) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so that static handlers and a pending ResumeMessage do not act on a paused
        // instance.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so that the next onCreate can
        // close it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        // Drops the link to a paused copy and runs the destroy hook.
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume after onResume returns. The weak reference and the check skip the
     * event when a pause or another instance has replaced this one in the meantime.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (projektnfc) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Passes the result to processBA, which delivers it to the caller waiting for it, then
		// runs the hook.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the globals event, which runs _globals to create fresh wrappers for this
		// instance.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per permission, with its name and whether it was
     * granted.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            // permissions and grantResults are read as parallel arrays of equal length.
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

public anywheresoftware.b4a.keywords.Common __c = null;

/**
 * Runs the process-level setup of the package's main module by reflection; any failure is rethrown
 * unchecked.
 */
public static void initializeProcessGlobals() {
		try {
		        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
}
/**
 * Loads the scroll view, sizes its inner panel, then loads the form layout into that panel.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Scroller",mostCurrent.activityBA);
// In landscape the panel gets the scroller's width as its height. For example, with a scroller
// 1280 wide and 720 high the panel is 1280 high, so the form scrolls instead of being squeezed.
if (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width>anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height) { 
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getWidth());
 }else {
mostCurrent._scroller1.getPanel().setHeight(mostCurrent._scroller1.getHeight());
 };
// The form is loaded only after the panel height is set, so that it is laid out at that height.
mostCurrent._scroller1.getPanel().LoadLayout("2",mostCurrent.activityBA);
mostCurrent._labeleingabe.setText(BA.ObjectToCharSequence("NFC Eingabe"));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._nfc.DisableForegroundDispatch(mostCurrent.activityBA);
return "";
}
/**
 * Refreshes the payload from the chosen project, enables tag dispatch, then handles a newly
 * arrived tag intent.
 */
public static String  _activity_resume() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.IntentWrapper _in = null;
anywheresoftware.b4a.objects.collections.List _l = null;
// Runs only when the selection screen holds a project; the path is empty otherwise.
if ((mostCurrent._projektauswahl._uebergabeprojekt).equals("") == false) { 
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// The last argument is False, so setting.db is not created when it is missing.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_rs.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
// Walks every row; when there is more than one row, the last row's values are the ones kept.
while (_rs.NextRow()) {
mostCurrent._email = _rs.GetString("setting20");
mostCurrent._sensor1 = _rs.GetString("setting11");
mostCurrent._sensor2 = _rs.GetString("setting12");
mostCurrent._sensor3 = _rs.GetString("setting13");
mostCurrent._sensor4 = _rs.GetString("setting14");
mostCurrent._sensor5 = _rs.GetString("setting15");
mostCurrent._sensor6 = _rs.GetString("setting16");
mostCurrent._sensor7 = _rs.GetString("setting17");
 }
;
_rs.Close();
_sql1.Close();
_sensordaten = mostCurrent._email+";"+mostCurrent._projekt+";"+mostCurrent._sensor1+";"+mostCurrent._sensor2+";"+mostCurrent._sensor3+";"+mostCurrent._sensor4+";"+mostCurrent._sensor5+";"+mostCurrent._sensor6+";"+mostCurrent._sensor7;
mostCurrent._edittextnfc.setText(BA.ObjectToCharSequence(_sensordaten));
 };
mostCurrent._labelinfotext.setText(BA.ObjectToCharSequence("Wählen Sie bitte Projekt einlesen um ein bestehendes Projekt von einem NFC-Chip einzulesen oder Projekt speichern um ein zuvor ausgewähltes Projekt auf einem NFC-Chip zu speichern. Halten Sie dann Ihr Smartphone ganz nah über das NFC-Tag und warten auf eine Bestätigungs-Anzeige"));
// Paired with the disable call in _activity_pause, so that tags are sent to this screen only while
// it is in front.
mostCurrent._nfc.EnableForegroundDispatch(mostCurrent.activityBA);
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_in = mostCurrent._activity.GetStartingIntent();
// Only an intent that differs from the last one handled is processed; storing it marks it as seen.
if (_in.IsInitialized() && _in.equals((Object)(_previntent))==anywheresoftware.b4a.keywords.Common.False) { 
_previntent = _in;
// The suffix check accepts the technology, NDEF and plain tag discovery actions.
if (_in.getAction().endsWith("TECH_DISCOVERED") || _in.getAction().endsWith("NDEF_DISCOVERED") || _in.getAction().endsWith("TAG_DISCOVERED")) { 
_l = new anywheresoftware.b4a.objects.collections.List();
_l = anywheresoftware.b4a.keywords.Common.ArrayToList(mostCurrent._nfc.GetTechList(_in.getObject()));
anywheresoftware.b4a.keywords.Common.Log("Techs: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_l.getObject())));
// Only tags that support Ndef are connected; any other tag gets an error toast.
if (_l.IndexOf((Object)("android.nfc.tech.Ndef"))>-1) { 
mostCurrent._tagtech.Initialize("TagTech","android.nfc.tech.Ndef",_in.getObject());
// Connecting does not block here; its result arrives in _tagtech_connected.
mostCurrent._tagtech.Connect(processBA);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Unbekannter NFC-Tag, leider nicht lesbar!"),anywheresoftware.b4a.keywords.Common.True);
 };
 };
 };
return "";
}
/**
 * Allows the read-only option only in write mode and warns that locking a tag is permanent.
 */
public static String  _checkboxreadonly_checkedchange(boolean _checked) throws Exception{
if (mostCurrent._rdbwrite.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (mostCurrent._checkboxreadonly.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Achtung!!! Der Schreibschutz kann nicht rückgängig gemacht werden!!!"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
// Outside write mode the box is always unchecked again.
mostCurrent._checkboxreadonly.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Gives each instance new wrappers and empty strings before the layouts are loaded.
 */
public static String  _globals() throws Exception{
mostCurrent._scroller1 = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labeleingabe = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._nfc = new anywheresoftware.b4a.objects.NFC();
mostCurrent._tagtech = new anywheresoftware.b4a.objects.NFC.TagTechnologyWrapper();
mostCurrent._rdbread = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rdbwrite = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._labelinfotext = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelchipcode = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._labelchipid = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._checkboxreadonly = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._projekt = "";
mostCurrent._email = "";
mostCurrent._sensor1 = "";
mostCurrent._sensor2 = "";
mostCurrent._sensor3 = "";
mostCurrent._sensor4 = "";
mostCurrent._sensor5 = "";
mostCurrent._sensor6 = "";
mostCurrent._sensor7 = "";
mostCurrent._edittextnfc = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._sensordaten = "";
return "";
}
/**
 * Sets the project index to projekte.db in the default external dir with table projekte, and
 * creates the SQL objects and the empty intent used for comparison.
 */
public static String  _process_globals() throws Exception{
_dbfilename = "";
_dbfilename = "projekte.db";
_dbfiledir = "";
_dbfiledir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
_dbtablename = "";
_dbtablename = "projekte";
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sql2 = new anywheresoftware.b4a.sql.SQL();
_previntent = new anywheresoftware.b4a.objects.IntentWrapper();
return "";
}
/**
 * Switches to read mode: shows a placeholder text and clears the read-only option, which applies
 * only to writing.
 */
public static String  _rdbread_checkedchange(boolean _checked) throws Exception{
// Unchecking, by the other choice or by the reset after a write, does nothing.
if (_checked==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
mostCurrent._edittextnfc.setText(BA.ObjectToCharSequence("PROJEKT - BESCHREIBUNG"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Halten Sie jetzt bitte das Smartphone ganz nah über den auszulesenden NFC-Tag"),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._checkboxreadonly.setChecked(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Switches to write mode: opens the project selection, then builds the payload from the project
 * that projektauswahl holds.
 */
public static String  _rdbwrite_checkedchange(boolean _checked) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
// Unchecking, by the other choice or by the reset after a write, does nothing.
if (_checked==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Halten Sie jetzt bitte das Smartphone ganz nah über den zu beschreibenden NFC-Tag"),anywheresoftware.b4a.keywords.Common.True);
// Sets projektauswahl's _sensoreingabe flag before that screen is opened.
mostCurrent._projektauswahl._sensoreingabe /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
// StartActivity returns at once. The reads below use the project that projektauswahl currently
// holds, if any, and _activity_resume reloads the data when this activity comes back.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._projektauswahl.getObject()));
// Same load as in _activity_resume: read setting.db and rebuild _sensordaten and the text field.
if ((mostCurrent._projektauswahl._uebergabeprojekt).equals("") == false) { 
_projekt = mostCurrent._projektauswahl._uebergabeprojektname;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._projektauswahl._uebergabeprojekt+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_rs.setObject(_sql1.ExecQuery("SELECT * FROM setting"));
while (_rs.NextRow()) {
mostCurrent._email = _rs.GetString("setting20");
mostCurrent._sensor1 = _rs.GetString("setting11");
mostCurrent._sensor2 = _rs.GetString("setting12");
mostCurrent._sensor3 = _rs.GetString("setting13");
mostCurrent._sensor4 = _rs.GetString("setting14");
mostCurrent._sensor5 = _rs.GetString("setting15");
mostCurrent._sensor6 = _rs.GetString("setting16");
mostCurrent._sensor7 = _rs.GetString("setting17");
 }
;
_rs.Close();
_sql1.Close();
_sensordaten = mostCurrent._email+";"+mostCurrent._projekt+";"+mostCurrent._sensor1+";"+mostCurrent._sensor2+";"+mostCurrent._sensor3+";"+mostCurrent._sensor4+";"+mostCurrent._sensor5+";"+mostCurrent._sensor6+";"+mostCurrent._sensor7;
mostCurrent._edittextnfc.setText(BA.ObjectToCharSequence(_sensordaten));
 };
return "";
}
/**
 * Asks the tag to run getNdefMessage in the background; the prefix ReadNdef sends the result to
 * _readndef_runasync.
 */
public static String  _readndef() throws Exception{
mostCurrent._tagtech.RunAsync(processBA,"ReadNdef","getNdefMessage",(Object[])(anywheresoftware.b4a.keywords.Common.Null),0);
return "";
}
/**
 * Decodes the tag's records into a list of strings, takes the first one as the payload, and after
 * confirmation stores its nine fields in a project slot.
 */
public static String  _readndef_runasync(int _flag,boolean _success,Object _result) throws Exception{
int _i = 0;
JavaObject _n = null;
Object[] _records = null;
anywheresoftware.b4a.objects.NFC.NdefRecordWrapper _r = null;
byte[] _bytes = null;
anywheresoftware.b4a.objects.ListViewWrapper _list1 = null;
String _msg = "";
String _title = "";
int _answer = 0;
String[] _felder = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _px = "";
int _ii = 0;
anywheresoftware.b4a.keywords.Common.Log("Reading completed. Success="+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_success))+", Flag="+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_flag)));
// The list view holds the decoded payloads; its label style is set before any line is added.
_list1 = new anywheresoftware.b4a.objects.ListViewWrapper();
_list1.Initialize(mostCurrent.activityBA,"List1");
_list1.Clear();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label1 = _list1.getSingleLineLayout().Label;
mostCurrent._label1.setTextSize((float) (14));
mostCurrent._label1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
if (_success) { 
// A successful read with no message shows a toast, and the list stays empty.
if (_result== null) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es wurden keine Daten gefunden!"),anywheresoftware.b4a.keywords.Common.False);
 }else {
_n = new JavaObject();
_n.setObject(_result);
_records = (Object[])(_n.RunMethod("getRecords",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_r = new anywheresoftware.b4a.objects.NFC.NdefRecordWrapper();
// Each record's payload is decoded as UTF-8 into one list line; for the text/plain record written
// here, that payload is the payload string.
for (Object _record : _records) {
_r.setObject((android.nfc.NdefRecord)(_record));
_bytes = _r.GetPayload();
_list1.AddSingleLine(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.BytesToString(_bytes,(int) (0),_bytes.length,"utf8")));
 }
 };
{
// Logs each decoded entry; with an empty list the limit is -1 and nothing is logged.
final int stepLog = 1;
final int limitLog = (int) (_list1.getSize()-1);
_i = (int) (0) ;
for (;_i <= limitLog ;_i = _i + stepLog ) {
anywheresoftware.b4a.keywords.Common.Log("Logtext"+BA.NumberToString(_i)+" = "+BA.ObjectToString(_list1.GetItem(_i)));
 }
};
// Only the first record is used as the payload.
if (_list1.getSize()>0) { 
// A first entry shorter than 100 characters is rejected with an error dialog, and the app is
// ended.
if (BA.ObjectToString(_list1.GetItem((int) (0))).length()<100) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Unbekannter NFC-Eintrag"),BA.ObjectToCharSequence("Fehler!"),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
mostCurrent._edittextnfc.setText(BA.ObjectToCharSequence(_list1.GetItem((int) (0))));
_msg = "";
_title = "";
_title = "Einlesen?";
_msg = "Möchten Sie jetzt das oben beschriebene Projekt einlesen?";
_answer = 0;
// Msgbox2 waits for the user's choice; only the Einlesen button counts as positive.
_answer = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence(_title),"Einlesen","","Abbruch",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"info.png").getObject(),mostCurrent.activityBA);
if (_answer==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_felder = anywheresoftware.b4a.keywords.Common.Regex.Split(";",BA.ObjectToString(_list1.GetItem((int) (0))));
if (_felder.length<9) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Unbekannter NFC-Eintrag"),BA.ObjectToCharSequence("Fehler!"),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
 };
mostCurrent._email = _felder[(int) (0)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (0)]);
mostCurrent._projekt = _felder[(int) (1)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (1)]);
mostCurrent._sensor1 = _felder[(int) (2)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (2)]);
mostCurrent._sensor2 = _felder[(int) (3)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (3)]);
mostCurrent._sensor3 = _felder[(int) (4)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (4)]);
mostCurrent._sensor4 = _felder[(int) (5)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (5)]);
mostCurrent._sensor5 = _felder[(int) (6)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (6)]);
mostCurrent._sensor6 = _felder[(int) (7)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (7)]);
mostCurrent._sensor7 = _felder[(int) (8)];
anywheresoftware.b4a.keywords.Common.Log(_felder[(int) (8)]);
// Opens the project index, creating it when it is missing.
_sql2.Initialize(_dbfiledir,_dbfilename,anywheresoftware.b4a.keywords.Common.True);
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject(_sql2.ExecQuery("SELECT * FROM "+_dbtablename));
// Each row is scanned, but the slot update always targets the row with ID 1.
while (_rs.NextRow()) {
{
final int stepSlot = 1;
final int limitSlot = (int) (30);
_i = (int) (1) ;
for (;_i <= limitSlot ;_i = _i + stepSlot ) {
// The first column P1 to P30 that holds Frei or the same project name is used. For example, with
// P1=Alpha, P2=Frei and project Beta, slot 2 is taken and the folder is Projekt2.
if ((_rs.GetString("P"+BA.NumberToString(_i))).equals("Frei") || (_rs.GetString("P"+BA.NumberToString(_i))).equals(_projekt)) { 
_px = "P"+BA.NumberToString(_i);
_sql2.ExecNonQuery2("UPDATE "+_dbtablename+" Set "+_px+" = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_projekt}));
// A slot without setting.db gets a new folder, setting.db copied from the default external dir,
// and sensor1.db to sensor6.db plus aussensensor.db copied from the assets.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i)+"/setting.db")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i));
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"setting.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i)+"/setting.db");
{
final int stepSensor = 1;
final int limitSensor = (int) (6);
_ii = (int) (1) ;
for (;_ii <= limitSensor ;_ii = _ii + stepSensor ) {
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sensor"+BA.NumberToString(_ii)+".db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i)+"/sensor"+BA.NumberToString(_ii)+".db");
 }
};
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"aussensensor.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i)+"/aussensensor.db");
 };
// Writes the sensor settings to setting11 to setting17 and the mail to setting20, in row ID 1 of
// the slot's setting.db.
_sql1.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"Projekt"+BA.NumberToString(_i)+"/setting.db",anywheresoftware.b4a.keywords.Common.False);
_sql1.ExecNonQuery2("UPDATE setting Set setting11 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor1}));
_sql1.ExecNonQuery2("UPDATE setting Set setting12 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor2}));
_sql1.ExecNonQuery2("UPDATE setting Set setting13 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor3}));
_sql1.ExecNonQuery2("UPDATE setting Set setting14 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor4}));
_sql1.ExecNonQuery2("UPDATE setting Set setting15 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor5}));
_sql1.ExecNonQuery2("UPDATE setting Set setting16 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor6}));
_sql1.ExecNonQuery2("UPDATE setting Set setting17 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_sensor7}));
_sql1.ExecNonQuery2("UPDATE setting Set setting20 = ? WHERE ID = 1",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_email}));
// ends the slot loop after this pass
_i = (int) (30);
// Confirms the import, then ends the app.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("NFC-Eintrag wurde übernommen"),BA.ObjectToCharSequence("Info"),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
 }
};
 }
;
// Reached when no row gave a slot for the project.
_rs.Close();
_sql2.Close();
 }else {
// Cancel leaves read mode and restores the placeholder text.
mostCurrent._rdbread.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittextnfc.setText(BA.ObjectToCharSequence("PROJEKT - BESCHREIBUNG"));
 };
 };
 };
return "";
}
/**
 * Starts the lock routine. The call returns when the routine reaches its wait, and the outcome is
 * reported later by a toast and a log line.
 */
public static void  _setreadonly() throws Exception{
ResumableSub_SetReadonly rsub = new ResumableSub_SetReadonly(null);
rsub.resume(processBA, null);
}
/**
 * Left empty: the lock result is handled by ResumableSub_SetReadonly, which waits for this event.
 */
public static void  _readonly_runasync(int _flag,boolean _success,Object _result) throws Exception{
}
/**
 * On failure it shows a toast and logs the last exception. On success it reads or writes depending
 * on which radio button is checked.
 */
public static String  _tagtech_connected(boolean _success) throws Exception{
Object[] _records = null;
anywheresoftware.b4a.keywords.Common.Log("Connected: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_success)));
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("NFC Verbindungsfehler!"),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Log(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 }else {
if (mostCurrent._rdbread.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_readndef();
 };
if (mostCurrent._rdbwrite.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
// One text/plain MIME record holding the UTF-8 bytes of _sensordaten.
_records = new Object[(int) (1)];
_records[(int) (0)] = (Object)(mostCurrent._nfc.CreateMimeRecord("text/plain",_sensordaten.getBytes("UTF8")));
_writendef(_records);
 };
 };
return "";
}
/**
 * Copies the records into a typed NdefRecord array, because the NdefMessage constructor needs that
 * type. It wraps them in a message and writes it in the background; the prefix WriteNdef sends the
 * result to _writendef_runasync.
 */
public static String  _writendef(Object[] _records) throws Exception{
JavaObject _nc = null;
JavaObject _ndef = null;
_nc = new JavaObject();
_nc.InitializeArray("android.nfc.NdefRecord",_records);
_ndef = new JavaObject();
_ndef.InitializeNewInstance("android.nfc.NdefMessage",new Object[]{_nc.getObject()});
mostCurrent._tagtech.RunAsync(processBA,"WriteNdef","writeNdefMessage",new Object[]{_ndef.getObject()},0);
return "";
}
/**
 * Reports the write result and, after a success, locks the tag if that was requested and resets
 * all choices.
 */
public static String  _writendef_runasync(int _flag,boolean _success,Object _result) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Writing completed. Success="+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_success))+", Flag="+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_flag)));
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Der NFC-Tag wurde erfolgreich beschrieben"),anywheresoftware.b4a.keywords.Common.True);
// The lock is attempted only after a successful write, and only when the read-only box is checked.
if (mostCurrent._checkboxreadonly.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_setreadonly();
 };
// Clearing all three choices means the next scanned tag is neither read nor written until the user
// picks a mode again.
mostCurrent._checkboxreadonly.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rdbwrite.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rdbread.setChecked(anywheresoftware.b4a.keywords.Common.False);
 }else {
// On failure the choices stay as they are, so holding the tag to the phone again retries the
// write.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Der NFC-Tag konnte nicht beschrieben werden!\nEventuell Schreibgeschützt"),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
}
