// Stand-in for the Basic4Android ByteConverter library.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
	/** Two upper-case hex digits per byte. */
	public String HexFromBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}
}
