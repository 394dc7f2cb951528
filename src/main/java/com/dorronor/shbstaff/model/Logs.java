/*
 * One order log line that feeds the order timeline adapter. title() shows the log text.
 * isLightColor() is true only when the time converts to a positive long. time() returns null when
 * isLightColor() is false, otherwise a formatted time string. A zero or non-positive time
 * therefore gives no time text.
 */
package com.dorronor.shbstaff.model;

import com.dorronor.shbstaff.adapter.OrderTimeLineAdapter;
import com.dorronor.shbstaff.utils.CommonUtilsKt;

public class Logs implements OrderTimeLineAdapter.TimelineEntry {
    public String log_id;
    public String order_id;
    public String dateline;
    public String from;
    public String status;

    public String time;
    public String log;

    @Override
    public String title() {
        return log;
    }

    @Override
    public String time() {
        if (!isLightColor()) {
            return null;
        }
        return CommonUtilsKt.timeFormat(time,"MM:dd HH:mm",true);
    }

    @Override
    public boolean isLightColor() {
        return CommonUtilsKt.toLongValue(time) > 0;
    }
}
