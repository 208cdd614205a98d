/*
 * Holds memory figures in static fields that the worker runnables share, and starts each runnable
 * on its own new thread. optimize leads to calculate, and calculate leads to update.
 */
package welvoro.free.ramutil;

import android.content.Context;

public class RamUtil {
    //总数内存
    public static long total = 0;
    //空闲内存
    public static long free = 0;
    //已使用内存
    public static long used = 0;
    //已优化内存
    public static long optimized = 0;
    //优化前空闲内存
    public static long freeBefore = 0;

    public static void optimize(Context context) {
        new Thread(new RamOptimizeRunnable(context)).start();
    }

    public static void calculate(Context context) {
        new Thread(new RamCalculateRunnable(context)).start();
    }

    public static void update(Context context) {
        new Thread(new RamUpdateRunnable(context)).start();
    }
}
