// Stand-in for the Geocoder library: addresses of a position from Android's Geocoder, looked up
// off the main thread and raised as <event>_GeocodeDone(addresses, tag).
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;

import anywheresoftware.b4a.BA;

import java.util.Locale;

public class GeocoderWrapper {
	private String event;
	private Geocoder geocoder;

	public void Initialize3(BA ba, String eventName, String language, String country) {
		event = eventName.toLowerCase(BA.cul);
		geocoder = new Geocoder(BA.applicationContext, new Locale(language, country));
	}

	public void GetFromLocation(final BA ba, final double latitude, final double longitude, final int maxResults, final Object tag) {
		final int process = BA.process();
		new Thread(new Runnable() {
			public void run() {
				java.util.List<Address> found;
				try {
					found = geocoder.getFromLocation(latitude, longitude, maxResults);
				} catch (Exception e) {
					found = null;
				}
				final AddressWrapper[] a = new AddressWrapper[found == null ? 0 : found.size()];
				for (int i = 0; i < a.length; i++) {
					a[i] = new AddressWrapper();
					a[i].setObject(found.get(i));
				}
				BA.post(process, new Runnable() {
					public void run() {
						ba.raiseEvent(GeocoderWrapper.this, event + "_geocodedone", a, tag);
					}
				});
			}
		}).start();
	}
}
