// Stand-in for the AppCompat library's action bar helper.
package de.amberhome.objects.appcompat;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import anywheresoftware.b4a.BA;

public class ACActionBar {
	private ActionBar bar;

	public void Initialize(BA ba) {
		bar = ((AppCompatActivity) ba.activity).getSupportActionBar();
	}

	public void setShowUpIndicator(boolean show) {
		bar.setDisplayHomeAsUpEnabled(show);
	}

	public void setUpIndicatorDrawable(Drawable d) {
		bar.setHomeAsUpIndicator(d);
	}
}
