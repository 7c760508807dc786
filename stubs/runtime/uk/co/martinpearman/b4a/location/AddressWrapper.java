// Stand-in for the Geocoder library's address: its text is Android's Address text, whose address
// lines stand in quotes.
package uk.co.martinpearman.b4a.location;

import android.location.Address;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * There are no getters here, unlike the Geocoder library's address, which exposes its lines and
 * fields.
 */
public class AddressWrapper extends AbsObjectWrapper<Address> {
}
