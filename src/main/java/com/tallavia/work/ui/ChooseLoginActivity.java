package com.tallavia.work.ui;

import android.content.Intent;
import android.view.View;

import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.ui.register.RegisterActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChooseLoginActivity extends BaseFragmentActivity  {
    private ArrayList<View> views = new ArrayList<View>();
    private View[] imageViews;
    protected int currentIndex;

    @Override
    protected int getCotentView() {
        return R.layout.choose_login_activity;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @OnClick({R.id.reg,R.id.login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg:
                startActivity(new Intent() {
                    {
                        setClass(ChooseLoginActivity.this, RegisterActivity.class);
                    }
                });
                break;
            case R.id.login:
                startActivity(new Intent() {
                    {
                        setClass(ChooseLoginActivity.this, LoginActivity.class);
                    }
                });
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
