/*
 * Shows the about screen. The top-left back text is made visible and given a title. The version
 * label shows a fixed prefix plus the app's version name, and tapping the back text closes the
 * screen.
 */
package com.tallavia.work.ui.userMe;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们Activity.
 */
public class AboutActivity extends BaseFragmentActivity {

    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.txt_version)
    private TextView txt_version;

    @Override
    protected int getCotentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        super.initData();
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("关于爱圈");

        // getVersionName returns an empty string when the lookup fails, so the label then shows
        // only the prefix.
        txt_version.setText("爱圈" + getVersionName());

    }

    @OnClick({R.id.txt_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:// 返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 返回App的版本号
     *
     * @return versionName
     */
    private String getVersionName() {
        PackageManager packageManager = null;
        PackageInfo packInfo = null;
        String versionName = "";

        try {
            packageManager = getPackageManager();
            // Flags of 0 request only the basic package info, which already carries versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
    /**
     * onResume and onPause are paired so the analytics agent can time each visit to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
