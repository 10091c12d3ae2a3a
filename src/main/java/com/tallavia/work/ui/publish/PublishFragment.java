/*
 * Composes and posts a blog entry with optional text and at most one photo. The photo arrives as a
 * "path" extra plus the static PhotoSelect.bm bitmap, either when PhotoSelect starts this screen
 * or when this screen starts PhotoSelect for a result. Tapping an attached image opens
 * PhotoActivity, whose boolean result can remove it. startComment checks the inputs, builds a JSON
 * body on HttpJsonData.getJsonBase() with the bitmap encoded as a string, and posts it through
 * HttpBus; on success it clears Bimp, counts one more picture for the user, finishes, recycles the
 * shared bitmap and sends a broadcast.
 */
package com.tallavia.work.ui.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.help.utils.LogUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.utils.Bimp;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishFragment extends BaseFragmentActivity {
	private String TAG=PublishFragment.class.getSimpleName();
	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	@ViewInject(R.id.edit_content)
	private EditText edit_content;

	@ViewInject(R.id.imageView1)
	private ImageView imageView1;
	TopicObject topicObject;
	/**
	 * Request codes for the PhotoSelect pick and the PhotoActivity round trip; onActivityResult
	 * tells the two apart.
	 */
	private static final int SELECT_PHOTO = 3001;
	private static final int DELETE_PHOTO = 3002;
	/**
	 * An empty string means no photo is attached; it drives startComment's checks and the branch
	 * taken when the image is tapped.
	 */
	private String imgPath = "";

	@Override
	protected int getCotentView() {
		return R.layout.activity_publish;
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

	@Override
	protected void initView() {
		super.initView();
		topicObject = (TopicObject) getIntent().getSerializableExtra(IntentCom.Intent_Top_Code);
		// PhotoSelect in publish mode hands the picked photo on in "path", with PhotoSelect.bm.
		imgPath = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(imgPath)) {
			imageView1.setImageBitmap(PhotoSelect.bm);
		}

		txt_back.setVisibility(View.VISIBLE);
		txt_right.setVisibility(View.VISIBLE);
		txt_back.setText("发布动态");
		txt_right.setText("发布");
	}

	@Override
	protected void initData() {
		super.initData();

	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void startComment() {

		String content = edit_content.getText().toString().trim();
		
		// Topic A000011 requires a photo; other topics and plain posts do not.
		if(TextUtils.isEmpty(imgPath) && topicObject!=null&& topicObject.getTopicCode().equals("A000011")){
			AlertUtils.showToast(this, "请添加照片参与活动");
			return;
		}
		
		// Text alone, a photo alone or both are accepted, but not neither.
		if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(content)) {
			AlertUtils.showToast(this, "可以仅发表文字或照片");
			return;
		}

		JSONObject json = HttpJsonData.getJsonBase();

		JSONObject dataJson = new JSONObject();

		try {

			// A topic post is blogType 2 and carries the topic code as communityCode; a plain post
			// is blogType 1.
			if (topicObject != null) {
				
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(content)) sb.append(content);
				
				dataJson.put("blogContent", sb.toString());
				
				dataJson.put("communityCode", topicObject.getTopicCode());
				dataJson.put("blogType", 2);
			} else {
				dataJson.put("blogContent", content);
				dataJson.put("blogType", 1);
			}

			JSONArray jsonArray = new JSONArray();

			if (!TextUtils.isEmpty(imgPath)) {
				// Only the shared bitmap is sent, encoded by MethodUtil; if it is null, blogImage
				// is left out even though imgPath is set.
				if (PhotoSelect.bm != null) {
					jsonArray.put(MethodUtil.bitmaptoString(PhotoSelect.bm));
				}

				if (jsonArray.length() > 0) {
					dataJson.put("blogImage", jsonArray);
				}
			}

			// A JSON error is only printed, and the request is still sent with whatever was built
			// up to that point.
			json.put("data", dataJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ProgressDialogUtil.startProgress(this,getResources().getString(R.string.loading_tips));

		new HttpBus().startHttp(HttpConfig.URL_PUBLISH_ACTIVITY, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException e, String msg) {
						LogUtils.e(TAG,e);
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(PublishFragment.this,
								"网络不稳，请稍后重试");
					}

					@Override
					public void onHttpBaseSuccess(int result, String resultDesc,
							String data) {

						AlertUtils.showToast(PublishFragment.this,
								resultDesc);
						Bimp.ClearData();
						ProgressDialogUtil.stopProgress();
						
						// Counts one more picture for the current user whether or not a photo was
						// attached.
						WorkApp.userMe.setPicCount(WorkApp.userMe.getPicCount()+1);
						
						PublishFragment.this.finish();
						
						PhotoSelect.clear();
						
						// Listeners for this action are told to refresh; topic posts also carry
						// topicCode and a value of -1.
						Intent intent = new Intent(
								"com.tallavia.work.ui.findFriend.ZanMeFragmentActivity.update");
						if (topicObject != null) {
							intent.putExtra("topicCode",
									topicObject.getTopicCode());
							
							intent.putExtra("value", -1);
						}

						sendBroadcast(intent);
					}

					@Override
					public void onHttpBaseFinished(int result, String resultDesc,
							String data) {
						// This callback shows the server's resultDesc and hides the progress
						// dialog, leaving the screen open.
						AlertUtils.showToast(PublishFragment.this,
								resultDesc);
						ProgressDialogUtil.stopProgress();
					}
				});

	}

	@OnClick({ R.id.txt_back, R.id.txt_right, R.id.imageView1 })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_back: {
			finish();
		}
			break;
		case R.id.txt_right: {
			startComment();
		}
			break;
		case R.id.imageView1: {

			// With no photo, the tap opens PhotoSelect in return mode (data=false); with a photo,
			// it opens PhotoActivity on that path.
			if(TextUtils.isEmpty(imgPath)){
				Intent intent = new Intent(PublishFragment.this,
						PhotoSelect.class);
				intent.putExtra("data", false);
				startActivityForResult(intent, SELECT_PHOTO);
			}else{
				Intent intent = new Intent(PublishFragment.this,
						PhotoActivity.class);
				intent.putExtra("data", imgPath);
				startActivityForResult(intent, DELETE_PHOTO);
			}

		}
		default: {

		}
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == SELECT_PHOTO) {

			try {
				// If no intent comes back, the exception is thrown before imgPath is reassigned,
				// so the previous value stays.
				imgPath = data.getStringExtra("path");
				
				if (!TextUtils.isEmpty(imgPath)) {
					imageView1.setImageBitmap(PhotoSelect.bm);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(requestCode == DELETE_PHOTO){
			try {
				// PhotoActivity reports a deletion through a boolean "data" extra; on true the
				// photo is dropped and the add-picture placeholder is shown.
				boolean isDelete =  data.getBooleanExtra("data", false);
				if(isDelete){
					imgPath = "";
					imageView1.setImageResource(R.drawable.icon_addpic_focused);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
