// Stand-in for the Basic4Android NFC library: foreground dispatch, the tag's technologies, NDEF
// records, and a tag technology whose calls run off the main thread and raise events.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NFC {
	/** Sends every discovered tag to the current activity as a new intent. */
	public void EnableForegroundDispatch(BA ba) {
		NfcAdapter a = NfcAdapter.getDefaultAdapter(ba.activity);
		if (a == null)
			return;
		Activity act = ba.activity;
		PendingIntent pi = PendingIntent.getActivity(act, 0, new Intent(act, act.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		a.enableForegroundDispatch(act, pi, null, null);
	}

	public void DisableForegroundDispatch(BA ba) {
		NfcAdapter a = NfcAdapter.getDefaultAdapter(ba.activity);
		if (a != null)
			a.disableForegroundDispatch(ba.activity);
	}

	public String[] GetTechList(Intent intent) {
		Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		return t == null ? new String[0] : t.getTechList();
	}

	public NdefRecord CreateMimeRecord(String mimeType, byte[] data) {
		return NdefRecord.createMime(mimeType, data);
	}

	public static class NdefRecordWrapper extends AbsObjectWrapper<NdefRecord> {
		public byte[] GetPayload() {
			return getObject().getPayload();
		}
	}

	/** One technology (e.g. android.nfc.tech.Ndef) of the tag in an intent. */
	public static class TagTechnologyWrapper extends AbsObjectWrapper<TagTechnology> {
		private String event;

		public void Initialize(String eventName, String technology, Intent intent) throws Exception {
			event = eventName.toLowerCase(BA.cul);
			Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			setObject((TagTechnology) Class.forName(technology).getMethod("get", Tag.class).invoke(null, t));
		}

		/** Connects off the main thread, then raises Connected(success). */
		public void Connect(final BA ba) {
			final int process = BA.process();
			new Thread(new Runnable() {
				public void run() {
					boolean ok = true;
					try {
						getObject().connect();
					} catch (Exception e) {
						ba.lastException = e;
						ok = false;
					}
					final boolean success = ok;
					BA.post(process, new Runnable() {
						public void run() {
							ba.raiseEvent(TagTechnologyWrapper.this, event + "_connected", success);
						}
					});
				}
			}).start();
		}

		/** Calls the technology's method off the main thread, then raises <event>_RunAsync(flag, success, result). */
		public void RunAsync(final BA ba, String eventName, final String method, final Object[] params, final int flag) {
			final String ev = eventName.toLowerCase(BA.cul) + "_runasync";
			final int process = BA.process();
			new Thread(new Runnable() {
				public void run() {
					Object result = null;
					boolean ok = true;
					try {
						Object[] p = params == null ? new Object[0] : params;
						for (Method m : getObject().getClass().getMethods())
							if (m.getName().equals(method) && m.getParameterTypes().length == p.length) {
								result = m.invoke(getObject(), p);
								break;
							}
					} catch (InvocationTargetException e) {
						ba.lastException = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
						ok = false;
					} catch (Exception e) {
						ba.lastException = e;
						ok = false;
					}
					final boolean success = ok;
					final Object r = result;
					BA.post(process, new Runnable() {
						public void run() {
							ba.raiseEvent(TagTechnologyWrapper.this, ev, flag, success, r);
						}
					});
				}
			}).start();
		}
	}
}
