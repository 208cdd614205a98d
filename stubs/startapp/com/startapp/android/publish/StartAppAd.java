/*
 * Stand-in for the StartApp ad SDK's StartAppAd, which no registry serves. It shows no ad and
 * only lets the app's calls run; an ad service is not rebuilt here.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
