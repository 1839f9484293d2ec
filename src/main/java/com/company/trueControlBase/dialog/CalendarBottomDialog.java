/*
 * Bottom-anchored, full-width dialog wrapping a CalendarView for picking a single date. onCreate
 * does all the wiring: the previous and next month views page the calendar, and the title follows
 * the visible year and month. A chosen day is turned into a zero-padded year-month-day string,
 * passed to the listener and then the dialog closes. If no listener is set, choosing a day just
 * closes the dialog.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.company.trueControlBase.util.ClickUtils;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.ixnenor.truecontrol.R;

public class CalendarBottomDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private Context mContext;
    private CalendarView calendarView;
    /**
     * Filled once at construction with year, month and day in slots 0 to 2. onCreate uses it for
     * the initial page, the preselected day and the title.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();

    public CalendarBottomDialog(Context context) {
        super(context, R.style.showDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.calendar_bottom_dialog, null);
        setContentView(contentView);

        // These listeners use calendarView, which is assigned a few lines below. That works
        // because a click can only arrive after onCreate has finished.
        findViewById(R.id.foreMonthTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.lastMonth();
            }
        });
        findViewById(R.id.nextMonthTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.nextMonth();
            }
        });

        final TextView title = (TextView) findViewById(R.id.title);

        calendarView = (CalendarView) findViewById(R.id.calendar);
        // Date strings use dots as separators: the init value carries only year and month, while
        // the single date adds the day.
        calendarView.setDisableStartEndDate("2000.10.10", "2049.10.10")//设置可点击日期范围
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2])
                .init();
        // The month is unpadded here, unlike in the chosen-date path, so the title can change
        // format once a day is picked.
        title.setText(cDate[0] + "年" + cDate[1] + "月");

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Keeps the title in step with paging; date holds the year then the month in its
                // first two slots.
                title.setText(date[0] + "年" + date[1] + "月");
            }
        });

        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                String year = date.getSolar()[0] + "";
                // Each part below 10 gets a leading zero, so month 3 and day 7 become 03 and 07 in
                // the callback string. The year check only matters for years under 10.
                if (date.getSolar()[0] <= 9) {
                    year = "0" + year;
                }
                String month = date.getSolar()[1] + "";
                if (date.getSolar()[1] <= 9) {
                    month = "0" + month;
                }
                String day = date.getSolar()[2] + "";
                if (date.getSolar()[2] <= 9) {
                    day = "0" + day;
                }

                title.setText(year + "年" + month + "月");
                if (onItemListener != null) {
                    onItemListener.OnChooseDateClick(year + "-" + month + "-" + day);
                }
                // The dialog closes after the callback, so the listener runs while it is still
                // showing.
                dismiss();
            }
        });

        // Window tweaks come after setContentView: bottom gravity, zero offsets and a width equal
        // to the screen's pixel width.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
        }
    }

    /**
     * Receives the chosen date as the padded year-month-day string built above.
     */
    public interface OnItemListener {
        void OnChooseDateClick(String dateStr);
    }

    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
