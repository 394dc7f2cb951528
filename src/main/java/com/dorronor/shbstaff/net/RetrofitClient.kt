/*
 * Holds one process-wide Retrofit instance that decodes responses with a lenient Gson. Its OkHttp
 * client shares the application cookie jar, uses 20-second timeouts, logs full bodies and adds the
 * common-parameter interceptor. The client is built once, when the object is first accessed.
 */
package com.dorronor.shbstaff.net

import android.util.Log
import com.dorronor.shbstaff.model.Api
import com.google.gson.GsonBuilder
import com.dorronor.shbstaff.widget.BaseApplication
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    val instance: Retrofit =
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .baseUrl(Api.server("https://service.example/"))
            .client(buildOkHttpClient())
            .build()

    private fun buildOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            if (it.length < 4000)
                Log.i("TAG_NET", it)
            else {
                var value = it
                // Logs long text in 4000-character chunks. A 9000-character message logs 4000,
                // then 4000, then the remaining 1000. An exactly 8000-character message ends with
                // an empty line.
                while (value.length >= 4000) {
                    val content = value.substring(0, 4000)
                    value = value.substring(4000)
                    Log.i("TAG_NET", content)
                }
                Log.i("TAG_NET", value)
            }
        })
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return OkHttpClient.Builder()
            .cookieJar(BaseApplication.getCookieJar())
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(CommonParamsInterceptor())
            .build()
    }
}
