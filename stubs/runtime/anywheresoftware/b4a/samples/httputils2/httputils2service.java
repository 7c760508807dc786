// Stand-in for the Basic4Android HttpUtils2 service: jobs run on their own threads here, so it
// holds no state.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
	public static String _process_globals() {
		return "";
	}
}
