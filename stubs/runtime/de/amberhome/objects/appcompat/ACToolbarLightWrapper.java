// Stand-in for the AppCompat library's light toolbar: a support Toolbar that is the activity's
// action bar; MenuItemClick(item) and NavigationItemClick are raised under its event name.
package de.amberhome.objects.appcompat;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ACToolbarLightWrapper extends ViewWrapper<Toolbar> {
	private BA ba;
	private String event;

	@Override
	protected Toolbar create(Context context) {
		Toolbar t = new Toolbar(context);
		t.setBackgroundColor(0xFFEEEEEE);
		return t;
	}

	@Override
	protected void innerInitialize(BA ba, String event) {
		this.ba = ba;
		this.event = event;
		if (ba.activity instanceof AppCompatActivity)
			((AppCompatActivity) ba.activity).setSupportActionBar(getObject());
	}

	public void InitMenuListener() {
		getObject().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				ACMenuItemWrapper w = new ACMenuItemWrapper();
				w.setObject(item);
				ba.raiseEvent(getObject(), event + "_menuitemclick", w);
				return true;
			}
		});
		getObject().setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ba.raiseEvent(getObject(), event + "_navigationitemclick");
			}
		});
	}
}
