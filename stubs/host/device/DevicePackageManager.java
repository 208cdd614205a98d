/*
 * Host stand-in for the device's part of freeStorageAndNotify, which Robolectric leaves empty:
 * a shadow, applied to every run by robolectric.properties. It empties the cache sizes that
 * getPackageSizeInfo answers with, adds the bytes freed to the available blocks of the data
 * partition registered in ShadowStatFs, then calls the observer.
 */
package device;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
		Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(
				ShadowPackageManager.class, "packageStatsMap");
		long freed = 0;
		for (PackageStats packageStats : stats.values()) {
			freed += packageStats.cacheSize;
			packageStats.cacheSize = 0;
		}
		String data = Environment.getDataDirectory().getPath();
		StatFs statFs = new StatFs(data);
		int blocks = (int) (freed / statFs.getBlockSizeLong());
		ShadowStatFs.registerStats(data, statFs.getBlockCount(),
				statFs.getFreeBlocks() + blocks, statFs.getAvailableBlocks() + blocks);
		try {
			observer.onRemoveCompleted(null, true);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}
}
