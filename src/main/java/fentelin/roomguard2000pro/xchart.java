package fentelin.roomguard2000pro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Class (custom view): a line chart.
 */
public class xchart {
	public String  _initialize(BA _ba, Object _callback, String _eventname) throws Exception{
		return "";
	}
	public String  _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception{
		return "";
	}
	public String  _addline2(String _name, int _color, int _strokewidth, String _pointtype, boolean _dashed, int _pointcolor) throws Exception{
		return "";
	}
	public String  _addlinemultiplepoints(String _x, double[] _yarray, boolean _showtick) throws Exception{
		return "";
	}
	public String  _cleardata() throws Exception{
		return "";
	}
	public String  _drawchart() throws Exception{
		return "";
	}
	public String  _settitle(String _title) throws Exception{
		return "";
	}
	public String  _setvisible(boolean _visible) throws Exception{
		return "";
	}
	public String  _setxaxisname(String _name) throws Exception{
		return "";
	}
	public String  _setyaxisname(String _name) throws Exception{
		return "";
	}
}
