/*
 * Collects one order filter and returns it to the caller as an Intent result: an order number, a
 * start-to-end day range, or a week or month trade period. The three input areas exclude each
 * other: touching one calls resetViewState, which records it in currentEventFrom and clears the
 * other two, so only the most recently used area is read. Confirm, or the search icon while search
 * is the active area, builds the result with getSelectsConditions; each getter throws
 * IllegalArgumentException carrying a message string when its input is incomplete, and
 * onViewClicked shows that message as a toast instead of finishing.
 */
package com.dorronor.shbstaff.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.dorronor.shbstaff.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HistoryOrderFileterActivity extends AppCompatActivity {

    /**
     * Result extra keys; a successful result carries one of them, chosen by currentEventFrom.
     */
    public static final String INTENT_RESULT_ORDER_NUM = "orderNum";//返回结果中订单号的key
    public static final String INTENT_RESULT_START_END_TIME = "start_EndTime";//返回结果中起始时间的key
    public static final String INTENT_RESULT_DEAL_TIME = "dealTime";//返回结果中交易时间的key

    /**
     * Tags for the area used last; only their being distinct matters, since they are only compared
     * with currentEventFrom.
     */
    private static final int EVENT_FROM_SEARCH = 24;//执行搜索点击事件
    private static final int EVENT_FROM_RESET = 33;//执行重置点击事件
    private static final int EVENT_FROM_START_END_TIME = 32;//选择起始时间点击事件
    private static final int EVENT_FROM_DEAL_TIME = 25;//选择交易时间

    /**
     * Starts at 0, which matches no tag, so confirming before touching any area reaches the
     * default branch and shows the choose-a-condition toast.
     */
    private int currentEventFrom;
    ImageView ivBack;
    TextView tvTitle;
    EditText etSearchOrderNum;
    ImageView ivSearch;
    TextView tvWeek;
    TextView tvMonth;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvReset;
    TextView tvConfirm;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_fileter);
        ButterKnife.bind(this);

        //对edittext添加焦点监听，当editText取得焦点，完成重置操作
        etSearchOrderNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resetViewState(EVENT_FROM_SEARCH);
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_reset:
                resetViewState(EVENT_FROM_RESET);
                break;
            case R.id.iv_search: //点击放大镜，返回带入参数值，并结束当前页
                // With no break when search is active, this falls through into the confirm case;
                // otherwise the search icon does nothing.
                if (currentEventFrom != EVENT_FROM_SEARCH) break;
            case R.id.tv_confirm://点击确定按钮，返回带入参数值，并结束当前页
                try {
                    // getSelectsConditions throws before setResult runs, so on invalid input no
                    // result is set and the page stays open.
                    setResult(RESULT_OK, getSelectsConditions());
                    finish();
                } catch (IllegalArgumentException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_start_time://点击选择起始时间
            case R.id.tv_end_time://点击选择结束时间
                selectStartOrEndTime((TextView) view);
                break;
            case R.id.tv_week://点击事件交易时间
            case R.id.tv_month:
                selectDealTime(view);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前不同的操作类型，从对应的view中获取数据，并返回intent
     */
    private Intent getSelectsConditions() {
        Intent intent = new Intent();

        switch (currentEventFrom) {
            case EVENT_FROM_START_END_TIME://设置起始和结束时间
                HashMap<String, Long> map = getStartAndEndTimeCondition();
                // The value is the two epoch-millisecond numbers joined by an underscore, for
                // example start 1000 and end 5000 give "1000_5000".
                intent.putExtra(INTENT_RESULT_START_END_TIME, map.get("startTime") + "_" + map.get("endTime"));
                break;
            case EVENT_FROM_DEAL_TIME://设置交易时间 目前有两个可选项 1.week 2.month
                intent.putExtra(INTENT_RESULT_DEAL_TIME, getDealTimeCondition());
                break;
            case EVENT_FROM_SEARCH://设置搜索订单
                intent.putExtra(INTENT_RESULT_ORDER_NUM, getSearchCondition());
                break;
            default:
                throw new IllegalArgumentException(getString(R.string.请选择筛选条件));
        }

        return intent;
    }

    /**
     * 获取搜索订单的订单号
     */
    private String getSearchCondition() {
        String searchNum = etSearchOrderNum.getText().toString();
        if (TextUtils.isEmpty(searchNum)) {
            throw new IllegalArgumentException(getString(R.string.请输入单号));
        }

        return searchNum;
    }

    /**
     * 获取交易时间 目前有两个可选项 1.week 2.month
     */
    private String getDealTimeCondition() {
        String dealCondition = "";

        boolean isWeekEnabled = tvWeek.isEnabled();
        boolean isMonthEnabled = tvMonth.isEnabled();

        // A chosen option is the disabled one, so both enabled means nothing was picked; week
        // disabled yields "week", otherwise month must be the disabled one and yields "month".
        if (isWeekEnabled && isMonthEnabled) {//为可选状态时，不可提交此按钮
            throw new IllegalArgumentException(getString(R.string.请选择交易时间));
        } else if (!isWeekEnabled) {
            dealCondition = "week";
        } else {
            dealCondition = "month";
        }
        return dealCondition;
    }

    /**
     * 获取开始和结束时间（结束日期早于开始日期时抛出异常）
     */
    private HashMap<String, Long> getStartAndEndTimeCondition() {
        /** 获取起始和结束日期*/
        Date startTime = (Date) tvStartTime.getTag();
        // The dates come from the view tags set by the picker callback, not from the displayed
        // text, so a label without a tag counts as unset.
        Date endTime = (Date) tvEndTime.getTag();

        if (startTime == null || endTime == null) {
            throw new IllegalArgumentException(getString(R.string.请选择时间));
        }

        /** 结束日期不能早于开始日期 */
        Calendar endC = Calendar.getInstance();
        endC.setTime(endTime);
        Calendar startC = Calendar.getInstance();
        startC.setTime(startTime);
        // An end equal to the start passes; only an end strictly before the start is rejected.
        if (endC.before(startC)) {
            throw new IllegalArgumentException(getString(R.string.结束时间要大于开始时间));
        }

        /** 给结束时间加上一天时间，这样能保证能筛选到结束时间当天的数据*/
        endC.add(Calendar.DAY_OF_MONTH, 1);
        // The end moved one calendar day later, so records on the picked end day still fall inside
        // the range.
        Date addedOneEndTime = endC.getTime();

        /** 如果起始日期和结束日期都不为空，封装为map返回*/
        if (startTime != null && addedOneEndTime != null) {
            // Keys "startTime" and "endTime" are the ones getSelectsConditions reads back.
            HashMap<String, Long> map = new HashMap<>();
            map.put("startTime", startTime.getTime());
            map.put("endTime", addedOneEndTime.getTime());
            return map;
        }

        throw new IllegalArgumentException(getString(R.string.请选择时间));
    }

    /**
     * 选择交易时间 目前有两个可选选项 week month
     */
    private void selectDealTime(View view) {
        // Clearing first re-enables both options and makes trade period the active area; the
        // tapped option is then disabled to mark it as chosen.
        resetViewState(EVENT_FROM_DEAL_TIME);

        //将点击的选项设为选中（不可用）状态
        view.setEnabled(false);
        //选中一个后，让另一个变成可选状态
        if (view.getId() == R.id.tv_week) {
            tvMonth.setEnabled(true);
        } else {
            tvWeek.setEnabled(true);
        }
    }

    /**
     * 选择开始与结束时间
     */
    private void selectStartOrEndTime(final TextView textView) {
        //清除其他区域的选择信息
        resetViewState(EVENT_FROM_START_END_TIME);

        // The active area is switched before the picker opens, so cancelling it still leaves
        // start/end as the area confirm will read.
        TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker opens on today's date.
        pickerView.setTime(new Date());
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        //时间选择后回调
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setText(formatDate(date));
                // The Date is stored as the tag so getStartAndEndTimeCondition compares real dates
                // rather than parsing the label.
                textView.setTag(date);
            }
        });
        pickerView.show();
    }

    /**
     * 重置页面状态,每个页面不同区域操作，会相互对其他区域进行重置 （包括重置点击事件）
     */
    private void resetViewState(int eventFrom) {
        // Set before the clearing below; the clear helpers do not change it, so it names the area
        // just touched.
        currentEventFrom = eventFrom;
        switch (eventFrom) {
            case EVENT_FROM_SEARCH:/**点击搜索框*/
                cleanDealTimeState();
                cleanStartAndEndTimeState();
                break;
            case EVENT_FROM_DEAL_TIME:/**选择交易时间区域*/
                clearSearchState();
                cleanStartAndEndTimeState();
                break;
            case EVENT_FROM_START_END_TIME:/**选择起始时间区域*/
                clearSearchState();
                cleanDealTimeState();
                break;
            case EVENT_FROM_RESET:/**点击重置按钮*/
            // Reset and any unknown tag clear all three areas; reset also leaves currentEventFrom
            // at the reset tag, which getSelectsConditions treats the same as no choice.
            default:
                clearSearchState();
                cleanDealTimeState();
                cleanStartAndEndTimeState();
                break;
        }
    }

    /**
     * 清除搜索框状态
     * EVENT_FROM_RESET, EVENT_FROM_START_END_TIME, EVENT_FROM_DEAL_TIME需要清空搜索框
     */
    private void clearSearchState() {
        etSearchOrderNum.setText("");
        // Dropping focus and hiding the keyboard means a later tap on the field fires the focus
        // listener again and reselects search.
        etSearchOrderNum.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearchOrderNum.getWindowToken(), 0);
        }
    }

    /**
     * 清除交易时间状态
     * EVENT_FROM_RESET, EVENT_FROM_START_END_TIME, EVENT_FROM_SEARCH需要清空交易时间
     */
    private void cleanDealTimeState() {
        // Enabled means unchosen here, so enabling both clears the trade period choice.
        tvWeek.setEnabled(true);
        tvMonth.setEnabled(true);
    }

    /**
     * clean start end time state
     * EVENT_FROM_RESET, EVENT_FROM_SEARCH, EVENT_FROM_DEAL_TIME需要清空起始和结束时间
     */
    private void cleanStartAndEndTimeState() {
        tvStartTime.setText("");
        // Clearing the tags is what makes getStartAndEndTimeCondition treat the range as unset.
        tvStartTime.setTag(null);
        tvEndTime.setText("");
        tvEndTime.setTag(null);
    }

    /** 格式化日期 */
    private String formatDate(Date date) {
        // A new formatter on each call gives a four-digit year and two-digit month and day, joined
        // by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
}
