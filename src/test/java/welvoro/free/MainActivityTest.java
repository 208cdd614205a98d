/*
 * Checks the figures MainActivity shows after launch against the staged storage, processes and
 * caches, and against the host's /proc/meminfo. Also checks that the progress dialog stays up
 * until the RAM result has come in as well.
 */
package welvoro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvoro.free.Launch.process;
import static welvoro.free.Launch.text;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowStatFs;

import welvoro.free.ramutil.RamUpdateRunnable;
import welvoro.free.ramutil.RamUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsTheDeviceFigures() throws Exception {
		// At 4096 bytes a block, the 1000 blocks show as 3.91 MB total and the 500 available ones
		// as 1.95 MB free. The 600 free blocks are not what the free figure uses.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		// Only com.example.mail counts: system, com.android, android and the app itself do not.
		Launch.runningApps(process("system_server", 1000, 100),
				process("com.android.phone", 1001, 100), process("android.process.acore", 1002, 100),
				process("com.example.mail", 2001, 1024));
		// The 1 MB and 2 MB caches sum to the 3.00 MB cache figure.
		Launch.installedApp("com.example.mail", 1 << 20);
		Launch.installedApp("org.example.music", 2 << 20);

		MainActivity activity = Launch.launchMainActivity();

		// /proc/meminfo gives kilobytes, so MemTotal is scaled by 1024 to compare with
		// RamUtil.total in bytes.
		assertEquals(memInfo().get("MemTotal:") * 1024, RamUtil.total);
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

		// Free is MemFree plus Cached, wherever the kernel puts the Cached line.
		Map<String, Long> kb = memInfo();
		// A fresh run right after reading /proc/meminfo keeps the two readings close in time.
		new RamUpdateRunnable(activity).run();
		long off = RamUtil.free / 1024 - kb.get("MemFree:") - kb.get("Cached:");
		// Host memory drifts between the reads, so the difference only has to stay under half of
		// |Cached − Buffers|. For example, Cached 800000 and Buffers 50000 allow an error below
		// 375000 kB.
		assertTrue(Math.abs(off) < Math.abs(kb.get("Cached:") - kb.get("Buffers:")) / 2);
	}

	@Test
	public void progressStaysUpUntilBothHalvesAreIn() throws Exception {
		// With no process listed, getRunningAppProcesses gives null and the RAM half never comes.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(List.of());
		MainActivity activity = Launch.launchMainActivity();
		// The cache figure reads 0 B while the dialog still shows, since the RAM half is missing.
		assertEquals("App cache size: 0 B", text(activity, R.id.sdcardcaneraseText));
		assertTrue(activity.progressDialog.isShowing());

		// Listing only the app's own process makes getRunningAppProcesses non-null, so a new
		// RamUtil.calculate can deliver the RAM half and the dialog closes.
		Launch.runningApps();
		RamUtil.calculate(activity);
		Launch.settle();
		assertFalse(activity.progressDialog.isShowing());
	}

	/**
	 * Each line is split on whitespace: field 0 is the label with its colon, field 1 the number.
	 * The trailing unit is dropped.
	 */
	static Map<String, Long> memInfo() throws IOException {
		Map<String, Long> kb = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			String[] fields = line.split("\\s+");
			kb.put(fields[0], Long.parseLong(fields[1]));
		}
		return kb;
	}
}
