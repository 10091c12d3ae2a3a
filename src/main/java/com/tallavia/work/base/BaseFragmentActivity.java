/*
 * Base for the app's activities that wraps every content layout in a shared frame. onCreate
 * inflates activity_return first and then getCotentView's layout. Both setContentView overrides
 * route the subclass view into that frame's return_main container before handing the wrapper to
 * the framework. After that, onCreate disables Umeng's automatic activity duration tracking, sets
 * context, calls ViewHelp.inject, and runs initData before initView, the reverse of BaseFragment's
 * order. The empty/loading panel helpers mirror BaseFragment's but search the whole window for
 * R.id.emptyview.
 */
package com.tallavia.work.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.help.ViewHelp;
import com.tallavia.work.R;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;
    /**
     * Wrapper inflated from activity_return; it must exist before any setContentView call, since
     * the View overload reads return_main from it.
     */
    private View contentView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated ahead of setContentView; swapping these two lines would leave contentView null
        // in setContentView(View).
        contentView = View.inflate(this, R.layout.activity_return, null);
        setContentView(getCotentView());
        MobclickAgent.openActivityDurationTrack(false);
        context = this;
        ViewHelp.inject(this);
        initData();
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so it can be added to return_main below.
        View view = View.inflate(this, layoutResID, null);
        this.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Each call adds one more child to return_main rather than replacing the previous one,
        // then sets the same wrapper as content again.
        FrameLayout return_main = (FrameLayout) contentView.findViewById(R.id.return_main);
        return_main.addView(view);
        super.setContentView(contentView);
    }

    private final void setEmptyView(AdapterView view){
        if(emptyView!=null&&view!=null){
            view.setEmptyView(emptyView);
        }
    }

    /**
     * 刷新空布局
     * @param visiable visiable  展示出来, gone 或者 invisiable 消失
     * @param imgRes
     * @param txtRes
     */
    public final View getEmptyView(final int visiable, int imgRes, int txtRes, View.OnClickListener clickListener){
         initEmptyView(null,visiable, imgRes, txtRes,clickListener);
        return emptyView;
    }
    /**
     * 设置空加载时页面
     * @param view
     * @param visiable  展示出来, gone 或者 invisiable 消失
     * @param imgRes
     * @param txtRes
     */
    public final void initEmptyView(AdapterView view,int visiable,int imgRes,int txtRes,View.OnClickListener clickListener){
        // Window-wide lookup, so the panel is found only after setContentView; the field keeps the
        // result even when the visibility check below returns early.
        emptyView = findViewById(R.id.emptyview);
        if(emptyView==null||!(visiable== View.VISIBLE||visiable==View.INVISIBLE||visiable==View.GONE)){
            return;
        }

        emptyView.setVisibility(visiable);

        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv);
        LinearLayout click_me = (LinearLayout) emptyView.findViewById(R.id.click_me);
        iv.clearAnimation();
        FrameLayout loading_fl = (FrameLayout) emptyView.findViewById(R.id.loading_fl);
        View loading1 = emptyView.findViewById(R.id.loading1);
        View loading2 = emptyView.findViewById(R.id.loading2);
        View loading3 = emptyView.findViewById(R.id.loading3);
        // Same choice as in BaseFragment: zero or load_anim shows the animated loading dots with
        // the icon hidden, while any other drawable id shows that image and stops the dots.
        if(imgRes==0||imgRes==R.drawable.load_anim){
            loading_fl.setVisibility(View.VISIBLE);
            loading1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading1));
            loading2.clearAnimation();
            loading3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading2));
            iv.setVisibility(View.GONE);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.load_anim));
        }else{
            loading_fl.setVisibility(View.GONE);
            loading1.clearAnimation();
            loading2.clearAnimation();
            loading3.clearAnimation();
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(getResources().getDrawable(imgRes));
        }
        // A zero txtRes shows the default loading string.
        if(txtRes!=0){
            tv.setText(getResources().getString(txtRes));
        }else{
            tv.setText(getResources().getString(R.string.loading));
        }
        click_me.setOnClickListener(clickListener);

        // Binds only when a non-null adapter view was passed; getEmptyView passes null.
        setEmptyView(view);
    }





    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    /**
     * Hook run after initData in onCreate; empty by default.
     */
    protected void initView() {

    }

    /**
     * Hook run after ViewHelp.inject and before initView; empty by default.
     */
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopProgress is called unconditionally on every destroy.
        ProgressDialogUtil.stopProgress();
    }

    protected abstract int getCotentView();


}
