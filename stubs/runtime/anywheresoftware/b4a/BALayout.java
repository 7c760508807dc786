// Stand-in for the Basic4Android runtime: the absolute layout that holds an activity's and a
// panel's views, each at its left, top, width and height in pixels.
package anywheresoftware.b4a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BALayout extends ViewGroup {
	static float deviceScale = 1;

	public static void setDeviceScale(float scale) {
		deviceScale = scale;
	}

	public static float getDeviceScale() {
		return deviceScale;
	}

	public BALayout(Context context) {
		super(context);
	}

	/** Position and size of a child; a negative width or height fills the parent (-1). */
	public static class LayoutParams extends android.widget.FrameLayout.LayoutParams {
		public int left, top;

		public LayoutParams(int left, int top, int width, int height) {
			super(width, height);
			this.left = left;
			this.top = top;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		ViewGroup.LayoutParams own = getLayoutParams();
		if (own != null && own.width >= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
			w = own.width;
		if (own != null && own.height >= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			h = own.height;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int[] s = size(c, w, h);
			c.measure(MeasureSpec.makeMeasureSpec(s[0], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(s[1], MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	private static int[] size(View c, int w, int h) {
		ViewGroup.LayoutParams lp = c.getLayoutParams();
		int left = lp instanceof LayoutParams ? ((LayoutParams) lp).left : 0;
		int top = lp instanceof LayoutParams ? ((LayoutParams) lp).top : 0;
		int cw = lp.width >= 0 ? lp.width : Math.max(0, w - left);
		int ch = lp.height >= 0 ? lp.height : Math.max(0, h - top);
		return new int[] {cw, ch};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			ViewGroup.LayoutParams lp = c.getLayoutParams();
			int left = lp instanceof LayoutParams ? ((LayoutParams) lp).left : 0;
			int top = lp instanceof LayoutParams ? ((LayoutParams) lp).top : 0;
			c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
