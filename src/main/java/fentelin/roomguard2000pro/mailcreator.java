/*
 * Builds an email message as one string from public fields that the caller fills after
 * _initialize: the recipient list, subject, body, an HTML flag and a list of _multipartfiledata
 * attachments. _tostring joins the recipients into a single To header and passes the subject
 * through _encodeheader. When attachments exist, it reads each file completely through _readbytes
 * and appends it as a base64 part between boundary lines.
 */
package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Class: a mail to send through startermail (recipients, subject, body, attachments). ToString
 * gives it as an RFC 822 message in UTF-8, as the Gmail send endpoint takes it.
 */
public class mailcreator {
	public List _tolist = null;
	public String _subject = "";
	public String _body = "";
	public boolean _htmlbody = false;
	public List _attachments = null;
	/**
	 * Every header and body line ends in CRLF, as mail message lines require.
	 */
	private static final String _eol = "\r\n";

	/**
	 * Must be called before _tostring, which reads sizes from both lists.
	 */
	public String  _initialize(BA _ba) throws Exception{
		_tolist = new List();
		_tolist.Initialize();
		_attachments = new List();
		_attachments.Initialize();
		return "";
	}
	/**
	 * To, Subject (RFC 2047 when it is not plain ASCII), the body as text/html or text/plain; with
	 * attachments (httpjob._multipartfiledata) a multipart/mixed message whose further parts are the
	 * files, base64 encoded, named by the file's base name.
	 */
	public String  _tostring() throws Exception{
		StringBuilder _sb = new StringBuilder();
		StringBuilder _to = new StringBuilder();
		// Recipients are separated by a comma and a space, so two entries give "a, b"; an empty
		// list gives an empty To header.
		for (int _i = 0; _i < _tolist.getSize(); _i++) {
			_to.append(_i > 0 ? ", " : "").append(BA.ObjectToString(_tolist.Get(_i)));
		}
		_sb.append("To: ").append(_to).append(_eol);
		_sb.append("Subject: ").append(_encodeheader(_subject)).append(_eol);
		_sb.append("MIME-Version: 1.0").append(_eol);
		String _text = "Content-Type: text/" + (_htmlbody ? "html" : "plain") + "; charset=UTF-8" + _eol
				+ "Content-Transfer-Encoding: 8bit" + _eol + _eol
				+ _body.replace("\r\n", "\n").replace("\n", _eol) + _eol;
		// With no attachments, the single text part is the whole body and no multipart wrapper is
		// added.
		if (_attachments.getSize() == 0) {
			return _sb.append(_text).toString();
		}
		// The boundary includes the current time in hex, so it differs between messages.
		String _boundary = "=_RoomGuard_" + Long.toHexString(anywheresoftware.b4a.keywords.DateTime.getNow());
		_sb.append("Content-Type: multipart/mixed; boundary=\"").append(_boundary).append("\"").append(_eol).append(_eol);
		_sb.append("--").append(_boundary).append(_eol).append(_text);
		for (int _i = 0; _i < _attachments.getSize(); _i++) {
			anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata _fd = (anywheresoftware.b4a.samples.httputils2.httpjob._multipartfiledata) _attachments.Get(_i);
			// Only the part after the last slash names the attachment. A name with no slash gives
			// lastIndexOf -1, so the whole name is kept.
			String _name = _fd.FileName.substring(_fd.FileName.lastIndexOf("/") + 1);
			_sb.append("--").append(_boundary).append(_eol);
			_sb.append("Content-Type: ").append(_fd.ContentType).append("; name=\"").append(_name).append("\"").append(_eol);
			_sb.append("Content-Disposition: attachment; filename=\"").append(_name).append("\"").append(_eol);
			_sb.append("Content-Transfer-Encoding: base64").append(_eol).append(_eol);
			String _data = android.util.Base64.encodeToString(_readbytes(_fd.Dir, _fd.FileName), android.util.Base64.NO_WRAP);
			// The unwrapped base64 text is cut into lines of 76 characters; 200 characters give
			// lines of 76, 76 and 48.
			for (int _p = 0; _p < _data.length(); _p += 76) {
				_sb.append(_data, _p, Math.min(_data.length(), _p + 76)).append(_eol);
			}
		}
		// The closing boundary has a trailing "--", which ends the multipart body.
		return _sb.append("--").append(_boundary).append("--").append(_eol).toString();
	}
	private static String _encodeheader(String _s) throws Exception{
		for (int _i = 0; _i < _s.length(); _i++) {
			// One character outside 32 to 126 causes the whole subject to be encoded, not just
			// that character. An empty subject is returned unchanged.
			if (_s.charAt(_i) > 126 || _s.charAt(_i) < 32) {
				return "=?UTF-8?B?" + android.util.Base64.encodeToString(_s.getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "?=";
			}
		}
		return _s;
	}
	private static byte[] _readbytes(String _dir, String _filename) throws Exception{
		java.io.InputStream _in = anywheresoftware.b4a.keywords.Common.File.OpenInput(_dir, _filename);
		java.io.ByteArrayOutputStream _out = new java.io.ByteArrayOutputStream();
		byte[] _buffer = new byte[8192];
		// read returns -1 at end of stream; the loop also stops if a read returns 0.
		for (int _n; (_n = _in.read(_buffer)) > 0;) {
			_out.write(_buffer, 0, _n);
		}
		_in.close();
		return _out.toByteArray();
	}
}
