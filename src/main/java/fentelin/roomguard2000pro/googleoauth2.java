/*
 * The token file holds three lines: access token, refresh token and expiry in ticks.
 * _getaccesstoken uses them to choose between the cached token, a refresh and a new sign-in.
 * _initialize must run first, since every path uses ba, the client id and the callback. Both
 * network paths go through _requesttoken, whose resumable sub posts the form, waits for jobdone,
 * and on success rewrites the file and raises the event.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Class: Google OAuth2 sign-in (authorization code, installed app). GetAccessToken raises
 * <event>_AccessTokenAvailable(success, token) in the callback module on a later turn of the
 * message queue. Without a saved token it opens Google's consent page in the browser; the redirect
 * comes back to main, whose Activity_Resume hands its starting intent to CallFromResume, which
 * trades the code for tokens at the token endpoint. The tokens (access, refresh, expiry) are kept
 * in a file in File.DirInternal, so main's and startermail's instances share them.
 */
public class googleoauth2 {
	private BA ba;
	private Object _mcallback = null;
	private String _meventname = "";
	private String _mclientid = "";
	private String _mscope = "";
	// The redirect intent handled last: main passes its starting intent on every resume.
	private Object _lastintent = null;
	private static final String _redirecturi = "fentelin.roomguard2000pro:/oauth2redirect";
	private static final String _tokenfile = "oauth2tokens.txt";

	public String  _initialize(BA _ba, Object _callback, String _eventname, String _clientid, String _scope) throws Exception{
		ba = _ba;
		_mcallback = _callback;
		_meventname = _eventname;
		_mclientid = _clientid;
		_mscope = _scope;
		return "";
	}
	/** A saved token that is still valid serves at once, an old one is refreshed, without one the sign-in starts. */
	public String  _getaccesstoken() throws Exception{
		String[] _t = _loadtokens();
		// The saved token is used only while it has more than 60 s left. Saved with expires_in
		// 3600, it serves for 59 minutes, after which the refresh token is used. With no file, the
		// expiry "0" always fails this test.
		if (_t[0].length() > 0 && DateTime.getNow() < Long.parseLong(_t[2]) - 60000L) {
			_raiseevent(anywheresoftware.b4a.keywords.Common.True, _t[0]);
		} else if (_t[1].length() > 0) {
			_requesttoken("refresh_token=" + _encode(_t[1]) + "&client_id=" + _encode(_mclientid) + "&grant_type=refresh_token", _t[1]);
		} else {
			_signin();
		}
		return "";
	}
	/** Opens the consent page; Google sends the browser back to the redirect URI, which main receives. */
	public String  _signin() throws Exception{
		anywheresoftware.b4a.keywords.Common.StartActivity(ba, (Object) (anywheresoftware.b4a.phone.Phone.PhoneIntents.OpenBrowser(
				"https://accounts.google.com/o/oauth2/v2/auth?client_id=" + _encode(_mclientid) + "&redirect_uri=" + _encode(_redirecturi)
				+ "&response_type=code&scope=" + _encode(_mscope))));
		return "";
	}
	/** A redirect with code= is traded for tokens; one with error= (refused) raises the event with False. */
	public String  _callfromresume(IntentWrapper _intent) throws Exception{
		// The same intent object is handled only once, so repeated resumes of main do not trade
		// one code twice.
		if (_intent.IsInitialized() == false || _intent.getObject() == _lastintent) {
			return "";
		}
		String _data = _intent.GetData();
		// Intents without data or for another URI are ignored, so ordinary launches of main pass
		// through.
		if (_data == null || _data.startsWith(_redirecturi) == false) {
			return "";
		}
		// Recorded before the request starts, so a resume during the request does not start a
		// second one.
		_lastintent = _intent.getObject();
		android.net.Uri _uri = android.net.Uri.parse(_data);
		String _code = _uri.getQueryParameter("code");
		if (_code != null) {
			// The refresh argument is empty here, so a failed trade raises False instead of
			// signing in again.
			_requesttoken("code=" + _encode(_code) + "&client_id=" + _encode(_mclientid) + "&redirect_uri=" + _encode(_redirecturi) + "&grant_type=authorization_code", "");
		} else {
			anywheresoftware.b4a.keywords.Common.Log("OAuth2: " + _uri.getQueryParameter("error"));
			_raiseevent(anywheresoftware.b4a.keywords.Common.False, "");
		}
		return "";
	}
	public String  _raiseevent(boolean _success, String _token) throws Exception{
		// The callback module needs a sub named <eventname>_AccessTokenAvailable that takes
		// success and token.
		anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba, _mcallback, _meventname + "_AccessTokenAvailable", (Object) (_success), (Object) (_token));
		return "";
	}
	/** {access, refresh, expiry ticks}; empty when nothing is saved. */
	public String[]  _loadtokens() throws Exception{
		if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), _tokenfile) == false) {
			return new String[] {"", "", "0"};
		}
		// The limit -1 keeps trailing empty strings, so "abc\n\n123" gives {"abc", "", "123"} and
		// an empty refresh token still occupies index 1.
		return anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), _tokenfile).split("\n", -1);
	}
	public static String  _encode(String _s) throws Exception{
		// Form-encodes the string as UTF-8, so a space becomes +.
		return java.net.URLEncoder.encode(_s, "UTF-8");
	}
	/** Posts the form to the token endpoint. _refresh is the refresh token in use ("" for a code). */
	public String  _requesttoken(String _form, String _refresh) throws Exception{
		ResumableSub_RequestToken rsub = new ResumableSub_RequestToken(this, _form, _refresh);
		// The sub starts at state 0 and returns at WaitFor, so this method returns before the
		// response arrives.
		rsub.resume(ba, null);
		return "";
	}
	public static class ResumableSub_RequestToken extends BA.ResumableSub {
		public ResumableSub_RequestToken(fentelin.roomguard2000pro.googleoauth2 parent, String _form, String _refresh) {
			this.parent = parent;
			this._form = _form;
			this._refresh = _refresh;
		}
		fentelin.roomguard2000pro.googleoauth2 parent;
		String _form;
		String _refresh;
		anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
		Map _m = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						// State 1 is set before WaitFor, so the next resume, which carries the
						// finished job, handles the answer.
						this.state = 1;
						_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
						_j._initialize(parent.ba, "", parent);
						_j._poststring("https://oauth2.googleapis.com/token", _form);
						anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", parent.ba, this, _j);
						return;
					case 1:
						// State -1 makes any further resume return at once.
						this.state = -1;
						_j = (anywheresoftware.b4a.samples.httputils2.httpjob) result[0];
						if (_j._success) {
							JSONParser _parser = new JSONParser();
							_parser.Initialize(_j._getstring());
							_m = _parser.NextObject();
							// Google answers a refresh without a new refresh token: the old one stays.
							if (_m.ContainsKey("refresh_token")) {
								_refresh = BA.ObjectToString(_m.Get("refresh_token"));
							}
							String _access = BA.ObjectToString(_m.Get("access_token"));
							// expires_in is in seconds, so 3600 gives an expiry 3,600,000 ticks
							// after now.
							long _expiry = DateTime.getNow() + 1000L * ((Number) _m.Get("expires_in")).longValue();
							// The lines are written in the order _loadtokens reads them back.
							anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), _tokenfile, _access + "\n" + _refresh + "\n" + _expiry);
							parent._raiseevent(anywheresoftware.b4a.keywords.Common.True, _access);
						} else if (_refresh.length() > 0) {
							// The refresh token is no longer accepted: sign in anew.
							anywheresoftware.b4a.keywords.Common.Log("OAuth2: " + _j._errormessage);
							anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(), _tokenfile);
							parent._signin();
						} else {
							anywheresoftware.b4a.keywords.Common.Log("OAuth2: " + _j._errormessage);
							parent._raiseevent(anywheresoftware.b4a.keywords.Common.False, "");
						}
						// The job is released on every outcome.
						_j._release();
						return;
				}
			}
		}
	}
}
