// Stand-in for the Basic4Android service helper: starts a service's events and runs the calls that
// waited for the service to start (CallSubDelayed).
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceHelper {
	private static final HashMap<String, ArrayList<Runnable>> afterStart = new HashMap<String, ArrayList<Runnable>>();
	final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
	}

	/** Queues a call until the service's next start. */
	public static void callAfterStart(Class<?> service, Runnable call) {
		ArrayList<Runnable> l = afterStart.get(service.getName());
		if (l == null)
			afterStart.put(service.getName(), l = new ArrayList<Runnable>());
		l.add(call);
	}

	public static class StarterHelper {
		public static boolean startFromActivity(BA processBA, Runnable waitForLayout, boolean always) {
			return true;
		}

		public static boolean startFromServiceCreate(BA processBA, boolean always) {
			return true;
		}

		/** Runs the start, then the calls that waited for it. */
		public static boolean onStartCommand(BA processBA, Runnable handleStart) {
			handleStart.run();
			ArrayList<Runnable> l = afterStart.remove(processBA.className);
			if (l != null)
				for (Runnable r : l)
					BA.handler.post(r);
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			r.run();
		}

		public static void removeWaitForLayout() {
		}

		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
			IntentWrapper w = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = intent.getParcelableExtra("b4a_internal_intent");
			w.setObject(intent);
			return w;
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> notUsed) {
			context.startService(intent);
		}
	}
}
