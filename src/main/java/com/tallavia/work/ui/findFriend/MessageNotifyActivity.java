/*
 * Hosts three swipeable notification pages in a ViewPager and keeps the tab strip, underline views
 * and unread dots in step with the page on screen. Unread dots are switched on by the launching
 * intent's "index" extra and by "Intent_Find_Notify" broadcasts carrying the same extra. They are
 * switched off when a tab is selected, when "清除未读" is tapped, or when the current page reports a
 * finished refresh through onRefresh. Tab clicks and swipes both end in setSelectedPage, and a
 * double tap on a tab asks the fragment at that index to refresh. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.tallavia.work.ui.findFriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.view.RippleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知页面(顶部三个Tab的切换处理)
 */
public class MessageNotifyActivity extends BaseFragmentActivity implements
		OnRefreshListener {
	
	/**
	 * Pages in tab order; indexes 0–2 here are the same indexes used by tab clicks, unread dots,
	 * onRefresh and the double-tap handlers, which cast each entry to BaseFragment.
	 */
	private List<Fragment> list;// 切换的Fragment集合

	@ViewInject(R.id.tabs)
	private LinearLayout tabs;

	/**
	 * Tab touch targets: a click selects the matching page, a double tap refreshes the matching
	 * fragment.
	 */
	@ViewInject(R.id.rect1)
	private RippleView rect1;			//新的赞我
	@ViewInject(R.id.rect_comment)
	private RippleView rect2;			//新的评论
	@ViewInject(R.id.rect_pv)
	private RippleView rect3;			//谁看过我

	@ViewInject(R.id.txt_left)
	private TextView txt_left;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	@ViewInject(R.id.view_1)
	private View view1;					//点击Tab下面对应显示的小view
	@ViewInject(R.id.view_2)
	private View view2;
	@ViewInject(R.id.view_3)
	private View view3;

	@ViewInject(R.id.tv_1)
	private TextView tv_1;				//新的赞我,三个tab标题的textView
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	@ViewInject(R.id.tv_3)
	private TextView tv_3;

	@ViewInject(R.id.txt_new_msg_1)
	private TextView txt_new_msg_1;		//新的赞我, 有新消息的提示(显示为一个小点)
	@ViewInject(R.id.txt_new_msg_2)
	private TextView txt_new_msg_2;		//新的评论, 有新消息的提示(显示为一个小点)
	@ViewInject(R.id.txt_new_msg_3)
	private TextView txt_new_msg_3;		//谁看过我, 有新消息的提示(显示为一个小点)

	// 手势相关
	@ViewInject(R.id.vp_message)
	private ViewPager viewPager;		// 对应的viewPager
	
	//广播监听 有新消息的时候
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which, like any value outside 0–2, changes nothing; the
			// text is cleared so the dot shows without any count.
			int index = intent.getIntExtra("index", -1);
			switch (index) {
			case 0:
				txt_new_msg_1.setVisibility(View.VISIBLE);
				txt_new_msg_1.setText("");
				break;
			case 1:
				txt_new_msg_2.setVisibility(View.VISIBLE);
				txt_new_msg_2.setText("");
				break;
			case 2:
				txt_new_msg_3.setVisibility(View.VISIBLE);
				txt_new_msg_3.setText("");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to MobclickAgent; each onResume call here is paired with
		// onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * The switch has no case for txt_right; clearing the unread dots is done by the listener
	 * initView attaches to it.
	 */
	@OnClick({ R.id.txt_back, R.id.txt_right,
			R.id.rect_pv, R.id.rect_comment, R.id.rect1 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			// Back returns RESULT_OK with no data intent.
			setResult(RESULT_OK, null);
			finish();
			break;
		case R.id.rect1:
			// setCurrentItem only fires onPageSelected when the page actually changes, so
			// setSelectedPage is also called directly to update the tab when the clicked page is
			// already current.
			viewPager.setCurrentItem(0, true);
			setSelectedPage(0);
			break;
		case R.id.rect_comment:
			viewPager.setCurrentItem(1, true);
			setSelectedPage(1);
			break;
		case R.id.rect_pv:
			viewPager.setCurrentItem(2, true);
			setSelectedPage(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key ends the activity with RESULT_OK, the same as the txt_back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK, null);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
 
	}

    
    /**
     * 当前页刷新完成后，隐藏对应的新消息提示
     */
    @Override
    public void onRefresh(int i) {
    	// A dot is hidden only if its page is on screen; example: onRefresh(0) while page 1 is
    	// shown leaves the first dot visible.
    	switch (i) {
    	case 0:
    		if (viewPager.getCurrentItem() == 0) {
    			txt_new_msg_1.setVisibility(View.GONE); 
    		} 
    		break;
    	case 1:
    		if (viewPager.getCurrentItem() == 1) {
    			txt_new_msg_2.setVisibility(View.GONE);
    		} 
    		break;
    	case 2:
    		if (viewPager.getCurrentItem() == 2) {
    			txt_new_msg_3.setVisibility(View.GONE);
    		}
    		break;
    	default:
    		break;
    	}
    }

 // 初始化界面
	protected void initView() {
		super.initView();
		// The action string must match the one new-message broadcasts are sent with; onDestroy
		// unregisters this receiver.
		registerReceiver(receiver, new IntentFilter("Intent_Find_Notify"));	//监听有新消息的时候
		
		
		 //首次判断是否有新消息
		int index = getIntent().getIntExtra("index", -1);
		// Same index mapping as the receiver, except any other value, including the -1 default,
		// hides and clears all three dots.
		switch (index) {
		case 0:
			txt_new_msg_1.setVisibility(View.VISIBLE);
			txt_new_msg_1.setText("");
			break;
		case 1:
			txt_new_msg_2.setVisibility(View.VISIBLE);
			txt_new_msg_2.setText("");
			break;
		case 2:
			txt_new_msg_3.setVisibility(View.VISIBLE);
			txt_new_msg_3.setText("");
			break;
		default:
			// 暂无新消息
			txt_new_msg_1.setVisibility(View.GONE);
			txt_new_msg_1.setText("");
			txt_new_msg_2.setVisibility(View.GONE);
			txt_new_msg_2.setText("");
			txt_new_msg_3.setVisibility(View.GONE);
			txt_new_msg_3.setText("");
			break;
		}
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("消息通知");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("清除未读");
		// Clearing unread only hides the three dots; nothing is sent to the fragments or the
		// server.
		txt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_new_msg_1.setVisibility(View.GONE);
				txt_new_msg_2.setVisibility(View.GONE);
				txt_new_msg_3.setVisibility(View.GONE);
				
			}
		});
		
		tabs.setVisibility(View.VISIBLE);
		
		// 添加显示的Fragment到集合
		list = new ArrayList<Fragment>() {
			{
				add(new ReceivedZanFragment());
				add(new CommentFragment());
				add(new VisitorFragment());
			}
		};
		viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), list));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			//页面左右移动的处理
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			//当前页面发生了变化
			public void onPageSelected(int pos) {
				// Swipes land here, so the underline, title colours and dot follow the page.
				setSelectedPage(pos);
			}
			
			//scrollState的改变出发的回调事件
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The currentIndex extra picks the starting page, page 0 when absent; setSelectedPage is
		// called directly because selecting the page already shown fires no page-selected
		// callback.
		int currentIndex = getIntent().getIntExtra("currentIndex", -1);
		if (currentIndex == -1) {
			viewPager.setCurrentItem(0);
			setSelectedPage(0);
		} else {
			viewPager.setCurrentItem(currentIndex);
			setSelectedPage(currentIndex);
		}
		
		// Each double tap refreshes the fragment at the same index as its tab.
		rect1.setOnDoubleClickListener(new RippleView.OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				BaseFragment fragment = (BaseFragment) list.get(0);
				fragment.onRefresh();
			}
		});

		rect2.setOnDoubleClickListener(new RippleView.OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				BaseFragment fragment = (BaseFragment) list.get(1);
				fragment.onRefresh();
			}
		});
		
		rect3.setOnDoubleClickListener(new RippleView.OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				BaseFragment fragment = (BaseFragment) list.get(2);
				fragment.onRefresh();
			}
		});
	}
	
	//Tab 点击的处理
	private void setSelectedPage(int pos) {
		// The selected tab's underline is made visible and the others INVISIBLE, which keeps their
		// layout space; its dot is hidden and its title gets tab_selected while the others get
		// msg_title. Values outside 0–2 change nothing.
		switch (pos) {
		case 0:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.INVISIBLE);
			view3.setVisibility(View.INVISIBLE);

			txt_new_msg_1.setVisibility(View.GONE);

			tv_1.setTextColor(getResources().getColor(R.color.tab_selected));
			tv_2.setTextColor(getResources().getColor(R.color.msg_title));
			tv_3.setTextColor(getResources().getColor(R.color.msg_title));

			break;
		case 1:
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.INVISIBLE);

			txt_new_msg_2.setVisibility(View.GONE);

			tv_1.setTextColor(getResources().getColor(R.color.msg_title));
			tv_2.setTextColor(getResources().getColor(R.color.tab_selected));
			tv_3.setTextColor(getResources().getColor(R.color.msg_title));
			
			break;
		case 2:
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.INVISIBLE);
			view3.setVisibility(View.VISIBLE);

			txt_new_msg_3.setVisibility(View.GONE);

			tv_1.setTextColor(getResources().getColor(R.color.msg_title));
			tv_2.setTextColor(getResources().getColor(R.color.msg_title));
			tv_3.setTextColor(getResources().getColor(R.color.tab_selected));
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initView.
		unregisterReceiver(receiver);		//注销广播接收器
	}

	@Override
	protected int getCotentView() {
		// Layout resource this activity supplies through getCotentView.
		return R.layout.zan_fragment;
	}
}
