// Stand-in for othershe CalendarView (com.othershe.calendarview.weiget.CalendarView), not served by any registry.
// A small month calendar: a week header and a 6x7 day grid; lastMonth/nextMonth page through months,
// a tap on an enabled day selects it and reports it. Dates are given as "yyyy.M.d" / "yyyy.M".
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_DAY = Color.parseColor("#333333");
    private static final int COLOR_DISABLED = Color.parseColor("#BBBBBB");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#1E88E5");

    private int[] disableStart;   // {y, m, d}, first enabled day
    private int[] disableEnd;     // {y, m, d}, last enabled day
    private int[] shown;          // {y, m} of the month shown
    private int[] selected;       // {y, m, d} or null
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int[] today = CalendarUtil.getCurrentDate();
        shown = new int[]{today[0], today[1]};
    }

    public CalendarView setDisableStartEndDate(String startDate, String endDate) {
        disableStart = CalendarUtil.strToArray(startDate);
        disableEnd = CalendarUtil.strToArray(endDate);
        return this;
    }

    public CalendarView setInitDate(String date) {
        int[] d = CalendarUtil.strToArray(date);
        shown = new int[]{d[0], d[1]};
        return this;
    }

    public CalendarView setSingleDate(String date) {
        selected = CalendarUtil.strToArray(date);
        return this;
    }

    public void init() {
        build();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void lastMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    private void moveMonth(int delta) {
        int index = shown[0] * 12 + (shown[1] - 1) + delta;
        int[] next = {index / 12, index % 12 + 1};
        // paging stops at the months holding the enabled range, as the pager's page count does
        if (disableStart != null && compare(next[0], next[1], 1, disableStart[0], disableStart[1], 1) < 0) {
            return;
        }
        if (disableEnd != null && compare(next[0], next[1], 1, disableEnd[0], disableEnd[1], 1) > 0) {
            return;
        }
        shown = next;
        build();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{shown[0], shown[1]});
        }
    }

    private static int compare(int y1, int m1, int d1, int y2, int m2, int d2) {
        return Integer.compare(y1 * 10000 + m1 * 100 + d1, y2 * 10000 + m2 * 100 + d2);
    }

    private boolean isEnabled(int y, int m, int d) {
        if (disableStart != null && compare(y, m, d, disableStart[0], disableStart[1], disableStart[2]) < 0) {
            return false;
        }
        return disableEnd == null || compare(y, m, d, disableEnd[0], disableEnd[1], disableEnd[2]) <= 0;
    }

    private void build() {
        removeAllViews();
        LinearLayout header = newRow();
        for (String w : WEEK) {
            header.addView(newCell(w, COLOR_DISABLED));
        }
        addView(header);

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shown[0], shown[1] - 1, 1);
        int firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = 1 - firstColumn;
        for (int row = 0; row < 6; row++) {
            LinearLayout line = newRow();
            for (int col = 0; col < 7; col++, day++) {
                if (day < 1 || day > days) {
                    line.addView(newCell("", COLOR_DAY));
                    continue;
                }
                final int y = shown[0], m = shown[1], d = day;
                boolean enabled = isEnabled(y, m, d);
                TextView cell = newCell(String.valueOf(d), enabled ? COLOR_DAY : COLOR_DISABLED);
                if (selected != null && selected.length >= 3 && selected[0] == y && selected[1] == m && selected[2] == d) {
                    cell.setBackgroundColor(COLOR_SELECTED_BG);
                    cell.setTextColor(Color.WHITE);
                }
                if (enabled) {
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selected = new int[]{y, m, d};
                            build();
                            if (singleChooseListener != null) {
                                singleChooseListener.onSingleChoose(v, new DateBean(y, m, d));
                            }
                        }
                    });
                }
                line.addView(cell);
            }
            addView(line);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(String text, int color) {
        TextView tv = new TextView(getContext());
        int h = (int) (40 * getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new LayoutParams(0, h, 1f));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(color);
        return tv;
    }
}
