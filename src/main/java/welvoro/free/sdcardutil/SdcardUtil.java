/*
 * Static storage figures that the worker runnables share; each method starts its runnable on a new
 * thread and returns at once.
 */
package welvoro.free.sdcardutil;

import android.content.Context;

public class SdcardUtil {
    //总容量
    public static long total = 0;
    //可用空间
    public static long free = 0;
    //可清空的缓存
    public static long cache = 0;
    //清除的缓存
    public static long cleaned = 0;
    //清理前的可用空间
    public static long freeBefore = 0;

    public static void update(Context context) {
        new Thread(new SdcardUpdateRunnable(context)).start();
    }

    public static void clean(Context context) {
        new Thread(new SdcardCleanRunnable(context)).start();
    }

    public static void calculate(Context context) {
        new Thread(new SdcardCalculateRunnable(context)).start();
    }
}
