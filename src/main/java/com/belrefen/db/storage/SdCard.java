/*
 * Static helpers for finding the app's storage roots and for measuring files and file systems on
 * Android. listAvaliableStorage builds an ordered list of roots, with index 0 the primary root and
 * index 1 a secondary volume when one is reported. getUserSetUrl picks a root from that list and
 * appends a name to it. The size methods each query File or StatFs on their own and share no
 * state. On failure or missing media they return an empty string, zero or -1, depending on the
 * method.
 */
package com.belrefen.db.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.belrefen.constant.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SdCard {

    public static void deleteVideoFile(String url) {
        try {
            File file = new File(url);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static String getUserSetUrl(Context ctx, String name, boolean isSd) {
        List<StorageInfo> storages = SdCard.listAvaliableStorage(ctx);
        // listAvaliableStorage always adds at least one entry, so index 0 exists. Index 1 is used
        // only when isSd is true and a second volume was listed.
        String path;
        if (isSd && storages.size() > 1) {
            path = storages.get(1).path;
        } else {
            path = storages.get(0).path;
        }
        // The name is appended with no separator added here, so it relies on stored paths ending
        // in "/".
        return path + name;
    }

    @SuppressLint("NewApi")
    public static List<StorageInfo> listAvaliableStorage(Context context) {
        List<StorageInfo> storages = new ArrayList<StorageInfo>();
        File[] dirs = null;
        StorageInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The array holds one directory per volume, and an entry can be null when that
                // volume is unavailable. The check on the second entry guards against that.
                dirs = context.getExternalFilesDirs(null);
                String url = null;
                // 内部存储
                url = dirs[0].getAbsolutePath();
                // The app's files directory ends in "files", so dropping five characters leaves a
                // root that ends in "/", for example ".../Android/data/pkg/".
                url = url.substring(0, url.length() - 5);
                info = new StorageInfo(url);
                storages.add(info);
                if (dirs.length > 1) {
                    File dir = dirs[1];
                    if (dir != null) {
                        // Unlike the primary entry, the secondary path keeps its "files" segment
                        // and gets "/" appended, for example ".../Android/data/pkg/files/".
                        url = dirs[1].getAbsolutePath() + "/";
                        info = new StorageInfo(url);
                        storages.add(info);
                    }
                }
            } catch (Exception e) {
                // This fallback path ends with "/", like the entries added above.
                String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                info = new StorageInfo(url);
                storages.add(info);
            }
        } else {
            // 低于4.4的机子
            dirs = new File[1];
            // This call returns null when external storage is unavailable, which is why the public
            // directory is used as a fallback.
            dirs[0] = context.getExternalFilesDir(null);
            String url;
            if (dirs[0] != null) {
                url = dirs[0].getAbsolutePath();
                url = url.substring(0, url.length() - 5);
            } else {
                url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            }
            info = new StorageInfo(url);
            storages.add(info);
        }
        return storages;
    }


    /**
     * 返回文件大小
     */
    public static String getFileSize(String url) {
        // The empty string is returned when the file cannot be opened or sized.
        String mFlen = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        File file = new File(url);
        long fileLen;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                fileLen = in.getChannel().size();
            } finally {
                in.close();
            }
            // The size is shown in megabytes with two decimals. For example, 1572864 bytes gives
            // 1.5, which formats as "1.50".
            mFlen = decimalFormat.format((float) fileLen / 1024 / 1024);
        } catch (Exception e) {
        }
        return mFlen;
    }


    /**
     * 计算存储卡的剩余空间
     */
    public static long getAvailableSize(String path) {
        long totalSize = 0;
        if (path != null) {
            try {
                File fpath = null;
                fpath = new File(path);
                StatFs statFs = new StatFs(fpath.getPath());
                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                // The int block size is widened to long before multiplying, so the product cannot
                // overflow int. For example, 4096 × 1000 gives 4096000 bytes. A null path or a
                // StatFs failure leaves the result at 0.
                long availableSize = blockSize * availableBlocks;
                totalSize = availableSize;
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        }
        return totalSize;
    }

    /**
     * 获取手机内部空间大小， 返回字节大小
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        // There is no try block here, so any exception from StatFs reaches the caller.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }


    /**
     * 获取手机内部可用空间大小
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 判断手机是否含有sd卡
     * <p/>
     * true sd可用  false 不可用
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }


    /**
     * 获取 sd 卡 根目录路径
     */
    public static String getSDCardPath() {
        String path = null;
        // Returns null unless external storage is mounted read-write.
        if (isSDCardEnable()) {
            File file = Environment.getExternalStorageDirectory();
            path = file.getPath();
        }
        return path;
    }

    public static String getSDCardPath2() {
        String path = null;
        if (isSDCardEnable()) {
            // This returns the system root directory, yet it is still gated on the external
            // storage mounted state.
            File file = Environment.getRootDirectory();
            path = file.getPath();
        }
        return path;
    }


    /**
     * 获取sd卡总大小 返回字节大小
     */
    public static long getTotalExternalMemorySize() {
        if (isSDCardEnable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            // -1 tells the caller the media is unmounted, as opposed to a real byte count.
            return -1;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (!isSDCardEnable()) {
            return -1;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        // The long getters need API 18, which matches the TargetApi annotation. The result is in
        // KB: 2000 blocks × 4096 bytes gives 8192000 bytes, which is 8000 KB. The -1 return above
        // is not a KB value.
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        // 返回的KB数
        return availableBlocks * blockSize / 1024;
    }

}
