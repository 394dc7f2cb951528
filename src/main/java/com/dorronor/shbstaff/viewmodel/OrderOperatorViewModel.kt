/*
 * Sends staff actions on an order to the backend and reports progress and outcome through
 * LiveData. The public doOperator maps each OrderOperator subtype to an endpoint path. The private
 * overload then plays a sound for some actions, posts the order id as JSON inside viewModelScope,
 * and sets showLoadingDialog around the request. On success it posts operatorResult and shows
 * either the operator's own tip dialog or a toast chosen by getSuccessTip. Failures show the
 * server message or a generic toast. callCustomer uses the same loading and error pattern but
 * dials the number the server returns.
 */
package com.dorronor.shbstaff.viewmodel

import android.app.Application
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorronor.shbstaff.R
import com.dorronor.shbstaff.model.Data
import com.dorronor.shbstaff.net.ApiService
import com.dorronor.shbstaff.net.RetrofitClient
import com.dorronor.shbstaff.utils.ApplyTransfer
import com.dorronor.shbstaff.utils.CallCustomer
import com.dorronor.shbstaff.utils.CancelTransfer
import com.dorronor.shbstaff.utils.ConfirmComplete
import com.dorronor.shbstaff.utils.ConfirmCompleteSong
import com.dorronor.shbstaff.utils.HaveBought
import com.dorronor.shbstaff.utils.HaveTook
import com.dorronor.shbstaff.utils.InShop
import com.dorronor.shbstaff.utils.OrderOperator
import com.dorronor.shbstaff.utils.Receive
import com.dorronor.shbstaff.utils.RefuseOrder
import com.dorronor.shbstaff.utils.StartDelivery
import com.dorronor.shbstaff.utils.dialPhone
import com.dorronor.shbstaff.widget.BaseApplication
import com.tencent.bugly.crashreport.CrashReport
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

class OrderOperatorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the shared Retrofit client; its requestOrderOperator is called from the
     * coroutines below with the JSON body and the endpoint path.
     */
    private val apiService = RetrofitClient.instance.create(ApiService::class.java)

    /**
     * Posted after every request from doOperator that gets a response, whether it succeeded or
     * not, and carries the operator so observers know which action finished.
     */
    val operatorResult = MutableLiveData<OperatorResult>()
    /**
     * Set true before each coroutine is launched and set back to false after the try block,
     * whatever the outcome.
     */
    val showLoadingDialog = MutableLiveData<Boolean>()
    val showTipDialog     = MutableLiveData<String>()

    private var mp: MediaPlayer? = null
    /**
     * Holds the last sound asset descriptor opened, which is closed as soon as playback starts.
     */
    var fileDescriptor: AssetFileDescriptor? = null

    data class OperatorResult(val isSuccess: Boolean, val operator: OrderOperator)

    fun doOperator(operator: OrderOperator) {
        /**
         * StartDelivery, HaveBought and HaveTook share one endpoint and differ only in the toast
         * chosen later; unlisted types such as ConfirmComplete fall into the empty else branch.
         */
        when (operator) {
            is Receive        -> doOperator("staff/order/qiang", operator)
            is InShop         -> doOperator("staff/order/toshop", operator)
            is StartDelivery  -> doOperator("staff/order/pei", operator)
            is HaveBought     -> doOperator("staff/order/pei", operator)
            is HaveTook       -> doOperator("staff/order/pei", operator)
            is RefuseOrder    -> doOperator("staff/order/cancel", operator)
            is ApplyTransfer  -> { }
            is CancelTransfer -> doOperator("staff/order/cancel_transfer", operator)
            is CallCustomer   -> callCustomer(operator)
            else -> {}
        }
    }

    private fun doOperator(api: String, operator: OrderOperator) {
        // The sound plays before the request is sent, so it is heard even if the request later
        // fails.
        playActionAudio(operator)

        // The body carries only order_id, so each endpoint gets exactly the same payload.
        val params = JSONObject().put("order_id", operator.orderId).toString()
        showLoadingDialog.value = true
        viewModelScope.launch {
            try {
                val result = apiService.requestOrderOperator(params, api)
                // Success means error == 0, and the result is posted before any tip is shown.
                operatorResult.value = OperatorResult(result.error == 0, operator)
                if (result.error == 0) {
                    // A Receive with a non-empty successTip shows that text in a dialog; a null or
                    // empty tip falls back to the toast from getSuccessTip.
                    if (operator is Receive && !operator.successTip.isNullOrEmpty()) {
                        showTipDialog.value = operator.successTip
                    } else {
                        val tip = getSuccessTip(operator)
                        // getSuccessTip returns -1 for types that have no message, so no toast
                        // appears for them.
                        if (tip > 0) Toast.makeText(getApplication(), tip, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val errMsg = result.message
                    if (!errMsg.isNullOrEmpty()) Toast.makeText(getApplication(), errMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
            } catch (e: SocketTimeoutException) {
                Toast.makeText(getApplication(), "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Cancellation is caught earlier, so it is neither reported nor toasted; timeouts
                // also get their own message instead of landing here.
                CrashReport.postCatchedException(e); e.printStackTrace()
                Toast.makeText(getApplication(), "网络请求出错", Toast.LENGTH_SHORT).show()
            }
            // This line runs after every branch, including cancellation, because no catch
            // rethrows.
            showLoadingDialog.value = false
        }
    }

    @Throws(IOException::class)
    fun playActionAudio(operator: OrderOperator) {
        // Only these three types play a sound, and within doOperator only InShop reaches this
        // branch, since the other two are never dispatched there.
        if (operator is InShop || operator is ConfirmComplete || operator is ConfirmCompleteSong) {
            mp = BaseApplication.InitMediaPlayer()
            val fileName = if (operator is InShop) "toshop.mp3" else "finish.mp3"
            fileDescriptor = BaseApplication.context.assets.openFd(fileName)
            // Stopping and then resetting returns the player to its idle state, which
            // setDataSource requires.
            if (mp!!.isPlaying) mp!!.stop()
            mp!!.reset()
            fileDescriptor?.let { fd ->
                mp!!.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                // prepare is synchronous, so the file is loaded on the caller's thread before the
                // request is launched.
                mp!!.prepare()
                mp!!.start()
                // The player keeps its own copy of the descriptor.
                fd.close()
            }
        }
    }

    /**
     * On success this dials the mobile number from the response data instead of posting
     * operatorResult or playing a sound.
     */
    private fun callCustomer(operator: OrderOperator) {
        val params = JSONObject().put("order_id", operator.orderId).toString()
        showLoadingDialog.value = true
        viewModelScope.launch {
            try {
                val result = apiService.requestOrderOperator(params, "staff/order/private_number")
                if (result.error == 0) {
                    (result.data as Data).mobile!!.dialPhone(BaseApplication.context)
                } else {
                    val errMsg = result.message
                    if (!errMsg.isNullOrEmpty()) Toast.makeText(getApplication(), errMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
            } catch (e: SocketTimeoutException) {
                Toast.makeText(getApplication(), "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e); e.printStackTrace()
                Toast.makeText(getApplication(), "网络请求出错", Toast.LENGTH_SHORT).show()
            }
            showLoadingDialog.value = false
        }
    }

    /**
     * Returns a string resource id, or -1 when no toast applies; for example, CancelTransfer maps
     * to 取消成功, and Receive reaches this only when its successTip is empty.
     */
    private fun getSuccessTip(operator: OrderOperator): Int = when {
        operator is Receive        -> R.string.抢单成功
        operator is InShop         -> R.string.已到店
        operator is StartDelivery
                || operator is HaveBought -> R.string.开始服务
        operator is HaveTook       -> R.string.开始取货
        operator is RefuseOrder    -> R.string.拒接成功
        operator is CancelTransfer -> R.string.取消成功
        else                       -> -1
    }
}
