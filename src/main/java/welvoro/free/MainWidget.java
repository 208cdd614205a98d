/*
 * Home-screen widget with clean and optimize buttons that shows the SD-card cache size and the RAM
 * used. A button press broadcasts back to this provider, which sets a static wait flag, redraws
 * every widget with a wait icon, and starts SdcardUtil.clean or RamUtil.optimize. MainReceiver
 * later clears the flag and redraws, and getUpdatedRemoteViews chooses icons from those flags. It
 * builds all views, so onUpdate and updateAllWidgets render the same state.
 */
package welvoro.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import welvoro.free.ramutil.RamUtil;
import welvoro.free.sdcardutil.SdcardUtil;

public class MainWidget extends AppWidgetProvider {
	private static Context context;

	public static String ACTION_WIDGET_CLEAN_RECEIVER = "welvoro.free.widget.clean.receiver";
	public static String ACTION_WIDGET_OPTIMIZE_RECEIVER = "welvoro.free.widget.optimize.receiver";
	
	/**
	 * True from a button press until MainReceiver receives the matching update broadcast; while
	 * true, the widget shows ic_wait.
	 */
	public static boolean waitClean = false;
	public static boolean waitOptimize = false;
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		appWidgetManager
				.updateAppWidget(appWidgetIds, getUpdatedRemoteViews(context));
		AlarmReceiver.refreshAlarm(context, false);
	}
	
	public static RemoteViews getUpdatedRemoteViews(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		Intent cleanIntent = new Intent(context, MainWidget.class);
		cleanIntent.setAction(ACTION_WIDGET_CLEAN_RECEIVER);
		// Both pending intents use request code 0 but carry different actions, so the system keeps
		// them as two distinct PendingIntents.
		PendingIntent cleanPendingIntent = PendingIntent.getBroadcast(context,
				0, cleanIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.cleanButtion,
				cleanPendingIntent);

		Intent optimizeIntent = new Intent(context, MainWidget.class);
		optimizeIntent.setAction(ACTION_WIDGET_OPTIMIZE_RECEIVER);
		PendingIntent optimizePendingIntent = PendingIntent.getBroadcast(
				context, 0, optimizeIntent, 0);

		remoteViews.setOnClickPendingIntent(R.id.optimizeButtion,
				optimizePendingIntent);
		
		if (waitClean){
			remoteViews.setImageViewResource(R.id.cleanImage, R.drawable.ic_wait);
		}else{
			remoteViews.setImageViewResource(R.id.cleanImage, R.drawable.ic_clean);
		}
		
		if (waitOptimize){
			remoteViews.setImageViewResource(R.id.optimizeImage, R.drawable.ic_wait);
		}else{
			remoteViews.setImageViewResource(R.id.optimizeImage, R.drawable.ic_optimize);
		}

		remoteViews.setTextViewText(R.id.cleanMBText,
				FormatUtil.formatSize(SdcardUtil.cache));
		remoteViews.setTextViewText(R.id.optimizeMBText,
				FormatUtil.formatSize(RamUtil.used));
		
		return remoteViews;
	}
	
	
	public static void updateAllWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, MainWidget.class);
		// Every placed instance of this widget receives the same views.
		int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);		
		appWidgetManager.updateAppWidget(ids, getUpdatedRemoteViews(context));
	}	

	@Override
	public void onReceive(Context context, Intent inIntent) {
		String action = inIntent.getAction();

		MainWidget.context = context;

		if (ACTION_WIDGET_CLEAN_RECEIVER.equals(action)) {
			// The flag is set and the widgets are redrawn before cleaning starts, so the wait icon
			// appears right away.
			waitClean = true;
			updateAllWidgets(context);
			SdcardUtil.clean(context);
		} else if (ACTION_WIDGET_OPTIMIZE_RECEIVER.equals(action)) {
			waitOptimize = true;
			updateAllWidgets(context);
			RamUtil.optimize(context);
		}
		// The superclass dispatches the standard widget broadcasts, such as the update broadcast
		// that leads to onUpdate. The two custom actions have no further effect there.
		super.onReceive(context, inIntent);
	}
}
