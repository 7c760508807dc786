// Stand-in for the Basic4Android view wrapper: position and size in pixels kept in the view's
// BALayout parameters, visibility, and the Click and LongClick events raised under the event name.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	/** Creates the native view. */
	protected abstract T create(Context context);

	public void Initialize(final BA ba, String eventName) {
		T v = create(ba.context);
		v.setId(++lastId);
		setObject(v);
		innerInitialize(ba, eventName.toLowerCase(BA.cul));
	}

	/** Hooks the events whose subs exist. */
	protected void innerInitialize(final BA ba, final String event) {
		final T v = getObject();
		if (ba.subExists(event + "_click"))
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ba.raiseEvent(v, event + "_click");
				}
			});
		if (ba.subExists(event + "_longclick"))
			v.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					ba.raiseEvent(v, event + "_longclick");
					return true;
				}
			});
	}

	private BALayout.LayoutParams lp() {
		ViewGroup.LayoutParams p = getObject().getLayoutParams();
		if (p instanceof BALayout.LayoutParams)
			return (BALayout.LayoutParams) p;
		BALayout.LayoutParams n = p == null ? new BALayout.LayoutParams(0, 0, 0, 0) : new BALayout.LayoutParams(0, 0, p.width, p.height);
		getObject().setLayoutParams(n);
		return n;
	}

	private void update() {
		getObject().setLayoutParams(getObject().getLayoutParams());
	}

	public int getLeft() {
		return lp().left;
	}

	public void setLeft(int left) {
		lp().left = left;
		update();
	}

	public int getTop() {
		return lp().top;
	}

	public void setTop(int top) {
		lp().top = top;
		update();
	}

	public int getWidth() {
		int w = lp().width;
		return w >= 0 ? w : getObject().getWidth();
	}

	public void setWidth(int width) {
		lp().width = width;
		update();
	}

	public int getHeight() {
		int h = lp().height;
		return h >= 0 ? h : getObject().getHeight();
	}

	public void setHeight(int height) {
		lp().height = height;
		update();
	}

	public void SetLayout(int left, int top, int width, int height) {
		BALayout.LayoutParams p = lp();
		p.left = left;
		p.top = top;
		p.width = width;
		p.height = height;
		update();
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void SetVisibleAnimated(int duration, boolean visible) {
		if (visible == getVisible())
			return;
		AlphaAnimation a = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
		a.setDuration(duration);
		getObject().startAnimation(a);
		setVisible(visible);
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}
}
