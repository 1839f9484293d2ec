// Stand-in for othershe CalendarView (com.othershe.calendarview), not served by any registry.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date = {year, month (1-12)} of the month now shown */
    void onPagerChanged(int[] date);
}
