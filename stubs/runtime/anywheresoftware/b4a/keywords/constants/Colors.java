// Stand-in for the Basic4Android Colors constants (ARGB ints).
package anywheresoftware.b4a.keywords.constants;

public class Colors {
	public static final int Black = 0xFF000000, White = 0xFFFFFFFF, Red = 0xFFFF0000,
			Green = 0xFF00FF00, Blue = 0xFF0000FF, Cyan = 0xFF00FFFF, Magenta = 0xFFFF00FF,
			DarkGray = 0xFF444444, LightGray = 0xFFCCCCCC;

	public static int RGB(int r, int g, int b) {
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}
