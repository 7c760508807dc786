// Stand-in for an NFC tag (a device) and for the part of Android's NFC service that talks to it:
// the tag holds an NDEF message in memory; held to the phone, it reaches the activity that has
// foreground dispatch on as a real android.nfc.Tag in the discovery intent. The app's
// android.nfc.tech.Ndef calls (connect, getNdefMessage, writeNdefMessage, makeReadOnly) reach this
// object through the tag's service interface (INfcTag), as they reach the NFC service on a phone.
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * All state sits behind one monitor, so tap() on the test thread and the app's Ndef calls see each
 * other's changes; each tap is a fresh discovery whose Tag carries the tap count as its cookie.
 */
public class NfcTag implements INfcTag {
	private static final int HANDLE = 1;
	private final boolean ndef;
	private final byte[] id = {0x04, 0x52, 0x31, 0x0A, 0x6C, 0x11, (byte) 0x80};
	private NdefMessage message;
	private boolean readOnly;
	private long taps;

	/** An NDEF tag holding the message (null: formatted, but empty). */
	public NfcTag(NdefMessage message) {
		this.ndef = true;
		this.message = message;
	}

	private NfcTag() {
		this.ndef = false;
	}

	/** A tag that offers no NDEF, only its NFC-A radio. */
	public static NfcTag withoutNdef() {
		return new NfcTag();
	}

	/** NFC of the phone on (the hardware present and switched on). */
	public static void nfcOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
	}

	public synchronized NdefMessage message() {
		return message;
	}

	public synchronized boolean isReadOnly() {
		return readOnly;
	}

	/** The tag as the NFC service hands it out at one discovery. */
	private synchronized Tag tag() {
		Bundle nfcA = new Bundle();
		if (!ndef)
			return new Tag(id, new int[] {TagTechnology.NFC_A}, new Bundle[] {nfcA}, HANDLE, taps, this);
		Bundle e = new Bundle();
		e.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
		e.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 868);
		e.putInt(Ndef.EXTRA_NDEF_CARDSTATE, readOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
		e.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		return new Tag(id, new int[] {TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[] {nfcA, e}, HANDLE, taps, this);
	}

	/**
	 * The tag is held to the phone. If an activity in front has foreground dispatch on, the
	 * discovery intent goes to it through its PendingIntent: NDEF_DISCOVERED (typed by the first
	 * record) when the tag holds a message, else TAG_DISCOVERED. Returns false when nothing takes it
	 * (NFC off, or no activity in front with foreground dispatch).
	 */
	public boolean tap() {
		Application app = RuntimeEnvironment.getApplication();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
		if (adapter == null)
			return false;
		ShadowNfcAdapter nfc = shadowOf(adapter);
		Activity a = nfc.getEnabledActivity();
		if (a == null || !a.isResumed() || nfc.getIntent() == null)
			return false;
		Intent i = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		synchronized (this) {
			taps++;
			i.putExtra(NfcAdapter.EXTRA_TAG, tag());
			i.putExtra(NfcAdapter.EXTRA_ID, id);
			if (ndef && message != null) {
				NdefRecord first = message.getRecords()[0];
				Uri uri = first.toUri();
				String mime = uri == null ? first.toMimeType() : null;
				if (uri != null || mime != null) {
					i.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
					if (uri != null)
						i.setData(uri);
					else
						i.setType(mime);
				}
				i.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
			}
		}
		try {
			nfc.getIntent().send(app, 0, i);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	// The tag's service interface (INfcTag), as Android's NFC service answers it.

	@Override
	public synchronized int connect(int handle, int technology) {
		// Only the technology is checked; this method and every one below ignore the handle, where
		// Android's service refuses a handle of a tag it does not hold.
		return technology == TagTechnology.NDEF && !ndef ? ErrorCodes.ERROR_NOT_SUPPORTED : ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized boolean isTagUpToDate(long cookie) {
		return cookie == taps;
	}

	@Override
	public synchronized boolean isNdef(int handle) {
		return ndef;
	}

	@Override
	public boolean isPresent(int handle) {
		// Always true, even long after the tap, where a real tag taken away from the phone makes
		// this false.
		return true;
	}

	@Override
	public synchronized NdefMessage ndefRead(int handle) {
		return message;
	}

	/** Keeps what is written, unless the tag was made read-only. */
	@Override
	public synchronized int ndefWrite(int handle, NdefMessage msg) {
		if (readOnly)
			return ErrorCodes.ERROR_IO;
		// A message of any size is kept, though tag() reports a maximum of 868 bytes, which a real
		// tag would refuse to exceed.
		message = msg;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized int ndefMakeReadOnly(int handle) {
		readOnly = true;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized boolean ndefIsWritable(int handle) {
		return !readOnly;
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return true;
	}

	@Override
	public int reconnect(int handle) {
		return ErrorCodes.SUCCESS;
	}

	@Override
	public void resetTimeouts() {
	}

	// Raw radio access, formatting and rediscovery: the app never asks for them.

	@Override
	public int[] getTechList(int handle) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int formatNdef(int handle, byte[] key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Tag rediscover(int handle) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int setTimeout(int technology, int timeout) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTimeout(int technology) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getMaxTransceiveLength(int technology) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IBinder asBinder() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Robolectric's own shadow of Android's BasicTagTechnology keeps connect() and close() away from
	 * the tag. This empty one replaces it (src/test/resources/robolectric.properties), so Android's
	 * code runs and reaches the tag's service as on a phone.
	 */
	@Implements(className = "android.nfc.tech.BasicTagTechnology")
	public static class RealTagTechnology {
	}
}
