// Stand-in for the Basic4Android Timer: raises <event>_Tick every interval while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
	private BA ba;
	private String event;
	private long interval;
	private boolean enabled;
	private int generation;

	public void Initialize(BA ba, String eventName, long interval) {
		this.ba = ba;
		this.event = eventName.toLowerCase(BA.cul) + "_tick";
		this.interval = interval;
		setEnabled(false);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		final int g = ++generation;
		if (enabled)
			BA.handler.postDelayed(new Runnable() {
				public void run() {
					if (!Timer.this.enabled || g != generation)
						return;
					BA.handler.postDelayed(this, interval);
					ba.raiseEvent(Timer.this, event);
				}
			}, interval);
	}
}
