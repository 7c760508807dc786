// Stand-in for the Basic4Android Label.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class LabelWrapper extends TextViewWrapper<TextView> {
	@Override
	protected TextView create(Context context) {
		TextView t = new TextView(context);
		t.setTextColor(Color.BLACK);
		return t;
	}
}
