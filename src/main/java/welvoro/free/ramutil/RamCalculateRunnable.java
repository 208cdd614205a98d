/*
 * Adds up the memory used by running app processes into RamUtil.used, then starts a refresh of the
 * total and free figures. It takes the running process list from ActivityManager and keeps only
 * the pids of processes that are not system processes or the app itself. It copies those pids into
 * an int array and reads one memory record per pid. RamUtil.update then runs on a new thread and
 * ends with a broadcast.
 */
package welvoro.free.ramutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

/*
 *计算内存使用情况
 */
public class RamCalculateRunnable implements Runnable {

    private Context context;

    public RamCalculateRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        ArrayList<Integer> lpids = new ArrayList<Integer>();
        int i;
        //过滤掉系统进程、com.android 与 android 开头的进程以及本应用自身
        for (i = 0; i < pids.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);

            // Names starting with "system", "com.android" or "android", and this app's own package
            // name, are skipped by the empty branches.
            if (info.processName.startsWith("system")) {

            } else if (info.processName.startsWith("com.android")) {

            } else if (info.processName.startsWith("android")) {

            } else if (info.processName.equals(context.getPackageName())) {

            } else {
                lpids.add(info.pid);

            }
        }
        //由于ActivityManager的 getProcessMemoryInfo 只能接收 int [] 所以需要在转换一下
        int[] ipids = new int[lpids.size()];
        for (i = 0; i < lpids.size(); i++) {
            ipids[i] = lpids.get(i);
        }
        //录取所有进程的内存信息
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(ipids);

        //开始统计已使用内存
        RamUtil.used = 0;
        // Each run sets used back to zero first, so the sum replaces the last result instead of
        // adding to it.
        for (i = 0; i < memInfos.length; i++) {
            // PSS values are in kB, so multiplying by 1024 gives bytes; for example, a dalvikPss
            // of 2048 adds 2,097,152.
            RamUtil.used += memInfos[i].dalvikPss * 1024;
            RamUtil.used += memInfos[i].nativePss * 1024;
            RamUtil.used += memInfos[i].otherPss * 1024;
        }

        //开辟新线程更新状态
        RamUtil.update(context);
    }
}
