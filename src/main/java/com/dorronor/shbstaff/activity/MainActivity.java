/*
 * Runs the staff main screen: three order pages in a ViewPager under a tab indicator with counts,
 * a side drawer of management entries, account details, an on-duty/off-duty switch, and startup
 * checks for updates and system permissions. initView binds views and registers with EventBus;
 * initData relies on those bound views to build the toolbar, drawer, pages and adapters, and
 * onDestroy unregisters. Each onResume sends a handler message that runs requestAccount, which
 * stores the result in data. initAccount and the verify click then read that field, and a status
 * of "1" starts RequestOrderService. Tagged EventBus posts from elsewhere toggle the no-network
 * hint, the order service and the account refresh.
 */
package com.dorronor.shbstaff.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.adapter.IndicatorAdapter;
import com.dorronor.shbstaff.adapter.IndicatorEntry;
import com.dorronor.shbstaff.adapter.ManagerItemAdapter;
import com.dorronor.shbstaff.fragment.Assign;
import com.dorronor.shbstaff.fragment.OrderCompleteFragment;
import com.dorronor.shbstaff.fragment.Transfer;
import com.dorronor.shbstaff.fragment.WaitComplete;
import com.dorronor.shbstaff.fragment.WaitProcess;
import com.dorronor.shbstaff.fragment.WaitReceive;
import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.Data;
import com.dorronor.shbstaff.model.Global;
import com.dorronor.shbstaff.model.StaffResponse;
import com.dorronor.shbstaff.service.RequestOrderService;
import com.dorronor.shbstaff.utils.HttpUtils;
import com.dorronor.shbstaff.utils.JumpToUtils;
import com.dorronor.shbstaff.utils.PermissionsUtils;
import com.dorronor.shbstaff.utils.SnackUtils;
import com.dorronor.shbstaff.utils.ToastUtil;
import com.dorronor.shbstaff.utils.Utils;
import com.dorronor.shbstaff.widget.BadgeTextView;
import com.dorronor.shbstaff.widget.BaseApplication;
import com.dorronor.shbstaff.widget.CallDialog;
import com.dorronor.shbstaff.widget.GlideCircleTransform;
import com.orhanobut.hawk.Hawk;

import ezy.assist.compat.SettingsCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {

    /**
     * Extra key that getToOrderDetailIntent writes and checkAndToOrderDetail reads, together with
     * the two keys below. Both sides must use the same constants.
     */
    public static final String INTENT_PARAM_ORDER_ID = "orderID";

    public static final String INTENT_PARAM_ORDER_FROM = "orderFrom";

    public static final String INTENT_PARAM_IS_TO_DETIAL = "isToDetail";

    /**
     * 主界面顶部标题
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * 查看历史订单
     */
    @BindView(R.id.tv_history_order)
    TextView tvHistoryOrder;
    /**
     * 顶部toolbar
     */
    @BindView(R.id.main_toolbar)
    Toolbar mainToolbar;
    /**
     * 订单列表容器
     */
    @BindView(R.id.main_viewpager)
    ViewPager mainViewpager;
    /**
     * 侧边菜单栏
     */
    @BindView(R.id.main_drawerlayout)
    DrawerLayout mainDrawerlayout;
    /**
     * 侧边菜单栏 item 列表
     */
    @BindView(R.id.manager_list)
    RecyclerView managerList;
    /**
     * 头像
     */
    @BindView(R.id.head)
    ImageView head;
    /**
     * 电话号码
     */
    @BindView(R.id.user_phone)
    TextView userPhone;
    /**
     * 名字
     */
    @BindView(R.id.user_name)
    TextView userName;
    /**
     * 用户布局的
     */
    @BindView(R.id.user_layout)
    ConstraintLayout userLayout;
    /**
     * 无网络
     */
    @BindView(R.id.no_net)
    LinearLayout noNet;
    /**
     * 是否认证，没有认证的就去认证
     */
    @BindView(R.id.is_verify)
    TextView goVerify;
    /**
     * 账户类型
     */
    @BindView(R.id.tv_type)
    TextView tv_type;

    /**
     * 指示器
     */
    @BindView(R.id.mi_indicator)
    MagicIndicator miIndicator;

    /**
     * Shown only while the count map reports assigned orders. The click handler set in initView
     * opens the assigned-order list.
     */
    @BindView(R.id.tv_assigned)
    TextView tvAssigned;
    @BindView(R.id.tv_transfer)
    TextView tvTransfer;

    /**
     * Page list for the ViewPager. Its order matches the three indicator entries, so tab position
     * n shows fragments.get(n).
     */
    List<Fragment> fragments = new ArrayList<>(); //oderListFragments
    List<String> managerTitle = new ArrayList<>(); //managerTitle
    List<Integer> managerIcon = new ArrayList<>(); //managerIcon
    /**
     * Latest account from staff/account/index. It stays null until the first successful response,
     * which is why initAccount and the verify click check it first.
     */
    Data data;
    FragmentManager fragmentManager;
    Fragment waitReceivingFragment; //待抢单的fragment
    Fragment waitPendingFragment; //待配送的fragment
    Fragment orderCompleteFragment; //配送完成的fragment
    FragmentPagerAdapter pagerAdapter; //适配器
    ManagerItemAdapter managerAdapter; //管理的一个适配器

    LinearLayoutManager layoutManager;

    ActionBarDrawerToggle mToggle;

    /**
     * 新的顶部状态栏
     */
    private IndicatorAdapter indicatorAdapter;
    /**
     * Three entries that initNavigator fills and onCountChange updates by index 0, 1 and 2. Counts
     * arriving before initNavigator has run would find an empty list.
     */
    private ArrayList<IndicatorEntry> mIndicatorEntryList = new ArrayList<>();

    /* 判断开始上班，结束上班 */
    @BindView(R.id.layout_order)
    LinearLayout layout_order;

    @BindView(R.id.layout_off_work)
    LinearLayout layout_off_work;

    @BindView(R.id.btn_to_work)
    Button btn_to_work;

    BadgeTextView mReceivingBadge;
    BadgeTextView mPendingBadge;

    BadgeTextView mCompleteBadge;

    public static MainActivity instance;

    /**
     * 订单请求服务的Intent
     */
    Intent requestOrderServiceI;

    /**
     * 收到消息 1 时刷新账户信息
     */
    Handler handler = new Handler() {
        // onResume sends message 1, so every return to this screen re-fetches the account.
        // Messages with any other code are ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                requestAccount();
            }
        }
    };
    /**
     * 是否首次检查更新
     */
    private boolean isFirstUpdata = true;
    private CallDialog dialog;

    /**
     * Queries every installed package and collects their names, then checks whether the given name
     * is among them. A null package list yields an empty list and therefore false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packagenNames中是否有目标程序的包名，有TRUE,没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 跳转订单详情界面
     */
    public static Intent getToOrderDetailIntent(Context context, String orderId, String from) {
        // Points at MainActivity itself with the detail flag set, and adds the order id and its
        // source. checkAndToOrderDetail later forwards only the id.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INTENT_PARAM_IS_TO_DETIAL, true);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        intent.putExtra(INTENT_PARAM_ORDER_FROM, from);
        return intent;
    }

    /**
     * No-op unless the detail flag is true. Every order opens the order detail with its id.
     */
    private void checkAndToOrderDetail(Intent intent) {
        boolean isToDetail = intent.getBooleanExtra(INTENT_PARAM_IS_TO_DETIAL, false);
        if (!isToDetail) {
            return;
        }
        // Only the order id is passed on; the order-source extra is not read here. A missing id
        // reaches buildIntent as null.
        startActivity(OrderDetailActivity.Companion.buildIntent(this, intent.getStringExtra(INTENT_PARAM_ORDER_ID)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        instance = this;
        // Registering here lets the @Subscriber methods below receive posts for their tags.
        // onDestroy unregisters this same instance.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Handles a detail request carried by the launching intent. Requests that arrive while the
        // activity already exists come through onNewIntent instead.
        checkAndToOrderDetail(intent);
        /**
         * 指派单、转单列表跳转
         */
        tvAssigned.setOnClickListener(v -> startActivity(OrderListActivity.Companion.buildIntent(MainActivity.this, new Assign())));
        // Each click builds a new Assign or Transfer object, which tells OrderListActivity which
        // list to show.
        tvTransfer.setOnClickListener(v -> startActivity(OrderListActivity.Companion.buildIntent(MainActivity.this, new Transfer())));
        initNavigator();
        // Runs on every initView, so the overlay and notification dialogs appear each time the
        // activity is created while those permissions are still off.
        mustGivePermission();  //检查权限
    }

    private void initNavigator() {
        //顶部栏
        CommonNavigator commonNavigator = new CommonNavigator(this);
        indicatorAdapter = new IndicatorAdapter();
        //初始化指示器项
        mIndicatorEntryList.add(new IndicatorEntry("待抢单", "0"));
        mIndicatorEntryList.add(new IndicatorEntry("待取送", "0"));
        mIndicatorEntryList.add(new IndicatorEntry("待完成", "0"));
        // All three counts start as "0" until onCountChange replaces them. The entry order must
        // match the fragments list built in initData.
        indicatorAdapter.setData(mIndicatorEntryList);
        // A tab tap moves the pager to the same position. The lambda returns Unit.INSTANCE because
        // the listener is a Kotlin function type.
        indicatorAdapter.setOnTabSelectListener(position -> {
            mainViewpager.setCurrentItem(position);
            return Unit.INSTANCE;
        });

        commonNavigator.setAdapter(indicatorAdapter);
        // Adjust mode spreads the three tabs evenly across the indicator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        miIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swipes move the
        // highlight. Taps travel the other way through the listener set above.
        ViewPagerHelper.bind(miIndicator, mainViewpager);
    }

    /**
     * Reads tab counts by key: wait_qiang, wait_pei and wait_complete fill tabs 0, 1 and 2. A
     * missing key puts null into that entry's count.
     */
    public void onCountChange(HashMap<String, String> map) {
        mIndicatorEntryList.get(0).setCount(map.get("wait_qiang"));
        mIndicatorEntryList.get(1).setCount(map.get("wait_pei"));
        mIndicatorEntryList.get(2).setCount(map.get("wait_complete"));
        indicatorAdapter.notifyDataSetChanged();

        // The assign and transfer strings are turned into numbers by Utils.parseInt. For example,
        // an assign count of 3 shows the assigned label formatted with 3, while 0 or less hides
        // the label.
        int nAssign = Utils.parseInt(map.get("assign"));
        int nTransfer = Utils.parseInt(map.get("transfer"));
        if (nAssign > 0) {
            tvAssigned.setVisibility(View.VISIBLE);
            tvAssigned.setText(getString(R.string.assigned_order_format, nAssign));
        } else {
            tvAssigned.setVisibility(View.GONE);
        }
        if (nTransfer > 0) {
            tvTransfer.setVisibility(View.VISIBLE);
            tvTransfer.setText(getString(R.string.transfer_order_format, nTransfer));
        } else {
            tvTransfer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        //订单请求服务
        requestOrderServiceI = new Intent(this, RequestOrderService.class);
        // Blanks the toolbar's built-in title; the visible heading is the separate tvTitle view.
        mainToolbar.setTitle("");
        /**
         * 设置所有的点击事件
         */
        tvHistoryOrder.setOnClickListener(this);
        btn_to_work.setOnClickListener(this);
        goVerify.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        /**
         * toolbar 工具条
         */
        setSupportActionBar(mainToolbar);
        // Both calls depend on setSupportActionBar having run just above; before that,
        // getSupportActionBar has no toolbar to return.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toggle links the toolbar's navigation button to the drawer. Its two overrides only
        // call super and add no behavior.
        mToggle = new ActionBarDrawerToggle(this, mainDrawerlayout, mainToolbar,
                R.string.打开, R.string.关闭) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        // Adding the toggle as a drawer listener keeps it in step afterwards.
        mToggle.syncState();
        mainDrawerlayout.addDrawerListener(mToggle);
        // Set after syncState, so this custom icon replaces the indicator the toggle installed.
        mainToolbar.setNavigationIcon(R.mipmap.home_setting);
        fragmentManager = getSupportFragmentManager();
        // With only three pages, a limit of 3 keeps every page alive once it has been created, so
        // switching tabs does not rebuild their views.
        mainViewpager.setOffscreenPageLimit(3);
        /**
         * 初始化侧边栏Item
         */
        managerTitle.add(getString(R.string.资金管理));
        managerTitle.add(getString(R.string.消息管理));
        managerTitle.add(getString(R.string.统计报表));
        managerTitle.add(getString(R.string.应用设置));
        managerTitle.add(getString(R.string.骑手排行));
        /**
         * 初始化orderListFragments
         */
        orderCompleteFragment = new OrderCompleteFragment();

        // The three pages come from each helper's obtainOrderFragment. The first two are also kept
        // in fields; the third is stored only in the list.
        fragments.add(waitReceivingFragment = new WaitReceive().obtainOrderFragment());
        fragments.add(waitPendingFragment = new WaitProcess().obtainOrderFragment());
        fragments.add(new WaitComplete().obtainOrderFragment());
        //初始化管理item图标
        managerIcon.add(R.mipmap.icon_money);
        managerIcon.add(R.mipmap.icon_message);
        managerIcon.add(R.mipmap.icon_tongji);
        managerIcon.add(R.mipmap.setting);
        managerIcon.add(R.mipmap.icon_qixing);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        managerAdapter = new ManagerItemAdapter(this);
        // Titles and icons are paired by index. Both lists need the same five entries, in the
        // order the click switch below expects.
        managerAdapter.setData(managerTitle, managerIcon);
        managerList.setLayoutManager(layoutManager);
        managerList.setAdapter(managerAdapter);
        managerAdapter.notifyDataSetChanged();
        managerAdapter.setOnItemClickListener(new ManagerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent();
                // Shifting the position by one makes case 1 the first drawer row, and the cases
                // follow the title order above. A position with no case opens nothing but still
                // closes the drawer.
                switch (postion + 1) {
                    case 1:
                        intent.setClass(MainActivity.this, WhatSpeechActivity.class);
                        intent.putExtra("url", Api.server("https://wm.shop.example/staff"));
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(MainActivity.this, MessageActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(MainActivity.this, TongJiActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(settingIntent);
                        break;

                    case 5: {
                        intent.setClass(MainActivity.this, WhatSpeechActivity.class);
                        // Uses Api.rank_url, which requestAccount overwrites from each loaded
                        // account. Before the first load, it holds whatever Api starts with.
                        intent.putExtra("url", Api.rank_url);
                        startActivity(intent);
                    }

                }
                // Runs after every row click, including rows that matched no case.
                mainDrawerlayout.closeDrawers();
            }
        });

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. The adapter reads the live fragments list, so that list's size and order define
        // the pages.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mainViewpager.setAdapter(pagerAdapter);
        // Passing false makes this an automatic check: it shows no toast when already up to date
        // and runs only while isFirstUpdata is still set.
        upData(this, false);
    }

    /**
     * 初始化：
     * 加载：头像；姓名；电话：认证按钮等等
     */
    private void initAccount() {

        // Does nothing until requestAccount has stored an account.
        if (data == null)
            return;

        // Verify code "0" shows the label with a please-wait message, "2" with a reapply message,
        // and "3" with the label's layout text. Any other code leaves visibility unchanged, so a
        // label shown by an earlier call stays visible.
        if (data.verify.verify.equals("0")) {
            goVerify.setVisibility(View.VISIBLE);
            goVerify.setText(R.string.请耐心等待哦);
        } else if (data.verify.verify.equals("2")) {
            goVerify.setVisibility(View.VISIBLE);
            goVerify.setText(R.string.请重新申请哦);
        } else if (data.verify.verify.equals("3")) {
            goVerify.setVisibility(View.VISIBLE);
        }
        // A face value that is empty or a single space counts as no photo. In that case the head
        // falls back to the default picture rounded by Utils.toRoundBitmap.
        if (!TextUtils.isEmpty(data.face) && !TextUtils.equals(data.face, " ")) {
            Glide.with(this).load("" + data.face).transform(new GlideCircleTransform(this)).into(head);
        } else {
            head.setImageBitmap(Utils.
                    toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.order_default_pic)));
        }
        userPhone.setText(data.mobile);
        userName.setText(data.name);
        tv_type.setText(data.staff_level.title);
        // Hides the level badge whenever the level title is empty.
        tv_type.setVisibility(TextUtils.isEmpty(data.staff_level.title) ? View.GONE : View.VISIBLE);

        // Copied into Global each time the account loads, alongside Global.intro set in
        // requestAccount.
        Global.from = data.from;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView, so the bus stops delivering posts to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * 查看历史订单
             */
            case R.id.tv_history_order:
                startActivity(new Intent(this, HistoryOrderActivity.class));
                break;
            /**
             * 标题
             */
            case R.id.tv_title:
                // The title opens the same rank page as drawer row 5, using the current
                // Api.rank_url.
                Intent intent = new Intent(this, WhatSpeechActivity.class);
                intent.putExtra("url", Api.rank_url);
                startActivity(intent);
                break;
            /**
             * 是否认证
             */
            case R.id.is_verify:
                // The verify state comes with the account; before it arrives there is none to pass.
                if (data == null) break;
                // Request code 1 is what onActivityResult checks in order to refresh the account
                // after a successful submission.
                intent = new Intent(this, SetIdentityActivity.class);
                intent.putExtra("verify", data.verify);
                startActivityForResult(intent, 1);
                break;
            /**
             * 用户个人信息
             */
            case R.id.user_layout:
                startActivity(new Intent(this, UserManagerActivity.class));
                mainDrawerlayout.closeDrawers();
                break;
            /**
             * 上班按钮
             */
            case R.id.btn_to_work:
                // Saves remind as true and posts request_new_order, which starts the order service
                // before the server has answered. Only then is status 1 sent; onFailure posts
                // false to stop the service again.
                Hawk.put("remind", true);
                EventBus.getDefault().post(true, "request_new_order");
                requestWorkStatus("staff/account/set_status", 1);
                break;
        }
    }

    /**
     * 身份认证提交成功后刷新账户信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with RESULT_OK refreshes the account. A cancelled
        // verification changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ToastUtil.show(MainActivity.this, getString(R.string.上传成功));
            requestAccount();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A type extra picks the tab: newOrder opens tab 0 and paiOrder opens tab 1, and any other
        // non-empty type does nothing. Without a type, the intent is checked for an order-detail
        // request instead. The mainViewpager check covers an intent that arrives before the views
        // are bound.
        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type) && mainViewpager != null) {
            if (type.equals("newOrder")) {
                mainViewpager.setCurrentItem(0);
            } else if (type.equals("paiOrder")) {
                mainViewpager.setCurrentItem(1);
            }
        } else {
            checkAndToOrderDetail(intent);
        }

    }

    /**
     * 当账户改变的时候被调用
     */
    @Subscriber(tag = "account_changed")
    private void accountUpdate(boolean changed) {
        // Only a true post triggers a fresh account request; false is ignored.
        if (changed) {
            requestAccount();
        }
    }

    /**
     * 隐藏无网络提示
     *
     * @param b
     */
    @Subscriber
    private void resetDrawableLayout(boolean b) {
        // Subscribed without a tag, so it receives untagged boolean posts. Only true hides the
        // hint, and false leaves it as it is.
        if (b) {
            if (noNet.getVisibility() == View.VISIBLE) {
                noNet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示或隐藏无网络提示
     */
    @Subscriber(tag = "no_net")
    private void noNet(boolean noNetwork) {
        // Unlike resetDrawableLayout, this handler both shows and hides the hint, following the
        // posted value.
        if (noNetwork) {
            noNet.setVisibility(View.VISIBLE);
        } else {
            noNet.setVisibility(View.GONE);
        }
    }

    /**
     * 这里要完成获取 骑手信息
     */
    private void requestAccount() {
        // Sends an empty body. Retrofit runs this callback on the Android main thread, which is
        // why it can update views directly.
        HttpUtils.requestData("staff/account/index", "").enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    // Any exception in this block, such as a null body or a missing field, is
                    // caught and shows the generic error toast instead of crashing.
                    StaffResponse body = response.body();
                    // Error "0" means success. "101" sends the user to login and shows the
                    // server's message, and any other code is ignored.
                    if (body.error.equals("0")) {
                        data = body.data;
                        Api.rank_url = data.rank_url;
                        // Status "1" means on duty: the order service is started, as a foreground
                        // service on Android 8 and later, and the order layout replaces the
                        // off-work layout. Any other value shows the off-work layout.
                        if (data.status.equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(requestOrderServiceI);
                            } else {
                                startService(requestOrderServiceI); //启动服务
                            }
                            layout_order.setVisibility(View.VISIBLE);
                            layout_off_work.setVisibility(View.GONE);
                        } else {
                            layout_order.setVisibility(View.GONE);
                            layout_off_work.setVisibility(View.VISIBLE);
                        }
                        Global.intro = data.intro;
                        // Saves the whole account under the key user in Hawk before filling the
                        // views.
                        Hawk.put("user", data);
                        initAccount();
                    } else if ("101".equals(body.error)) {
                        Utils.goLogin(MainActivity.this);
                        Toast.makeText(BaseApplication.context, body.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {

            }
        });
    }

    /**
     * 开始上班 结束上班的一个接口
     */
    //status	值0：未开工 1：开工中
    private void requestWorkStatus(String path, int status) {
        // The body carries only the status number; for the work button it is {"status":1}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        HttpUtils.requestData(path, jsonObject.toString()).enqueue(new Callback<StaffResponse>() {
            @Override
            public void onResponse(Call<StaffResponse> call, Response<StaffResponse> response) {
                try {
                    StaffResponse body = response.body();
                    // The snackbar confirms only on error "0". The account is still re-fetched
                    // after any response that parses, so the layouts follow the status the server
                    // actually holds.
                    if (body.error.equals("0")) {
                        if (status == 1) {
                            SnackUtils.show(layout_order, getString(R.string.开始工作), null);
                        } else {
                            SnackUtils.show(layout_order, getString(R.string.休息中), null);
                        }
                    }
                    requestAccount();
                } catch (Exception e) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
            }

            @Override
            public void onFailure(Call<StaffResponse> call, Throwable t) {
                // The server's status is unchanged, so the order service started for work stops.
                if (status == 1) {
                    EventBus.getDefault().post(false, "request_new_order");
                }
                ToastUtil.show(getApplicationContext(), getString(R.string.网络出了点小问题));
            }
        });
    }

    /**
     * Starts the service on true and stops it on false. Both calls use the same
     * requestOrderServiceI, which initData must have created before any post arrives.
     */
    @Subscriber(tag = "request_new_order")
    private void startAndStopRequestOrder(boolean b) {
        if (b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(requestOrderServiceI);
            } else {
                startService(requestOrderServiceI); //启动服务
            }
        } else {
            stopService(requestOrderServiceI); //结束服务
        }
    }

    @Subscriber(tag = "network_connected")
    private void netWorkConnected(boolean b) {
        // Only true hides the hint and reloads the account, so the account data refreshes once the
        // connection comes back.
        if (b) {
            noNet.setVisibility(View.GONE);
            requestAccount();
        }
    }

    @Subscriber(tag = "tag_grab")
    private void setWaitReceivingCount(String num) {
        if ("0".equals(num)) {
            mReceivingBadge.setVisibility(View.GONE);
        } else {
            mReceivingBadge.setVisibility(View.VISIBLE);
            mReceivingBadge.setBadgeNumber(num);
        }
    }

    @Subscriber(tag = "tag_give")
    private void setWaitPendingCount(String num) {
        if ("0".equals(num)) {
            mPendingBadge.setVisibility(View.GONE);
        } else {
            mPendingBadge.setVisibility(View.VISIBLE);
            mPendingBadge.setBadgeNumber(num);
        }
    }

    @Subscriber(tag = "tag_complete")
    private void setWaitCompleteCount(String num) {
        if ("0".equals(num)) {
            mCompleteBadge.setVisibility(View.GONE);
        } else {
            mCompleteBadge.setVisibility(View.VISIBLE);
            mCompleteBadge.setBadgeNumber(num);
        }
    }

    /**
     * 检查版本更新，有新版本时弹出更新对话框
     */
    public void upData(final Context context, boolean isPress) {
        // Runs when the user asks, or until the first successful check. isFirstUpdata is cleared
        // only in onSuccess, so a failed first check is tried again on the next call. The versions
        // are compared part by part as numbers; for example, "2.10.0" against "2.9.0" gives a
        // positive result and shows the dialog.
        if (isPress || isFirstUpdata) {
            HttpUtils.httpRequest("magic/appver", null, new HttpRequestCallback() {
                @Override
                public void onSuccess(StaffResponse staffResponse) {
                    String apk_staff_version = staffResponse.data.apk_staff_version;
                    String apk_staff_force_update = staffResponse.data.apk_staff_force_update;
                    String apk_staff_download = staffResponse.data.apk_staff_download;
                    String apk_staff_intro = staffResponse.data.apk_staff_intro;

                    // An empty remote version skips the dialog. Utils.compareVersion must report
                    // the remote version as newer before the dialog is shown; otherwise a manual
                    // check only gets the up-to-date toast.
                    if (!TextUtils.isEmpty(apk_staff_version) && Utils.compareVersion(apk_staff_version, Utils.getVersion()) > 0) {
                        /**
                         * 弹一个可以更新的Dialog
                         */
                        Utils.showUpdateDialog(context, apk_staff_intro, apk_staff_download, apk_staff_force_update);
                    } else {
                        // 最新版本
                        if (isPress) {
                            ToastUtil.show(context, R.string.当前已是最新版本);
                        }
                    }
                    isFirstUpdata = false;

                }

                @Override
                public void onFailure(int code, String message) {
                    Log.e(MainActivity.class.getCanonicalName(), "onFailure: " + message);
                }
            });
        }
    }

    /**
     * 检查权限 判断是否悬浮窗  是否支持后台运行  是否限制  通知栏  等等
     */
    public void mustGivePermission() {

        // Each permission check that fails shows its own non-cancelable dialog, so both dialogs
        // can stack. The negative buttons only dismiss their dialog.
        boolean canUse = SettingsCompat.canDrawOverlays(this);
        if (!canUse) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.请开启悬浮窗权限)
                    .setMessage(R.string.悬浮窗提示)
                    .setPositiveButton(getString(R.string.好的), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpToUtils.jumpToAppSettingsDetails(MainActivity.this);
                        }
                    }).setNegativeButton(getString(R.string.不行), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        }
        boolean isOpen = isNotificationEnabled(this);
        if (!isOpen) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.请开启通知权限)
                    .setMessage(R.string.通知提示)
                    .setPositiveButton(R.string.好的, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpToUtils.jumpToAppSettingsDetails(MainActivity.this);
                        }
                    }).setNegativeButton(R.string.不行, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        }
        // The battery check runs only on Android 6 and later, where isIgnoringBatteryOptimizations
        // exists. If the app is not exempt, it jumps straight to the request without a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ignoreBatteryOptimize()) {
                JumpToUtils.ignoreBatteryOptimize(this);
            }
        }

    }

    public void setOverlaysSettings() {
        // Opens the overlay settings only while overlays are not allowed; otherwise it does
        // nothing.
        if (!PermissionsUtils.canUseOverlays(this)) {
            JumpToUtils.jumpToOverlaysSettings(this);
        }
    }

    //  判断当前APP是否已加入电池优化的白名单
    public boolean ignoreBatteryOptimize() {
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // Returns true when the system already exempts this package from battery optimization.
        return powerManager.isIgnoringBatteryOptimizations(this.getPackageName());
    }

    /**
     * 判断通知权限是否打开
     *
     * @return 是否打开
     */
    private boolean isNotificationEnabled(Context context) {
        // Reaches checkOpNoThrow and the OP_POST_NOTIFICATION constant on AppOpsManager through
        // reflection. It then asks whether that op is allowed for this app's uid and package.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            // Any reflection failure is treated as notifications being off, which makes
            // mustGivePermission show the notification dialog.
            return false;
        }
    }

    /**
     * 返回键不退出，回到桌面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to jumpToHome, so the default back handling that
        // would finish the activity never runs. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpToUtils.jumpToHome(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
