// Stand-in for the Basic4Android Colors constants (ARGB ints).
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

public class Colors {
	/**
	 * Fewer colours than B4A's Colors, which also has Yellow, Gray, Transparent and an ARGB
	 * method.
	 */
	public static final int Black = Color.BLACK, White = Color.WHITE, Red = Color.RED,
			Green = Color.GREEN, Blue = Color.BLUE, Cyan = Color.CYAN, Magenta = Color.MAGENTA,
			DarkGray = Color.DKGRAY, LightGray = Color.LTGRAY;

	public static int RGB(int r, int g, int b) {
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}
