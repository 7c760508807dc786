package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Class: a mail to send through startermail (recipients, subject, body, attachments).
 */
public class mailcreator {
	public List _tolist = null;
	public String _subject = "";
	public String _body = "";
	public boolean _htmlbody = false;
	public List _attachments = null;

	public String  _initialize(BA _ba) throws Exception{
		_tolist = new List();
		_tolist.Initialize();
		_attachments = new List();
		_attachments.Initialize();
		return "";
	}
	public String  _tostring() throws Exception{
		return "";
	}
}
