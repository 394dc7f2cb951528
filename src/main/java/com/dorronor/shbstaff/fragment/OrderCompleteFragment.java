/*
 * Shows a paged, pull-to-refresh list of orders fetched with status 3, and lets staff finish or
 * price those orders from row actions. onCreateView binds the views, registers on the EventBus and
 * wires the adapter, row clicks and the refresh layout. Loading waits until the fragment is both
 * resumed and visible, then starts a refresh whose listener asks for page 1; load-more asks for
 * later pages. pageNum is the shared paging state. Each finishing step is confirmed in a dialog,
 * posted to the server and followed by a refresh, and EventBus events for reconnection or order
 * changes also refresh.
 */
package com.dorronor.shbstaff.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.activity.OrderDetailActivity;
import com.dorronor.shbstaff.adapter.RunOrderAdapter;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.Items;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.utils.CustomLoadingIndicatorDialog;
import com.dorronor.shbstaff.utils.DeliveryCompleteLogicUtils;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.SnackUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.RejectReceivingDialog;
import com.dorronor.shbstaff.widget.SetMoneyDialog;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;


import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderCompleteFragment extends CustomerBaseFragment {
    /**
     * These four views are filled by the generated binder in onCreateView and set back to null by
     * unbind in onDestroyView, which is why some later callbacks check refreshLayout for null.
     */
    ListView waitReceivingList;
    LinearLayout noNet;
    LinearLayout noData;
    TwinklingRefreshLayout refreshLayout;
    RunOrderAdapter runOrderAdapter;
    /**
     * Page most recently asked for; page 1 replaces the adapter's data, while higher pages are
     * appended to it.
     */
    int pageNum = 1;
    private Unbinder unbinder;
    View view;
    /**
     * Set in onResume; lazyLoad needs both this flag and the inherited isVisible, so nothing loads
     * before the views exist or while the fragment is hidden.
     */
    private boolean isPrepared = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        view = inflater.inflate(R.layout.fragment_order, null);
        unbinder = ButterKnife.bind(this, view);
        // Registration here is undone in onDestroy, not onDestroyView, so subscribers can still
        // run after unbind has set the views to null.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    /**
     * Restarts paging, so requestData replaces the list instead of adding to it.
     */
    private void resetData() {
        pageNum = 1;
        requestData("staff/paotui/order/index", pageNum);
    }

    @Override
    protected void lazyLoad() {

        // startRefresh runs the refresh listener below, which calls resetData and loads page 1.
        if (!isVisible || !isPrepared) return;
        refreshLayout.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        runOrderAdapter = new RunOrderAdapter(getActivity());
        // Status 3 is the same value requestData sends to the server.
        runOrderAdapter.setmStatus(3);
        waitReceivingList.setAdapter(runOrderAdapter);
        runOrderAdapter.setChangeListener(new RunOrderAdapter.OnChangeListener() {
            @Override
            public void change(String action, int position) {
                Items item = runOrderAdapter.getDatas().get(position);
                Log.e("run_done", "change: " + action);
                Log.e("run_done", "item: " + item.type);
                // The action chooses the flow: send_complete goes to DeliveryCompleteLogicUtils,
                // run_done picks a confirmation title from the order type, and only the song type
                // passes a second type that later asks for a code.
                if ("send_complete".equals(action)) {//送餐完成
                    new DeliveryCompleteLogicUtils(getContext()).doDeliveryComplete(item.order_id);
                } else if ("run_done".equals(action)) {//服务完成
                    if ("song".equals(item.type)) {
                        showDialog(getString(R.string.确定已经送达了吗), item.order_id, "run_done", "song");
                    } else if ("mai".equals(item.type)) {
                        showDialog(getString(R.string.确定已经送达了吗), item.order_id, "run_done", "");
                    } else if ("paidui".equals(item.type)) {
                        showDialog(getString(R.string.确定已经结束了吗), item.order_id, "run_done", "");
                    } else if ("chongwu".equals(item.type)) {
                        showDialog(getString(R.string.确定已经结束了吗), item.order_id, "run_done", "");
                    } else if ("seat".equals(item.type)) {
                        showDialog(getString(R.string.确定已经结束了吗), item.order_id, "run_done", "");
                    } else {
                        showDialog(getString(R.string.确定已经完成服务了吗), item.order_id, "run_done", "");
                    }
                } else if ("ele".equals(item.type) || "meituan".equals(item.type) || "own".equals(item.type)) {
                    showDialog(getString(R.string.确定已经送达了吗), item.order_id, "run_done", "");
                } else if ("run_set_money".equals(action)) {//设置金额
                    showSetMoenyDialog(item.order_id, "run_set_money");
                }

            }
        });
        waitReceivingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Items item = runOrderAdapter.getDatas().get(position);
                startActivity(OrderDetailActivity.Companion.buildIntent(getActivity(), item.order_id));
            }
        });
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.mipmap.arrow);
        headerView.setTextColor(0xff745d5c);
        refreshLayout.setHeaderView(headerView);
        LoadingView footerView = new LoadingView(getActivity());
        refreshLayout.setBottomView(footerView);
        // onRefresh and onLoadMore are the only paths in this class that call requestData, so
        // every load goes through the refresh layout and ends with its finish calls.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                resetData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page number is advanced before the request is sent. A failed load steps it
                // back, so the next load-more asks for the same page again.
                pageNum++;
                requestData("staff/paotui/order/index", pageNum);
            }
        });
        // Load-more is then triggered on its own when the list reaches its bottom, not only by
        // pulling up.
        refreshLayout.setAutoLoadMore(true);
    }

    /**
     * @param url  请求地址
     * @param page 页码
     */
    public void requestData(String url, final int page) {

        // A JSONException from put is only logged, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("status", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        HttpUtils.httpRequest(url, data, new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                try {
                    // Both finish calls run for every response, ending whichever indicator,
                    // pull-down or load-more, is showing.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();

                    noNet.setVisibility(View.GONE);
                    noData.setVisibility(View.GONE);
                    Data json = response.data;
                    // For example, after pages 1 and 2 are loaded, a pull-down sends page 1, and
                    // the list holds only that page again.
                    if (page == 1) {
                        runOrderAdapter.setDatas(json.items);
                        runOrderAdapter.notifyDataSetChanged();
                    } else {
                        runOrderAdapter.appendDatas(json.items);
                        runOrderAdapter.notifyDataSetChanged();
                    }

                    // Posts the wait_complete count under the tag_complete tag for its
                    // subscribers; the failure path posts "0" under the same tag.
                    EventBus.getDefault().post(json.count_obj.getWait_complete(), "tag_complete");

                    // total_count is compared as text, so only the exact string 0 shows the empty
                    // panel; noData was hidden above, so it reflects only this response.
                    if (json.total_count.equals("0")) {
                        noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtil.show(getActivity(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
            }


            @Override
            public void onFailure(int errorCode, String message) {
                EventBus.getDefault().post("0", "tag_complete");
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    pageNum--;
                }
                // The bindings are gone once the view is destroyed.
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * url selects the server action, and type decides whether code goes in the body (only for
     * song) and which toast shows on success.
     */
    public void setChange(String url, String id, final String type, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", id);
            if (type.equals("song")) {
                json.put("code", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        CustomLoadingIndicatorDialog.showProgressDialog(getActivity());
        HttpUtils.httpRequest(url, data, new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                CustomLoadingIndicatorDialog.dismiss();
                // The refresh reloads from page 1, so the list shows the server's state after the
                // change.
                refreshLayout.startRefresh();
                if ("receive".equals(type)) {
                    ToastUtil.show(getActivity(), R.string.接单成功);
                } else if ("send".equals(type)) {
                    ToastUtil.show(getActivity(), R.string.开始配送);
                } else if ("send_complete".equals(type)) {
                    ToastUtil.show(getActivity(), R.string.完成配送);
                } else if ("run_do".equals(type)) {
                    ToastUtil.show(getActivity(), R.string.开始服务);
                } else if ("run_done".equals(type)) {
                    ToastUtil.show(getActivity(), R.string.完成服务);
                } else if (type.equals("song")) {
                    ToastUtil.show(getActivity(), R.string.完成服务);
                }
            }


            @Override
            public void onFailure(int errorCode, String message) {
                CustomLoadingIndicatorDialog.dismiss();
            }
        });
    }

    //显示输入金额对话框
    public void showSetMoenyDialog(final String id, final String type) {
        final SetMoneyDialog dialog = new SetMoneyDialog(getActivity());
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is trimmed and sent as text; it is not checked here for being empty
                // or numeric.
                String money = dialog.inputMoney.getText().toString().trim();
                setMoney("staff/paotui/order/setprice", id, money, type);
            }
        }).show();
    }

    //设置金额
    public void setMoney(String url, String id, String money, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", id);
            json.put("jiesuan_price", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        CustomLoadingIndicatorDialog.showProgressDialog(getActivity());
        HttpUtils.httpRequest(url, data, new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                CustomLoadingIndicatorDialog.dismiss();
                ToastUtil.show(getActivity(), getString(R.string.设定总额成功));
            }


            @Override
            public void onFailure(int errorCode, String message) {
                CustomLoadingIndicatorDialog.dismiss();
            }
        });
    }

    //    开始跑腿或者完成跑腿
    public void showDialog(String title, final String id, final String type, final String type2) {
        // On confirm, run_to_do starts the work, run_done finishes it (song orders ask for a code
        // first), and send_complete completes the delivery without forcing; any other type does
        // nothing.
        Log.e("run_done", "type.type: " + type);
        new RejectReceivingDialog(getActivity()).setTitle(title).setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("run_to_do".equals(type)) {
                    setChange("staff/paotui/order/startwork", id, "run_to_do", "");
                } else if ("run_done".equals(type)) {
                    if (type2.equals("song")) {
                        showInputGetCode(id);
                    } else {
                        setChange("staff/paotui/order/finished", id, "run_done", "");
                    }
                } else if ("send_complete".equals(type)) {
                    completeDelivery(id, "0");
                }
            }
        }).show();
    }

    private void showInputGetCode(final String orderId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.getcode_page_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .create();
        // The code dialog can be closed only by its own buttons, not by Back or a touch outside
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final EditText etCode = rootView.findViewById(R.id.et_code);
        TextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = etCode.getText().toString();
                // An empty code keeps the dialog open with a toast, while a non-empty one is sent
                // with type song so setChange puts it in the body.
                if (!TextUtils.isEmpty(verifyCode)) {
                    setChange("staff/paotui/order/finished", orderId, "song", verifyCode);
                    dialog.dismiss();
                } else {
                    ToastUtil.show(getContext(), "请填写取件码");
                }
            }
        });
        dialog.show();
    }

    //送餐完成
    private void completeDelivery(String orderId, String is_forced) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            // The first attempt sends is_forced "0" along with the current Api.lat and Api.lng.
            json.put("is_forced", is_forced);
            json.put("lat", Api.lat);
            json.put("lng", Api.lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        CustomLoadingIndicatorDialog.showProgressDialog(getActivity());
        HttpUtils.httpRequest("staff/waimai/order/finshed", data, new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                CustomLoadingIndicatorDialog.dismiss();
                refreshLayout.startRefresh();
                // If the server answers with is_forced "1", a second confirmation resends the
                // request with is_forced "1" for the order_id the server returned; otherwise the
                // completion toast shows. The list is refreshed in both cases.
                if ("1".equals(response.data.is_forced)) {
                    showForceCompleteDialog(response.data.order_id);
                } else {
                    ToastUtil.show(getActivity(), R.string.完成配送);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                CustomLoadingIndicatorDialog.dismiss();
            }
        });
    }

    private void showForceCompleteDialog(final String orderId) {
        new RejectReceivingDialog(getActivity()).setTitle(getString(R.string.当前距用户较远))
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        completeDelivery(orderId, "1");
                    }
                }).show();
    }

    @Subscriber(tag = "network_connected")
    private void netWorkConnected(boolean isConnect) {
        // A false value is ignored; only a reconnection triggers a reload.
        if (isConnect) {
            if (refreshLayout != null) {
                refreshLayout.startRefresh();
            }
        }
    }

    @Subscriber(tag = "complete_changed")
    private void orderChanged(String msg) {
        // A null or empty message skips the snackbar but still triggers the reload.
        if (!TextUtils.isEmpty(msg)) {
            SnackUtils.show(waitReceivingList, msg, null);
        }

        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; EventBus subscriptions stay active until onDestroy.
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        // Tapping either empty-state panel hides it and then retries through a refresh, and the
        // next response decides whether noData shows again.
        switch (view.getId()) {
            case R.id.no_data:
                noData.setVisibility(View.GONE);
                break;
            case R.id.no_net:
                noNet.setVisibility(View.GONE);
                break;
        }
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }
}
