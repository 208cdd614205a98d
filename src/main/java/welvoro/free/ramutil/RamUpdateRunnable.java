package welvoro.free.ramutil;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import welvoro.free.MainReceiver;

public class RamUpdateRunnable implements Runnable {

    private Context context;

    public RamUpdateRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final String fileName = "/proc/meminfo";
        try {
            FileReader fileReader = new FileReader(fileName);
            //缓冲读取流
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            /* reader.readLine返回值：
             * MemTotal:         355368 kB
             * MemFree:          122680 kB
             * Buffers:           38996 kB
             * Cached:                8 KB
             * SwapCached:         6384 kB
             * Active:            88800 kB
             * Inactive:          75420 kB
             */
            String totalStr = reader.readLine();
            // MemTotal and MemFree are the first two lines. Cached is found by its label, as
            // current kernels put MemAvailable before Buffers and Cached.
            String freeStr = reader.readLine();
            String cachedStr = reader.readLine();
            while (!cachedStr.startsWith("Cached:")) {
                cachedStr = reader.readLine();
            }
            // Splitting "MemTotal:   355368 kB" on whitespace gives "MemTotal:", "355368", "kB",
            // so index 1 is the number in kB.
            String[] totalStrs = totalStr.split("\\s+");
            String[] freeStrs = freeStr.split("\\s+");
            String[] cachedStrs = cachedStr.split("\\s+");
            RamUtil.total = Long.valueOf(totalStrs[1]);
            RamUtil.total *= 1024;
            RamUtil.free = Long.valueOf(freeStrs[1]);
            RamUtil.free *= 1024;
            // Free is MemFree plus Cached, in bytes: 122680 + 8 kB gives 122688 kB, or
            // 125,632,512 bytes.
            RamUtil.free += Long.valueOf(cachedStrs[1]) * 1024;
            reader.close();
        } catch (IOException e) {
            // On an open or read failure total and free keep their old values and the broadcast
            // still fires.
            e.printStackTrace();
        }

        //更新优化信息
        RamUtil.optimized = RamUtil.free - RamUtil.freeBefore;
        // Free can be lower than before optimizing, so the result is clamped at zero.
        if (RamUtil.optimized < 0) {
            RamUtil.optimized = 0;
        }

        Intent intent = new Intent(MainReceiver.ACTION_RAM_UPDATED);
        context.sendBroadcast(intent);
    }
}
