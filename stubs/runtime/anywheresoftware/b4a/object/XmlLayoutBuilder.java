// Stand-in for the Basic4Android XmlLayoutBuilder library: resource ids by name.
package anywheresoftware.b4a.object;

import anywheresoftware.b4a.BA;

public class XmlLayoutBuilder {
	public int GetResourceId(String type, String name) {
		return BA.applicationContext.getResources().getIdentifier(name, type, BA.applicationContext.getPackageName());
	}
}
