/*
 * Shows a paged list of the people who posted under one fixed topic code, loaded from
 * URL_TOPIC_ORDER_BY_RANK. A single SubjectTopicBlogResponse holds the shared state: its items
 * list backs the adapter rows, and its page field tracks paging. getData reads that page field and
 * the success callback overwrites it. Pull-to-refresh resets paging and replaces the rows, while
 * load-more appends the next page. Each row's chat button opens FriendChatActivity with that
 * poster, except for the logged-in user, and tapping a row opens PersonalInfoDetailActivity for
 * the poster's user code.
 */
package com.tallavia.work.ui.findFriend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.SubjectTopicBlogResponse;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendedUsrListActivity extends BaseFragmentActivity {

	@ViewInject(R.id.xlistview_friend_message)
	private XListView recommentListView;
	private BaseAdapter adapter;
	/**
	 * Read by the adapter, the listeners and getData alike; the success callback refills items and
	 * replaces page in place rather than swapping the object.
	 */
	private SubjectTopicBlogResponse response;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@Override
	protected int getCotentView() {
		return R.layout.activity_zan_list;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("参与人员列表");
		txt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created before the adapter and listeners, all of which close over this same field.
		response = new SubjectTopicBlogResponse();

		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return response.items.size();
			}

			@Override
			public Object getItem(int position) {
				return response.items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Holder holder;
				// Only a fresh row is inflated and searched for its child views; a recycled row
				// reuses the Holder stored in its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.user_attention_item, null);
					holder = new Holder();
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.avatar);
					holder.usrname = (TextView) convertView
							.findViewById(R.id.usrname);
					holder.circle_info_tv = (TextView) convertView
							.findViewById(R.id.circle_info_tv);
					holder.txt_chat = (TextView) convertView
							.findViewById(R.id.txt_chat);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// Captured as final so the chat handler set on this row sends the entry bound at
				// this call, even after the view is later rebound to another position.
				final BlogModel blogModel = response.items.get(position);
				FinalBitmap.create(AttendedUsrListActivity.this)
						.displayCircle(holder.avatar, blogModel.getCreaterPic());
				holder.usrname.setText(blogModel.getCreaterName());
				holder.txt_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A match between the creator code and the logged-in user's code shows a
						// toast instead of opening a chat with oneself.
						if (blogModel.getCreaterCode().equals(
								WorkApp.getUserMe().getUserCode())) {
							AlertUtils.showToast(AttendedUsrListActivity.this, "不能跟自己聊天");
						} else {
							// The chat screen receives the creator's code, name and picture
							// wrapped in a FriendsModel extra.
							FriendsModel fo = new FriendsModel();
							fo.setFriendCode(blogModel.getCreaterCode());
							fo.setName(blogModel.getCreaterName());
							fo.setHeadImg(blogModel.getCreaterPic());

							Intent intentChat = new Intent(
									AttendedUsrListActivity.this,
									FriendChatActivity.class);
							intentChat.putExtra(
									IntentCom.Intent_Friend_Object, fo);
							startActivity(intentChat);
						}
					}
				});
				return convertView;
			}
		};
		recommentListView.setAdapter(adapter);
		recommentListView.setPullRefreshEnable(true);
		recommentListView.setPullLoadEnable(true);
		recommentListView.setXListViewListener(
				new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Resetting to 0 makes getData ask for page 1, and refresh=true clears the
						// old rows once data arrives.
						response.page.pageIndex = 0;
						getData(true);
					}

					@Override
					public void onLoadMore() {
						// pageIndex is left as the last response set it, so the request asks for
						// the following page; for example, after page 2 has loaded it sends 3.
						getData(false);

					}
				}, null);

		recommentListView.startHeadMore();
		recommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is shifted by one because of the list header
				Intent intent = new Intent(AttendedUsrListActivity.this,
						PersonalInfoDetailActivity.class);
				intent.putExtra(IntentCom.Intent_USER_CODE, response.items.get(
						position - 1).getCreaterCode());
				startActivity(intent);
			}
		});

	}

	public void loadingNoData() {
		initEmptyView(recommentListView, 0, R.drawable.load_fail_img,
				R.string.no_data, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						response.page.pageIndex = 0;
						getData(true);
					}
				});
	}

	/**
	 * Shows the loading empty view and posts pageIndex+1 with the topic code; refresh decides
	 * whether the success callback replaces or appends the rows.
	 */
	private void getData(final boolean refresh) {
		initEmptyView(recommentListView, 0, R.drawable.load_anim,
				R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();

		try {
			data.put("pageIndex", response.page.pageIndex + 1);
			data.put("topicCode", "A000011");
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpBus().startHttp(HttpConfig.URL_TOPIC_ORDER_BY_RANK, json,
				new HttpBaseInter() {

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data)
							throws JSONException {
						// An empty body leaves the rows, the paging and the load-more setting
						// unchanged; a refresh clears rows only once data is present.
						if (!TextUtils.isEmpty(data)) {
							if (refresh) {
								response.items.clear();
							}
							SubjectTopicBlogResponse subjectTopicBlogResponse = new Gson()
									.fromJson(data,
											SubjectTopicBlogResponse.class);
							// The server's page replaces the local one outright, so its pageIndex
							// is what the next getData call increments.
							response.page = subjectTopicBlogResponse.page;
							response.isAttent = subjectTopicBlogResponse.isAttent;
							response.items.addAll(subjectTopicBlogResponse.items);

							// Load-more stays on only when the server reports pageIndex below
							// total and this page came back full; a page shorter than
							// Constants.pageMaxNumber turns it off even if total says more pages
							// exist.
							if (response.page.pageIndex < response.page.total
									&& subjectTopicBlogResponse.items.size() >= Constants.pageMaxNumber) {
								recommentListView.haveMoreData(true);
								recommentListView.setPullLoadEnable(true);
							} else {
								recommentListView.haveMoreData(false);
								recommentListView.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
						}
						// Runs after every successful response, putting back the no-data empty
						// view, whose retry restarts from page 1.
						loadingNoData();
						recommentListView.stopLoadMore();
						recommentListView.stopRefresh();
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						// This callback and onFailure act the same way: each shows a reload view,
						// stops both list indicators and shows the no-network toast.
						initEmptyView(recommentListView, 0,
								R.drawable.load_fail_img, R.string.reload,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Retries with the same refresh flag; pageIndex is
										// unchanged, so the same page is asked for again.
										getData(refresh);
									}
								});
						recommentListView.stopLoadMore();
						recommentListView.stopRefresh();
						AlertUtils.showToast(AttendedUsrListActivity.this,
								R.string.nonetwork);
					}

					@Override
					public void onFailure(StateException e, String msg) {
						initEmptyView(recommentListView, 0,
								R.drawable.load_fail_img, R.string.reload,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getData(refresh);
									}
								});
						recommentListView.stopLoadMore();
						recommentListView.stopRefresh();
						AlertUtils.showToast(AttendedUsrListActivity.this,
								R.string.nonetwork);
					}
				});
	}

	/**
	 * Caches a row's child views in the row's tag so that getView looks them up only once per
	 * inflated row.
	 */
	private static class Holder {
		public ImageView avatar;
		public TextView usrname;
		public TextView circle_info_tv;
		public TextView txt_chat;
	}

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
