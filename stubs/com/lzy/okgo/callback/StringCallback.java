// Stand-in for OkGo's StringCallback: the reply body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return new StringConvert().convertResponse(response);
    }
}
