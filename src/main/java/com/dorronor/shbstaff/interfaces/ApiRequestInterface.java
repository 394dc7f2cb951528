/*
 * Retrofit contract for the staff server: both calls POST form-encoded fields to api.php relative
 * to the client's base URL. Each method returns an unexecuted Call. The caller must enqueue or
 * execute it.
 */
package com.dorronor.shbstaff.interfaces;

import com.dorronor.shbstaff.model.StaffListResponse;
import com.dorronor.shbstaff.model.StaffResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiRequestInterface {

    /**
     * Sends the app version as the User-Agent header rather than a form field. The request payload
     * travels as one string in the field named data.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<StaffResponse> requestData(
            @Field("API") String API,
            @Field("CLIENT_API") String CLIENT_API,
            @Field("CLIENT_OS") String CLIENT_OS,
            @Field("CITY_ID") String CITY_ID,
            @Field("TOKEN") String TOKEN,
            @Field("REGISTER_ID") String REGISTER_ID,
            @Field("data") String params,
            @Header("User-Agent") String appVer,
            @Field("CLIENT_VER") String CLIENT_VER);

    /**
     * Same fields and header as requestData. Only the type the response body is converted into
     * differs.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<StaffListResponse> requestStaffList(
            @Field("API") String API,
            @Field("CLIENT_API") String CLIENT_API,
            @Field("CLIENT_OS") String CLIENT_OS,
            @Field("CITY_ID") String CITY_ID,
            @Field("TOKEN") String TOKEN,
            @Field("REGISTER_ID") String REGISTER_ID,
            @Field("data") String params,
            @Header("User-Agent") String appVer,
            @Field("CLIENT_VER") String CLIENT_VER);
}
