/*
 * Hosts two swipeable pages, a latest list and a rank list, behind two tab buttons. It also shows
 * a strip of participant avatars with a count, a publish button, a share button and a text link to
 * a guide page. A broadcast receiver registered in initView forwards refresh and update events to
 * both pages. Through OnUsrChangeListener, onRefresh fills the avatar strip and canPublish shows
 * or hides the publish button. The pages list is built in initView, and the receiver, the tabs and
 * the double-tap handlers all index into it, 0 for latest and 1 for rank.
 */
package com.tallavia.work.ui.findFriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.ShareModel;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.model.UserObjectResponse;
import com.tallavia.work.ui.exchange.StrategyActivity;
import com.tallavia.work.ui.publish.PublishFragment;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ShareSdkUtils;
import com.tallavia.work.view.HorizontalListView;
import com.tallavia.work.view.RippleView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanMeFragmentActivity extends BaseFragmentActivity implements OnUsrChangeListener{

	@Override
	protected int getCotentView() {
		return R.layout.zan_me_activity;
	}
	/**
	 * TAG and UPDATE_TAG are the actions registered in initView. DELETE is not added to that
	 * filter, so this receiver does not get broadcasts with that action.
	 */
	public static final String TAG="com.tallavia.work.ui.findFriend.ZanMeFragmentActivity";
	public static final String UPDATE_TAG="com.tallavia.work.ui.findFriend.ZanMeFragmentActivity.update";
	public static final String DELETE="com.tallavia.work.ui.findFriend.ZanMeFragmentActivity.delete";
	@ViewInject(R.id.back)
	private ImageView back;
	
	@ViewInject(R.id.repost)
	private ImageView repost;
	
	@ViewInject(R.id.sign)
	private TextView sign;
	
	@ViewInject(R.id.rect1)
	private RippleView rect1;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	
	@ViewInject(R.id.rect_comment)
	private RippleView rect2;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	
	@ViewInject(R.id.vp)
	private ViewPager viewPager;
	
	@ViewInject(R.id.img_send_huati)
	private ImageView img_send_huati;
	
	@ViewInject(R.id.avatars)
	private HorizontalListView avatars;
	private BaseAdapter adapter;
	private List<BlogModel> usrs;
	
	@ViewInject(R.id.count)
	private TextView count;
	private AnimationDrawable animationDrawable;
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before initView has built the page list are dropped.
			if (null==list||list.isEmpty()) {
				return;
			}
			if (intent.getAction().equals(UPDATE_TAG)) {
				//刷新更新数据
				((BaseFragment)list.get(0)).onRefresh();
				((BaseFragment)list.get(1)).onRefresh();
				// Only the topic code that the publish button uses ("A000011") updates the publish
				// button. A missing "value" defaults to -1, which canPublish treats as not allowed
				// and hides the button.
				String id = intent.getStringExtra("topicCode");
				if (id!=null&&id.equals("A000011")) {
					canPublish( intent.getIntExtra("value", -1));
				}
				return;
			}else{
				// Any other registered action (TAG) passes the serialized "data" extra to both
				// pages' update; a null extra is ignored.
				Serializable blogModel=intent.getSerializableExtra("data");
				if (null!=blogModel) {
					((BaseFragment)list.get(0)).update(blogModel);
					((BaseFragment)list.get(1)).update(blogModel);
				}
			}
		}
	};
	
	/**
	 * The order matters: index 0 is the latest page and index 1 is the rank page. This matches the
	 * pager positions, onSelected, the double-tap handlers and the receiver.
	 */
	private List<Fragment> list;
	@Override
	protected void initView() {
		super.initView();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(TAG);
		intentFilter.addAction(UPDATE_TAG);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, intentFilter);
		list=new ArrayList<Fragment>(){
			{
				add(new ActivityLatestFragment());
				add(new ActivityRankFragment());
			}
		};
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rect1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				onSelected(0);
			}
		});
		rect2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				onSelected(1);
			}
		});
		
		SpannableStringBuilder stringBuilder=new SpannableStringBuilder("来到陌生的城市，寻找心灵的寄托！[玩法攻略]");
		// The span runs from character 16 to the end of the text. The sentence before it takes 16
		// characters, so only the bracketed six-character link text is clickable and recoloured.
		stringBuilder.setSpan(new ClickableSpan() {
		
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#58a9f5"));
			}
			
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ZanMeFragmentActivity.this, StrategyActivity.class);
				intent.putExtra("url", "http://www.social-app.example/like_photo.html");
				startActivity(intent);
			}
		},16,stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sign.setText(stringBuilder, TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
		sign.setMovementMethod(LinkMovementMethod.getInstance());
		
		repost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareModel shareBean = new ShareModel();
				shareBean.setText("来爱圈，晒自拍，赢大奖");
				shareBean.setUrl("http://www.social-app.example");
				shareBean.setSiteUrl("http://www.social-app.example");
				shareBean.setImageUrl("http://social-app.example/fileService/zz_icon.png");
				shareBean.setTitleUrl("http://www.social-app.example/like_friend.html");
				shareBean.setTitle("求你赞赞我");
				ShareSdkUtils.share(context, shareBean);
			}
		});
		
		img_send_huati.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ZanMeFragmentActivity.this,PublishFragment.class);
				TopicObject topicObject=new TopicObject();
				topicObject.setTitle("求你赞赞我吧");
				topicObject.setTopicCode("A000011");
				// The topic code set here is the same code that the receiver checks before calling
				// canPublish.
				intent.putExtra(IntentCom.Intent_Top_Code, topicObject);
				startActivity(intent);
			}
		});
		count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentList=new Intent(context, AttendedUsrListActivity.class);
				// The attendee list is opened for the same "A000011" code.
				intentList.putExtra(IntentCom.Intent_BLOG_CODE,"A000011");
				context.startActivity(intentList);
			}
		});
		
		// A double tap on a tab reloads that tab's page through its onRefresh.
		rect1.setOnDoubleClickListener(new RippleView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				((BaseFragment)list.get(0)).onRefresh();
			}
		});
		
		rect2.setOnDoubleClickListener(new RippleView.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				((BaseFragment)list.get(1)).onRefresh();
			}
		});
		viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), list));
		viewPager.setCurrentItem(0);
		// onSelected is called directly so the tabs are styled for page 0 before any page-change
		// event arrives; the listener is only attached on the next line.
		onSelected(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			
			}
			@Override
			public void onPageSelected(int i) {
				onSelected(i);
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// usrs must exist before the adapter is created, because getCount reads its size;
		// onRefresh fills it later.
		usrs=new ArrayList<BlogModel>();
		adapter=new BaseAdapter() {
			@Override
			public int getCount() {
				return usrs.size();
			}
			@Override
			public Object getItem(int position) {
				return usrs.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				Holder holder;
				// Recycled rows reuse the Holder kept in the view tag, which avoids inflating the
				// layout and calling findViewById again.
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.avatar_item, null);
					holder = new Holder();
					holder.iv = (ImageView) view.findViewById(R.id.avatar);
					view.setTag(holder);
				} else {
					holder = (Holder) view.getTag();
				}
				holder.iv.setVisibility(View.VISIBLE);
				FinalBitmap.create(ZanMeFragmentActivity.this).displayCircle(holder.iv, usrs.get(i).getCreaterPic());
				return view;
			}
		};
		avatars.setAdapter(adapter);
		// The avatars and the count stay hidden until onRefresh supplies the first data.
		avatars.setVisibility(View.INVISIBLE);
		avatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping an avatar opens the profile of that BlogModel's creator.
				BlogModel blogModel=(BlogModel) adapter.getItem(i);
				Intent intentPerson=new Intent(context,PersonalInfoDetailActivity.class);
				intentPerson.putExtra(IntentCom.Intent_USER_CODE,blogModel.getCreaterCode());
				context.startActivity(intentPerson);
			}
		});
		count.setVisibility(View.INVISIBLE);
	}

	private int total;
	@Override
	public void onRefresh(List<BlogModel> data, int totalsize) {
		avatars.setVisibility(View.VISIBLE);
		count.setVisibility(View.VISIBLE);
		count.setText(String.valueOf(totalsize));
		total=totalsize;
		usrs.clear();
		usrs.addAll(data);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void canPublish(int value) {
		// Only 0 allows publishing. In that case the button's drawable is cast to
		// AnimationDrawable and started, so the image must be an animation-list resource; any
		// other value hides the button.
		if (0==value) {
			img_send_huati.setVisibility(View.VISIBLE);
			animationDrawable=(AnimationDrawable) img_send_huati.getDrawable();
			animationDrawable.start();
		} else {
			img_send_huati.setVisibility(View.GONE);
		}	
	}

	/**
	 * Index 0 highlights the latest tab and 1 the rank tab. Each case sets both tabs' icons, text
	 * colours and underline views; any other index changes nothing.
	 */
	private void onSelected(int i){
		switch (i) {
			case 0:
				view_1.setVisibility(View.VISIBLE);
				Drawable drawable=getResources().getDrawable(R.drawable.activity_latest2);
				// setCompoundDrawables draws nothing unless bounds are set, so each drawable gets
				// bounds equal to its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_1.setCompoundDrawables(drawable, null, null, null);
				tv_1.setTextColor(getResources().getColor(R.color.tab_selected));
				
				tv_2.setTextColor(getResources().getColor(R.color.msg_title));
				drawable=getResources().getDrawable(R.drawable.activity_rank2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_2.setCompoundDrawables(drawable, null, null, null);
				view_2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				view_1.setVisibility(View.INVISIBLE);
				drawable=getResources().getDrawable(R.drawable.activity_latest);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_1.setCompoundDrawables(drawable, null, null, null);
				tv_1.setTextColor(getResources().getColor(R.color.msg_title));
				
				tv_2.setTextColor(getResources().getColor(R.color.tab_selected));
				drawable=getResources().getDrawable(R.drawable.activity_rank);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_2.setCompoundDrawables(drawable, null, null, null);
				view_2.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private static class Holder {
		public ImageView iv;
	}
	
	/**
	 * Posts the base JSON with an empty data object to URL_FIND_FRIENDS. A reply is parsed only
	 * when the activity is not finishing and the body is non-empty.
	 */
	private void getData(){
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpBus bus = new HttpBus();
		bus.startHttp(HttpConfig.URL_FIND_FRIENDS, json, new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int statusCode, String statusMsg,	String responseBody)  throws JSONException{
				if(!isFinishing()&&!TextUtils.isEmpty(responseBody)){
					UserObjectResponse data = new Gson().fromJson(responseBody,UserObjectResponse.class);
				}
			}
			
			@Override
			public void onHttpBaseFinished(int statusCode, String statusMsg,	String responseBody) {
			}
			
			@Override
			public void onFailure(StateException error, String msg) {
			}
		});
	}
}
