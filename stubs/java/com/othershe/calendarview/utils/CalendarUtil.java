// Stand-in for othershe CalendarView (com.othershe.calendarview), not served by any registry.
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {

    private CalendarUtil() {
    }

    /** today as {year, month (1-12), day} */
    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** "2019.3.7" or "2019.3" to {2019, 3, 7} / {2019, 3} */
    public static int[] strToArray(String s) {
        String[] parts = s.trim().split("\\.");
        int[] a = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            a[i] = Integer.parseInt(parts[i].trim());
        }
        return a;
    }
}
