/*
 * Tries to stop every running process except system ones, com.android ones and this app, then
 * starts a new measurement through RamUtil.calculate. Processes whose names start with "android"
 * are not skipped here.
 */
package welvoro.free.ramutil;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RamOptimizeRunnable implements Runnable {

    private Context context;

    public RamOptimizeRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // This snapshot is taken before any process is stopped, so RamUpdateRunnable can later
        // report the gain as free minus freeBefore.
        RamUtil.freeBefore = RamUtil.free;
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        //结束系统进程、com.android 开头的进程和本应用之外的所有进程
        for (int i = 0; i < pids.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);
            if (info.processName.startsWith("system")) {

            } else if (info.processName.startsWith("com.android")) {

            } else if (info.processName.equals(context.getPackageName())) {

            } else {
                // Each matching process goes by name to restartPackage and by pid to killProcess,
                // followed by a gc and finalization pass in this process.
                am.restartPackage(info.processName);
                android.os.Process.killProcess(info.pid);
                System.gc();
                System.runFinalization();
                System.gc();
            }
        }

        RamUtil.calculate(context);
    }

}
