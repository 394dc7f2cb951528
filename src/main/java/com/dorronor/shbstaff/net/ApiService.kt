/*
 * Declares the Retrofit endpoints for the staff order backend. Every call posts a form to the same
 * api.php path: the data field carries the serialized payload, and the API field picks the backend
 * action.
 */
package com.dorronor.shbstaff.net

import com.dorronor.maplib.model.LineInfoBean
import com.dorronor.shbstaff.model.BaseItems
import com.dorronor.shbstaff.model.BaseResponse
import com.dorronor.shbstaff.model.Data
import com.dorronor.shbstaff.model.OrderListBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only requestOrderOperator has no default for the API field, so its caller must name the
 * operation action each time. The other methods can be called with the payload alone.
 */
interface ApiService {

    /**
     * API=staff/order/allroute
     * 路线列表
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun requestAllRoutes(
        @Field("data") dat: String,
        @Field("API") api: String = "staff/order/allroute"
    ): BaseResponse<BaseItems<LineInfoBean>>

    /**
     * 工作台订单列表
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun requestOrderList(
        @Field("data")dat: String,
        @Field("API") api: String = "staff/order/index"
    ): BaseResponse<OrderListBean>

    /**
     * 详情
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun requestOrderDetail(
        @Field("data") dat: String,
        @Field("API") api: String = "staff/order/detail"
    ): BaseResponse<Data>

    /**
     * 所有订单操作
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun requestOrderOperator(
        @Field("data")dat: String,
        @Field("API") api: String
    ): BaseResponse<Data>
}
