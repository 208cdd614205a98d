package welvoro.free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import welvoro.free.ramutil.RamUtil;
import welvoro.free.sdcardutil.SdcardUtil;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * The figures are computed again; their update broadcasts reach MainReceiver, which redraws
	 * the widgets.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		RamUtil.calculate(context);
		SdcardUtil.calculate(context);
	}

	/**
	 * Sets a repeating alarm every half hour; with now the first one fires at once.
	 */
	public static void refreshAlarm(Context context, boolean now) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		long interval = AlarmManager.INTERVAL_HALF_HOUR;
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ (now ? 0 : interval), interval, pi);
	}
}
