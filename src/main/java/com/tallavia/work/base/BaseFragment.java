/*
 * Base for the app's fragments. onCreateView inflates the layout id returned by getCotentView and
 * turns off Umeng's automatic activity duration tracking. It then passes the fragment and its view
 * to ViewHelp.inject, stores the host activity as context, and calls the initView and initData
 * hooks in that order before returning the view. Subclasses override those hooks, update and
 * onRefresh as needed. The empty/loading panel helpers look up R.id.emptyview inside mView, so
 * they work only after onCreateView has run and only if the layout contains that view.
 */
package com.tallavia.work.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; it is null before that, and initEmptyView does its
     * lookups inside it.
     */
    protected View mView;
    protected Context context;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view to
        // container itself.
        mView = inflater.inflate(getCotentView(), container, false);
        MobclickAgent.openActivityDurationTrack(false);
        ViewHelp.inject(this, mView);
        // Each fragment keeps its own activity as context.
        context = getActivity();
        initView();
        initData();
        return mView;
    }
    /**
     * 数据更新时调用此方法
     * @param i
     */
    public void update(Object i){
    }
    /**
     * Binds the panel as the adapter view's empty view only when both exist; getEmptyView passes
     * null, so it never binds.
     */
    private final void setEmptyView(AdapterView view){
        if(emptyView!=null&&view!=null){
            view.setEmptyView(emptyView);
        }
    }

    /**
     * ListView/GridView 刷新数据时触发的操作
     */
    public void onRefresh(){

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
        // The field is reassigned before the visibility check, so getEmptyView still returns the
        // found view, or null, even when an unsupported visibility makes this method return early.
        emptyView = mView.findViewById(R.id.emptyview);
        if(emptyView==null||!(visiable==View.VISIBLE||visiable==View.INVISIBLE||visiable==View.GONE)){
            return;
        }
        emptyView.setVisibility(visiable);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv);
        FrameLayout loading_fl = (FrameLayout) emptyView.findViewById(R.id.loading_fl);
        View loading1 = emptyView.findViewById(R.id.loading1);
        View loading2 = emptyView.findViewById(R.id.loading2);
        View loading3 = emptyView.findViewById(R.id.loading3);
        LinearLayout click_me = (LinearLayout) emptyView.findViewById(R.id.click_me);
        iv.clearAnimation();
        // A zero imgRes, or load_anim itself, selects the loading state: the dots in loading_fl
        // animate (loading2 stays still) and the icon is hidden. Any other id shows that drawable
        // and stops all dot animations. For example, imgRes 0 with txtRes 0 gives the animated
        // dots over the default loading string.
        if(imgRes==0||imgRes==R.drawable.load_anim){
            loading_fl.setVisibility(View.VISIBLE);
            loading1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading1));
            loading2.clearAnimation();
            loading3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading2));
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
        // A zero txtRes falls back to R.string.loading.
        if(txtRes!=0){
            tv.setText(getResources().getString(txtRes));
        }else{
            tv.setText(getResources().getString(R.string.loading));
        }
        // The listener is set on every call, so passing null clears an earlier one.
        click_me.setOnClickListener(clickListener);

        setEmptyView(view);
    }

    protected void initView() {

    }

    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopProgress is called unconditionally whenever a fragment is destroyed.
        ProgressDialogUtil.stopProgress();
    }

    /**
     * Layout resource id inflated in onCreateView; each subclass must supply it.
     */
    protected abstract int getCotentView();
}
