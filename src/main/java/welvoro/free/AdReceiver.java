/*
 * Schedules a one-shot wake-up alarm five seconds ahead; when it fires, the receiver shows a
 * StartApp ad through the live MainActivity, or does nothing if none is registered.
 */
package welvoro.free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MainActivity.instance != null) {
			MainActivity.instance.startAppAd.showAd();
			Log.e("kgkg", "test");
		}
	}

	public static void setAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AdReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// 1000 * 5 = 5000 ms from now, on wall-clock time. Reusing request code 0 with an equal
		// intent means a second call replaces a pending alarm instead of adding another.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 5,
				pi);
	}
}
