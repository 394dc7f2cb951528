// Stand-in for PickerView 2.x's TimePickerView (year-month-day): a date picker dialog that calls
// onTimeSelect with the chosen day (at 00:00) when confirmed.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setTime(Date date) {
        time.setTime(date);
    }

    // Wheels wrap around in the original; the calendar picker used here has none.
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePickerDialog d = new DatePickerDialog(context, (view, y, m, day) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(y, m, day);
            if (listener != null) listener.onTimeSelect(c.getTime());
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        d.setCancelable(cancelable);
        d.show();
    }
}
