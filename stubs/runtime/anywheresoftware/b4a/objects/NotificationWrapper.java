// Stand-in for the Basic4Android Notification: posts through Android's notification manager; the
// icon is a drawable resource of the app named by setIcon.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.BA;

public class NotificationWrapper {
	private int importance;
	/**
	 * Sound and vibrate stay false until their setters run, unlike Basic4Android's Notification,
	 * which by default plays a sound and vibrates once it is initialized. This stub also has no
	 * light setting.
	 */
	private boolean sound, vibrate, autoCancel;
	private String icon = "";
	private CharSequence title = "", body = "";
	private Intent open;

	/** importance: Android's NotificationManager.IMPORTANCE_* level (2 = low). */
	public void Initialize2(int importance) {
		this.importance = importance;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** Title, text, and the activity (module) that a tap opens; "" opens the app. */
	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		Context c = BA.applicationContext;
		this.title = title;
		this.body = body;
		open = activity instanceof Class ? new Intent(c, (Class<?>) activity) : c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
	}

	public void Notify(int id) {
		Context c = BA.applicationContext;
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channel = "channel_" + importance;
			nm.createNotificationChannel(new NotificationChannel(channel, "Notifications", importance));
			b = new Notification.Builder(c, channel);
		} else
			b = new Notification.Builder(c);
		b.setSmallIcon(c.getResources().getIdentifier(icon, "drawable", c.getPackageName()))
				.setContentTitle(title).setContentText(body).setAutoCancel(autoCancel);
		if (open != null)
			b.setContentIntent(PendingIntent.getActivity(c, id, open, PendingIntent.FLAG_IMMUTABLE));
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
		b.setDefaults(defaults);
		nm.notify(id, b.build());
	}
}
