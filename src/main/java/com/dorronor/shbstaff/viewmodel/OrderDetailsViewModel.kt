/*
 * Loads one order's details and its route lines, exposing them to the UI through LiveData. Each
 * request builds a JSON string {"order_id": id}, calls the Retrofit service inside viewModelScope,
 * and writes results on the coroutine's main-thread context. The details request also toggles
 * showLoadingDialog around the call. Failures become toasts, and unexpected exceptions are also
 * reported to Bugly.
 */
package com.dorronor.shbstaff.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dorronor.maplib.model.LineInfoBean
import com.dorronor.shbstaff.net.ApiService
import com.dorronor.shbstaff.net.RetrofitClient
import com.tencent.bugly.crashreport.CrashReport

import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

import org.json.JSONObject

class OrderDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only ever receives OrderDetailResult here; failures leave it unchanged.
     */
    val orderDetail = MutableLiveData<Result>()
    val lines = MutableLiveData<List<LineInfoBean>>()
    val showLoadingDialog = MutableLiveData<Boolean>()
    private val apiService = RetrofitClient.instance.create(ApiService::class.java)

    /**
     * Dialog goes on before the launch, so it shows even if the coroutine is cancelled before
     * running.
     */
    fun requestOrderDetail(orderId: String) {
        val params = JSONObject().put("order_id", orderId).toString()
        showLoadingDialog.value = true
        viewModelScope.launch {
            try {
                val response = apiService.requestOrderDetail(params)
                if (response.error == 0 && response.data != null) {
                    orderDetail.value = OrderDetailResult(response.data!!)
                } else {
                    // A non-zero error or missing data shows the server message, or nothing if the
                    // message is null.
                    response.message?.let { Toast.makeText(getApplication(), it, Toast.LENGTH_SHORT).show() }
                }
            } catch (e : CancellationException) {
            } catch (e: SocketTimeoutException) {
                Toast.makeText(getApplication(), "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
                e.printStackTrace()
                Toast.makeText(getApplication(), "网络请求出错", Toast.LENGTH_SHORT).show()
            }
            // Reached after success and after every caught exception, including the silently
            // ignored cancellation, so the dialog is hidden.
            showLoadingDialog.value = false
        }
    }

    /**
     * 路线规划
     */
    fun requestAllRoutes(orderId: String) {
        val params = JSONObject().put("order_id", orderId).toString()
        viewModelScope.launch {
            try {
                val response = apiService.requestAllRoutes(params)
                // A zero error with no data sets lines to null; a non-zero error keeps the
                // previous list.
                if (response.error == 0) {
                    lines.value = response.data?.items
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
                e.printStackTrace()
                Toast.makeText(getApplication(), "网络请求出错", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
