/*
 * Checks the home-screen widget and the ad alarm. For the widget, it covers its icons and figures,
 * their redraw when the refresh alarm fires, and the wait icon shown while a button's work runs.
 * For the ad, it covers the ad calls made while MainActivity exists. The @Before method resets the
 * statics of MainActivity, MainWidget, RamUtil and SdcardUtil, which outlive a test, and stages
 * one app with a 4 MB cache and 3 MB of memory. alarmFor finds a scheduled alarm by its receiver,
 * and fire sends that alarm and settles.
 */
package welvoro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvoro.free.Launch.process;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowStatFs;

import welvoro.free.ramutil.RamUtil;
import welvoro.free.sdcardutil.SdcardUtil;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndAdTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets tests place widgets and read back the views they are drawn with.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	@Before
	public void deviceWithoutTheAppOpen() {
		// Clearing instance leaves no activity from an earlier test in place.
		MainActivity.instance = null;
		MainWidget.waitClean = MainWidget.waitOptimize = false;
		RamUtil.used = SdcardUtil.cache = 0;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
		// Three PSS kinds of 1024 KB each give the 3.00 MB optimize figure, and the 4 MB cache
		// gives the clean figure.
		Launch.runningApps(process("com.example.mail", 2001, 1024));
		Launch.installedApp("com.example.mail", 4 << 20);
	}

	@Test
	public void placedWidgetIsRedrawnWhenItsRefreshAlarmFires() throws Exception {
		int id = widgets.createWidget(MainWidget.class, R.layout.widget);
		assertEquals(R.drawable.ic_clean, image(id, R.id.cleanImage));
		assertEquals(R.drawable.ic_optimize, image(id, R.id.optimizeImage));
		// A newly placed widget draws the reset cache value, 0 B.
		assertEquals("0 B", Launch.text(widgets.getViewFor(id), R.id.cleanMBText));

		// An AlarmReceiver alarm is scheduled once the widget is placed. Firing it recomputes both
		// figures, and after settling the redrawn widget shows 4.00 MB and 3.00 MB.
		fire(alarmFor(AlarmReceiver.class));
		assertEquals("4.00 MB", Launch.text(widgets.getViewFor(id), R.id.cleanMBText));
		assertEquals("3.00 MB", Launch.text(widgets.getViewFor(id), R.id.optimizeMBText));
	}

	@Test
	public void cleanButtonShowsWaitThenTheNewCacheFigure() throws Exception {
		// A nonzero starting value shows that the figure really changes: 4 MB before, then the
		// recounted 0 B once the caches are emptied.
		SdcardUtil.cache = 4 << 20;
		assertWaitThenBack(R.id.cleanButtion, R.id.cleanImage, R.drawable.ic_clean,
				R.id.cleanMBText, "0 B");
	}

	@Test
	public void optimizeButtonShowsWaitThenTheNewMemoryFigure() throws Exception {
		// 3 MB beforehand, so reading 0 B afterwards proves that the figure was recomputed after
		// the optimize.
		RamUtil.used = 3 << 20;
		assertWaitThenBack(R.id.optimizeButtion, R.id.optimizeImage, R.drawable.ic_optimize,
				R.id.optimizeMBText, "0 B");
	}

	/**
	 * The wait icon may appear only between looper tasks, so the image is checked after every task
	 * and any sight of ic_wait is recorded. Afterwards the normal icon and the new figure must be
	 * showing.
	 */
	private void assertWaitThenBack(int button, int image, int icon, int text, String figure)
			throws Exception {
		int id = widgets.createWidget(MainWidget.class, R.layout.widget);
		widgets.getViewFor(id).findViewById(button).performClick();
		// A one-element array, because the lambda can change captured state only through an
		// effectively final reference.
		boolean[] waited = { false };
		Launch.settle(() -> waited[0] |= image(id, image) == R.drawable.ic_wait);
		assertTrue(waited[0]);
		assertEquals(icon, image(id, image));
		assertEquals(figure, Launch.text(widgets.getViewFor(id), text));
	}

	@Test
	public void waitIconsFollowTheFlagsThatMainReceiverClears() {
		// Both flags set means both icons show ic_wait. Each update broadcast clears only its own
		// flag: the RAM update restores the optimize icon alone, and the storage update the clean
		// icon.
		MainWidget.waitClean = MainWidget.waitOptimize = true;
		int id = widgets.createWidget(MainWidget.class, R.layout.widget);
		assertEquals(R.drawable.ic_wait, image(id, R.id.cleanImage));
		assertEquals(R.drawable.ic_wait, image(id, R.id.optimizeImage));

		new MainReceiver().onReceive(context, new Intent(MainReceiver.ACTION_RAM_UPDATED));
		assertEquals(R.drawable.ic_wait, image(id, R.id.cleanImage));
		assertEquals(R.drawable.ic_optimize, image(id, R.id.optimizeImage));

		new MainReceiver().onReceive(context, new Intent(MainReceiver.ACTION_SDCARD_UPDATED));
		assertEquals(R.drawable.ic_clean, image(id, R.id.cleanImage));
	}

	@Test
	public void adShowsWhenItsAlarmFiresWhileTheActivityExists() throws Exception {
		// setup takes the activity through create, start and resume. Settling lets its startup
		// work finish before the ad object is swapped.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		Launch.settle();
		List<String> calls = new ArrayList<>();
		// The replacement records each call, so the order of calls from the alarm, the lifecycle
		// and the back press can be checked.
		controller.get().startAppAd = new StartAppAd(context) {
			public void showAd() {
				calls.add("showAd");
			}

			public void onResume() {
				calls.add("onResume");
			}

			public void onPause() {
				calls.add("onPause");
			}

			public void onBackPressed() {
				calls.add("onBackPressed");
			}
		};
		ScheduledAlarm ad = alarmFor(AdReceiver.class);
		fire(ad);
		controller.pause().resume();
		controller.get().onBackPressed();
		// The alarm's showAd comes first, then the activity passes pause, resume and back press on
		// to the ad in that order.
		assertEquals(List.of("showAd", "onPause", "onResume", "onBackPressed"), calls);

		// Once the activity is destroyed, the alarm shows no ad on it.
		controller.pause().stop().destroy();
		calls.clear();
		fire(ad);
		assertEquals(List.of(), calls);
	}

	private int image(int widgetId, int imageId) {
		ImageView view = widgets.getViewFor(widgetId).findViewById(imageId);
		// getCreatedFromResId gives the resource id the drawable was built from, so icons compare
		// as R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Matches the component class name in each alarm's saved intent. The first match wins, and no
	 * match fails the test with an AssertionError.
	 */
	private ScheduledAlarm alarmFor(Class<?> receiver) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
					.equals(receiver.getName())) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm for " + receiver);
	}

	private static void fire(ScheduledAlarm alarm) throws Exception {
		// send delivers the pending broadcast as the alarm would. settle then waits out the
		// receiver's threads and main-looper tasks.
		alarm.operation.send();
		Launch.settle();
	}
}
