/*
 * Appends a fixed set of client parameters to each outgoing POST body: client type, OS, city,
 * token, version and, when present, a registration ID. intercept sends POST requests through
 * newRequest, which reads the current Api values through getCommonParams on every call.
 */
package com.dorronor.shbstaff.net

import com.dorronor.shbstaff.model.Api
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class CommonParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if ("POST" == request.method()) {
            request = newRequest(request)
        }
        return chain.proceed(request)
    }

    private fun newRequest(originRequest: Request): Request {
        val body = originRequest.body()
        val buffer = Buffer()
        if (body is FormBody) {
            body.writeTo(buffer)
        }
        // The ampersand keeps the last original value from running into the first appended key, as
        // in data=x&CLIENT_API=STAFF. An empty body gets no leading separator.
        if (buffer.size() > 0) {
            buffer.writeByte('&'.toInt())
        }
        getCommonParams().forEach {
            // Each pair is followed by an ampersand, so the finished body always ends with a
            // trailing &.
            buffer.writeUtf8("${it.key}=${it.value}&")
        }
        val newString = buffer.readUtf8()
        return originRequest.newBuilder()
            .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), newString))
            .build()
    }


    private fun getCommonParams(): HashMap<String, String> {
        val commonParams = hashMapOf<String, String>()
        commonParams["CLIENT_API"] = "STAFF"
        commonParams["CLIENT_OS"] = "ANDROID"
        commonParams["CITY_ID"] = Api.CITY_ID
        commonParams["TOKEN"] = Api.TOKEN
        commonParams["CLIENT_VER"] = Api.CLIENT_VER
        Api.registrationID?.also {
            if (it.isNotEmpty())
                commonParams["REGISTER_ID"] = it
        }
        return commonParams
    }
}
