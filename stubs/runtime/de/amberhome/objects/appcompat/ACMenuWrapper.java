// Stand-in for the AppCompat library's menu wrapper.
package de.amberhome.objects.appcompat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ACMenuWrapper extends AbsObjectWrapper<Menu> {
	public ACMenuWrapper(Menu menu) {
		setObject(menu);
	}

	public void Clear() {
		getObject().clear();
	}

	public ACMenuItemWrapper Add(int itemId, int order, CharSequence title, Bitmap icon) {
		MenuItem m = getObject().add(Menu.NONE, itemId, order, title);
		if (icon != null)
			m.setIcon(new BitmapDrawable(BA.applicationContext.getResources(), icon));
		ACMenuItemWrapper w = new ACMenuItemWrapper();
		w.setObject(m);
		return w;
	}
}
