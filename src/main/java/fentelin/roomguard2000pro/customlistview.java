/*
 * Builds a vertical list in code. _initialize must come first; then _designercreateview puts a
 * scroll view over the base panel, and only after that can _add and _clear use its inner panel.
 * _items and _values are parallel lists whose entry i belongs to the i-th added panel, and _clear
 * empties both together with the views.
 */
package fentelin.roomguard2000pro;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Class (custom view): a vertical list of item panels in a scroll view. Each item has a value; a
 * tap on an item raises ItemClick(index, value) in the module that holds the list.
 */
public class customlistview {
	private BA ba;
	private String _eventname = "";
	private B4XViewWrapper _mbase = null;
	private ScrollViewWrapper _sv = null;
	private List _items = null;
	private List _values = null;

	public String  _initialize(BA _ba, Object _callback, String _eventname) throws Exception{
		ba = _ba;
		this._eventname = _eventname.toLowerCase(BA.cul);
		_items = new List();
		_items.Initialize();
		_values = new List();
		_values.Initialize();
		return "";
	}
	/** Builds the scroll view into the base panel of the layout. */
	public String  _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception{
		_mbase = new B4XViewWrapper();
		_mbase.setObject(_base);
		_sv = new ScrollViewWrapper();
		_sv.Initialize(ba, "");
		PanelWrapper _p = new PanelWrapper();
		_p.setObject((ViewGroup) _base);
		// A width and height of -1 make the scroll view fill the base panel.
		_p.AddView(_sv.getObject(), 0, 0, -1, -1);
		return "";
	}
	public B4XViewWrapper  _asview() throws Exception{
		return _mbase;
	}
	public String  _clear() throws Exception{
		_sv.getPanel().RemoveAllViews();
		// The inner height is the next item's top, so resetting it to 0 makes the next item start
		// at the top.
		_sv.getPanel().setHeight(0);
		_items.getObject().clear();
		_values.getObject().clear();
		return "";
	}
	/** Appends the panel below the last item, as tall as the panel is. */
	public String  _add(B4XViewWrapper _pnl, Object _value) throws Exception{
		final View _v = (View) _pnl.getObject();
		PanelWrapper _inner = _sv.getPanel();
		// Items stack by height: after two panels of 70 px the inner height is 140, so a third
		// panel goes to top 140 and the height becomes 210.
		int _top = _inner.getHeight();
		_inner.AddView(_v, 0, _top, _mbase.getWidth(), _pnl.getHeight());
		_inner.setHeight(_top + _pnl.getHeight());
		_items.Add(_v);
		_values.Add(_value);
		_v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The index is found at click time by looking the view up in _items, so it always
				// matches the entry in _values.
				int _index = _items.IndexOf(_v);
				ba.raiseEvent(_v, _eventname + "_itemclick", _index, _values.Get(_index));
			}
		});
		return "";
	}
	public B4XViewWrapper  _getpanel(int _index) throws Exception{
		B4XViewWrapper _p = new B4XViewWrapper();
		_p.setObject(_items.Get(_index));
		return _p;
	}
	public Object  _getvalue(int _index) throws Exception{
		return _values.Get(_index);
	}
	/** The index of the item that holds the view, at any depth; -1 when no item holds it. */
	public int  _getitemfromview(B4XViewWrapper _v) throws Exception{
		// Walks up from the view through its parents until one of them is an item panel, so a
		// label inside item 2's panel yields 2. The loop ends at the first parent that is not a
		// View.
		for (Object _o = _v.getObject(); _o instanceof View; _o = ((View) _o).getParent()) {
			int _index = _items.IndexOf(_o);
			if (_index > -1)
				return _index;
		}
		return -1;
	}
}
