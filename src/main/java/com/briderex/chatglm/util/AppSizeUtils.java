package com.briderex.chatglm.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and empties the app's cache folders, the internal one and the external one where there
 * is one. Both touch files only, so callers run them on a worker thread.
 */
public class AppSizeUtils {
    private static AppSizeUtils mSingleton;

    /**
     * Created lazily with no lock; the class keeps no other field, so any instance behaves the
     * same.
     */
    public static AppSizeUtils getInstance(){
        if (mSingleton == null){
            mSingleton = new AppSizeUtils();
        }
        return mSingleton;
    }

    /**
     * The size in megabytes to two places, trailing zeros dropped and "M" added: "1.5M", or "0M"
     * when the folders are empty.
     */
    public String getCacheSize(Context context){
        long size = 0;
        for (File dir : getCacheDirs(context)){
            size += getSize(dir);
        }
        // Bytes to megabytes, rounded half up at two places: 1,572,864 bytes gives 1.50, shown as
        // "1.5M".
        BigDecimal megabytes = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP);
        // stripTrailingZeros turns 10.00 into 1E+1; toPlainString prints it as "10" again.
        return megabytes.stripTrailingZeros().toPlainString() + "M";
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    public void cleanCache(Context context){
        for (File dir : getCacheDirs(context)){
            deleteContents(dir);
        }
    }

    private File[] getCacheDirs(Context context){
        // getExternalCacheDir returns null when shared storage is unavailable; getSize and
        // deleteContents count null as empty.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private long getSize(File file){
        if (file == null){
            return 0;
        }
        if (file.isFile()){
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a missing folder or a read error, which counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null){
            for (File child : children){
                size += getSize(child);
            }
        }
        return size;
    }

    private void deleteContents(File dir){
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null){
            return;
        }
        for (File child : children){
            // Children go first, because File.delete removes a folder only when it is empty.
            deleteContents(child);
            child.delete();
        }
    }
}
