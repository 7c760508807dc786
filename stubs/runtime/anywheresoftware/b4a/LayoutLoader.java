// Stand-in for the Basic4Android designer layouts (.bal files, which this app lacks): a layout is a
// JSON file in the assets, "<name in lower case>.json", holding an array of views. Each view has
// "name", "type" (Label, Button, EditText, ImageView, Panel, ScrollView, CheckBox, RadioButton,
// ProgressBar, ListView, ACToolbarLight, or CustomView with "class"), "left", "top", "width",
// "height" in dip (-1 fills the parent), and where needed "text", "textSize", "textColor", "color",
// "gravity", "image" (an asset), "visible", "checked", "hint", "singleLine" (EditText, true when
// absent), "panelHeight" (ScrollView), "props" (CustomView) and "children" (Panel, ScrollView). The
// views are built in file order, bound to the module's fields "_<name>", and then the layout's
// designer script runs.
package anywheresoftware.b4a;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.TextViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class LayoutLoader {
	public static void load(BA ba, ViewGroup parent, String layout) throws Exception {
		String name = layout.toLowerCase(BA.cul);
		JSONArray views = new JSONArray(anywheresoftware.b4a.objects.streams.File.ReadString(anywheresoftware.b4a.objects.streams.File.getDirAssets(), name + ".json"));
		int w = size(parent, true), h = size(parent, false);
		LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> all = new LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor>();
		for (int i = 0; i < views.length(); i++)
			build(ba, parent, views.getJSONObject(i), w, h, all);
		LayoutBuilder.setParentSize(w, h);
		runScript(ba, name, all, w, h);
	}

	/** The size in pixels of a view that may not be laid out yet. */
	private static int size(View v, boolean width) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int s = lp == null ? -1 : width ? lp.width : lp.height;
		if (s > 0)
			return s;
		s = width ? v.getWidth() : v.getHeight();
		if (s > 0)
			return s;
		if (v.getParent() instanceof View)
			return size((View) v.getParent(), width);
		DisplayMetrics dm = v.getResources().getDisplayMetrics();
		return width ? dm.widthPixels : dm.heightPixels;
	}

	private static ViewWrapper<?> wrapperFor(String type) {
		switch (type) {
		case "Label": return new LabelWrapper();
		case "Button": return new ButtonWrapper();
		case "EditText": return new EditTextWrapper();
		case "ImageView": return new ImageViewWrapper();
		case "Panel": return new PanelWrapper();
		case "ScrollView": return new ScrollViewWrapper();
		case "CheckBox": return new CompoundButtonWrapper.CheckBoxWrapper();
		case "RadioButton": return new CompoundButtonWrapper.RadioButtonWrapper();
		case "ProgressBar": return new ProgressBarWrapper();
		case "ListView": return new ListViewWrapper();
		case "ACToolbarLight": return new de.amberhome.objects.appcompat.ACToolbarLightWrapper();
		default: throw new RuntimeException("Unknown view type: " + type);
		}
	}

	private static void build(BA ba, ViewGroup parent, JSONObject j, int pw, int ph, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> all) throws Exception {
		String name = j.getString("name").toLowerCase(BA.cul);
		float d = BALayout.getDeviceScale();
		int left = Math.round(j.optInt("left") * d), top = Math.round(j.optInt("top") * d);
		int w = j.optInt("width", -1) < 0 ? pw - left : Math.round(j.getInt("width") * d);
		int h = j.optInt("height", -1) < 0 ? ph - top : Math.round(j.getInt("height") * d);
		String type = j.getString("type");
		if (type.equals("CustomView")) {
			customView(ba, parent, j, name, left, top, w, h, all);
			return;
		}
		ViewWrapper<?> vw = wrapperFor(type);
		vw.Initialize(ba, name);
		View v = vw.getObject();
		v.setLayoutParams(new BALayout.LayoutParams(left, top, w, h));
		parent.addView(v);
		props(vw, j);
		all.put(name, new LayoutBuilder.ViewWrapperAndAnchor(vw));
		bind(ba, name, vw);
		View inner = v;
		if (vw instanceof ScrollViewWrapper) {
			// the designer's inner height holds, whether its views come from this layout or a later one
			inner = ((ViewGroup) v).getChildAt(0);
			h = Math.round(j.optInt("panelHeight", 0) * d);
			inner.getLayoutParams().height = h;
		}
		JSONArray children = j.optJSONArray("children");
		if (children != null)
			for (int i = 0; i < children.length(); i++)
				build(ba, (ViewGroup) inner, children.getJSONObject(i), w, h, all);
	}

	private static void props(ViewWrapper<?> vw, JSONObject j) throws Exception {
		View v = vw.getObject();
		if (vw instanceof TextViewWrapper) {
			TextViewWrapper<?> t = (TextViewWrapper<?>) vw;
			t.setText(j.optString("text", ""));
			t.setTextSize((float) j.optDouble("textSize", 14));
			if (j.has("textColor"))
				t.setTextColor(Color.parseColor(j.getString("textColor")));
			if (j.has("gravity"))
				t.setGravity(gravity(j.getString("gravity")));
			if (j.has("hint"))
				t.getObject().setHint(j.getString("hint"));
			if (vw instanceof EditTextWrapper && !j.optBoolean("singleLine", true))
				t.getObject().setSingleLine(false);
		}
		if (vw instanceof CompoundButtonWrapper)
			((CompoundButtonWrapper<?>) vw).setDesignerChecked(j.optBoolean("checked"));
		if (j.has("color"))
			v.setBackgroundColor(Color.parseColor(j.getString("color")));
		if (j.has("image")) {
			android.graphics.Bitmap b = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.objects.streams.File.getDirAssets(), j.getString("image")).getObject();
			if (v instanceof ImageView)
				((ImageView) v).setImageBitmap(b);
			else
				v.setBackground(new android.graphics.drawable.BitmapDrawable(v.getResources(), b));
		}
		if (!j.optBoolean("visible", true))
			v.setVisibility(View.GONE);
		if (j.has("enabled"))
			v.setEnabled(j.getBoolean("enabled"));
	}

	private static int gravity(String g) {
		switch (g) {
		case "center": return Gravity.CENTER;
		case "right": return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		case "top": return Gravity.TOP | Gravity.LEFT;
		default: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		}
	}

	/** A custom view: the class is created with _initialize(ba, callback, eventName) and gets its base panel through _designercreateview(base, label, props). */
	private static void customView(BA ba, ViewGroup parent, JSONObject j, String name, int left, int top, int w, int h, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> all) throws Exception {
		Class<?> c = Class.forName(j.getString("class"));
		Object o = c.getDeclaredConstructor().newInstance();
		Object module = ba.moduleInstance() != null ? ba.moduleInstance() : ba.moduleClass();
		c.getMethod("_initialize", BA.class, Object.class, String.class).invoke(o, ba, module, name);
		PanelWrapper base = new PanelWrapper();
		base.Initialize(ba, "");
		base.getObject().setLayoutParams(new BALayout.LayoutParams(left, top, w, h));
		parent.addView(base.getObject());
		LabelWrapper lbl = new LabelWrapper();
		lbl.Initialize(ba, "");
		props(lbl, j);
		Map props = new Map();
		props.Initialize();
		JSONObject p = j.optJSONObject("props");
		if (p != null)
			for (Iterator<String> it = p.keys(); it.hasNext();) {
				String k = it.next();
				props.Put(k, p.get(k));
			}
		c.getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class).invoke(o, base.getObject(), lbl, props);
		all.put(name, new LayoutBuilder.ViewWrapperAndAnchor(base));
		bind(ba, name, o);
	}

	/** Sets the module's field "_<name>" to the new view, wrapped as the field's type. */
	private static void bind(BA ba, String name, Object wrapper) throws Exception {
		Field f;
		try {
			f = ba.moduleClass().getDeclaredField("_" + name);
		} catch (NoSuchFieldException e) {
			return;
		}
		f.setAccessible(true);
		Object value = wrapper;
		if (!f.getType().isInstance(wrapper)) {
			AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(((AbsObjectWrapper<?>) wrapper).getObject());
			value = w;
		}
		if (Modifier.isStatic(f.getModifiers()))
			f.set(null, value);
		else if (ba.moduleInstance() != null)
			f.set(ba.moduleInstance(), value);
	}

	private static void runScript(BA ba, String name, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> all, int w, int h) throws Exception {
		Class<?> s;
		try {
			s = Class.forName(ba.moduleClass().getPackage().getName() + ".designerscripts.LS_" + name);
		} catch (ClassNotFoundException e) {
			return;
		}
		Method chosen = null;
		for (Method m : s.getMethods()) {
			if (!m.getName().startsWith("LS_"))
				continue;
			if (m.getName().equals("LS_general")) {
				chosen = m;
				break;
			}
			String[] size = m.getName().substring(3).split("_")[0].split("x");
			boolean portrait = Integer.parseInt(size[0]) <= Integer.parseInt(size[1]);
			if (chosen == null || portrait == (w <= h))
				chosen = m;
		}
		if (chosen != null)
			chosen.invoke(null, all, w, h, BALayout.getDeviceScale());
	}
}
