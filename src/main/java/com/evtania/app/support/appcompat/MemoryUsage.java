/*
 * Static helpers that report device memory through ActivityManager and app heap memory through
 * Runtime, in megabytes or as percentages. The device helpers return -1 when the activity service
 * is missing, and the percentage helpers build on the megabyte helpers. The string forms use a
 * percent formatter with the CHINA locale and at least one fraction digit.
 */
package com.evtania.app.support.appcompat;

import android.app.ActivityManager;
import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

public class MemoryUsage {

    public static double maxMemoryInMegaBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // -1 stays as the result when the system service cannot be obtained.
        double max = -1;
        if (null != activityManager) {
            activityManager.getMemoryInfo(memoryInfo);
            // The division is done on longs before the result becomes a double, so part-megabytes
            // are dropped. For example, 1,572,864 bytes gives 1.0.
            max = memoryInfo.totalMem / 1048576L;
        }
        return max;
    }

    public static double availableMemoryInMegaBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        double available = -1;
        if (null != activityManager) {
            activityManager.getMemoryInfo(memoryInfo);
            available = memoryInfo.availMem / 1048576L;
        }
        return available;
    }

    public static double availableMemoryInPercentage(Context context) {
        double max = maxMemoryInMegaBytes(context);
        double free = availableMemoryInMegaBytes(context);
        // -1 is returned when either value is unknown or zero, or when free is not below max. For
        // example, max 4000 and free 1500 give 37.5.
        if(max > 0 && free > 0 && free < max){
            return free / max * 100;
        }
        return -1;
    }

    public static String availableMemoryInPercentageString(Context context) {
        double data = availableMemoryInPercentage(context);
        // For 37.5 the formatter receives 0.375 and gives "37.5%". A -1 result gives "0%".
        if(data > -1){
            NumberFormat formatter = NumberFormat.getPercentInstance(Locale.CHINA);
            formatter.setMinimumFractionDigits(1);
            return formatter.format(data / 100);
        }
        return "0%";
    }

    public static double maxHeapSizeInMegaBytes(){
        return Runtime.getRuntime().maxMemory() / 1048576L;
    }

    public static double availableHeapSizeInMegaBytes() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the allocated heap minus its free part. Available is the heap limit minus
        // that. For example, a limit of 256, total of 100 and free of 40 give 256 − 60 = 196.
        long used = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long max = runtime.maxMemory() / 1048576L;
        return max - used;
    }

    public static double availableHeapSizeInPercentage() {
        double max = maxHeapSizeInMegaBytes();
        double free = availableHeapSizeInMegaBytes();
        // Available heap as a percentage of the heap limit. With the numbers above that is 196 /
        // 256 × 100 ≈ 76.6.
        return free /max * 100;
    }

    public static String availableHeapSizeInPercentageString(){
        NumberFormat formatter = NumberFormat.getPercentInstance(Locale.CHINA);
        formatter.setMinimumFractionDigits(1);
        return formatter.format(MemoryUsage.availableHeapSizeInPercentage() / 100);
    }

}
