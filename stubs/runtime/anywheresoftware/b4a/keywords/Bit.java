// Stand-in for the Basic4Android Bit keywords.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int And(int a, int b) {
		return a & b;
	}

	public static int ParseInt(String value, int radix) {
		return Integer.parseInt(value, radix);
	}
}
