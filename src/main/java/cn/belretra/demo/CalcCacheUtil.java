/*
 * Measures and empties the app's internal and external cache folders. getTotalCacheSize and
 * clearAllCache both go through walkAll, which adds up a recursive walk of each folder and, when
 * asked to, deletes what it walks.
 */
package cn.belretra.demo;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache folders.
 */
public class CalcCacheUtil {

    public static String getTotalCacheSize(Context context) {
        // Bytes become kilobytes, and anything under 1 KB reads as 0K.
        double size = walkAll(context, false) / 1024.0;
        if (size < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the size is under 1024 or the unit is TB. For example, 3,145,728
        // bytes is 3072 KB, then 3, giving "3MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }

    public static void clearAllCache(Context context) {
        walkAll(context, true);
    }

    private static long walkAll(Context context, boolean delete) {
        long size = walk(context.getCacheDir(), delete);
        File external = context.getExternalCacheDir();
        return external == null ? size : size + walk(external, delete);
    }

    /**
     * Size of the file or folder; with delete, also empties the folder.
     */
    private static long walk(File file, boolean delete) {
        long size = file.isFile() ? file.length() : 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += walk(f, delete);
                if (delete) {
                    // A child is deleted only after its contents have been walked, so a folder is
                    // emptied before its own delete is tried; the top cache folders themselves are
                    // kept.
                    f.delete();
                }
            }
        }
        return size;
    }
}
