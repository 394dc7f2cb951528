/*
 * Shows one delivery order to a staff member and lets them act on it: the intent's order id drives
 * OrderDetailsViewModel.requestOrderDetail, and each OrderDetailResult is rendered by
 * bindDetailData. That render decides between a map mode, where a map fragment sits behind the
 * details laid out as a hideable bottom sheet, and a plain scrolling mode for orders that are
 * finished or in refund. Action buttons carry an OrderOperator as their tag; doOperator routes
 * each one to a dialog, a delivery-complete flow, or OrderOperatorViewModel. Successful
 * operations, transfer results and EventBus order-change events all reload the detail, so the
 * screen is always redrawn from fresh data rather than patched. mData, the bottom-sheet behavior
 * and the handler's per-minute countdown refresh are state shared across reloads.
 */
package com.dorronor.shbstaff.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.map_proxy.MapUtil
import com.dorronor.maplib.map.MapOperator
import com.dorronor.maplib.map.OnMapCallBackListener
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.adapter.ExpressInfoAdapter
import com.dorronor.shbstaff.adapter.OrderTimeLineAdapter
import com.dorronor.shbstaff.model.Data
import com.dorronor.shbstaff.model.Logs
import com.dorronor.shbstaff.model.Product
import com.dorronor.shbstaff.utils.ApplyTransfer
import com.dorronor.shbstaff.utils.CallCustomer
import com.dorronor.shbstaff.utils.ConfirmComplete
import com.dorronor.shbstaff.utils.ConfirmCompleteSong
import com.dorronor.shbstaff.utils.CustomLoadingIndicatorDialog
import com.dorronor.shbstaff.utils.DeliveryCompleteLogicUtils
import com.dorronor.shbstaff.utils.OrderOperator
import com.dorronor.shbstaff.utils.OrderOperatorHelper
import com.dorronor.shbstaff.utils.RefuseOrder
import com.dorronor.shbstaff.utils.Utils
import com.dorronor.shbstaff.utils.appendSpan
import com.dorronor.shbstaff.utils.dialPhone
import com.dorronor.shbstaff.utils.dp2px
import com.dorronor.shbstaff.utils.loadPhoto
import com.dorronor.shbstaff.utils.obtainViewModel
import com.dorronor.shbstaff.utils.priceFormat
import com.dorronor.shbstaff.utils.timeFormat
import com.dorronor.shbstaff.utils.toDoubleValue
import com.dorronor.shbstaff.utils.toIntValue
import com.dorronor.shbstaff.utils.toLongValue
import com.dorronor.shbstaff.viewmodel.OrderDetailResult
import com.dorronor.shbstaff.viewmodel.OrderDetailsViewModel
import com.dorronor.shbstaff.viewmodel.OrderOperatorViewModel
import com.dorronor.shbstaff.widget.CountdownButton
import com.dorronor.shbstaff.widget.IncomeInfoDialog
import com.dorronor.shbstaff.widget.OrderTimelineDecoration
import com.dorronor.shbstaff.widget.ScrollBehavior
import com.dorronor.shbstaff.widget.ZhuanpaiTypeDialog
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Also implements OnMapCallBackListener, so the map fragment can report taps and ask for the
 * navigation chooser without holding a reference to the activity's views.
 */
class OrderDetailActivity : AppCompatActivity(), OnMapCallBackListener{

    companion object {
        /**
         * Request code for both transfer paths in showTransferDialog; onActivityResult matches on
         * it to reload after either one succeeds.
         */
        private const val REQUEST_CODE_APPLY_TRANSFER = 18
        /**
         * Any screen opening an order should go through this builder, because onCreate reads the
         * id back under the same "orderId" key.
         */
        fun buildIntent(context: Context, orderId: String): Intent {
            return Intent(context, OrderDetailActivity::class.java).apply {
                putExtra("orderId", orderId)
            }
        }
    }

    /**
     * Holds an empty string, not null, when the extra is missing; every detail, route and operator
     * request is still made with that value.
     */
    private lateinit var orderId: String

    private lateinit var orderDetailsViewModel: OrderDetailsViewModel
    private lateinit var orderOperatorViewModel: OrderOperatorViewModel
    private lateinit var timeLineAdapter: OrderTimeLineAdapter<Logs>
    /**
     * Latest order data, kept so the navigation dialog in showDialog can pick coordinates after
     * the map asks for it; null until the first result arrives.
     */
    private var mData: Data? = null


    private lateinit var expressInfoAdapter: ExpressInfoAdapter
    /**
     * Built once by initBehavior, and only in map mode; null means the details are not a bottom
     * sheet, which is why the back button and map taps check it before touching the state.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * Created on the thread that builds the activity, so the posted one-minute label refreshes run
     * on the UI thread and may touch views directly.
     */
    private val mHandler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)

        // Translucent status bar lets the title bar and the map draw under the status bar area.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        orderId = intent.getStringExtra("orderId") ?: ""

        // initView must run first because it assigns the lateinit view models that initObserver
        // subscribes to; swapping these two calls would throw on first access.
        initView()
        initObserver()

        // The request is made only after the observers exist, so the first result and the
        // loading-dialog flags are not missed.
        orderDetailsViewModel.requestOrderDetail(orderId)

        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending countdown refresh, which would otherwise keep reposting itself and
        // touch this activity's views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null)

        EventBus.getDefault().unregister(this)
    }

    //订单状态被改变,刷新订单
    @Subscriber(tag = "complete_changed")
    fun onOrderChange(any: Any) {
        // A change announced elsewhere reloads this order and plays the completion sound through
        // the same operator type used for confirming delivery.
        orderDetailsViewModel.requestOrderDetail(orderId)
        orderOperatorViewModel.playActionAudio(ConfirmComplete(orderId))
    }

    private fun initObserver() {
        // Only successes react: a refused order no longer belongs on this screen, so the activity
        // closes, while any other operator triggers a reload to show the new status. Failures
        // change nothing here.
        orderOperatorViewModel.operatorResult.observe(this, Observer {
            if (it.isSuccess) {
                if (it.operator is RefuseOrder) {
                    finish()
                } else {
                    orderDetailsViewModel.requestOrderDetail(orderId)
                }
            }
        })
        // Both view models drive the same CustomLoadingIndicatorDialog through the same show and
        // dismiss calls, so a false from either one hides the indicator even if the other is still
        // loading.
        orderOperatorViewModel.showLoadingDialog.observe(this, Observer {
            if (it) {
                CustomLoadingIndicatorDialog.showProgressDialog(this)
            } else {
                CustomLoadingIndicatorDialog.dismiss()
            }
        })
        orderDetailsViewModel.showLoadingDialog.observe(this, Observer {
            if (it) {
                CustomLoadingIndicatorDialog.showProgressDialog(this)
            } else {
                CustomLoadingIndicatorDialog.dismiss()
            }
        })
        // The result is type-checked before binding, so any other value posted to orderDetail is
        // ignored.
        orderDetailsViewModel.orderDetail.observe(this, Observer {
            if (it is OrderDetailResult) {
                bindDetailData(it.data)
            }
        })
        // Routes are passed on only when the map fragment exists under the "map" tag and
        // implements MapOperator, and only if the list is non-empty; in plain mode initMap has
        // removed the fragment, so late route results are dropped.
        orderDetailsViewModel.lines.observe(this, Observer {
            val mapFragment = supportFragmentManager.findFragmentByTag("map") as? MapOperator
            if (mapFragment != null && it != null && it.isNotEmpty()) {
                mapFragment.setLines(it, orderId)
            }
        })

        //是否显示提示
        orderOperatorViewModel.showTipDialog.observe(this, Observer<String> { tip ->
            showTipDialog(tip)
        })
    }

    /**
     * Dismiss-only informational dialog; the positive button's text colour is set in the show
     * listener because getButton returns the button only once the dialog is shown.
     */
    private fun showTipDialog(tip: String) {
        val dialog = AlertDialog.Builder(this)
            .setMessage(tip)
            .setTitle(R.string.温馨提示)
            .setPositiveButton(R.string.知道了) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(Color.parseColor("#383838"))
        }
        dialog.show()
    }

    /**
     * Operators needing UI of their own are handled locally, and the rest go to the view model,
     * whose operatorResult observer then reloads or closes the screen. ConfirmCompleteSong differs
     * from ConfirmComplete only by passing true and its showPickCode flag into doDeliveryComplete.
     */
    private fun doOperator(operator: OrderOperator) {
        if (operator is ApplyTransfer) {
            showTransferDialog(operator.orderId)

        } else if (operator is ConfirmComplete) {
            //确认妥投
            DeliveryCompleteLogicUtils(this).doDeliveryComplete(operator.orderId)

        } else if (operator is ConfirmCompleteSong) {
            //确认妥投
            DeliveryCompleteLogicUtils(this).doDeliveryComplete(operator.orderId, true, operator.showPickCode)
        } else {
            orderOperatorViewModel.doOperator(operator)
        }
    }
    /**
     * Both choices open another screen for a result under the same request code, so
     * onActivityResult refreshes the order whichever path was taken.
     */
    private fun showTransferDialog(orderId: String) {
        //申请转派
        val dialog = ZhuanpaiTypeDialog(this)
        dialog.setOnItemClickListener(object : ZhuanpaiTypeDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // One dialog position opens target selection through SelectTargetActivity; every
                // other position opens ChangeOrderReasonActivity with the order id passed as
                // "shippingId".
                if (position == 18) {
                    startActivityForResult(SelectTargetActivity.buildIntent(this@OrderDetailActivity, orderId), REQUEST_CODE_APPLY_TRANSFER)
                } else {
                    //专派理由
                    val intent = Intent(this@OrderDetailActivity, ChangeOrderReasonActivity::class.java)
                    intent.putExtra("shippingId", orderId)

                    startActivityForResult(intent, REQUEST_CODE_APPLY_TRANSFER)
                }
            }
        })
        dialog.show()
    }
    /**
     * Only a RESULT_OK answer to the transfer request reloads; cancelling either transfer screen
     * leaves the current data on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_APPLY_TRANSFER && resultCode == Activity.RESULT_OK) {
            orderDetailsViewModel.requestOrderDetail(orderId)
        }
    }
    /**
     * Redraws every section from one Data object and is called again on each reload, so each step
     * must set visibility both ways and clear what it filled before, as the button and product
     * containers and both adapters do.
     */
    private fun bindDetailData(data: Data) {
        mData = data

        val orderStatus = data.order_status.toIntValue()
        // Top label by status and assignment. Status 0, or 2 with staff_id 0, gives the first
        // label; status 1 or 2 with a staff_id above 0 gives the second; status 3 gives the third.
        // Status 1 with staff_id 0, or any other status, clears the text.
        val topText = when {
            orderStatus in arrayOf(0, 2) && data.staff_id.toIntValue() == 0 -> getString(R.string.待抢单)
            (orderStatus in 1..2) && data.staff_id.toIntValue() > 0 -> getString(R.string.待取送)
            orderStatus == 3 -> getString(R.string.待完成)
            else -> null
        }
        findViewById<TextView>(R.id.tv_price).text = topText
        findViewById<TextView>(R.id.tvChuCan).text = data.chucan_time_label
        // The pickup-time label is hidden when empty, so an empty label leaves no gap.
        findViewById<TextView>(R.id.tvChuCan).visibility = if (data.chucan_time_label.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_shop_name).text = data.shop_name
        findViewById<TextView>(R.id.tv_top_address).text = data.o_addr
        findViewById<TextView>(R.id.tv_bottom_address).text = data.addr
        findViewById<TextView>(R.id.tv_order_num).text = "#" + data.day_num


        //设置代收,代付显示
        if (mData?.online_pay == "0") {
            // Uses mData, which was just set to data, so this is the same online_pay check; only
            // the exact string "0" shows the icon.
            findViewById<ImageView>(R.id.iv_daishou).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_daishou).visibility = View.GONE
        }
        setPhoneInfo(data)
        setProductInfoForRun(data)
        //尾号
        val mobile = data.mobile
        val name = data.contact
        // Needs both a contact name and a mobile of at least four characters. For a mobile ending
        // in 1234 it shows the name, a space, the tail_number string and "1234"; otherwise the
        // text is cleared.
        val tail = if (!name.isNullOrEmpty() && (mobile != null && mobile.length >= 4)) {
            val tailText = getString(R.string.tail_number)
            name + " " + tailText + mobile.substring(mobile.length - 4)
        } else null
        findViewById<TextView>(R.id.tvCustomerInfo).text = tail

        //距离
        setDistanceInfo(data)
        setButtonInfo(data)
        setOrderDetailPart(data)
        setProductInfoPart(data)
        // The timeline is cleared and refilled in full on every reload; onWidthChange is then
        // called so the adapter can lay out the new logs.
        timeLineAdapter.clearData()
        timeLineAdapter.addData(data.logs)
        timeLineAdapter.onWidthChange()

        // Map mode is kept only while the order is active: status -2, 4 or 8 turns it off, as does
        // a refund status from 1 to 3. For example status 3 with refund status 0 gives true.
        // calculateTimeLabel repeats this test, so the two must change together.
        val searchMap = !orderStatus.run {
            this in arrayOf(-2, 4, 8)
        } && !data.refund_status.toIntValue().run {
            this in 1..3
        }

        // Cancels the previous reload's countdown before calculateTimeLabel posts a new one;
        // without this every reload would add another self-repeating refresh.
        mHandler.removeCallbacksAndMessages(null)
        findViewById<TextView>(R.id.tv_order_status).text = calculateTimeLabel(data)
        // Must come before requestAllRoutes below, because the lines observer looks up the map
        // fragment this call adds.
        initMap(searchMap)

        if (searchMap) {
            setTipInfo(data)

            // Does nothing after the first map-mode load, so the sheet callback and layout
            // listener are attached only once.
            initBehavior()
            findViewById<NestedScrollView>(R.id.nsvScroll).setBackgroundColor(Color.parseColor("#F5F5F5"))
            findViewById<View>(R.id.vBg).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTop).visibility = View.GONE
            // Routes are requested only in map mode; the result reaches the map through the lines
            // observer.
            orderDetailsViewModel.requestAllRoutes(orderId)

        } else {
            findViewById<ImageView>(R.id.ivBack).background.setTint(Color.WHITE)
            // mutate gives this view its own drawable state, so setting full alpha here does not
            // leak into other users of the same drawable; the sheet callback fades the same
            // background in map mode.
            val titleBackground = findViewById<FrameLayout>(R.id.fmTitle).background.mutate()
            titleBackground.alpha = 255
            findViewById<TextView>(R.id.tvTitle).alpha = 1F
            findViewById<NestedScrollView>(R.id.nsvScroll).background = null
            findViewById<Group>(R.id.group_top_tag).visibility = View.GONE
            findViewById<View>(R.id.divider1).visibility = View.GONE
            //隐藏顶部三个数据
            findViewById<Group>(R.id.groupTopStatus).visibility = View.GONE
            //隐藏超时提示
            findViewById<View>(R.id.v_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_urge_tag).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tip_call).visibility = View.GONE

            findViewById<View>(R.id.vBg).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTop).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderDayNum).text = String.format("#%s", data.day_num)
            findViewById<TextView>(R.id.tvOrderStatus).text = data.order_status_label
            findViewById<TextView>(R.id.tvOrderPrice).text = data.staff_amount.priceFormat()
            // Plain mode drops the top margin that map mode reserves under the title and swaps the
            // bottom-sheet behavior for ScrollBehavior.
            val lp = findViewById<NestedScrollView>(R.id.nsvScroll).layoutParams as CoordinatorLayout.LayoutParams
            lp.topMargin = 0
            lp.behavior = ScrollBehavior()
        }

        // Express orders show a parcel list in place of the pickup and drop-off address block.
        if ("express" == data.type) {
            findViewById<RecyclerView>(R.id.rvExpressInfo).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clAddressDetail).visibility = View.GONE
            expressInfoAdapter.clearData()
            expressInfoAdapter.addData(data.express_list)
            // A reload replaces the parcels, so the rows already shown are bound again.
            expressInfoAdapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.rvExpressInfo).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clAddressDetail).visibility = View.VISIBLE
        }
    }

    /**
     * commitNow runs synchronously, so the fragment can be found by its "map" tag as soon as this
     * returns. Each map-mode reload replaces the fragment with a new one from MapUtil; plain mode
     * removes any existing one.
     */
    private fun initMap(searchMap: Boolean) {
        if (searchMap) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fmMapContainer, MapUtil.getMapFragment(), "map")
                .commitNow()
        } else {
            val mapFragment = supportFragmentManager.findFragmentByTag("map")
            if (mapFragment != null) {
                supportFragmentManager.beginTransaction()
                    .remove(mapFragment)
                    .commitNow()
            }
        }
    }

    /**
     * Returns the text for tv_order_status. In map mode it also schedules itself again in one
     * minute, so the remaining or overdue time keeps ticking until bindDetailData or onDestroy
     * clears the handler; otherwise it cancels pending refreshes and returns the server's status
     * label.
     */
    private fun calculateTimeLabel(data: Data): String {
        val orderStatus = data.order_status.toIntValue()
        val searchMap = !orderStatus.run {
            this in arrayOf(-2, 4, 8)
        } && !data.refund_status.toIntValue().run {
            this in 1..3
        }
        return when {
            //进行中的订单每分钟刷新一次剩余时间
            searchMap -> {
                // The posted lambda captures this data, so each minute's refresh uses the same
                // expect_time until a reload brings new data.
                mHandler.postDelayed({
                    findViewById<TextView>(R.id.tv_order_status).text = calculateTimeLabel(data)
                }, 1 * 60 * 1000)
                // expect_time is in seconds, so the current time is divided by 1000 to match; a
                // negative delta means the order is overdue and the sign is dropped after picking
                // the prefix.
                var delta = data.expect_time.toLongValue() - System.currentTimeMillis() / 1000
                val builder = StringBuilder()
                if (delta < 0) {
                    builder.append(getString(R.string.timeout))
                    delta = -delta
                } else {
                    builder.append(getString(R.string.remainder))
                }
                // Example: 3725 seconds overdue gives hours 1 and minutes 125 / 60 = 2, so the
                // label is timeout, 1, hour, 2, minute. Under an hour the hour part is left out,
                // and leftover seconds are truncated.
                val hours = delta / 3600
                val minutes = delta % 3600 / 60

                if (hours > 0) {
                    builder.append(hours.toString()).append(getString(R.string.hour))
                }
                builder.append(minutes.toString()).append(getString(R.string.minute))
                builder.toString()
            }
            else -> {
                mHandler.removeCallbacksAndMessages(null)
                data.order_status_label
            }
        }
    }

    /**
     * 商品信息区域
     */
    private fun setProductInfoPart(data: Data) {
        // Orders of type "own" have no product section; any other type shows it with a title from
        // the type, or an empty title for an unknown type.
        if ("own" == data.type) {
            findViewById<ConstraintLayout>(R.id.clProduct).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.clProduct).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderTypeTitle).text = when (data.type) {
                //数据字典
                "waimai" -> getString(R.string.配送物品)
                "mai" -> getString(R.string.帮我买)
                "shop" -> getString(R.string.代购)
                "bang" -> getString(R.string.帮帮)
                "song" -> getString(R.string.帮我送)
                else -> ""
            }

            // Food orders list structured products grouped by basket; other types show a
            // comma-joined product text and an optional photo.
            if ("waimai" == data.type) {
                findViewById<TextView>(R.id.tvRunProduct).visibility = View.GONE
                findViewById<ImageView>(R.id.ivRunProduct).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llProductContainer).visibility = View.VISIBLE
                // Cleared first because bindDetailData runs again on every reload and would
                // otherwise stack duplicate product rows.
                findViewById<LinearLayout>(R.id.llProductContainer).removeAllViews()

                // Basket header colours are used in turn by index % 3, so four baskets take
                // colours 0, 1, 2 and then 0 again.
                val basketNumColors = arrayListOf(
                    Color.parseColor("#FD7F00"),
                    Color.parseColor("#FF6161"),
                    Color.parseColor("#7070FF")
                )
                // A null product list counts as zero baskets and adds nothing.
                val basketCount = data.products?.size ?: 0
                data.products?.forEachIndexed { index, productData ->
                    val container: LinearLayout
                    // With more than one basket, each gets a coloured header and its own padded
                    // box; a single basket puts its items straight into the main container with no
                    // header.
                    if (basketCount > 1) {
                        findViewById<LinearLayout>(R.id.llProductContainer).addView(getBasketView(index, basketNumColors[index % 3]))
                        container = getBasketContainer()
                        findViewById<LinearLayout>(R.id.llProductContainer).addView(container)
                    } else {
                        container = findViewById<LinearLayout>(R.id.llProductContainer)
                    }
                    for (pdItemData in productData.product) {
                        container.addView(getProductItemView(pdItemData))
                    }

                }
            } else {
                findViewById<TextView>(R.id.tvRunProduct).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llProductContainer).visibility = View.GONE

                // Joins the product strings with commas, so ["a", "b"] becomes "a,b"; an empty
                // list gives empty text.
                findViewById<TextView>(R.id.tvRunProduct).text = data.product.run {
                    val builder = StringBuilder()
                    forEachIndexed { index, s ->
                        if (index > 0) builder.append(",")
                        builder.append(s)
                    }
                    builder.toString()
                }
                // Only the first photo is shown.
                if (data.product_photo.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.ivRunProduct).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivRunProduct).loadPhoto(data.product_photo[0])
                }
            }
        }
    }

    private fun getBasketContainer(): LinearLayout {
        // Vertical grey box that holds one basket's item rows.
        return LinearLayout(this).apply {
            val padding = 10.dp2px(this.context)
            // The 10dp value serves as both bottom margin and side padding.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = padding
            }
            setPadding(padding, 0, padding, 0)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
    }

    /**
     * Inflated without a parent, so the layout params are set here before the view is added to the
     * linear container.
     */
    private fun getBasketView(position: Int, textColor: Int): View {
        return layoutInflater.inflate(R.layout.item_basket_layout, null).apply {
            this.findViewById<TextView>(R.id.tv_text).setTextColor(textColor)
            val background = resources.getDrawable(R.drawable.bg_red_point_shape, null)
                .apply {
                    this.setTint(textColor)
                }
            this.findViewById<TextView>(R.id.tv_num).run {
                // Shows the zero-based basket index as given.
                text = position.toString()
                this.background = background
            }
            this.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * One row per product: formatted price, the quantity as "x" followed by the number, and the
     * name, with a 10dp gap above each row.
     */
    private fun getProductItemView(productItemData: Product.ProductBean): View {
        return this@OrderDetailActivity.layoutInflater.inflate(R.layout.item_product_info_layout, null)
            .apply {
                this.findViewById<TextView>(com.guanghe.didaps.R.id.tv_price).text =
                    productItemData.product_prices.priceFormat()
                this.findViewById<TextView>(R.id.tv_count).text =
                    String.format("x%s", productItemData.product_number)
                this.findViewById<TextView>(R.id.tv_product).text =
                    productItemData.product_name
                this.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topMargin = 10.dp2px(this@OrderDetailActivity)
                    }
            }
    }

    /**
     * Price row: food orders show order_amount, other types show the estimated yuji_price only
     * when it is above zero, and the row is hidden otherwise.
     */
    private fun setOrderDetailPart(data: Data) {
        //价格
        if ("waimai" == data.type) {
            findViewById<Group>(R.id.groupPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderInfoPriceTitle).text = getString(R.string.订单价格)
            findViewById<TextView>(R.id.tvOrderInfoPrice).text = data.order_amount.priceFormat()
        } else if (data.yuji_price.toDoubleValue() > 0) {
            findViewById<Group>(R.id.groupPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderInfoPriceTitle).text = getString(R.string.estimate_price2)
            findViewById<TextView>(R.id.tvOrderInfoPrice).text = data.yuji_price.priceFormat()
        } else {
            findViewById<Group>(R.id.groupPrice).visibility = View.GONE
        }

        //单号，时间
        findViewById<TextView>(R.id.tvOrderNum).text = data.order_id
        // dateline is formatted by the timeFormat extension with the given pattern.
        findViewById<TextView>(R.id.tvOrderTime).text = data.dateline.timeFormat("yyyy-MM-dd HH:mm:ss")

        //订单备注
        val remarks = data.intro
        // Falls back to the 无 string when the remark is null or empty.
        findViewById<TextView>(R.id.tvOrderRemark).text = if (remarks.isNullOrEmpty()) getString(R.string.无) else remarks

        //预计收益
        findViewById<TextView>(R.id.tvEstimatedIncome).text = data.staff_amount.priceFormat()
        // The click listener is replaced on every bind, so the dialog always shows the latest
        // yuji_info.
        findViewById<ImageView>(R.id.ivQuestion).setOnClickListener {
            IncomeInfoDialog(this, data.yuji_info).show()
        }
    }

    /**
     * 设置按钮区域
     */
    private fun setButtonInfo(data: Data) {
        // Old buttons are removed first, since the whole button list is rebuilt from each new
        // Data.
        findViewById<LinearLayout>(R.id.llBtnContainer).removeAllViews()
        // paidan_difftime is a seconds offset, so it is turned into an absolute millisecond time:
        // a value of 30 gives the current time plus 30000 ms.
        val buttonList = OrderOperatorHelper.getButtonList(
            this,
            data.order_id,
            data.order_status.toIntValue(),
            data.staff_id,
            data.aide_order_status.toIntValue(),
            data.paidan_difftime.toLongValue() * 1000 + System.currentTimeMillis(),
            data.is_paidan,
            data.refund_status.toIntValue(),
            data.from,
            data.type,
            data.chucan_time,
            data.show_receipt_code
        )
        // An empty list hides the whole bar instead of leaving an empty strip.
        if (buttonList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llBtnContainer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llBtnContainer).visibility = View.VISIBLE
            // At most the first two buttons are shown. Their weights are 1 and 2, so the second
            // takes two thirds of the width, and it gets a 10dp start margin to separate them.
            // Further buttons are ignored.
            buttonList.forEachIndexed { index, button ->
                if (index <= 1) {
                    val lp = button.layoutParams as LinearLayout.LayoutParams
                    lp.weight = index + 1f
                    if (index == 1) {
                        lp.marginStart = 10.dp2px(this@OrderDetailActivity)
                    }
                    button.layoutParams = lp
                    if (button is CountdownButton) {
                        // A countdown button reaching its end closes the screen.
                        button.onFinishListener = {
                            this@OrderDetailActivity.finish()
                        }
                    }
                    button.setOnClickListener {
                        // Each button's tag is cast to OrderOperator without a check, so every
                        // view from OrderOperatorHelper.getButtonList must carry one.
                        it.tag.let { operator ->
                            this@OrderDetailActivity.doOperator(operator as OrderOperator)
                        }
                    }
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.llBtnContainer).addView(button)
                }
            }
        }
    }

    /**
     * Splits server distance strings into number and unit. "km" is tested before "m" because any
     * km string also contains m: "1.2km" gives "1.2" and km, "850m" gives "850" and m, and
     * anything else is shown whole with no unit.
     */
    private fun setDistanceInfo(data: Data) {
        if (data.juli_qidian.contains("km")) {
            val length = data.juli_qidian.split("km")
            findViewById<TextView>(R.id.tv_top_distance).text = length[0]
            findViewById<TextView>(R.id.tv_top_unit).text = "km"
        } else if (data.juli_qidian.contains("m")) {
            val length = data.juli_qidian.split("m")
            findViewById<TextView>(R.id.tv_top_distance).text = length[0]
            findViewById<TextView>(R.id.tv_top_unit).text = "m"
        } else {
            findViewById<TextView>(R.id.tv_top_distance).text = data.juli_qidian
            findViewById<TextView>(R.id.tv_top_unit).text = null
        }
        // Same parsing for the distance to the drop-off point.
        if (data.juli_zhongdian.contains("km")) {
            val length = data.juli_zhongdian.split("km")
            findViewById<TextView>(R.id.tv_bottom_distance).text = length[0]
            findViewById<TextView>(R.id.tv_bottom_unit).text = "km"
        } else if (data.juli_zhongdian.contains("m")) {
            val length = data.juli_zhongdian.split("m")
            findViewById<TextView>(R.id.tv_bottom_distance).text = length[0]
            findViewById<TextView>(R.id.tv_bottom_unit).text = "m"
        } else {
            findViewById<TextView>(R.id.tv_bottom_distance).text = data.juli_zhongdian
            findViewById<TextView>(R.id.tv_bottom_unit).text = null
        }
    }

    /**
     * 显示其他业务的信息
     */
    private fun setProductInfoForRun(data: Data) {
        // A null or empty product list hides the errand info block entirely.
        if (data.product.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_buy_info).visibility = View.GONE
        } else {
            //其它类型的订单要显示额外信息
            findViewById<LinearLayout>(R.id.ll_buy_info).visibility = View.VISIBLE
            val productName = data.product.run {
                val builder = StringBuilder()
                forEachIndexed { index, s ->
                    if (index > 0) builder.append(",")
                    builder.append(s)
                }
                builder.toString()
            }
            // Known errand types prefix the comma-joined product names with their label and a
            // colon; unknown types show only the names.
            val label = when (data.type) {
                //数据字典
                "song" -> getString(R.string.帮我送)
                "mai" -> getString(R.string.帮我买)
                "shop" -> getString(R.string.代购)
                "bang" -> getString(R.string.帮帮)
                else -> ""
            }
            findViewById<TextView>(R.id.tv_buy).text = if (label.isNotEmpty()) label + ":" + productName else productName
            // The estimated price is appended to the template with a coloured span, and only when
            // it is above zero.
            if (data.yuji_price.toDoubleValue() > 0) {
                findViewById<TextView>(R.id.tv_estimate_price).visibility = View.VISIBLE
                val template = getString(R.string.estimate_price)
                findViewById<TextView>(R.id.tv_estimate_price).text = template.appendSpan(
                    data.yuji_price.priceFormat(), ForegroundColorSpan(Color.parseColor("#FF3B30"))
                )
            } else
                findViewById<TextView>(R.id.tv_estimate_price).visibility = View.GONE

        }
    }

    /**
     * 设置电话按钮显示
     */
    private fun setPhoneInfo(data: Data) {
        // show_phone equal to "0" hides both call icons; any other value shows each one only when
        // it has a number to call.
        if ("0" == data.show_phone) {
            findViewById<ImageView>(R.id.iv_call_top).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_call_bottom).visibility = View.GONE
        } else {
            // The shop call icon appears if either the main or the spare shop number exists;
            // showPhoneDialog then decides how to dial.
            findViewById<ImageView>(R.id.iv_call_top).visibility =
                if (data.o_mobile.isNullOrEmpty() && data.shop_spare_phone.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_call_top).setOnClickListener {
                showPhoneDialog(data)
            }
            findViewById<ImageView>(R.id.iv_call_bottom).visibility =
                if (data.mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Calling the customer goes through the CallCustomer operator in the view model rather
            // than dialling here.
            findViewById<ImageView>(R.id.iv_call_bottom).setOnClickListener {
                orderOperatorViewModel.doOperator(CallCustomer(data.order_id))
            }
        }
    }

    private fun showPhoneDialog(data: Data) {
        // When at most one shop number is present, dialPhone is called on both values in turn; the
        // chooser sheet is shown only when both numbers exist.
        if (data.o_mobile.isNullOrEmpty() || data.shop_spare_phone.isNullOrEmpty()) {
            data.o_mobile.dialPhone(this)
            data.shop_spare_phone.dialPhone(this)
        } else {
            QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem(getString(R.string.contact_shop1), data.o_mobile)
                .addItem(getString(R.string.contact_shop2), data.shop_spare_phone)
                .setGravityCenter(true)
                .setCancelText(getString(R.string.取消))
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setRadius(0)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // Each sheet item was added with its phone number as the tag, so the tapped
                    // row's tag is the number dialled.
                    tag.dialPhone(this)
                }
                .build()
                .show()
        }
    }

    /**
     * Tip banner for map mode, with a priority order: a transfer from a previous staff member
     * first, then a dispatch remark, then a time warning based on expect_time. Every view it may
     * show is reset first so a reload does not keep the previous banner.
     */
    private fun setTipInfo(data: Data) {
        findViewById<View>(R.id.v_bg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_tip_call).visibility = View.GONE
        findViewById<TextView>(R.id.tv_urge_tag).visibility = View.GONE
        findViewById<View>(R.id.divider1).visibility = View.INVISIBLE

        var delta = data.expect_time.toLongValue() - System.currentTimeMillis() / 1000
        val oldStaff = data.old_staff
        // A previous staff_id above 0 means the order was transferred; the tip shows that staff
        // member's name and mobile, and tapping it dials them.
        if (oldStaff?.staff_id.toIntValue() > 0) {
            findViewById<TextView>(R.id.tv_tip).text = getString(R.string.transfer_tip_format, oldStaff?.name, oldStaff?.mobile)
            findViewById<TextView>(R.id.tv_tip).setOnClickListener {
                data.old_staff?.mobile.dialPhone(this@OrderDetailActivity)
            }
            findViewById<View>(R.id.v_bg).setBackgroundColor(Color.parseColor("#F5F5F5"))
            findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#FF3B30"))
            if (data.cui_time.toIntValue() > 0) {
                findViewById<TextView>(R.id.tv_urge_tag).visibility = View.VISIBLE
            }
        } else if (!data.paidan_intro.isNullOrEmpty()) {
            // A non-empty dispatch remark is shown when there was no transfer.
            findViewById<TextView>(R.id.tv_tip).text = getString(R.string.remark_format, data.paidan_intro)
            findViewById<View>(R.id.v_bg).setBackgroundColor(Color.parseColor("#F5F5F5"))
            findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#FF3B30"))
        } else {
            // Overdue orders get the overdue tip, with the urge tag when cui_time is above 0.
            if (delta < 0) {
                findViewById<TextView>(R.id.tv_tip).text = getString(R.string.overtime_tip2)
                if (data.cui_time.toIntValue() > 0) {
                    findViewById<TextView>(R.id.tv_urge_tag).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#FF3B30"))
                findViewById<View>(R.id.v_bg).setBackgroundColor(Color.parseColor("#20FF3B30"))
            } else if (delta > 0 && delta <= data.timeout_time.toLongValue()) {
                // Reached when the remaining seconds are positive and at most timeout_time: with
                // timeout_time 600, a delta of 300 shows the near-timeout tip.
                findViewById<TextView>(R.id.tv_tip).text = getString(R.string.overtime_tip)
                findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#F27703"))
                findViewById<View>(R.id.v_bg).setBackgroundColor(Color.parseColor("#20F1A000"))
            } else {
                // Otherwise, including a delta of exactly 0, there is no tip and the divider is
                // shown in its place.
                findViewById<View>(R.id.v_bg).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                findViewById<View>(R.id.divider1).visibility = View.VISIBLE
            }
        }
    }

    private fun initView() {
        // Both view models are obtained here, before initObserver and the first request use them.
        orderDetailsViewModel = obtainViewModel(OrderDetailsViewModel::class.java)
        orderOperatorViewModel = obtainViewModel(OrderOperatorViewModel::class.java)

        findViewById<RecyclerView>(R.id.rvOrderTimeline).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Horizontal timeline; the adapter is also given the RecyclerView itself.
        timeLineAdapter = OrderTimeLineAdapter(this, findViewById(R.id.rvOrderTimeline))
        findViewById<RecyclerView>(R.id.rvOrderTimeline).adapter = timeLineAdapter

        val decoration = OrderTimelineDecoration(this)
        findViewById<RecyclerView>(R.id.rvOrderTimeline).addItemDecoration(decoration)

        // In map mode with the sheet hidden, back brings the details back to the collapsed
        // position instead of leaving the screen.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (behavior != null && behavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                finish()
            }
        }
        //快递信息
        expressInfoAdapter = ExpressInfoAdapter(this)
        findViewById<RecyclerView>(R.id.rvExpressInfo).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvExpressInfo).adapter = expressInfoAdapter
    }

    /**
     * Turns the scrolling details into a hideable bottom sheet over the map and links the header's
     * colours to the sheet's position.
     */
    private fun initBehavior() {
        // Guard keeps repeated map-mode reloads from creating a second behavior and callback.
        if (behavior != null) return
        //地图模式下顶部变色
        findViewById<ImageView>(R.id.ivBack).background.setTint(Color.parseColor("#383838"))
        val titleBackground = findViewById<FrameLayout>(R.id.fmTitle).background.mutate()
        titleBackground.alpha = 0
        findViewById<TextView>(R.id.tvTitle).alpha = 0F

        //创建底部弹层行为
        behavior = BottomSheetBehavior<View>()
        // Hideable but not skipping collapsed, so the sheet moves between hidden, collapsed and
        // expanded; it starts collapsed.
        behavior!!.isHideable = true
        behavior!!.skipCollapsed = false
        behavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offsets below zero, between collapsed and hidden, are ignored so the header
                // stays as it is at the collapsed point.
                if (slideOffset < 0) return
                if (slideOffset <= 0.5F) {
                    this@OrderDetailActivity.findViewById<ImageView>(R.id.ivBack).background.setTint(Color.parseColor("#383838"))
                } else {
                    this@OrderDetailActivity.findViewById<ImageView>(R.id.ivBack).background.setTint(Color.WHITE)
                }
                val titleBackground = this@OrderDetailActivity.findViewById<FrameLayout>(R.id.fmTitle).background.mutate()
                // The offset from 0 to 1 maps onto an alpha from 0 to 255, so 0.4 gives 102; the
                // back icon tint switches once the offset passes 0.5.
                titleBackground.alpha = (slideOffset * 255).toInt()

                val bgBackground = this@OrderDetailActivity.findViewById<NestedScrollView>(R.id.nsvScroll).background.mutate()
                bgBackground.alpha = (slideOffset * 255).toInt()

                this@OrderDetailActivity.findViewById<TextView>(R.id.tvTitle).alpha = slideOffset
            }

            // Hiding the sheet slides the button bar down by its own height; collapsing again
            // brings it back only if it was moved.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.llBtnContainer).animate()
                        .translationY(this@OrderDetailActivity.findViewById<LinearLayout>(R.id.llBtnContainer).height.toFloat())
                        .setDuration(200).start()
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED && this@OrderDetailActivity.findViewById<LinearLayout>(R.id.llBtnContainer).translationY != 0F) {
                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.llBtnContainer).animate()
                        .translationY(0f)
                        .setDuration(200).start()
                }
            }
        })

        // Setting the behavior on the scroll view's CoordinatorLayout params is what makes it act
        // as the sheet.
        val lp = this@OrderDetailActivity.findViewById<NestedScrollView>(R.id.nsvScroll).layoutParams as CoordinatorLayout.LayoutParams
        lp.behavior = behavior

        // Runs after the first layout pass, when the real view bounds are known; the listener
        // removes itself so this is done once.
        findViewById<FrameLayout>(R.id.fmTitle).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val lp = this@OrderDetailActivity.findViewById<NestedScrollView>(R.id.nsvScroll).layoutParams as CoordinatorLayout.LayoutParams
                lp.topMargin = this@OrderDetailActivity.findViewById<FrameLayout>(R.id.fmTitle).bottom
                this@OrderDetailActivity.findViewById<NestedScrollView>(R.id.nsvScroll).layoutParams = lp
                this@OrderDetailActivity.findViewById<FrameLayout>(R.id.fmTitle).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Peek height is the bottom of the address block plus 64dp, so the collapsed sheet
                // shows the addresses above the map.
                if (behavior != null) behavior!!.peekHeight = this@OrderDetailActivity.findViewById<ConstraintLayout>(R.id.clAddress).bottom + 64.dp2px(this@OrderDetailActivity)
            }
        })
    }

    /**
     * Map taps toggle the sheet between hidden and collapsed; an expanded sheet, or plain mode
     * with no behavior, is left unchanged.
     */
    override fun onMapClick() {
        if (behavior != null && behavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (behavior != null && behavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }


    /*****************************地图界面调用的导航方法**************************************************/
    private fun showDialog(latitude: Double?, longitude: Double?) {
        // Needs the loaded order and a current location; otherwise no chooser appears.
        if (mData == null || longitude == null || latitude == null) return
        //取货阶段导航到店铺,待完成阶段导航到顾客
        var lat: String? = null
        var lng: String? = null
        var address: String? = null
        // order_status is compared here as a string, unlike the integer comparisons in
        // bindDetailData.
        val orderStatus = mData!!.order_status

        // Destination by stage: food orders with status "1" or "2" and an assigned staff member,
        // or other types at status "1", go to the shop coordinates; status "3" goes to the
        // customer; any other case returns without a dialog.
        if (mData!!.type == "waimai" && (orderStatus in listOf("1", "2")) && mData!!.staff_id.toIntValue() > 0) {
            lat = "" + mData!!.o_lat
            lng = "" + mData!!.o_lng
            address = mData!!.o_addr
        } else if (mData!!.type != "waimai" && orderStatus == "1") {
            lat = "" + mData!!.o_lat
            lng = "" + mData!!.o_lng
            address = mData!!.o_addr
        } else if ("3" == orderStatus) {
            lat = "" + mData!!.lat
            lng = "" + mData!!.lng
            address = mData!!.addr
        }
        if (lat == null || lng == null || address == null) return

        // Bottom sheet with two navigation app options and a cancel row.
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_navigation_dialog, null)
        val tv_gaode: TextView = view.findViewById(R.id.tv_gaode)
        val tv_baidu: TextView = view.findViewById(R.id.tv_baidu)
        val tv_cancle: TextView = view.findViewById(R.id.tv_cancle)
        // If the first option's app cannot be opened, a toast appears and the store page for that
        // app is opened instead.
        tv_gaode.setOnClickListener {
            if (!Utils.getGaoDeMapUri(this, lat, lng, address)) {
                Toast.makeText(this, R.string.您尚未安装高德地图, Toast.LENGTH_LONG).show()
                val uri = Uri.parse("market://details?id=com.autonavi.minimap")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            dialog.dismiss()
        }
        // The second option converts both the current position and the destination with
        // Utils.gaoDeToBaidu before building its URI; any exception is printed and the dialog
        // still closes.
        tv_baidu.setOnClickListener {
            try {
                if (latitude == null || longitude == null) {
                    Toast.makeText(this, "没有获取到定位信息，请稍后再试", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val point = Utils.gaoDeToBaidu(latitude, longitude)
                val end = Utils.gaoDeToBaidu(Utils.parseDouble(lat), Utils.parseDouble(lng))
                if (!Utils.getBaiduMapUri(
                        this, point[0].toString(), point[1].toString(), end[0].toString(), end[1].toString(), address
                    )
                ) {
                    Toast.makeText(this, R.string.您尚未安装百度地图, Toast.LENGTH_LONG).show()
                    val uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }
        tv_cancle.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Map fragment callback that opens the destination chooser for the current order stage.
     */
    override fun onShowSelectMapDialog(latitude: Double?, longitude: Double?) {
        showDialog(latitude, longitude)
    }

    /**
     * Same chooser, but the map supplies the destination and address itself instead of deriving
     * them from order status.
     */
    override fun onShowSelectMapToSpecificPositionDialog(latitudeFrom: Double?, longitudeFrom: Double?, latitudeTo: Double?, longitudeTo: Double?, addressTo: String?) {
        // A destination is required; the starting point is checked only when the second option is
        // tapped.
        if (latitudeTo == null || longitudeTo == null) return

        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.bottomsheet_navigation_dialog, null)
        val tv_gaode: TextView = view.findViewById(R.id.tv_gaode)
        val tv_baidu: TextView = view.findViewById(R.id.tv_baidu)
        val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
        tv_gaode.setOnClickListener {
            // The first option needs only the destination, passed as strings.
            val finalLat = "$latitudeTo"
            val finalLng = "$longitudeTo"
            if (!Utils.getGaoDeMapUri(this, finalLat, finalLng, addressTo)) {
                Toast.makeText(this, R.string.您尚未安装高德地图, Toast.LENGTH_LONG).show()
                val uri = Uri.parse("market://details?id=com.autonavi.minimap")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            dialog.dismiss()
        }
        tv_baidu.setOnClickListener {
            try {

                if (latitudeFrom == null || longitudeFrom == null) {
                    Toast.makeText(this, "没有获取到定位信息，请稍后再试", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Both ends are converted with gaoDeToBaidu before building the route URI.
                val point = Utils.gaoDeToBaidu(latitudeFrom, longitudeFrom)
                val end = Utils.gaoDeToBaidu(latitudeTo, longitudeTo)
                if (!Utils.getBaiduMapUri(
                        this, point[0].toString(), point[1].toString(), end[0].toString(), end[1].toString(), addressTo
                    )
                ) {
                    Toast.makeText(this, R.string.您尚未安装百度地图, Toast.LENGTH_LONG).show()
                    val uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }
        tv_cancle.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

}
