// Stand-in for the TastyToast library: its warning toast as a plain long toast.
package tastytoastwrapper;

import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class tastytoastWrapper {
	public void Initialize(BA ba) {
	}

	public void showWarningToast(String text) {
		Toast.makeText(BA.applicationContext, text, Toast.LENGTH_LONG).show();
	}
}
