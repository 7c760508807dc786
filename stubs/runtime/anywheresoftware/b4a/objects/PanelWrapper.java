// Stand-in for the Basic4Android Panel: a BALayout that holds views and loads layouts.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.LayoutLoader;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
	@Override
	protected ViewGroup create(Context context) {
		return new BALayout(context);
	}

	public void AddView(View view, int left, int top, int width, int height) {
		view.setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
		getObject().addView(view);
	}

	/**
	 * LoadLayout returns nothing in this stub; the Basic4Android Panel returns LayoutValues.
	 */
	public void LoadLayout(String layout, BA ba) throws Exception {
		LayoutLoader.load(ba, getObject(), layout);
	}

	public void RemoveAllViews() {
		getObject().removeAllViews();
	}
}
