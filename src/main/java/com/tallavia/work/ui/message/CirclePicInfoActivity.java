/*
 * Shows one post, chosen by the blog code in the launching Intent, as a list header above a paged
 * list of its comments. The user can like or unlike the post, comment on it, and delete it if it
 * is their own. initView sends no request itself; the detail and comment requests start from the
 * list's refresh and load-more callbacks, and again after a like or a comment succeeds. isLoading
 * guards the comment fetch, and isRequest lets only one like, comment or delete request run at a
 * time. Each guarded request clears its flag in all three of its callbacks.
 */
package com.tallavia.work.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.CommentAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.CommentModel;
import com.tallavia.work.model.PicInfoModel;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.PicShowActivity;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情：一条动态的图片、文字、点赞的人和评论。可以点赞/取消点赞、发表评论，自己的动态可以删除。
 * 动态由 IntentCom.Intent_BLOG_CODE 指定。
 */
public class CirclePicInfoActivity extends BaseFragmentActivity {
	/**
	 * Passed as the tag when the list listener is registered.
	 */
	private static final String TAG = CirclePicInfoActivity.class.getSimpleName();
	/** 列表头里最多显示的点赞头像数 **/
	private static final int MAX_ZAN_AVATARS = 6;
	/** 评论 **/
	private static final int REPLAY_COMMENT = 1;
	/** 点赞 **/
	private static final int REPLAY_ZAN = 2;
	/** 取消点赞 **/
	private static final int REPLAY_UNZAN = 5;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	/**
	 * Shown as the delete action only once the loaded post turns out to belong to the current
	 * user.
	 */
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.mylistview)
	private XListView mylistview;
	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;
	@ViewInject(R.id.btn_send)
	private Button btn_send;

	/** 列表头：动态本身 **/
	private ImageView createrPic;
	/**
	 * These header views come from picinfo_head and are looked up in initView, so they are null
	 * until initView has run.
	 */
	private TextView txt_name;
	private TextView txt_time;
	private TextView txt_content;
	private ImageView img_pic;
	private TextView txt_zan;
	private TextView btn_recommon;
	private TextView zan_num;
	private LinearLayout ll_head;

	private CommentAdapter adapter;
	/**
	 * Read once from the Intent and sent with every request; a missing extra leaves it null.
	 */
	private String blogCode;
	/**
	 * Null until the first detail response arrives. Header clicks and the delete check do nothing
	 * while it is null.
	 */
	private BlogModel blogModel;
	/** 最后收到的评论页，0表示还没有 **/
	private int pageIndex = 0;
	/**
	 * true means the next comment response is appended to the list; false means it replaces it.
	 */
	private boolean isMore = false;
	/** 评论列表请求进行中 **/
	private boolean isLoading = false;
	/** 点赞、评论或删除请求进行中 **/
	private boolean isRequest = false;

	@Override
	protected int getCotentView() {
		return R.layout.activity_pic_info;
	}

	@Override
	protected void initView() {
		super.initView();
		// Read before any request can be built, since every request sends it.
		blogCode = getIntent().getStringExtra(IntentCom.Intent_BLOG_CODE);
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("详情");

		// Inflated without a parent and then added as the list header, so it scrolls together with
		// the comments.
		View head = View.inflate(this, R.layout.picinfo_head, null);
		createrPic = (ImageView) head.findViewById(R.id.createrPic);
		txt_name = (TextView) head.findViewById(R.id.txt_name);
		txt_time = (TextView) head.findViewById(R.id.txt_time);
		txt_content = (TextView) head.findViewById(R.id.txt_content);
		img_pic = (ImageView) head.findViewById(R.id.img_pic);
		txt_zan = (TextView) head.findViewById(R.id.txt_zan);
		btn_recommon = (TextView) head.findViewById(R.id.btn_recommon);
		zan_num = (TextView) head.findViewById(R.id.zan_num);
		ll_head = (LinearLayout) head.findViewById(R.id.ll_head);
		// All six header views share one listener that switches on view id.
		createrPic.setOnClickListener(headClickListener);
		txt_name.setOnClickListener(headClickListener);
		img_pic.setOnClickListener(headClickListener);
		txt_zan.setOnClickListener(headClickListener);
		zan_num.setOnClickListener(headClickListener);
		ll_head.setOnClickListener(headClickListener);
		mylistview.addHeaderView(head);

		adapter = new CommentAdapter(this);
		// Starts with an empty list so the comment callback can clear it or append to it without a
		// null check.
		adapter.setDataList(new ArrayList<CommentModel>());
		mylistview.setAdapter(adapter);
		mylistview.setPullRefreshEnable(true);
		// Load-more stays off until a comment response shows that the total is larger than the
		// number of rows shown.
		mylistview.setPullLoadEnable(false);
		mylistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A comment fetch is already in flight, so this only ends the pull animation
				// instead of sending a second one.
				if (isLoading) {
					mylistview.stopRefresh();
					return;
				}
				// The detail request has no flag of its own and runs alongside the comment fetch.
				getDetail();
				// Setting this to 0 before getComments makes it ask for server page 1 and replace
				// the list.
				pageIndex = 0;
				isMore = false;
				getComments();
			}

			@Override
			public void onLoadMore() {
				if (isLoading) {
					mylistview.stopLoadMore();
					return;
				}
				// pageIndex is left as it is, so the request asks for the page after the last one
				// received.
				isMore = true;
				getComments();
			}
		}, TAG);
		mylistview.startHeadMore();
	}

	@OnClick({ R.id.txt_back, R.id.txt_right, R.id.btn_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_right:
			// confirmDelete checks ownership itself, so a tap before the post loads does nothing.
			confirmDelete();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		default:
			break;
		}
	}

	private View.OnClickListener headClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored until the detail response has set blogModel, because every branch
			// below reads it.
			if (blogModel == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.createrPic:
			case R.id.txt_name:
				Intent intentPerson = new Intent(context, PersonalInfoDetailActivity.class);
				intentPerson.putExtra(IntentCom.Intent_USER_CODE, blogModel.getCreaterCode());
				startActivity(intentPerson);
				break;
			case R.id.img_pic:
				List<String> pics = new ArrayList<String>();
				// The single post image is wrapped in a one-item list and opened at index 0.
				pics.add(blogModel.getBlogPic());
				PicShowActivity.go2PicShowActivity(context, pics, 0);
				break;
			case R.id.txt_zan:
				zan();
				break;
			case R.id.zan_num:
			case R.id.ll_head:
				// Both the like count text and the row of heads open the full list of likers.
				Intent intentZan = new Intent(context, ZanPersonListActivity.class);
				intentZan.putExtra(IntentCom.Intent_BLOG_CODE, blogCode);
				startActivity(intentZan);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the post creator's code with the logged-in user's code. It is false while the post
	 * is not loaded or the creator code is empty.
	 */
	private boolean isMine() {
		return blogModel != null && !TextUtils.isEmpty(blogModel.getCreaterCode())
				&& blogModel.getCreaterCode().equals(WorkApp.getUserMe().getUserCode());
	}

	// 获取动态详情
	private void getDetail() {
		// Sends data.blogCode inside the shared base request. On success it parses a PicInfoModel,
		// replaces blogModel and redraws the header.
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_BLOG_DETAILS, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				// The response is dropped if the screen is closing, so the views of a finishing
				// activity are not touched. An empty body leaves the header as it was.
				if (isFinishing() || TextUtils.isEmpty(data)) {
					return;
				}
				PicInfoModel picInfo = new Gson().fromJson(data, PicInfoModel.class);
				// A response without a blogDetail leaves the previous blogModel in place.
				if (picInfo == null || picInfo.getBlogDetail() == null) {
					return;
				}
				// Set before showBlog, which reads blogModel throughout.
				blogModel = picInfo.getBlogDetail();
				showBlog(picInfo);
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				// Toasts whatever description the response carries.
				AlertUtils.showToast(context, resultDesc);
			}

			@Override
			public void onFailure(StateException e, String msg) {
				AlertUtils.showToast(context, getString(R.string.nonetwork));
			}
		});
	}

	private void showBlog(PicInfoModel picInfo) {
		WorkApp.finalBitmap.displayCircle(createrPic, blogModel.getCreaterPic());
		txt_name.setText(blogModel.getCreaterName());
		// The time row keeps its previous text when the post has no create time.
		if (!TextUtils.isEmpty(blogModel.getCreateTime())) {
			txt_time.setText(MethodUtil.getDate(blogModel.getCreateTime()));
		}
		if (!TextUtils.isEmpty(blogModel.getContent())) {
			txt_content.setVisibility(View.VISIBLE);
			txt_content.setText(blogModel.getContent());
		} else {
			txt_content.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(blogModel.getBlogPic())) {
			img_pic.setVisibility(View.VISIBLE);
			WorkApp.finalBitmap.display(img_pic, blogModel.getBlogPic());
		} else {
			img_pic.setVisibility(View.GONE);
		}
		showZan();
		btn_recommon.setText(String.valueOf(blogModel.getCommentCount()));

		// 点赞的人：头像一排，点击查看全部
		ll_head.removeAllViews();
		// The row was just emptied, so a null liker list leaves it blank, and a repeated detail
		// response does not double the heads.
		List<UserObject> zanUsers = picInfo.getZanByUserList();
		if (zanUsers != null) {
			// Heads are 32 dp with a 4 dp right gap, converted to pixels for this screen's
			// density.
			int size = DensityUtil.dp2px(this, 32);
			int margin = DensityUtil.dp2px(this, 4);
			// Stops at whichever limit comes first: 3 likers draw 3 heads, and 10 likers draw 6.
			for (int i = 0; i < zanUsers.size() && i < MAX_ZAN_AVATARS; i++) {
				ImageView avatar = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = margin;
				ll_head.addView(avatar, params);
				WorkApp.finalBitmap.displayCircle(avatar, zanUsers.get(i).getHeadUrl());
			}
		}

		// Checked again on each detail response, because ownership is only known once the creator
		// code has arrived.
		if (isMine()) {
			txt_right.setVisibility(View.VISIBLE);
			txt_right.setText("删除");
		} else {
			txt_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the like count, icon and "liked by" text from blogModel, so blogModel must already
	 * be loaded.
	 */
	private void showZan() {
		txt_zan.setText(String.valueOf(blogModel.getZanCount()));
		// The filled icon is used only when the flag equals PRAISED; any other flag value draws
		// the empty icon.
		txt_zan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				blogModel.getZanFlag() == BlogModel.Praise.PRAISED ? R.drawable.btn_circle_zan
						: R.drawable.btn_circle_zan_no), null, null, null);
		zan_num.setText(blogModel.getZanCount() + "人赞过");
	}

	// 获取评论列表
	private void getComments() {
		// Sends pageIndex plus 1, so a pageIndex of 0 asks for server page 1 and a pageIndex of 2
		// asks for page 3. The reply goes to commentListener.
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			// 服务器的页从1开始
			data.put("pageIndex", pageIndex + 1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set just before sending; every commentListener callback clears it.
		isLoading = true;
		new HttpBus().startHttp(HttpConfig.URL_GET_BLOGCOMMENT, json, commentListener);
	}

	private HttpBaseInter commentListener = new HttpBaseInter() {

		@Override
		public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
			// Cleared before the empty-body check so that an empty reply does not block later
			// refreshes.
			isLoading = false;
			stopLoadingView();
			if (TextUtils.isEmpty(data)) {
				return;
			}
			JSONObject json = new JSONObject(data);
			Gson gson = new Gson();
			RespPageModel page = null;
			// A malformed page object is swallowed and leaves page null, which turns load-more off
			// below.
			try {
				page = gson.fromJson(json.optString("page"), RespPageModel.class);
			} catch (Exception e) {
			}
			// This parse is not wrapped like the page parse, so a malformed items value throws out
			// of this callback. A missing items key gives an empty string, which Gson turns into
			// null; that case is handled next.
			List<CommentModel> comments = gson.fromJson(json.optString("items"),
					new TypeToken<List<CommentModel>>() {
					}.getType());
			if (comments == null) {
				comments = new ArrayList<CommentModel>();
			}
			// A refresh or a new comment replaces the rows; a load-more appends to them.
			if (!isMore) {
				adapter.getDataList().clear();
			}
			adapter.getDataList().addAll(comments);
			adapter.notifyDataSetChanged();
			// pageIndex follows the page number the server reports, so the next load-more asks for
			// the page after it. Without a page object it stays unchanged.
			if (page != null) {
				pageIndex = page.getPageIndex();
			}
			// 例如共30条、已显示20条时可以继续加载
			boolean hasMore = page != null && page.getTotal() > adapter.getDataList().size();
			// Without a page object hasMore is false, so load-more is turned off even if more
			// comments exist.
			mylistview.haveMoreData(hasMore);
			mylistview.setPullLoadEnable(hasMore);
		}

		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {
			isLoading = false;
			stopLoadingView();
			AlertUtils.showToast(context, resultDesc);
		}

		@Override
		public void onFailure(StateException e, String msg) {
			isLoading = false;
			stopLoadingView();
			AlertUtils.showToast(context, getString(R.string.nonetwork));
		}
	};

	/**
	 * Ends both pull animations whichever one started the fetch.
	 */
	private void stopLoadingView() {
		if (mylistview != null) {
			mylistview.stopRefresh();
			mylistview.stopLoadMore();
		}
	}

	// 点赞/取消点赞
	private void zan() {
		// While any like, comment or delete request is running, another tap is ignored.
		if (isRequest) {
			return;
		}
		isRequest = true;
		// The current flag is captured here so the success callback flips from the state that was
		// sent, even if a detail response replaces blogModel in the meantime.
		final boolean praised = blogModel.getZanFlag() == BlogModel.Praise.PRAISED;
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			// Unlike sends type 5 and like sends type 2, both to the reply endpoint that comments
			// also use.
			data.put("replayType", praised ? REPLAY_UNZAN : REPLAY_ZAN);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_FIND_FRIENDS_REPLY, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				isRequest = false;
				// Updates the count locally before the fresh detail arrives. Math.max keeps it
				// from going below 0, so a count of 0 stays 0.
				if (praised) {
					blogModel.setZanFlag(BlogModel.Praise.UN_PRAISED);
					blogModel.setZanCount(Math.max(blogModel.getZanCount() - 1, 0));
				} else {
					blogModel.setZanFlag(BlogModel.Praise.PRAISED);
					blogModel.setZanCount(blogModel.getZanCount() + 1);
				}
				// The detail requested next then overwrites blogModel and these counts with the
				// server's values.
				showZan();
				// 重新取详情，刷新点赞头像
				getDetail();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				isRequest = false;
				AlertUtils.showToast(context, resultDesc);
			}

			@Override
			public void onFailure(StateException e, String msg) {
				isRequest = false;
				AlertUtils.showToast(context, getString(R.string.nonetwork));
			}
		});
	}

	// 发表评论
	private void sendComment() {
		// Trimmed, so input made only of spaces counts as empty and is rejected before the guard
		// is checked.
		final String content = et_sendmessage.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			AlertUtils.showToast(this, "请输入评论内容");
			return;
		}
		if (isRequest) {
			return;
		}
		isRequest = true;
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			data.put("replayType", REPLAY_COMMENT);
			data.put("content", content);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog is stopped in each of the three callbacks.
		ProgressDialogUtil.startProgress(this, "正在提交");
		new HttpBus().startHttp(HttpConfig.URL_FIND_FRIENDS_REPLY, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				// The input is cleared only on success, so a failed send keeps the typed text.
				et_sendmessage.setText("");
				MethodUtil.hideInputMethodManager(CirclePicInfoActivity.this, et_sendmessage);
				// Checked because a comment can be sent before the detail has loaded.
				if (blogModel != null) {
					blogModel.setCommentCount(blogModel.getCommentCount() + 1);
					btn_recommon.setText(String.valueOf(blogModel.getCommentCount()));
				}
				// 从第一页重新取评论，新评论显示出来
				pageIndex = 0;
				isMore = false;
				getComments();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(context, resultDesc);
			}

			@Override
			public void onFailure(StateException e, String msg) {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(context, getString(R.string.nonetwork));
			}
		});
	}

	/**
	 * Deletes only after the positive button is pressed; the negative button has no listener and
	 * just closes the dialog.
	 */
	private void confirmDelete() {
		if (!isMine()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage("确定删除这条动态吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteBlog();
					}
				}).setNegativeButton("取消", null).show();
	}

	// 删除自己的动态
	private void deleteBlog() {
		// Shares the isRequest flag with like and comment, so a delete waits for neither; it is
		// simply dropped while one of them runs.
		if (isRequest) {
			return;
		}
		isRequest = true;
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在删除");
		new HttpBus().startHttp(HttpConfig.URL_DELETE_MYBLOG, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(context, resultDesc);
				// Lowers the current user's cached picture count by one, but never below 0.
				if (WorkApp.getUserMe().getPicCount() > 0) {
					WorkApp.getUserMe().setPicCount(WorkApp.getUserMe().getPicCount() - 1);
				}
				// 我的照片页收到后重新加载
				sendBroadcast(new Intent(Constants.ACTION_DELETE_PIC));
				// Closes the detail screen after the broadcast, because the post has been deleted.
				finish();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(context, resultDesc);
			}

			@Override
			public void onFailure(StateException e, String msg) {
				isRequest = false;
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(context, getString(R.string.nonetwork));
			}
		});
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
