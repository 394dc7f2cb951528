// Stand-in for OkGo's BitmapCallback: the reply body decoded as a Bitmap (an error when it is no image).
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(response.body().byteStream());
        if (b == null) throw new IOException("not an image");
        return b;
    }
}
