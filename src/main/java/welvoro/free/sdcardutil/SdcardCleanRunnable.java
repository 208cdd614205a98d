package welvoro.free.sdcardutil;

import android.content.Context;
import android.content.pm.IPackageDataObserver;

public class SdcardCleanRunnable implements Runnable {

    private Context context;

    public SdcardCleanRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Keep the free value from the last update; SdcardUpdateRunnable subtracts it to get the
        // cleaned amount.
        SdcardUtil.freeBefore = SdcardUtil.free;
        // Asking for more space than there is makes the system clear the caches of all apps.
        context.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE,
                new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String packageName, boolean succeeded) {
                        SdcardUtil.calculate(context);
                    }
                });
    }
}
