// Stand-in for the Basic4Android runtime: modal dialogs. A dialog is modal through a nested loop of
// the main looper that runs until the dialog is closed.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Msgbox {
	public static boolean isDismissing;
	static Dialog current;

	/** Closes the open modal dialog (the activity pauses). */
	public static void dismiss(boolean force) {
		if (current != null && current.isShowing())
			current.dismiss();
	}

	/** Shows the dialog and returns once it is closed. */
	public static void showModal(Dialog d) {
		final boolean[] done = {false};
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				done[0] = true;
			}
		});
		Dialog outer = current;
		current = d;
		d.show();
		try {
			MessageQueue q = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (!done[0]) {
				if (due(q)) {
					Message m = (Message) next.invoke(q);
					m.getTarget().dispatchMessage(m);
				} else
					SystemClock.sleep(10);
			}
		} catch (Exception e) {
			throw BA.unchecked(e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
		} finally {
			current = outer;
		}
	}

	/** Whether the queue holds a message that next() returns at once (past a sync barrier only async ones). */
	private static boolean due(MessageQueue q) throws Exception {
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field link = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		link.setAccessible(true);
		long now = SystemClock.uptimeMillis();
		synchronized (q) {
			Message m = (Message) head.get(q);
			if (m == null)
				return false;
			if (m.getTarget() != null)
				return m.getWhen() <= now;
			for (m = (Message) link.get(m); m != null; m = (Message) link.get(m))
				if (m.isAsynchronous())
					return m.getWhen() <= now;
			return false;
		}
	}
}
