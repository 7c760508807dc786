// Stand-in for the Basic4Android StringUtils library: CSV files.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.objects.collections.List;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class StringUtils {
	/** Writes the header and then each row (a String[]) as one line, fields separated and quoted where needed. */
	public void SaveCSV2(String dir, String fileName, char separator, List table, List headers) throws java.io.IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, fileName)), "UTF-8");
		try {
			String[] h = new String[headers.getSize()];
			for (int i = 0; i < h.length; i++)
				h[i] = String.valueOf(headers.Get(i));
			line(w, h, separator);
			for (int r = 0; r < table.getSize(); r++)
				line(w, (String[]) table.Get(r), separator);
		} finally {
			w.close();
		}
	}

	private static void line(Writer w, String[] fields, char separator) throws java.io.IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append(separator);
			String f = fields[i] == null ? "" : fields[i];
			if (f.indexOf(separator) >= 0 || f.indexOf('"') >= 0 || f.indexOf('\n') >= 0)
				f = "\"" + f.replace("\"", "\"\"") + "\"";
			sb.append(f);
		}
		w.write(sb.append("\n").toString());
	}
}
