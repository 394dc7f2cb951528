/*
 * Shows a full-screen popup where the user types the text from a picture code fetched from the
 * server, then hands that text to a SandSmsCodeListener. The constructor builds the popup and
 * starts the first fetch at once, and tapping the picture fetches a new one. Each fetch runs on a
 * new thread that enqueues an OkHttp POST. The response bytes are decoded to a Bitmap and passed
 * through mhandler, whose SUCCESS case puts it in the ImageView. The popup appears only when
 * ShowImageCodePoouWindow is called, and the confirm button dismisses it before calling the
 * listener.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.widget.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageCodeUtils {

    /**
     * Created once in the constructor and never replaced; cancel and confirm only dismiss it, so
     * ShowImageCodePoouWindow can show the same popup again.
     */
    private PopupWindow ImagePupwindow;
    private final ImageView ImageCode;
    private Context context;
    /**
     * Message codes read by mhandler: ERROR shows a timeout toast, and SUCCESS carries the decoded
     * Bitmap in msg.obj.
     */
    private static final int ERROR = 1;
    private static final int SUCCESS = 2;
    public ImageCodeUtils(Context context, SandSmsCodeListener mSandSmsCodeListener){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popuwindow_imagecode, null);
        EditText ImagecodeEd = view.findViewById(R.id.ImagecodeEd);
        ImageCode = view.findViewById(R.id.imagecode);
        TextView cancelButton = view.findViewById(R.id.cancel);
        TextView trueButton = view.findViewById(R.id.trueButton);
        // The fetch starts before the popup is built; its result reaches ImageCode through
        // mhandler, which only needs the ImageView assigned above.
        RequestImageCode();
        // Fills the screen and is focusable, so the EditText inside can take keyboard input.
        ImagePupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestImageCode();
            }
        });
        ScrollView scrollView = view.findViewById(R.id.layout);
        Drawable background = scrollView.getBackground();
        // Alpha runs from 0 to 255, so 127 draws the ScrollView's background at about half
        // opacity.
        background.setAlpha(127);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImagePupwindow != null && ImagePupwindow.isShowing()){
                    ImagePupwindow.dismiss();
                }
            }
        });
        trueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry only shows a toast; the popup stays open and the listener is not
                // called.
                if (TextUtils.isEmpty(ImagecodeEd.getText())){
                    ToastUtil.show(context, R.string.图片验证码不能为空);
                    return;
                }
                if (ImagePupwindow != null && ImagePupwindow.isShowing()){
                    ImagePupwindow.dismiss();
                    // The listener runs only if the popup was showing, and only after it has been
                    // dismissed.
                    mSandSmsCodeListener.SendSmsCode(ImagecodeEd.getText().toString());
                }
            }
        });
        ImagePupwindow.setContentView(view);
    }

    /**
     * Bound to the Looper of the thread that creates this object, so fetch results reach the
     * ImageView on that thread instead of on the network threads.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    ImageCode.setImageBitmap((Bitmap) msg.obj);
                    break;
                case ERROR:
                    ToastUtil.show(context, R.string.请求超时);
                    break;
            }
        }
    };

    public void ShowImageCodePoouWindow(View view){
        // Does nothing if the popup is already showing; otherwise centres it in the window that
        // holds the given view.
        if (ImagePupwindow != null && !ImagePupwindow.isShowing()){
            ImagePupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    private void RequestImageCode(){
        // The thread only builds and enqueues the request; OkHttp runs the call and its callbacks
        // on its own threads.
        new Thread() {
            public void run() {
                try {
                    // Uses BaseApplication's cookie jar, so this request sends and stores the same
                    // cookies as any other client built with that jar.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .cookieJar(BaseApplication.getCookieJar())
                            .build();
                    FormBody body = new FormBody.Builder()
                            .add("API", "magic/verify")
                            .build();
                    Request requst = new Request.Builder()
                            .url(Api.server("https://backend.example/api.php"))
                            .post(body)
                            .build();
                    Call call = client.newCall(requst);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ToastUtil.show(context, R.string.网络异常);
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // BitmapFactory.decodeStream returns null when the bytes cannot be
                            // decoded as an image; that null is still sent as SUCCESS and leaves
                            // the ImageView with no picture.
                            InputStream stream = response.body().byteStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            response.close();
                            Message msg = Message.obtain();
                            msg.what = SUCCESS;
                            msg.obj = bitmap;
                            mhandler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    // Only errors thrown while building or enqueuing the call land here; network
                    // failures go to onFailure instead.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = ERROR;
                    mhandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Receives the non-empty text the user typed, after the popup has closed.
     */
    public interface SandSmsCodeListener{
        void SendSmsCode(String VeryfyCode);
    }

}
