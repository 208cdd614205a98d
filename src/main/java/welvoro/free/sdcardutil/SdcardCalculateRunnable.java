/*
 * Sums the cache sizes of the installed apps. Each package's size query answers through its own
 * observer, and the answers are added into one shared total. The callback that brings the pending
 * count to zero stores that total in SdcardUtil.cache and calls SdcardUtil.update.
 */
package welvoro.free.sdcardutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SdcardCalculateRunnable implements Runnable {

    private Context context;

    public SdcardCalculateRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        // Each package answers on its own; the sum is kept once the last one has answered.
        final AtomicInteger waiting = new AtomicInteger(apps.size());
        final AtomicLong cache = new AtomicLong();
        for (ApplicationInfo app : apps) {
            pm.getPackageSizeInfo(app.packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // A failed or null answer adds nothing but still counts down, so one failing
                    // package cannot hold back the total.
                    if (succeeded && stats != null) {
                        cache.addAndGet(stats.cacheSize);
                    }
                    // decrementAndGet reaches zero in exactly one callback, so the total is stored
                    // once. With caches of 8 MB and 24 MB, the second answer stores 32 MB.
                    if (waiting.decrementAndGet() == 0) {
                        SdcardUtil.cache = cache.get();
                        SdcardUtil.update(context);
                    }
                }
            });
        }
    }
}
