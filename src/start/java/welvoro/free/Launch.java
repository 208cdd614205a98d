/*
 * The start: launches the app in Robolectric, its host here, as Android would. It gives the
 * device what Robolectric lacks (a data partition, running processes with their memory,
 * installed apps with their caches), builds MainActivity through its lifecycle, lets the work
 * that it starts finish and prints what the screen shows, then places the widget and prints
 * its two figures. Run it with: mvn -B -q test -Dtest=Launch
 */
package welvoro.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import device.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	private static final int[] FIGURES = { R.id.ramtotalText, R.id.ramfreeText,
			R.id.ramcaneraseText, R.id.sdcardtotalText, R.id.sdcardfreeText,
			R.id.sdcardcaneraseText };

	@Test
	public void launch() throws InterruptedException {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
		runningApps(process("system", 1000, 0), process("com.android.phone", 1001, 0),
				process("com.example.mail", 2001, 20480), process("org.example.music", 2002, 51200));
		installedApp("com.example.mail", 8 << 20);
		installedApp("org.example.music", 24 << 20);

		MainActivity activity = launchMainActivity();
		for (int id : FIGURES) {
			System.out.println(text(activity, id));
		}
		System.out.println("Progress dialog showing: " + activity.progressDialog.isShowing());

		AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
		View widget = shadowOf(widgets).getViewFor(
				shadowOf(widgets).createWidget(MainWidget.class, R.layout.widget));
		System.out.println("Widget clean: " + text(widget, R.id.cleanMBText)
				+ ", optimize: " + text(widget, R.id.optimizeMBText));
	}

	/** Builds MainActivity through its lifecycle and lets the work that it starts finish. */
	public static MainActivity launchMainActivity() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A running process whose memory is kb kilobytes each of dalvik, native and other PSS. */
	public static RunningAppProcessInfo process(String name, int pid, int kb) {
		Debug.MemoryInfo memory = new Debug.MemoryInfo();
		memory.dalvikPss = memory.nativePss = memory.otherPss = kb;
		DeviceActivityManager.setMemoryInfo(pid, memory);
		return new RunningAppProcessInfo(name, pid, null);
	}

	/** The processes listed as running, the app's own first. */
	public static void runningApps(RunningAppProcessInfo... others) {
		Context context = RuntimeEnvironment.getApplication();
		List<RunningAppProcessInfo> processes = new ArrayList<>();
		processes.add(new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null));
		processes.addAll(List.of(others));
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(processes);
	}

	public static void installedApp(String packageName, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}

	public static void settle() throws InterruptedException {
		settle(() -> {
		});
	}

	/**
	 * Lets the work that the app started finish: joins its threads (those started with no name
	 * of their own, and those they start) and runs what they hand to the main looper one task at
	 * a time, afterEachTask after each, until nothing is left.
	 */
	public static void settle(Runnable afterEachTask) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			boolean joined = true;
			while (joined) {
				joined = false;
				// The threads listed were alive when listed and may have started others since. A
				// thread group lists a thread from start on; getAllStackTraces can miss one that
				// has just started.
				ThreadGroup group = Thread.currentThread().getThreadGroup();
				Thread[] threads = new Thread[group.activeCount() * 2 + 10];
				for (int i = 0, count = group.enumerate(threads); i < count; i++) {
					if (threads[i].getName().startsWith("Thread-")) {
						threads[i].join();
						joined = true;
					}
				}
			}
			if (main.isIdle()) {
				return;
			}
			main.runOneTask();
			afterEachTask.run();
		}
	}
}
