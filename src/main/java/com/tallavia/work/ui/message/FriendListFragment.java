/*
 * Shows a paged list of users fetched for the current user's code. The list is sorted by the first
 * letter of each name's spelling and has a side letter bar for jumping, plus shortcuts to search
 * and to other user lists. The header refresh in initView calls onRefresh, which sets type 0 and
 * page 0 and then calls loadData. loadListener parses the page and the items, sorts the items with
 * sortByLetters, and replaces or appends listData according to type. It then sets load-more from
 * page.total. characterParser and pinyinComparator are created in initData and are used only by
 * sortByLetters when a reply arrives.
 */
package com.tallavia.work.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.FriendsListAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.CharacterParser;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.PinyinComparator;
import com.tallavia.work.view.SideBar;
import com.tallavia.work.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 联系人列表
 */
public class FriendListFragment extends BaseFragmentActivity {
	private static final String TAG = FriendListFragment.class.getSimpleName();
	
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.show_letter)
	private TextView show_letter;
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	
	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	
	private FriendsListAdapter contactsAdapter;

	private FinalBitmap fb;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private Context mContext = null;

	/**
	 * Shared by reference with the adapter, so changes made here show after notifyDataSetChanged.
	 */
	private List<UserObject> listData = new ArrayList<UserObject>();

	/**
	 * Holds the last page number the server returned. loadData asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	/**
	 * 0 means the next reply replaces listData, and 1 means it is appended.
	 */
	private int type = 0;

	@Override
	protected int getCotentView() {
		return R.layout.friend_list;
	}


	@Override
	protected void initView() {
		super.initView();
		mContext = this;
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("好友");
		
		listview.setPullLoadEnable(false); // 禁止上拉加载更多
		listview.setPullRefreshEnable(false); // 禁止下拉刷新
		listview.setXListViewListener(xlistViewListener, null);
		listview.startHeadMore();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped. Other positions map to adapter index position - 1.
				if (position == 0) {
					return;
				} else {
					Intent intentPerson = new Intent(context, PersonalInfoDetailActivity.class);
					intentPerson.putExtra(IntentCom.Intent_USER_CODE, contactsAdapter.getItem(position - 1).getUserCode());
					startActivity(intentPerson);		
				}
			}
		});

		contactsAdapter = new FriendsListAdapter(mContext, 0);
		contactsAdapter.setDataList(listData);

		listview.setAdapter(contactsAdapter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				show_letter.setVisibility(View.VISIBLE);
				show_letter.setText(s);
				// The section position is an adapter index, so header views are added to get the
				// list position. A result of -1 means no entry starts with that letter and leaves
				// the scroll as it is.
				int position = contactsAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position + listview.getHeaderViewsCount());
				}
			}
		});
		sideBar.setOnKeyUpListener(new SideBar.OnKeyUpListener() {
			@Override
			public void onKeyup() {
				// The letter overlay stays visible for one second after the touch is released.
				show_letter.postDelayed(new Runnable() {
					@Override
					public void run() {
						show_letter.setVisibility(View.GONE);
					}
				}, 1000);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		fb = FinalBitmap.create(mContext);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@OnClick({R.id.txt_back,R.id.layout_search,R.id.layout_company,R.id.layout_hometown,R.id.layout_attence,R.id.layout_fans})
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			this.finish();
			break;
		case R.id.layout_search: 
			Intent intent = new Intent(context,FriendSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_company:
			// The type extra selects the list UserListActivity shows, with values 1 to 4 following
			// the order of these cases.
			toUserList(1);
			break;
		case R.id.layout_hometown:
			toUserList(2);
			break;
		case R.id.layout_attence:
			toUserList(3);
			break;
		case R.id.layout_fans:
			toUserList(4);
			break;

		default:
			break;
		}
	}
	
	private void toUserList(int type) {
		Intent intent = new Intent(context,UserListActivity.class);
		intent.putExtra("type", type);//同事城市关注粉丝
		startActivity(intent);
	}
	
	private HttpBaseInter loadListener = new HttpBaseInter() {
		@Override
		public void onFailure(StateException stateException, String customMsg) {
			// Only the indicators stop. The list and load-more state are kept.
			stopRefreshView();
		}
		
		@Override
		public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
			// The indicators stop before parsing, so a parse error still leaves them closed.
			stopRefreshView();
			
			JSONObject json = new JSONObject(data);

			RespPageModel page = null;
			Gson gson = new Gson();
			try {
				page = gson.fromJson(json.optString("page"), RespPageModel.class);
			} catch (Exception e) {
			}
			// Without a page the list is left as it is, and load-more is turned off.
			if (page == null) {
				listview.haveMoreData(false);
				listview.setPullLoadEnable(false);
				return;
			}
			// Stored so the next load-more asks for the page after this one.
			pageIndex = page.getPageIndex();

			List<UserObject> friendsListData = gson.fromJson(json.optString("items"), new TypeToken<List<UserObject>>() {
			}.getType());
			// sortByLetters turns a null list into an empty one, so the size check below covers
			// both cases.
			friendsListData = sortByLetters(friendsListData);

			// An empty page leaves listData as it was, even on a refresh with type 0.
			if (friendsListData != null && friendsListData.size() > 0) {
				if (type == 0) {
					listData.clear();
					listData.addAll(friendsListData);
				} else if (type == 1) {
					listData.addAll(friendsListData);
				}
				contactsAdapter.notifyDataSetChanged();
			}
			// Example: a total of 30 with 20 entries in the adapter keeps pull-up on. A total of
			// 20 turns it off.
			if (page.getTotal() > contactsAdapter.getDataList().size()) {
				listview.haveMoreData(true);
				listview.setPullLoadEnable(true);
			} else {
				listview.haveMoreData(false);
				listview.setPullLoadEnable(false);
			}
		}
		
		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {
			stopRefreshView();
		}
	};

	private XListView.IXListViewListener xlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			type = 0;
			// Resetting to 0 makes loadData ask for page 1.
			pageIndex = 0;
			loadData();
		}

		@Override
		public void onLoadMore() {
			type = 1;
			loadData();
		}
		
	};

	private void loadData() {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject params = new JSONObject();
		try {
			params.put("userCode", WorkApp.getUserMe().getUserCode());
			// Fixed at 3 for this list, while userCode identifies the current user.
			params.put("queryType", 3);
			params.put("pageIndex", pageIndex + 1);
			json.put("data", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpBus().startHttp(HttpConfig.URL_GET_USERATTENTION, json, loadListener);
	}

	private void stopRefreshView() {
		// Closes both indicators, whichever pull started the request.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * 按拼音首字母排序
	 * 
	 * @param rawList
	 * @return
	 */
	private List<UserObject> sortByLetters(List<UserObject> rawList) {
		// Null or empty input gives a new empty list.
		if (rawList == null || rawList.size() == 0) {
			return new ArrayList<UserObject>();
		}

		// The new list holds the same objects, so sort letters set below also change the caller's
		// items.
		List<UserObject> confirmedList = new ArrayList<UserObject>();
		for (int i = 0; i < rawList.size(); i++) {
			// A sort letter that is already set is kept. Otherwise the first character of
			// characterParser.getSelling(name) is upper-cased and used when it is A to Z, and # is
			// used when it is not.
			if (rawList.get(i).getSortLetters() == null) {
				String sortString = characterParser.getSelling(rawList.get(i).getName()).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					rawList.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					rawList.get(i).setSortLetters("#");
				}
			}
			confirmedList.add(rawList.get(i));
		}
		// 根据a-z进行排序
		Collections.sort(confirmedList, pinyinComparator);
		// Ordered by pinyinComparator, using the sort letters assigned above.
		return confirmedList;

	}

}
