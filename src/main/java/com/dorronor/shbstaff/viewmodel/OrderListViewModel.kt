/*
 * Fetches pages of orders for a given status and publishes each outcome through one LiveData. A
 * page result carries its page number with the data, and failures are published as Result wrapping
 * the exception.
 */
package com.dorronor.shbstaff.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dorronor.shbstaff.net.ApiService
import com.dorronor.shbstaff.net.RetrofitClient
import com.tencent.bugly.crashreport.CrashReport

import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 配送单列表逻辑
 */
class OrderListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds either PageData or an error Result; a non-zero error code posts nothing.
     */
    val orderList = MutableLiveData<Result>()
    private val apiService = RetrofitClient.instance.create(ApiService::class.java)

    fun requestOrderList(page: Int, status: Int, filter: Map<String, String> = emptyMap()) {
        // Sent as a JSON string, e.g. page 2, status 1 gives {"page":2,"status":1}, plus the
        // history date/filter fields when set.
        val params = JSONObject(filter).put("page", page)
                .put("status", status).toString()
        viewModelScope.launch {
            try {
                val response = apiService.requestOrderList(params)
                if (0 == response.error) {
                    orderList.value = PageData(page, response.data)
                }
            } catch (e: CancellationException) { // 主动取消协程
                // Even cancellation is posted, so observers can end a pending refresh or
                // load-more.
                orderList.value = Result(e)
            }catch (e: SocketTimeoutException) {
                orderList.value = Result(e)
                Toast.makeText(getApplication(), "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
                orderList.value = Result(e)
            }
        }
    }
}
