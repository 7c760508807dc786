// Stand-in for the Basic4Android EditText.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
	@Override
	protected EditText create(Context context) {
		EditText e = new EditText(context);
		e.setSingleLine(true);
		return e;
	}
}
