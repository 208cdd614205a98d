/*
 * Main screen that shows RAM and SD-card figures computed by RamUtil and SdcardUtil and starts
 * cleaning or optimizing on button clicks. Results come back as broadcasts through MainReceiver,
 * which calls the static update methods; these reach this activity through the static instance
 * field and post their work to the UI thread. A non-cancelable progress dialog shown in onCreate
 * stays up until both a RAM and an SD-card total/free update have arrived. The waitClean and
 * waitOptimize flags, set by the buttons, make the next matching update open a result dialog with
 * a share option.
 */
package welvoro.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import welvoro.free.ramutil.RamUtil;
import welvoro.free.sdcardutil.SdcardUtil;

public class MainActivity extends Activity {
	private TextView sdcardCanBeErasedText;
	private TextView sdcardFreeText;
	private TextView sdcardTotalText;

	private TextView ramCanBeErasedText;
	private TextView ramFreeText;
	private TextView ramTotalText;

	/**
	 * Created with this activity as its context. Its lifecycle is forwarded from onResume, onPause
	 * and onBackPressed, and AdReceiver calls showAd on it through instance.
	 */
	public StartAppAd startAppAd = new StartAppAd(this);
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;

	/**
	 * Set by a button click and consumed by the next matching total/free update, so each click
	 * yields one result dialog.
	 */
	private boolean waitClean = false;
	private boolean waitOptimize = false;
	/**
	 * Latches set to true by the first SD-card or RAM total/free update; the progress dialog is
	 * hidden only once both are true. Nothing shown here resets them, so after both have latched,
	 * any later single update hides the dialog.
	 */
	private boolean fsCleaned = false;
	private boolean fsOptmized = false;

	/**
	 * Set in onCreate and cleared in onDestroy; the static update methods and AdReceiver check it
	 * for null and skip their work when no activity is registered.
	 */
	public static MainActivity instance;

	/**
	 * The share text is built when the button is clicked, so it carries the value of
	 * SdcardUtil.cleaned at that moment.
	 */
	public DialogInterface.OnClickListener onsdcardFriendsButtonClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = getString(R.string.share_clean_result_start)
					+ FormatUtil.formatSize(SdcardUtil.cleaned)
					+ getString(R.string.share_clean_result_end) + "\n"
					+ getString(R.string.find_it_here)
					+ "\n https://play.google.com/store/apps/details?id=welvoro.free ";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,
					getString(R.string.share_via)));
		}
	};

	/**
	 * Same as the SD-card share listener, but it reports RamUtil.optimized.
	 */
	public DialogInterface.OnClickListener onRAMFriendsButtonClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = getString(R.string.share_optimize_result_start)
					+ FormatUtil.formatSize(RamUtil.optimized)
					+ getString(R.string.share_optimize_result_end) + "\n"
					+ getString(R.string.find_it_here)
					+ "\n https://play.google.com/store/apps/details?id=welvoro.free ";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}
	};
	

	/**
	 * Drops the field reference so alertDialog no longer points at a closed dialog.
	 */
	public DialogInterface.OnClickListener onAlertOKClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			alertDialog = null;
		}
	};

	/**
	 * adds a shortcut inside launcher for convenience. can be triggered multiple times without effect
  	*/
	private void addShortcut() {
		
		// The "icon_created" flag in the private "settings" preferences limits the install
		// broadcast to one send until app data is cleared. The flag is written after sending,
		// whether or not a launcher acted on it.
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean iconCreated = settings.getBoolean("icon_created", false);
		if (!iconCreated) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

			shortcutIntent.setClassName(getApplicationContext(),
					MainActivity.class.getName());
			// The "duplicate" extra set to false, here and on the outer intent, asks the launcher
			// not to add a second copy of the shortcut.
			shortcutIntent.putExtra("duplicate", false);
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getResources()
					.getString(R.string.app_name));
			addIntent.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(),
							R.drawable.ic_launcher));
			addIntent.putExtra("duplicate", false);
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
			
			// Save the fact that we've created the icon
			SharedPreferences.Editor saveSettings = settings.edit();
			saveSettings.putBoolean("icon_created", true);
			saveSettings.commit();
		}	
	}
	
	/**
	 * when rate button is clicked, launches market app
	 */
	public void onRateButtonClick(View view) {
		launchMarket(this);
	}
	
	/**
	 * launches market for current app
	 */
	public static void launchMarket(Context context) {
        // Builds a market URI from the caller's own package name, so the method works from any
        // context of this app.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
        	context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.app_is_not_available), Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * The check for instance == this keeps a newer activity that has already replaced instance
	 * from being cleared by an older one being destroyed.
	 */
	@Override
	public void onDestroy() {
		// The static hooks and the ad alarm stop reaching this activity once it is gone.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the calculate calls so that updates they trigger through MainReceiver
		// can find this activity.
		instance = this;

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.activity_main);
		// Shown before the figures are computed and kept until both first updates arrive; it
		// cannot be cancelled.
		showProgressDialog();

		// The text fields stay null until these lookups run; the private update methods null-check
		// one field per group to skip updates that arrive before the layout exists.
		sdcardCanBeErasedText = (TextView) findViewById(R.id.sdcardcaneraseText);
		sdcardFreeText = (TextView) findViewById(R.id.sdcardfreeText);
		sdcardTotalText = (TextView) findViewById(R.id.sdcardtotalText);

		ramCanBeErasedText = (TextView) findViewById(R.id.ramcaneraseText);
		ramFreeText = (TextView) findViewById(R.id.ramfreeText);
		ramTotalText = (TextView) findViewById(R.id.ramtotalText);
		
        // Runs on every creation; addShortcut's saved flag makes repeat calls do nothing.
        addShortcut();
		RamUtil.calculate(this);
		SdcardUtil.calculate(this);
		
		// Arms the ad alarm again each time the activity is created.
		AdReceiver.setAlarm(this);
	}

	/**
	 * Creates the dialog lazily once and reuses it. The isShowing check avoids a second show when
	 * a button is pressed while it is already visible.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setCancelable(false);
			progressDialog.setIcon(R.drawable.ic_launcher);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses but keeps the object, so showProgressDialog can reuse it.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Callable from any thread: runOnUiThread runs the body at once when already on the UI thread,
	 * and posts it otherwise.
	 */
	public void showSDCardDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new AlertDialog.Builder(MainActivity.this)
						.create();
				alertDialog.setTitle(R.string.app_name);
				alertDialog
						.setMessage(getString(R.string.sdcard_cleaned)
								+ FormatUtil.formatSize(SdcardUtil.cleaned));
				// setButton fills the positive slot and setButton2 the negative one, with the
				// older AlertDialog button API.
				alertDialog.setButton(getString(R.string.ok), onAlertOKClick);
				alertDialog.setButton2(getString(R.string.share),
						onsdcardFriendsButtonClick);
				// Not cancelable, so the dialog closes only through one of its two buttons.
				alertDialog.setCancelable(false);
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.show();
			}
		});
	}

	public void showRAMDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog = new AlertDialog.Builder(MainActivity.this)
						.create();
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(getString(R.string.ram_cleaned)
						+ FormatUtil.formatSize(RamUtil.optimized));
				alertDialog.setButton(getString(R.string.ok), onAlertOKClick);
				alertDialog.setButton2(getString(R.string.share),
						onRAMFriendsButtonClick);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu item is handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * waitClean is set before clean starts, so the SD-card update that the clean produces opens
	 * the result dialog.
	 */
	public void onSdcardCleanButtonClick(View view) {
		showProgressDialog();
		waitClean = true;
		SdcardUtil.clean(this);
	}

	/**
	 * Same order as the SD-card button: show progress, set waitOptimize, then start optimize.
	 */
	public void onRamCleanButtonClick(View view) {
		showProgressDialog();
		waitOptimize = true;
		RamUtil.optimize(this);
	}
	
	/**
	 * Static entry for MainReceiver; it does nothing while no activity is registered.
	 */
	public static void updateRamTotalFree() {
		if (instance != null)
			instance.updateRamTotalFreep();
	}

	private void updateRamTotalFreep() {
		// ramTotalText is assigned in the same onCreate step as ramFreeText, so this one check
		// covers both.
		if (ramFreeText != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ramFreeText.setText(getString(R.string.ram_free)
							+ FormatUtil.formatSize(RamUtil.free));
					ramTotalText.setText(getString(R.string.ram_total)
							+ FormatUtil.formatSize(RamUtil.total));
					// Example after onCreate: the RAM update arrives first, so fsOptmized becomes
					// true while fsCleaned is still false and the dialog stays. The SD-card update
					// then sets fsCleaned, finds fsOptmized true and hides it.
					fsOptmized = true;
					if (fsCleaned) {
						hideProgressDialog();
					}
					// The flag is cleared before the dialog is shown, so later RAM updates without
					// a new click open no further dialogs.
					if (waitOptimize) {
						waitOptimize = false;
						showRAMDialog();
					}
				}
			});
		}
	}

	public static void updateRamUsed() {
		if (instance != null)
			instance.updateRamUsedp();
	}

	/**
	 * Updates only the running-apps memory line; it does not touch the progress or result dialogs.
	 */
	private void updateRamUsedp() {
		if (ramCanBeErasedText != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ramCanBeErasedText
							.setText(getString(R.string.running_apps_memory)
									+ FormatUtil.formatSize(RamUtil.used));
				}
			});
		}
	}

	public static void updateSdcardTotalFree() {
		if (instance != null)
			instance.updateSdcardTotalFreep();
	}

	private void updateSdcardTotalFreep() {
		if (sdcardFreeText != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdcardFreeText.setText(getString(R.string.sdcard_free)
							+ FormatUtil.formatSize(SdcardUtil.free));
					sdcardTotalText.setText(getString(R.string.sdcard_total)
							+ FormatUtil.formatSize(SdcardUtil.total));
					// Mirrors the RAM path: this latch and fsOptmized together decide when the
					// progress dialog is hidden.
					fsCleaned = true;
					if (fsOptmized) {
						hideProgressDialog();
					}
					if (waitClean) {
						waitClean = false;
						showSDCardDialog();
					}
				}
			});
		}
	}

	public static void updateSdcardCache() {
		if (instance != null)
			instance.updateSdcardCachep();
	}

	/**
	 * Shows SdcardUtil.cache, the same value the widget displays in its clean label.
	 */
	private void updateSdcardCachep() {
		if (sdcardCanBeErasedText != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdcardCanBeErasedText
							.setText(getString(R.string.app_cache_size)
									+ FormatUtil.formatSize(SdcardUtil.cache));
				}
			});
		}
	}
}
