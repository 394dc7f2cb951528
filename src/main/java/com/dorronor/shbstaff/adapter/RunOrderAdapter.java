/*
 * Feeds a ListView from the adapter's own copy of the order list and fills each row with the
 * order's type name, id, address and status label. Each click hands an action string and the row
 * position to the listener, and the listener can look the order up through getDatas.
 */
package com.dorronor.shbstaff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Items;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of run orders. In status 3 (to be completed) each row offers completion ("send_complete"
 * for takeout, "run_done" otherwise) and, for 帮我买 orders, setting the total ("run_set_money").
 */
public class RunOrderAdapter extends BaseAdapter {

    public interface OnChangeListener {
        void change(String action, int position);
    }

    private final Context context;
    private List<Items> datas = new ArrayList<>();
    /**
     * Defaults to 0, so both buttons stay hidden until setmStatus(3) is called.
     */
    private int mStatus;
    private OnChangeListener changeListener;

    public RunOrderAdapter(Context context) {
        this.context = context;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Returns the live list, not a copy, and the position passed to the listener indexes it.
     */
    public List<Items> getDatas() {
        return datas;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter;
     * appendDatas then adds to this copy. Neither method calls notifyDataSetChanged, so the list
     * redraws only when the caller calls it.
     */
    public void setDatas(List<Items> datas) {
        this.datas = new ArrayList<>(datas);
    }

    public void appendDatas(List<Items> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the code below resets every text, both visibilities and both click
        // listeners, and a reused row keeps nothing from its previous order.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_run_order, parent, false);
        }
        Items item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_run_title)).setText(item.type_name + "  #" + item.order_id);
        ((TextView) convertView.findViewById(R.id.tv_run_addr)).setText(item.addr);
        ((TextView) convertView.findViewById(R.id.tv_run_status)).setText(item.order_status_label);
        TextView action = convertView.findViewById(R.id.tv_run_action);
        TextView money = convertView.findViewById(R.id.tv_run_money);
        action.setVisibility(mStatus == 3 ? View.VISIBLE : View.GONE);
        money.setVisibility(mStatus == 3 && "mai".equals(item.type) ? View.VISIBLE : View.GONE);
        // For example, type "waimai" gives "send_complete", while "mai" or any other type gives
        // "run_done".
        final String done = "waimai".equals(item.type) ? "send_complete" : "run_done";
        action.setOnClickListener(v -> notifyChange(done, position));
        money.setOnClickListener(v -> notifyChange("run_set_money", position));
        return convertView;
    }

    /**
     * Clicks made before a listener is set are dropped.
     */
    private void notifyChange(String status, int position) {
        if (changeListener != null) {
            changeListener.change(status, position);
        }
    }
}
