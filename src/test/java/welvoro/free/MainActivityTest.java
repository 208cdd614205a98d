package welvoro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvoro.free.Launch.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowStatFs;

import welvoro.free.ramutil.RamUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsTheDeviceFigures() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		// Only com.example.mail counts: system, com.android, android and the app itself do not.
		Launch.runningApps(process("system_server", 1000, 100),
				process("com.android.phone", 1001, 100), process("android.process.acore", 1002, 100),
				process("com.example.mail", 2001, 1024));
		Launch.installedApp("com.example.mail", 1 << 20);
		Launch.installedApp("org.example.music", 2 << 20);

		MainActivity activity = Launch.launchMainActivity();

		String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
		assertEquals(Long.parseLong(memTotal) * 1024, RamUtil.total);
		assertEquals("RAM total: " + FormatUtil.formatSize(RamUtil.total),
				text(activity, R.id.ramtotalText));
		assertEquals("RAM free: " + FormatUtil.formatSize(RamUtil.free),
				text(activity, R.id.ramfreeText));
		assertEquals("Running apps' memory: 3.00 MB", text(activity, R.id.ramcaneraseText));
		assertEquals("Storage total: 3.91 MB", text(activity, R.id.sdcardtotalText));
		assertEquals("Storage free: 1.95 MB", text(activity, R.id.sdcardfreeText));
		assertEquals("App cache size: 3.00 MB", text(activity, R.id.sdcardcaneraseText));
		assertFalse(activity.progressDialog.isShowing());
		assertNull(activity.alertDialog);
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void progressStaysUpUntilBothHalvesAreIn() throws Exception {
		// With no process listed, getRunningAppProcesses gives null and the RAM half never comes.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(List.of());
		MainActivity activity = Launch.launchMainActivity();
		assertEquals("App cache size: 0 B", text(activity, R.id.sdcardcaneraseText));
		assertTrue(activity.progressDialog.isShowing());

		Launch.runningApps();
		RamUtil.calculate(activity);
		Launch.settle();
		assertFalse(activity.progressDialog.isShowing());
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
