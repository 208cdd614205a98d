/*
 * Drives MainActivity's optimize, clean and rate buttons, its shortcut install and the zero clamp
 * on freed amounts, on devices staged with Launch's helpers. Each button test clicks and checks
 * that the progress dialog shows. It then settles the app's threads and main looper. Finally it
 * checks the new figures and that the result dialog's share button starts a chooser carrying the
 * freed amount.
 */
package welvoro.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvoro.free.Launch.process;
import static welvoro.free.Launch.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import welvoro.free.ramutil.RamUpdateRunnable;
import welvoro.free.ramutil.RamUtil;
import welvoro.free.sdcardutil.SdcardUpdateRunnable;
import welvoro.free.sdcardutil.SdcardUtil;

@RunWith(RobolectricTestRunner.class)
public class CleanAndOptimizeTest {

	@Test
	public void optimizeKillsOtherAppsAndSharesTheRamFreed() throws Exception {
		// Each of the three PSS kinds is 100 KB or 1024 KB. The 3.00 MB asserted next is 3 × 1024
		// KB, which is the mail process alone. android.process.media is left out of that figure,
		// yet it is killed below.
		Launch.runningApps(process("system_server", 1000, 100),
				process("com.android.phone", 1001, 100), process("android.process.media", 1002, 100),
				process("com.example.mail", 2001, 1024));
		MainActivity activity = Launch.launchMainActivity();
		assertEquals("Running apps' memory: 3.00 MB", text(activity, R.id.ramcaneraseText));

		activity.findViewById(R.id.rameraseButton).performClick();
		assertTrue(activity.progressDialog.isShowing());
		// settle joins the worker threads and runs main-looper tasks until the looper is idle, so
		// the kills, the recount and the dialogs are done before the checks.
		Launch.settle();

		assertTrue(ShadowProcess.wasKilled(1002) && ShadowProcess.wasKilled(2001));
		// Killed pids also drop out of getRunningAppProcesses through DeviceActivityManager, which
		// is why the running figure falls to 0 B.
		assertFalse(ShadowProcess.wasKilled(1000) || ShadowProcess.wasKilled(1001)
				|| ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("Running apps' memory: 0 B", text(activity, R.id.ramcaneraseText));
		assertFalse(activity.progressDialog.isShowing());
		// RAM figures come from the host's real memory, so the expected strings are built from
		// RamUtil.optimized rather than from a fixed number.
		String freed = FormatUtil.formatSize(RamUtil.optimized);
		assertShared(activity, "RAM freed: " + freed, freed + " of RAM");
	}

	@Test
	public void cleanClearsTheCachesAndSharesTheStorageFreed() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
		// The two caches, 1 << 20 and 3 << 20 bytes, sum to the 4.00 MB asserted next.
		Launch.installedApp("com.example.mail", 1 << 20);
		Launch.installedApp("org.example.music", 3 << 20);
		MainActivity activity = Launch.launchMainActivity();
		assertEquals("App cache size: 4.00 MB", text(activity, R.id.sdcardcaneraseText));

		activity.findViewById(R.id.sdcarderaseButton).performClick();
		assertTrue(activity.progressDialog.isShowing());
		Launch.settle();

		assertEquals("App cache size: 0 B", text(activity, R.id.sdcardcaneraseText));
		// The blocks are 4096 bytes each: 1000 blocks show as 3.91 MB in MainActivityTest. The
		// 4194304 bytes freed add 1024 blocks to the 5000 available. 6024 × 4096 = 24674304 bytes,
		// which is 23.53 MB.
		assertEquals("Storage free: 23.53 MB", text(activity, R.id.sdcardfreeText));
		assertFalse(activity.progressDialog.isShowing());
		assertShared(activity, "Storage freed: 4.00 MB", "4.00 MB of storage");
	}

	/**
	 * Checks the result dialog's message, then presses its negative button and runs the looper so
	 * that the chooser is started. The wrapped intent's text must hold both the amount and the
	 * app's store page address.
	 */
	private static void assertShared(MainActivity activity, String message, String shareText) {
		AlertDialog dialog = activity.alertDialog;
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(shareText)
				&& text.contains("https://play.google.com/store/apps/details?id=welvoro.free"));
	}

	@Test
	public void rateOpensTheMarketOrToastsWhenNoAppHandlesIt() throws Exception {
		MainActivity activity = Launch.launchMainActivity();
		activity.findViewById(R.id.rateButton).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=welvoro.free", market.getDataString());

		// With checkActivities(true), startActivity fails when no activity resolves the intent, so
		// the second click must take the toast path instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.rateButton).performClick();
		assertEquals("No app store is available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutIsAddedOnTheFirstLaunchOnly() throws Exception {
		Launch.launchMainActivity();
		Launch.launchMainActivity();
		// Both launches run on the same application, so only broadcasts with the install-shortcut
		// action are counted. Exactly one must be found.
		long installs = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.count();
		assertEquals(1, installs);
	}

	@Test
	public void freedAmountsAreClampedAtZero() {
		Context context = RuntimeEnvironment.getApplication();
		// With freeBefore at Long.MAX_VALUE, any current free figure minus it is negative, and
		// both derived amounts must then read 0.
		RamUtil.freeBefore = SdcardUtil.freeBefore = Long.MAX_VALUE;
		new RamUpdateRunnable(context).run();
		new SdcardUpdateRunnable(context).run();
		assertEquals(0, RamUtil.optimized);
		assertEquals(0, SdcardUtil.cleaned);
	}
}
