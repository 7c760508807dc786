// Stand-in for the Basic4Android DialogResponse constants (the Android dialog button ids).
package anywheresoftware.b4a.keywords.constants;

import android.content.DialogInterface;

public class DialogResponse {
	/**
	 * NEGATIVE is not defined in this stub, unlike B4A, whose DialogResponse also names the
	 * negative button.
	 */
	public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEUTRAL;
}
