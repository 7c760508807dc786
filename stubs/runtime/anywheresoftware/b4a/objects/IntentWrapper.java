// Stand-in for the Basic4Android Intent wrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	public String getAction() {
		String a = getObject().getAction();
		return a == null ? "" : a;
	}

	public String GetData() {
		return getObject().getDataString();
	}
}
