// Stand-in for the Basic4Android Gravity constants (the Android values).
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
	public static final int FILL = android.view.Gravity.FILL;
}
