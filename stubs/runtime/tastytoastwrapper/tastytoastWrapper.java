// Stand-in for the TastyToast library: its warning toast as a plain long toast, shown with the
// context given to Initialize.
package tastytoastwrapper;

import android.content.Context;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class tastytoastWrapper {
	private Context context;

	public void Initialize(BA ba) {
		context = ba.context;
	}

	public void showWarningToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
