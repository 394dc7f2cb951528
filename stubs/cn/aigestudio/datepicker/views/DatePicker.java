// Stand-in for AigeStudio's DatePicker: a month grid with previous/next arrows; in SINGLE mode a tap on a
// day calls onDatePicked with "yyyy-M-d" (no zero padding).
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final TextView title;
    private final LinearLayout grid;
    private int year, month;
    private DPMode mode;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout head = row();
        head.addView(cell("<", v -> setDate(year, month - 1)));
        head.addView(title = cell("", null));
        head.addView(cell(">", v -> setDate(year, month + 1)));
        addView(head);
        addView(grid = new LinearLayout(context));
        grid.setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** month is 1-12; 0 and 13 roll into the neighbouring year. */
    public void setDate(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        title.setText(year + "-" + month);
        grid.removeAllViews();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout r = row();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) r.addView(cell(names[i], null));
        grid.addView(r);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < (lead + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) grid.addView(r = row());
            final int d = i - lead + 1;
            boolean day = d >= 1 && d <= days;
            // Each day cell shows only its number, unlike the library's picker, which also draws
            // lunar dates and festivals under the days.
            r.addView(cell(day ? String.valueOf(d) : "", day ? v -> {
                if (mode == DPMode.SINGLE && listener != null) listener.onDatePicked(year + "-" + month + "-" + d);
            } : null));
        }
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        return r;
    }

    private TextView cell(String text, View.OnClickListener click) {
        TextView t = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        t.setOnClickListener(click);
        t.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return t;
    }
}
