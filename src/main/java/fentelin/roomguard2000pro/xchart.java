/*
 * Draws a multi-series line chart into an off-screen bitmap and shows it in an ImageView that
 * _designercreateview puts inside the base panel. The add calls only collect series and
 * categories; nothing is painted until DrawChart. DrawChart lays out the title, legend, margins
 * and y scale from the current data, stores the plot bounds and value range in fields, and maps
 * every value through _xpos and _ypos. Those helpers read the fields DrawChart has just set.
 * _designercreateview must run before DrawChart, because DrawChart reads the base size and writes
 * to the image view.
 */
package fentelin.roomguard2000pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Class (custom view): a line chart. Lines are declared with AddLine2, then each x category gets
 * one value per line with AddLineMultiplePoints. DrawChart paints title, legend, y grid scaled to
 * the data, one line per series in its colour and the x labels into a bitmap that the view shows;
 * the picture stays until the next DrawChart.
 */
public class xchart {
/**
 * Style of one series; its index in _lines selects the matching entry of every point's YArray.
 */
public static class _lineitem{
public boolean IsInitialized;
public String Name;
public int Color;
public int StrokeWidth;
public String PointType;
public boolean Filled;
public int PointColor;
}
/**
 * One x category: its label, one value per series, and whether a vertical grid line is drawn at
 * it.
 */
public static class _pointitem{
public boolean IsInitialized;
public String X;
public double[] YArray;
public boolean ShowTick;
}
private BA ba;
public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public ImageView _iv = null;
public Bitmap _bitmap = null;
public String _title = "";
public String _xaxisname = "";
public String _yaxisname = "";
public List _lines = null;
public List _points = null;
/**
 * Plot-area bounds in pixels, set by DrawChart once the title, legend and label margins are
 * measured; the grid, _xpos and _ypos all work inside them.
 */
public float _gleft = 0f;
public float _gtop = 0f;
public float _gright = 0f;
public float _gbottom = 0f;
/**
 * Rounded y range chosen by DrawChart: _minvalue sits at the bottom of the plot and _maxvalue at
 * the top.
 */
public double _minvalue = 0;
public double _maxvalue = 0;
/**
 * Stores the callback data and creates the empty series and category lists; no view exists until
 * _designercreateview runs.
 */
public String  _initialize(BA _ba, Object _callback, String _eventname) throws Exception{
ba = _ba;
_mcallback = _callback;
_meventname = _eventname;
_lines = new List();
_lines.Initialize();
_points = new List();
_points.Initialize();
return "";
}
public String  _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception{
_mbase = new B4XViewWrapper();
_mbase.setObject(_base);
_iv = new ImageView(ba.context);
// FIT_XY stretches the bitmap to the view, so a chart drawn at an older base size still fills it
// until the next DrawChart.
_iv.setScaleType(ImageView.ScaleType.FIT_XY);
PanelWrapper _p = new PanelWrapper();
_p.setObject((android.view.ViewGroup) _base);
_p.AddView(_iv, 0, 0, -1, -1);
return "";
}
/**
 * Series are appended, so the order of these calls fixes which YArray index each series reads.
 */
public String  _addline2(String _name, int _color, int _strokewidth, String _pointtype, boolean _filled, int _pointcolor) throws Exception{
_lineitem _li = new _lineitem();
_li.IsInitialized = true;
_li.Name = _name;
_li.Color = _color;
_li.StrokeWidth = _strokewidth;
// no point marker is drawn; the type and its colour are kept
_li.PointType = _pointtype;
_li.Filled = _filled;
_li.PointColor = _pointcolor;
_lines.Add(_li);
return "";
}
/** One x category with one value per line, in the order the lines were added. */
public String  _addlinemultiplepoints(String _x, double[] _yarray, boolean _showtick) throws Exception{
_pointitem _pi = new _pointitem();
_pi.IsInitialized = true;
_pi.X = _x;
// The caller's array is stored by reference, so values changed afterwards show up in the next
// DrawChart.
_pi.YArray = _yarray;
_pi.ShowTick = _showtick;
_points.Add(_pi);
return "";
}
/** Removes the lines and their points; title and axis names stay. */
public String  _cleardata() throws Exception{
_lines.getObject().clear();
_points.getObject().clear();
return "";
}
public String  _settitle(String _t) throws Exception{
_title = _t;
return "";
}
public String  _setxaxisname(String _name) throws Exception{
_xaxisname = _name;
return "";
}
public String  _setyaxisname(String _name) throws Exception{
_yaxisname = _name;
return "";
}
public String  _setvisible(boolean _visible) throws Exception{
_mbase.setVisible(_visible);
return "";
}
public String  _drawchart() throws Exception{
float _d = anywheresoftware.b4a.BALayout.getDeviceScale();
// Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a base
// that has not been laid out yet reports.
int _w = Math.max(1, _mbase.getWidth());
int _h = Math.max(1, _mbase.getHeight());
_bitmap = Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888);
Canvas _cv = new Canvas(_bitmap);
_cv.drawColor(anywheresoftware.b4a.keywords.Common.Colors.White);
Paint _tp = new Paint(Paint.ANTI_ALIAS_FLAG);
_tp.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
// title, centred at the top
_tp.setTextSize(16 * _d);
_tp.setFakeBoldText(true);
_tp.setTextAlign(Paint.Align.CENTER);
// Subtracting the negative ascent puts the top of the title glyphs 4 dp below the edge; _y then
// moves down the picture as each block is placed.
float _y = 4 * _d - _tp.ascent();
_cv.drawText(_title, _w / 2f, _y, _tp);
_y += _tp.descent() + 4 * _d;
// legend: a colour swatch and the name of each line, wrapped to the width
_tp.setFakeBoldText(false);
_tp.setTextAlign(Paint.Align.LEFT);
_tp.setTextSize(11 * _d);
Paint _fp = new Paint();
float _x = 6 * _d;
float _lh = _tp.descent() - _tp.ascent();
for (int _j = 0; _j < _lines.getSize(); _j++) {
_lineitem _li = (_lineitem) _lines.Get(_j);
float _iw = 14 * _d + _tp.measureText(_li.Name) + 10 * _d;
// Wraps only when the item would cross the right edge and is not already first in its row, so a
// name wider than the view gets its own row rather than leaving an empty row above it.
if (_x + _iw > _w && _x > 6 * _d) {
_x = 6 * _d;
_y += _lh;
}
_fp.setColor(_li.Color);
// The 10 dp swatch is centred vertically on the legend text line.
_cv.drawRect(_x, _y + _lh / 2 - 5 * _d, _x + 10 * _d, _y + _lh / 2 + 5 * _d, _fp);
_cv.drawText(_li.Name, _x + 14 * _d, _y - _tp.ascent(), _tp);
_x += _iw;
}
_y += _lh + 6 * _d;
// y range over every value, widened to whole steps of 1, 2 or 5 times a power of ten
double _min = Double.MAX_VALUE, _max = -Double.MAX_VALUE;
for (int _i = 0; _i < _points.getSize(); _i++)
for (double _v : ((_pointitem) _points.Get(_i)).YArray) {
_min = Math.min(_min, _v);
_max = Math.max(_max, _v);
}
// With no values at all _min stays above _max, so a fixed 0 to 1 range is used instead.
if (_min > _max) {
_min = 0;
_max = 1;
}
// A flat series would give a zero span, and log10 of zero below would fail; widening by 1 each way
// keeps the step positive.
if (_min == _max) {
_min -= 1;
_max += 1;
}
// Worked example: values 0.62 to 62 give raw 12.276, magnitude 10 and norm 1.2276, so the step is
// 2 × 10 = 20 and the grid runs 0, 20, 40, 60, 80.
double _raw = (_max - _min) / 5;
double _mag = Math.pow(10, Math.floor(Math.log10(_raw)));
double _norm = _raw / _mag;
double _step = (_norm <= 1 ? 1 : _norm <= 2 ? 2 : _norm <= 5 ? 5 : 10) * _mag;
_minvalue = Math.floor(_min / _step) * _step;
_maxvalue = Math.ceil(_max / _step) * _step;
// Only steps below 1 need decimals: a step of 20 gives 0 decimals, a step of 0.5 gives one.
int _decimals = (int) Math.max(0, -Math.floor(Math.log10(_step)));
// margins: y labels (and the y axis name) on the left, x labels and x axis name below
_tp.setTextSize(10 * _d);
float _ylw = 0;
// Adding half a step to the bound lets the top value be reached despite floating-point drift from
// repeated addition.
for (double _v = _minvalue; _v <= _maxvalue + _step / 2; _v += _step)
_ylw = Math.max(_ylw, _tp.measureText(anywheresoftware.b4a.keywords.Common.NumberFormat(_v, 1, _decimals)));
// The left margin holds the widest y label, an 8 dp gap and, when a y axis name is set, one
// rotated line of text.
_gleft = _ylw + 8 * _d + (_yaxisname.length() > 0 ? _lh + 2 * _d : 0);
_gright = _w - 10 * _d;
_gtop = _y;
float _xl = _tp.descent() - _tp.ascent();
// The bottom margin stacks 6 dp, one x label line, a 4 dp gap and, when an x axis name is set, its
// line.
_gbottom = _h - 6 * _d - _xl - 4 * _d - (_xaxisname.length() > 0 ? _lh + 2 * _d : 0);
Paint _gp = new Paint();
_gp.setStrokeWidth(1);
_gp.setColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
_tp.setTextAlign(Paint.Align.RIGHT);
for (double _v = _minvalue; _v <= _maxvalue + _step / 2; _v += _step) {
float _gy = _ypos(_v);
_cv.drawLine(_gleft, _gy, _gright, _gy, _gp);
// Subtracting half of ascent plus descent centres the label's glyphs vertically on its grid line.
_cv.drawText(anywheresoftware.b4a.keywords.Common.NumberFormat(_v, 1, _decimals), _gleft - 4 * _d, _gy - (_tp.ascent() + _tp.descent()) / 2, _tp);
}
// x categories: labels centred under their points, every k-th one so that none overlap
int _n = _points.getSize();
float _cw = (_gright - _gleft) / Math.max(1, _n);
float _maxlw = 0;
for (int _i = 0; _i < _n; _i++)
_maxlw = Math.max(_maxlw, _tp.measureText(((_pointitem) _points.Get(_i)).X));
// k is how many categories one label needs: with 100 px per category, a widest label of 110 px and
// 12 px padding (d = 1), k = ceil(1.22) = 2, so every second label is drawn.
int _k = (int) Math.max(1, Math.ceil((_maxlw + 12 * _d) / _cw));
_tp.setTextAlign(Paint.Align.CENTER);
for (int _i = 0; _i < _n; _i++) {
_pointitem _pi = (_pointitem) _points.Get(_i);
float _px = _xpos(_i, _n);
if (_pi.ShowTick)
_cv.drawLine(_px, _gtop, _px, _gbottom, _gp);
if (_i % _k == 0) {
float _half = _tp.measureText(_pi.X) / 2;
// The label centre is kept at least half the label width from each bitmap edge, so the first and
// last labels are not cut off.
_cv.drawText(_pi.X, Math.max(_half, Math.min(_w - _half, _px)), _gbottom + 4 * _d - _tp.ascent(), _tp);
}
}
// axis names
_tp.setTextSize(11 * _d);
if (_xaxisname.length() > 0)
_cv.drawText(_xaxisname, (_gleft + _gright) / 2, _h - 4 * _d - _tp.descent(), _tp);
if (_yaxisname.length() > 0) {
_cv.save();
// Rotating by −90 degrees about the text anchor makes the name read bottom to top in the left
// margin; save and restore limit the rotation to this text.
_cv.rotate(-90, 2 * _d - _tp.ascent(), (_gtop + _gbottom) / 2);
_cv.drawText(_yaxisname, 2 * _d - _tp.ascent(), (_gtop + _gbottom) / 2, _tp);
_cv.restore();
}
_gp.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
// The axes are drawn after the grid so the black lines lie on top of it.
_cv.drawLine(_gleft, _gtop, _gleft, _gbottom, _gp);
_cv.drawLine(_gleft, _gbottom, _gright, _gbottom, _gp);
// one line per series through its value of every category
Paint _lp = new Paint(Paint.ANTI_ALIAS_FLAG);
_lp.setStrokeJoin(Paint.Join.ROUND);
_lp.setStrokeCap(Paint.Cap.ROUND);
for (int _j = 0; _j < _lines.getSize(); _j++) {
_lineitem _li = (_lineitem) _lines.Get(_j);
Path _path = new Path();
int _count = 0;
for (int _i = 0; _i < _n; _i++) {
_pointitem _pi = (_pointitem) _points.Get(_i);
// A point with fewer values than there are series is skipped for the higher series, and the path
// joins the neighbouring points directly.
if (_j >= _pi.YArray.length)
continue;
if (_count == 0)
_path.moveTo(_xpos(_i, _n), _ypos(_pi.YArray[_j]));
else
_path.lineTo(_xpos(_i, _n), _ypos(_pi.YArray[_j]));
_count++;
}
_lp.setColor(_li.Color);
_lp.setStrokeWidth(_li.StrokeWidth);
if (_count == 1) {
// a single category has no segment: a dot of the line's width marks its value
_pointitem _pi = (_pointitem) _points.Get(0);
_lp.setStyle(Paint.Style.FILL);
_cv.drawCircle(_xpos(0, _n), _ypos(_pi.YArray[_j]), Math.max(2, _li.StrokeWidth), _lp);
continue;
}
if (_li.Filled && _count > 1) {
Path _area = new Path(_path);
// The copy of the line is closed down to the plot bottom at the first and last category, giving a
// band under the line, filled at alpha 0x40.
_area.lineTo(_xpos(_n - 1, _n), _gbottom);
_area.lineTo(_xpos(0, _n), _gbottom);
_area.close();
_lp.setStyle(Paint.Style.FILL);
_lp.setAlpha(0x40);
_cv.drawPath(_area, _lp);
// Alpha is reset to opaque because the same paint strokes the line next.
_lp.setAlpha(0xFF);
}
_lp.setStyle(Paint.Style.STROKE);
_cv.drawPath(_path, _lp);
}
// The view keeps showing the previous bitmap until this call replaces it.
_iv.setImageBitmap(_bitmap);
return "";
}
/**
 * Centre of category i among n equal slots: with _gleft 40, _gright 340 and n = 3, category 0 lies
 * at 90 and category 2 at 290; Math.max avoids division by zero when there are no categories.
 */
private float  _xpos(int _i, int _n) {
return _gleft + (_i + 0.5f) * (_gright - _gleft) / Math.max(1, _n);
}
/**
 * Linear map that puts _minvalue at _gbottom and _maxvalue at _gtop; screen y grows downward,
 * hence the subtraction. With a range of 0 to 80, a value of 40 lands halfway.
 */
private float  _ypos(double _v) {
return (float) (_gbottom - (_v - _minvalue) / (_maxvalue - _minvalue) * (_gbottom - _gtop));
}
}
