/*
 * Shows one paged list of orders, using the status from the OrderListType passed in its arguments.
 * Pages load through OrderListViewModel, and per-order actions run through OrderOperatorViewModel.
 * Pull-to-refresh goes back to page 1 and load-more moves to the next page, and both send the
 * current filter. The list observer clears the adapter on page 1 and appends on later pages, then
 * stops both spinners. A successful action, an EventBus event, a resume, a new filter or a
 * finished countdown each reload the list through autoRefresh.
 */
package com.dorronor.shbstaff.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.activity.ChangeOrderReasonActivity
import com.dorronor.shbstaff.activity.HistoryOrderActivity
import com.dorronor.shbstaff.activity.MainActivity
import com.dorronor.shbstaff.activity.OrderDetailActivity
import com.dorronor.shbstaff.activity.SelectTargetActivity
import com.dorronor.shbstaff.adapter.OrderAdapter
import com.dorronor.shbstaff.model.OrderListBean
import com.dorronor.shbstaff.utils.ApplyTransfer
import com.dorronor.shbstaff.utils.ConfirmComplete
import com.dorronor.shbstaff.utils.ConfirmCompleteSong
import com.dorronor.shbstaff.utils.CustomLoadingIndicatorDialog
import com.dorronor.shbstaff.utils.DeliveryCompleteLogicUtils
import com.dorronor.shbstaff.utils.RefreshOrder
import com.dorronor.shbstaff.utils.obtainViewModel
import com.dorronor.shbstaff.viewmodel.OrderListViewModel
import com.dorronor.shbstaff.viewmodel.OrderOperatorViewModel
import com.dorronor.shbstaff.viewmodel.PageData
import com.dorronor.shbstaff.viewmodel.Result
import com.dorronor.shbstaff.widget.ZhuanpaiTypeDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.IOException
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class OrderFragment : Fragment() {

    /**
     * Page of the last request: refresh resets it to 1 and load-more pre-increments it, so the
     * first load-more asks for page 2.
     */
    private var currentPage = 1

    private lateinit var orderAdapter: OrderAdapter

    private lateinit var orderViewModel: OrderListViewModel

    private lateinit var orderOperatorViewModel: OrderOperatorViewModel

    /**
     * Created with the looper of the thread that builds the fragment; onDestroyView removes
     * everything posted to it.
     */
    private val mHandler = Handler()

    // 每分钟刷新一次列表，用于更新倒计时等显示
    private val looperTask: Runnable = object : Runnable {
        override fun run() {
            orderAdapter.notifyDataSetChanged()
            // Reposting itself makes the task repeat every 60,000 ms until onDestroyView clears
            // the handler.
            mHandler.postDelayed(this, 60 * 1000L)
        }
    }

    /**
     * Set from the list_type argument in onViewCreated; its status goes into every request, and
     * its subtype decides whether the minute redraw and the new_order reload apply.
     */
    private lateinit var orderListType: OrderListType

    // History date or filter condition sent with the list request; the latest choice replaces it
    private var filter = mapOf<String, String>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument fails at once; obtainOrderFragment in OrderListType is what stores
        // the value under this key.
        orderListType = (arguments?.getSerializable("list_type")
                ?: throw IllegalArgumentException("缺少参数 -》list_type")) as OrderListType

        orderViewModel = obtainViewModel(OrderListViewModel::class.java)

        orderOperatorViewModel = obtainViewModel(OrderOperatorViewModel::class.java)

        // The view models and orderListType must be set before this, because the listeners and
        // observers set up in initView and initObserver use them.
        initView()

        initObserver()

        // Registered once the view exists because onOrderChange calls requireView; onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null drops every pending post, including looperTask.
        mHandler.removeCallbacksAndMessages(null)
        // Detaching the adapter stops its countdown task, which would otherwise tick on forever.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = null
        EventBus.getDefault().unregister(this)
    }

    private fun initObserver() {
        // Only PageData results fill the list, but every result reaches the two finish calls
        // below, so the spinners stop whatever comes back.
        orderViewModel.orderList.observe(viewLifecycleOwner, Observer<Result> {
            if (it is PageData<*>) {
                val page = it.page
                // Page 1 is a fresh load, so old items are dropped first; later pages append, so
                // page 3's items follow those of pages 1 and 2.
                if (page == 1) {
                    orderAdapter.clearData()
                }
                val orderListBean = it.data as OrderListBean
                orderAdapter.addData(orderListBean.items)
                orderAdapter.notifyDataSetChanged()

                // Counts go to the host only when it is MainActivity and count_obj is non-null and
                // non-empty.
                if (context is MainActivity) {
                    val countMap = orderListBean.count_obj
                    if (countMap != null && !countMap.isEmpty()) {
                        (context as MainActivity).onCountChange(orderListBean.count_obj)
                    }
                }
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).finishLoadMore()
        })
        orderOperatorViewModel.operatorResult.observe(viewLifecycleOwner, Observer<OrderOperatorViewModel.OperatorResult> {
            // Only a successful action reloads the list.
            if (it.isSuccess) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            }
        })
        orderOperatorViewModel.showLoadingDialog.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                CustomLoadingIndicatorDialog.showProgressDialog(context)
            } else {
                CustomLoadingIndicatorDialog.dismiss()
            }
        })
        orderOperatorViewModel.showTipDialog.observe(viewLifecycleOwner, Observer<String> {
            showTipDialog(it)
        })
    }

    private fun showTipDialog(tip: String) {
        // An empty tip opens no dialog.
        if (TextUtils.isEmpty(tip)) {
            return
        }
        // With no context, because the fragment is detached, no dialog is shown.
        context?.apply {
            val dialog = AlertDialog.Builder(this).setMessage(tip)
                    .setTitle(R.string.温馨提示)
                    .setPositiveButton(R.string.知道了) { dialog, _ ->
                        dialog.dismiss()
                    }.create()
            // The positive button is fetched in the show listener, since AlertDialog creates its
            // buttons only when it is shown.
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#14b5fa"))
            }
            dialog.show()
        }
    }

    @Subscriber(tag = "complete_changed")
    @Throws(IOException::class)
    fun onOrderChange(any: Any) {
        // Handles complete_changed: it jumps to the top, reloads from page 1, then asks the view
        // model to play the audio for a ConfirmComplete action.
        requireView().findViewById<RecyclerView>(R.id.rvList).scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        orderOperatorViewModel.playActionAudio(ConfirmComplete(""))
    }

    @Subscriber(tag = "new_order")
    fun onNewOrder(dateline: String) {
        // Only the WaitReceive list reacts; view?. turns the event into a no-op once the view is
        // gone.
        if (orderListType is WaitReceive) view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
    }

    /** The history date picker's day (yyyy-M-d). */
    fun setDate(date: String) = setFilter(mapOf("date" to date))

    /** HistoryOrderActivity forwards the filter page's result (one of its three conditions). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the filter request code with RESULT_OK and non-null data changes the filter.
        if (requestCode == HistoryOrderActivity.REQUEST_CODE_FILTER_CONDITION && resultCode == Activity.RESULT_OK && data != null) {
            // Keeps only the extras that are present, so if only orderNum comes back the filter
            // becomes just {orderNum=value}, replacing any earlier date.
            setFilter(listOf("orderNum", "start_EndTime", "dealTime").mapNotNull { k -> data.getStringExtra(k)?.let { k to it } }.toMap())
        }
    }

    private fun setFilter(f: Map<String, String>) {
        // Replaces rather than merges; if there is no view, the value is still kept for the next
        // refresh.
        filter = f
        // autoRefresh runs the refresh listener, so the new filter is sent with page 1.
        view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
    }

    private fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setRefreshFooter(
            ClassicsFooter(
                context
            )
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setRefreshHeader(
            ClassicsHeader(
                context
            )
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Starting again at page 1 makes the observer clear the old items.
                    currentPage = 1
                    orderViewModel.requestOrderList(currentPage, orderListType.status, filter)
                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // From page 1 this requests page 2 and stores 2.
                orderViewModel.requestOrderList(++currentPage, orderListType.status, filter)
            }
        })

        // context!! throws if the fragment is not attached; here it runs from onViewCreated.
        orderAdapter = OrderAdapter(context!!)
        orderAdapter.listener = { _, item ->
            startActivity(OrderDetailActivity.buildIntent(context!!, item.order_id))
        }
        // Actions that need a dialog, a helper or a reload are handled here; all others go to the
        // view model, whose results come back through the observers.
        orderAdapter.onOperatorListener = {
            if (it is ApplyTransfer) {
                showTransferDialog(it.orderId)
            } else if (it is ConfirmComplete) {
                DeliveryCompleteLogicUtils(context).doDeliveryComplete(it.orderId)
            } else if (it is ConfirmCompleteSong) {
                // The ConfirmCompleteSong case also passes true and the action's showPickCode
                // flag.
                DeliveryCompleteLogicUtils(context).doDeliveryComplete(it.orderId, true, it.showPickCode)
            } else if (it is RefreshOrder) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            } else {
                orderOperatorViewModel.doOperator(it)
            }
        }
        // When an item's countdown ends, the list reloads from page 1.
        orderAdapter.onCountdownFinishListener = {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = orderAdapter
        // Only the three waiting lists get the minute redraw, and its first tick comes one minute
        // after setup.
        if (orderListType is WaitReceive || orderListType is WaitProcess || orderListType is WaitComplete) {
            mHandler.postDelayed(looperTask, 60 * 1000L)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume goes back to the top and reloads page 1, so the first load of a new
        // fragment also starts here.
        requireView().findViewById<RecyclerView>(R.id.rvList).scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
    }

    private fun showTransferDialog(orderId: String) {
        val zhuanpaiDialog = ZhuanpaiTypeDialog(context)
        zhuanpaiDialog.setOnItemClickListener(object : ZhuanpaiTypeDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Position 18 opens target selection for this order; any other position opens
                // ChangeOrderReasonActivity with the order id as shippingId.
                if (position == 18) {
                    startActivity(SelectTargetActivity.buildIntent(context, orderId))
                } else {
                    val intent = Intent(context, ChangeOrderReasonActivity::class.java)
                    intent.putExtra("shippingId", orderId)
                    startActivity(intent)
                }
            }
        })
        zhuanpaiDialog.show()
    }
}
