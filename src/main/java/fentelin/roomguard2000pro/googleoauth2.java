package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

/**
 * Class: Google OAuth2 sign-in; raises <event>_AccessTokenAvailable(success, token) in the callback module.
 */
public class googleoauth2 {
	public String  _initialize(BA _ba, Object _callback, String _eventname, String _clientid, String _scope) throws Exception{
		return "";
	}
	public String  _getaccesstoken() throws Exception{
		return "";
	}
	public String  _callfromresume(IntentWrapper _intent) throws Exception{
		return "";
	}
}
