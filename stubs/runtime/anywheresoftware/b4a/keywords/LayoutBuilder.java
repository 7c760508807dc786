// Stand-in for the Basic4Android designer-script helpers: a layout's views keyed by lower-case
// name, scaled for the screen (AutoScaleAll) before a script moves them.
package anywheresoftware.b4a.keywords;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.TextViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
	/**
	 * Starts at 0 in this stub, so scaleAll leaves views as they are until setScaleRate is called;
	 * B4A's designer scripts use 0.3 by default.
	 */
	private static double scaleRate;
	static int width, height;

	public static class ViewWrapperAndAnchor {
		public ViewWrapper<?> vw;

		public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
			this.vw = vw;
		}
	}

	/** The size, in pixels, of the parent that the layout is being built into. */
	public static void setParentSize(int w, int h) {
		width = w;
		height = h;
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales position, size and text of every view by the screen's size against 320 x 430 dip. */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		float density = BALayout.getDeviceScale();
		double scale = 1 + scaleRate * ((width + height) / density / (320 + 430) - 1);
		if (Math.abs(scale - 1) < 0.0001)
			return;
		for (ViewWrapperAndAnchor v : views.values()) {
			ViewWrapper<?> w = v.vw;
			w.setLeft((int) Math.round(w.getLeft() * scale));
			w.setTop((int) Math.round(w.getTop() * scale));
			if (w.getWidth() > 0)
				w.setWidth((int) Math.round(w.getWidth() * scale));
			if (w.getHeight() > 0)
				w.setHeight((int) Math.round(w.getHeight() * scale));
			if (w instanceof TextViewWrapper)
				((TextViewWrapper<?>) w).setTextSize((float) (((TextViewWrapper<?>) w).getTextSize() * scale));
		}
	}

	public static double getScreenSize() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		double x = dm.widthPixels / (double) dm.xdpi, y = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(x * x + y * y);
	}

	public static boolean isPortrait() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels >= dm.widthPixels;
	}

}
