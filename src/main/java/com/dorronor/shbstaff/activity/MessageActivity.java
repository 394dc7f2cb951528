/*
 * Shows the rider's message list and keeps it current. initData loads the list once directly and
 * then binds MyMsgLooperService. On connection the activity registers itself as the service's
 * callback and starts the loop. Each onMessageRefreshed call requests the list again and replaces
 * the adapter's contents. The binding is released in onDestroy.
 */
package com.dorronor.shbstaff.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.adapter.WechatMsgAdapter;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.BaseResponse;
import com.dorronor.shbstaff.model.MessageListBean;
import com.dorronor.shbstaff.service.MyMsgLooperService;
import com.dorronor.shbstaff.utils.HttpUtils2;
import com.dorronor.shbstaff.utils.OnRequestSuccessCallback;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 消息管理: the rider's messages (Api.MSG_WECHAT_LIST), reloaded each time the bound
 * MyMsgLooperService calls back.
 */
public class MessageActivity extends BaseActivity implements MyMsgLooperService.CallBack {

    /**
     * Made visible only when the adapter holds no rows after a load finishes.
     */
    TextView tvEmpty;
    WechatMsgAdapter adapter;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from MyMsgLooperService, which is the only service
            // this connection is bound to.
            MyMsgLooperService.MsgBinder binder = (MyMsgLooperService.MsgBinder) service;
            binder.getService().setCallBack(MessageActivity.this);
            // The callback is set before the loop starts, so any refresh the loop triggers already
            // has this activity to call.
            binder.startLoopMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.消息管理);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_message_empty);
        RecyclerView rvMessage = findViewById(R.id.rv_message);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WechatMsgAdapter(this);
        rvMessage.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Loads the list at once instead of waiting for the service to connect.
        onMessageRefreshed();
        // BIND_AUTO_CREATE creates the service if it is not running. This binding lasts until
        // unbindService in onDestroy.
        bindService(new Intent(this, MyMsgLooperService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onMessageRefreshed() {
        HttpUtils2.postUrl(this, Api.MSG_WECHAT_LIST, null, false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String api, String body) {
                // The TypeToken keeps the generic argument, so data is parsed as a MessageListBean
                // rather than a plain map.
                BaseResponse<MessageListBean> response = new Gson().fromJson(body,
                        new TypeToken<BaseResponse<MessageListBean>>() {}.getType());
                // The list is cleared before either branch, so an error response leaves it empty
                // and the empty view appears.
                adapter.clearData();
                if (response.error == 0 && response.data != null) {
                    adapter.addData(response.data.items);
                } else {
                    ToastUtil.show(MessageActivity.this, response.message);
                }
                adapter.notifyDataSetChanged();
                // For example, 0 items after a load shows tvEmpty, and 3 items hides it.
                tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
