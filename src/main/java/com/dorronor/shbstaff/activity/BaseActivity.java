/*
 * Base for the app's screens. onCreate runs the subclass's initView and then initData, then
 * registers the activity in ActivityCollector; onDestroy unregisters it.
 */
package com.dorronor.shbstaff.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.dorronor.shbstaff.model.ActivityCollector;
import com.dorronor.shbstaff.model.Api;
import com.orhanobut.hawk.Hawk;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the content view and bind views, because initData runs right after and
        // reads them.
        initView();
        initData();
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the stored flag is missing or true, the push registration ID is not copied into
        // Api.
        Boolean firstEnter = Hawk.get("is_first_enter", true);
        if (!firstEnter) {
            Api.registrationID = JPushInterface.getRegistrationID(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public abstract void initView();

    public void initData() {

    }
}
