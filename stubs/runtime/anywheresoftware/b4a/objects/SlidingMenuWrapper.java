// Stand-in for the Basic4Android sliding menu library: a menu panel that slides in from the left
// over the activity, leaving the behind offset of the activity visible; a touch there closes it.
package anywheresoftware.b4a.objects;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class SlidingMenuWrapper {
	public static final int LEFT = 0, RIGHT = 1;
	private BALayout frame;
	private PanelWrapper menu;
	private int offset;

	public void Initialize(BA ba, String eventName) {
		frame = new BALayout(ba.context);
		frame.setVisibility(View.GONE);
		frame.setBackgroundColor(0x66000000);
		frame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP && e.getX() > menu.getObject().getWidth())
					HideMenu();
				return true;
			}
		});
		ba.vg.addView(frame, new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.MATCH_PARENT, BALayout.LayoutParams.MATCH_PARENT));
		menu = new PanelWrapper();
		menu.Initialize(ba, "");
		menu.getObject().setBackgroundColor(Color.WHITE);
		frame.addView(menu.getObject(), new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.MATCH_PARENT, BALayout.LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * The mode is ignored, so the menu always comes in from the left. In the sliding menu library,
	 * RIGHT places it at the right edge.
	 */
	public void setMode(int mode) {
	}

	/** The panel that holds the menu's views. */
	public PanelWrapper getMenu() {
		return menu;
	}

	public void ShowMenu() {
		int w = ((View) frame.getParent()).getWidth();
		menu.setWidth(w > offset ? w - offset : BALayout.LayoutParams.MATCH_PARENT);
		frame.bringToFront();
		// The menu appears at once, whereas the sliding menu library slides it in with an
		// animation.
		frame.setVisibility(View.VISIBLE);
	}

	public void HideMenu() {
		frame.setVisibility(View.GONE);
	}
}
