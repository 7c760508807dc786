// Stand-in for the Basic4Android ScrollView: a vertical scroll view around one inner panel whose
// height the code sets.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ScrollView;

import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
	@Override
	protected ScrollView create(Context context) {
		ScrollView s = new ScrollView(context);
		BALayout inner = new BALayout(context);
		inner.setLayoutParams(new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.MATCH_PARENT, 0));
		s.addView(inner);
		return s;
	}

	public PanelWrapper getPanel() {
		PanelWrapper p = new PanelWrapper();
		p.setObject((BALayout) getObject().getChildAt(0));
		return p;
	}
}
