// Stand-in for the Basic4Android ProgressBar (a spinner).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressBarWrapper extends ViewWrapper<ProgressBar> {
	@Override
	protected ProgressBar create(Context context) {
		return new ProgressBar(context);
	}
}
