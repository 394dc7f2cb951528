/*
 * Shows the user agreement in a web view and asks the user to confirm or cancel before reaching
 * login. onCreate sets up the views, fills the title with the app name and calls initData, which
 * copies the protocol URLs from the shared view model into Api and loads the agreement page.
 * Confirm records in Hawk that the first entry is done, initializes third-party libraries and
 * opens NewLoginActivity; cancel just closes the screen.
 */
package com.dorronor.shbstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.shbstaff.R;
import com.dorronor.shbstaff.model.Api;
import com.dorronor.shbstaff.model.MyProtocolViewModel;
import com.dorronor.shbstaff.utils.CommonUtilsKt;
import com.orhanobut.hawk.Hawk;

public class ProtocolActivity extends BaseActivity {
    private static final String TAG = "jyw";

    @BindView(R.id.p_title)
    TextView pTitle;
    @BindView(R.id.p_content)
    WebView pContent;
    @BindView(R.id.b_confirm)
    TextView bConfirm;
    @BindView(R.id.b_cancel)
    TextView bCancel;

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ButterKnife.bind(this);
        // The app name is formatted into the title resource string.
        pTitle.setText(String.format(getString(R.string.用户隐私协议), getString(R.string.app_name)));
        initData();
    }

    @Override
    public void initData() {
        MyProtocolViewModel pViewModel = ViewModelProviders.of(this).get(MyProtocolViewModel.class);
        // Each time the view model delivers content, Api's URLs are refreshed and the page
        // reloads; any exception is only printed.
        pViewModel.getContent().observe(this, model -> {
            try {
                Log.d(TAG, "initData: 数据发生变化了... " + model.getPrivacy_protocol());
                Api.privacy_protocol = model.getPrivacy_protocol();
                Api.privacy_policy = model.getPrivacy_policy();
                Api.protocol = model.getProtocol();
                pContent.loadUrl(Api.protocol);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @OnClick({R.id.b_confirm, R.id.b_cancel})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.b_confirm:
                // The flag is written and the libraries initialized only on confirm, so cancel
                // leaves both untouched.
                Hawk.put("is_first_enter", false);
                CommonUtilsKt.initThirdLibrary(this);
                intent.setClass(ProtocolActivity.this, NewLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.b_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
