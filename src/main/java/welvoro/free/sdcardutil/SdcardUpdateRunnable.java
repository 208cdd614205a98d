/*
 * Reads the size and free space of the device data directory with StatFs and stores them in
 * SdcardUtil. It sets cleaned to the growth in free space since freeBefore and then broadcasts
 * ACTION_SDCARD_UPDATED.
 */
package welvoro.free.sdcardutil;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import welvoro.free.MainReceiver;

public class SdcardUpdateRunnable implements Runnable {

    private Context context;

    public SdcardUpdateRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        //获取数据目录路径
        File tpath = Environment.getDataDirectory();
        StatFs tstat = new StatFs(tpath.getPath());
        long tblockSize = tstat.getBlockSize();
        // The total is block size times block count; for example, 4096 × 1,000,000 gives
        // 4,096,000,000 bytes. Both values are longs.
        long tblockCount = tstat.getBlockCount();

        //计算总容量
        SdcardUtil.total = tblockSize * tblockCount;

        //获取数据目录路径
        File fpath = Environment.getDataDirectory();
        StatFs fstat = new StatFs(fpath.getPath());
        long fblockSize = fstat.getBlockSize();
        // Available blocks are the blocks that apps can use.
        long favaliableBlocks = fstat.getAvailableBlocks();

        //计算闲置量
        SdcardUtil.free = favaliableBlocks * fblockSize;

        //更新一下优化信息
        SdcardUtil.cleaned = SdcardUtil.free - SdcardUtil.freeBefore;
        // If free space shrank since freeBefore, cleaned is held at zero.
        if (SdcardUtil.cleaned < 0) {
            SdcardUtil.cleaned = 0;
        }

        Intent intent = new Intent(MainReceiver.ACTION_SDCARD_UPDATED);
        context.sendBroadcast(intent);
    }
}
