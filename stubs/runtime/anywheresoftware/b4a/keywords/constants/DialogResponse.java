// Stand-in for the Basic4Android DialogResponse constants (the Android dialog button ids).
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
	public static final int POSITIVE = -1, CANCEL = -3;
}
