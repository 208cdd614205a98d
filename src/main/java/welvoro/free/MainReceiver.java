/*
 * Turns the two "updated" broadcasts into UI refreshes. For each one it updates the matching
 * activity text through MainActivity's static methods, which do nothing without a live activity.
 * It then clears the widget's wait flag and redraws every widget.
 */
package welvoro.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainReceiver extends BroadcastReceiver {

	public static String ACTION_RAM_UPDATED = "welvoro.free.ram.updated";
	public static String ACTION_SDCARD_UPDATED = "welvoro.free.sdcard.updated";


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RAM_UPDATED.equals(action)) {
			MainActivity.updateRamTotalFree();
			MainActivity.updateRamUsed();
			// The flag is cleared before the redraw so the widget swaps the wait icon back to its
			// normal icon in that redraw.
			MainWidget.waitOptimize = false;
			MainWidget.updateAllWidgets(context);
		} else if (ACTION_SDCARD_UPDATED.equals(action)) {
			MainActivity.updateSdcardTotalFree();
			MainActivity.updateSdcardCache();
			MainWidget.waitClean = false;
			MainWidget.updateAllWidgets(context);
		}

	}

}
