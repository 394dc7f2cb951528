/*
 * Shows a two-tab pager of order lists under a title bar, with a date label and a filter icon.
 * initView binds the views and wires a MagicIndicator navigator to the ViewPager; initData fills
 * the title and today's date and creates the two OrderFragment pages in the fragments list that
 * backs the pager adapter. Clicks go through onClick: the date row opens a single-date picker
 * whose choice is pushed to both fragments, and the filter icon starts
 * HistoryOrderFileterActivity, whose result onActivityResult hands to the fragment on the visible
 * page.
 */
package com.dorronor.shbstaff.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.adapter.IndicatorAdapter;
import com.dorronor.shbstaff.adapter.IndicatorEntry;
import com.dorronor.shbstaff.adapter.ViewPagerAdapter;
import com.dorronor.shbstaff.fragment.Completed;
import com.dorronor.shbstaff.fragment.OrderFragment;
import com.dorronor.shbstaff.fragment.Unusual;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HistoryOrderActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult; the result is forwarded unchanged to a
     * fragment, which can match on it.
     */
    public static final int REQUEST_CODE_FILTER_CONDITION = 291;//筛选条件的requestCode

    MagicIndicator miIndicator;
    ViewPager tabViewpager;

    private ViewPagerAdapter adapter;
    private int pageNum = 1;
    List<Fragment> fragments = new ArrayList<>();

    TextView titleName;
    ImageView ivSelect;
    TextView tvDate;

    /**
     * month holds Calendar's zero-based value, so 1 is added wherever a month is shown or passed
     * to the picker.
     */
    int year, month, day;
    View view;
    private OrderFragment completedFragment;
    private OrderFragment abnormalFragment;

    @Override
    public void initView() {
        setContentView(R.layout.activity_history_order);
        // Must run before initNavigator, which reads the bound miIndicator and tabViewpager
        // fields.
        ButterKnife.bind(this);

        initNavigator();
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        IndicatorAdapter indicatorAdapter = new IndicatorAdapter();

        ArrayList<IndicatorEntry> indicatorList = new ArrayList<>();
        // Tab order must match the fragment order in initData, because a tapped tab's position is
        // used directly as the pager index.
        indicatorList.add(new IndicatorEntry("历史订单", "0"));
        indicatorList.add(new IndicatorEntry("异常订单", "0"));

        indicatorAdapter.setData(indicatorList);
        // Tapping a tab moves the pager; the lambda returns Unit because the listener is a Kotlin
        // function type.
        indicatorAdapter.setOnTabSelectListener((position) -> {
            tabViewpager.setCurrentItem(position);
            return Unit.INSTANCE;
        });

        commonNavigator.setAdapter(indicatorAdapter);
        // Adjust mode spreads the tabs across the navigator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        miIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager swipes and page changes.
        ViewPagerHelper.bind(miIndicator, tabViewpager);
    }

    @Override
    public void initData() {
        titleName.setText(R.string.更多订单);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // int addition runs before the string concatenation, so a Calendar.MONTH of 0 is shown as
        // 1.
        tvDate.setText(month + 1 + "-" + day);
        // Adding order fixes page positions: index 0 is the Completed list and index 1 the Unusual
        // list, and onActivityResult relies on this list matching the pager.
        fragments.add(completedFragment = new Completed().obtainOrderFragment());
        fragments.add(abnormalFragment = new Unusual().obtainOrderFragment());

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, this);
        tabViewpager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int currentItem = tabViewpager.getCurrentItem();
        // Only the fragment on the page visible when the result arrives receives it; the other
        // page never sees the filter.
        Fragment fragment = fragments.get(currentItem);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case com.guanghe.didaps.R.id.title_back:
                finish();
                break;
            case R.id.iv_select:
                //打开筛选条件页面
                Intent intent = new Intent(this, HistoryOrderFileterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FILTER_CONDITION);
                break;
            case R.id.ll_select_date:
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The window is configured only after show(), and the picker then becomes the
                // dialog window's content.
                dialog.show();
                DatePicker picker = new DatePicker(this);
                // The picker takes a one-based month here, hence month + 1.
                picker.setDate(year, month + 1);
                picker.setMode(DPMode.SINGLE);
                picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        dialog.dismiss();
                        // Keeps the text after the first hyphen, so a year-month-day string shows
                        // only month-day, matching the label format set in initData.
                        String monthAndDay = date.substring(date.indexOf("-") + 1);
                        tvDate.setText(monthAndDay);
                        // Both fragments get the full date string, so switching tabs still shows
                        // lists for the same day.
                        completedFragment.setDate(date);
                        abnormalFragment.setDate(date);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(picker, params);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
        }
    }
}
