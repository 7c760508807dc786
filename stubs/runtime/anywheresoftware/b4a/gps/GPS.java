// Stand-in for the Basic4Android GPS library: location updates from Android's GPS provider, raised
// as <event>_LocationChanged(location).
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class GPS {
	private String event;
	private LocationManager lm;
	private LocationListener listener;

	public void Initialize(String eventName) {
		event = eventName.toLowerCase(BA.cul);
		lm = (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean getGPSEnabled() {
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void Start(final BA ba, long minimumTime, float minimumDistance) {
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, listener = new LocationListener() {
			public void onLocationChanged(Location l) {
				LocationWrapper w = new LocationWrapper();
				w.setObject(l);
				ba.raiseEvent(GPS.this, event + "_locationchanged", w);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			// Empty here, as is onProviderDisabled, so this stub raises no UserEnabled event,
			// unlike B4A's GPS library.
			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	public void Stop() {
		if (listener != null)
			lm.removeUpdates(listener);
	}
}
